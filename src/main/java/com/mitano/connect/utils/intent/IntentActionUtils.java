package com.mitano.connect.utils.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.mitano.connect.utils.ImageUtils;

/**
 * Builds (and for the share and settings actions, starts) the intents that leave the app: system
 * settings, the browser, the store page, the gallery, e-mail and the share sheet.
 */
public final class IntentActionUtils {

    private static final String LOG_TAG = "IntentActionUtils";

    private IntentActionUtils() {
    }

    /**
     * Opens this app's page in the system settings, where the user can grant the permissions the
     * app asked for and was refused.
     */
    public static void startSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        startActivity(context, intent);
    }

    public static Intent openLinkInBrowser(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The store app's page of this app when a store app can open it, otherwise the same page on
     * the store's web site.
     */
    public static Intent openGooglePlayStorePage(Context context) {
        String packageName = context.getPackageName();
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The store page opens as its own task, so Back returns to the app, not to the store.
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (storeIntent.resolveActivity(context.getPackageManager()) != null) {
            return storeIntent;
        }
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }

    /**
     * Picks one image from the device's media store; the result's data is the image's content Uri.
     */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * A new e-mail to one address with the given subject, offered only to e-mail apps.
     */
    public static Intent sendMessageToEmail(String subject, String toEmail) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * Shows the share sheet with the text (a link, or a message holding one).
     */
    public static void shareMessage(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * Shows the share sheet with the image, saved as a PNG the receiving app may read through the
     * FileProvider, and the text beside it. If the image cannot be saved, only the text is shared.
     */
    public static void shareImageFromBitmap(Context context, Bitmap bitmap, String link) {
        Uri imageUri = bitmap != null ? ImageUtils.getLocalShareBitmapUri(bitmap, context) : null;
        if (imageUri == null) {
            shareMessage(context, link);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (link != null) {
            intent.putExtra(Intent.EXTRA_TEXT, link);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * Opens the page in a custom tab of the browser, which keeps the app's task; a browser without
     * custom tabs opens it as a plain page.
     */
    public static void openInChromeCustomTab(Context context, String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build();
        if (!(context instanceof Activity)) {
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            customTabsIntent.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "No browser can open " + url);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "No app can handle " + intent.getAction());
        }
    }
}
