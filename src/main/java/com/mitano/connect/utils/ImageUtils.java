/*
 * Loads images into ImageViews with Picasso or Glide, tints image views, and converts between
 * bitmaps, files, content Uris and shareable Uris. In the bitmap pipeline, rotateImageIfRequired
 * reads the EXIF orientation from a path and hands off to rotateImage. rotateImage first shrinks
 * the bitmap with scale so its longer side is 600 px, then rotates it.
 */
package com.mitano.connect.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Loads the stored user's medium-size image URL from preferences with a placeholder; when
     * there is no image data the view is left untouched.
     */
    public static void setupUserAvatarToView(Context context, ImageView imageView) {
        if (CorePreferencesImpl.getPreferences().getUserInfo().getUser().getImageData() != null) {
            String imageUrl = CorePreferencesImpl.getPreferences().getUserInfo().getUser().getImageData().getImage().getMediumUrl();

            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.mipmap.bg_onboarding)
                    .into(imageView);
        }
    }

    /**
     * colorId is a color resource id, resolved against the view's own context and applied as a
     * tint for every state.
     */
    public static void setTint(ImageView imageView, int colorId) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), colorId)));
    }

    public static void setBackgroundTint(ImageView imageView, int colorId) {
        imageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(imageView.getContext(), colorId)));
    }

    public static void removeTint(ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView, null);
    }

    /**
     * First tries Picasso's caches only; on a miss, the error callback repeats the load while
     * skipping the cache lookup, so the network copy is used.
     */
    public static void loadImageByUrlFromCacheWithNetworkBackup(String imageUrl, ImageView imageHolder) {
        Picasso.get()
                .load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageHolder, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get()
                                .load(imageUrl)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(imageHolder);

                    }
                });
    }

    public static void loadImageByUrlFromNetwork(String imageUrl, ImageView imageHolder) {
        // Picasso throws on an empty path string, so null or empty URLs are replaced with a
        // non-empty string whose load fails instead of throwing.
        String fixedImageUrl = imageUrl == null || imageUrl.isEmpty() ? "empty" : imageUrl;

        Picasso.get()
                .load(fixedImageUrl)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageHolder);
    }

    /**
     * Decodes to a bitmap with a requested target size of 140 by 140 px.
     */
    public static void downloadImageCompressed(Context context, String imageUrl, ImageView imageHolder) {
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(new RequestOptions().override(140, 140))
                .into(imageHolder);
    }

    /**
     * fit() waits for the view to be measured and resizes the image to its bounds; noFade skips
     * the fade-in, and normal caching applies.
     */
    public static void loadImageByUrlFromNetworkCached(String imageUrl, ImageView imageHolder) {
        Picasso.get()
                .load(imageUrl)
                .fit()
                .noFade()
                .into(imageHolder);
    }

    public static void setImageByUrlGlide(Context context, String url, ImageView imageHolder) {
        Glide.with(context).load(url).into(imageHolder);
    }

    /**
     * radius is in pixels; the transformations run in the order passed, rounding first and then
     * center cropping.
     */
    public static void setImageByUrlGlide(Context context, String url, ImageView imageHolder, int radius) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(radius), new CenterCrop());
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageHolder);
    }

    // getPath from Uri
    public static String getPath(Uri uri, Context context) {
        // Returns the path stored in the media DATA column for the Uri. It returns null when there
        // is no cursor, the column is absent or there are no rows, and the cursor is closed in
        // every case.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the bitmap as PNG into a new timestamp-named file in the external pictures directory
     * and returns a FileProvider Uri using the authority from string resources. A null bitmap
     * still yields a Uri to an empty file. Failures give null, including FileProvider's
     * IllegalArgumentException for a file outside its configured paths.
     */
    public static Uri getLocalShareBitmapUri(Bitmap bmpToSave, Context context) {
        Uri bmpUri = null;
        try {
            File storageDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            File file = null;
            try {
                file = File.createTempFile(
                        "share_image" + System.currentTimeMillis(),  /* prefix */
                        ".png",         /* suffix */
                        storageDirectory      /* directory */
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file == null) return null;
            FileOutputStream out = new FileOutputStream(file);

            if (bmpToSave != null) {
                bmpToSave.compress(Bitmap.CompressFormat.PNG, 90, out);
            }

            out.close();
            if (file != null) {
                bmpUri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.fileprovider_authority), file);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Returns null for a null view or one with zero width or height, since createBitmap rejects
     * zero sizes. Otherwise it draws the view at its current size.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Creates a "map"-prefixed JPEG file and fills it with FileUtils.bitmapToFile; returns null if
     * creating the file throws.
     */
    public static File convertBitmapToFile(Context context, Bitmap bitmap) {
        File file = null;
        try {
            file = CameraUtils.createImageFile(context, "map");
            FileUtils.bitmapToFile(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }


    /**
     * For the three rotation tags the result is also downscaled by rotateImage; any other
     * orientation returns the input bitmap unchanged and at full size.
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, String path) throws IOException {
        ExifInterface ei = new ExifInterface(path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Sets the longer side to maxSideSize and the other side proportionally, which also enlarges
     * small images. With 600, a 4000x3000 bitmap gives height 600 / (4000/3000) = 450, so 600x450;
     * a 3000x4000 bitmap gives 450x600; a square takes the width branch. Filtering is off.
     */
    private static Bitmap scale(Bitmap bmp, int maxSideSize) {
        int originWidth = bmp.getWidth();
        int originHeight = bmp.getHeight();
        int width = 0;
        int height = 0;
        if (originWidth >= originHeight) {
            width = maxSideSize;
            float scale = (float) width / ((float) originWidth / (float) originHeight);
            height = Math.round(scale);
        } else {
            height = maxSideSize;
            float scale = (float) height / ((float) originHeight / (float) originWidth);
            width = Math.round(scale);
        }

        return Bitmap.createScaledBitmap(bmp, width, height, false);
    }

    /**
     * A landscape bitmap (height smaller than width) is rotated 90 degrees and therefore also
     * scaled; portrait and square bitmaps are returned as they are.
     */
    public static Bitmap rotateForUndefined(Bitmap img) {
        if (img.getHeight() < img.getWidth()) {
            return rotateImage(img, 90);
        }

        return img;
    }

    /**
     * Scaling runs before rotation, so the result's longer side is 600 px: a 4000x3000 bitmap at
     * 90 degrees becomes 450x600.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap scaledBitmap = scale(source, 600);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
    }
}
