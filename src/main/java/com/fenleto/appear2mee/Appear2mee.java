package com.fenleto.appear2mee;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton object to handle received messages.
 */
public class Appear2mee {

    /**
     * Interface for getting result back from accept and decline actions on rich text or FM message
     */
    public interface ResponseListener {

        /**
         * Action to be taken if the accept button is pressed.
         *
         * @param names The values associated with the message.
         */
        void acceptAction(Map<String, String> names);

        /**
         * Actions to be taken if the decline button is pressed.
         *
         * @param names The values associated with the message.
         */
        void dismissAction(Map<String, String> names);

    }

    /**
     * Interface to the details of the text or FM message to be displayed.
     */
    public interface ResponseListenerCallback {

        /**
         * Lets the app provide a specific response listener for a message.
         *
         * @param val The payload containing the Bridge2Mee data.
         * @return The implementation of ResponseListener.
         */
        ResponseListener appear2meeResponseListener(Bundle val);
    }

    /**
     * Interface to enable the activity to generate its own notification.
     */
    protected interface PostNotificationOptional {

        /**
         * Asks the activity to show the notification.
         *
         * @param data The payload containing the Bridge2Mee data.
         */
        void appear2meePostNotification(Bundle data);
    }

    /**
     * Integer face-head positions 0 to 4, running clockwise from top left with center last. They
     * are separate from the string position values below, which are what kFaceHeadPosition stores.
     */
    static final int eFaceHeadTopLeft = 0;
    static final int eFaceHeadTopRight = 1;
    static final int eFaceHeadBottomRight = 2;
    static final int eFaceHeadBottomLeft = 3;
    static final int eFaceHeadCenter = 4;
    /**
     * Keys of the default colors, notification dialog texts, or other constants that can be overwritten by providing a value
     * in the defaults.
     */
    //!!! note use of "Appear2mee" in name instead of lower case 2mee
    public static final String kNotificationDismiss = "kAppear2meeNotificationDismiss";
    // Dismiss
    public static final String kNotificationAccept = "kAppear2meeNotificationAccept";
    // OK
    public static final String kMessageExpired = "kAppear2meeMessageExpired";
    // Sorry, opportunity missed!
    public static final String kFaceHeadPosition = "kAppear2meeFaceHeadPosition";
    // see kFaceHeadTopRight below
    public static final String kFaceShouldersPosition = "kAppear2meeFaceShouldersPosition";
    // see kFaceShouldersRight below
    public static final String kFaceCenterBackgroundColor = "kAppear2meeFaceCenterBackgroundColor";
    // white
    public static final String kDisplayBackgroundColor = "kAppear2meeDisplayBackgroundColor";
    // transparent black
    public static final String kFaceDisplayBackgroundColor = "kAppear2meeFaceDisplayBackgroundColor";
    // transparent black
    public static final String kFaceNotificationSound = "kAppear2meeFaceNotificationSound";
    // appear2meefacesound
    public static final String kNotificationSound = "kAppear2meeNotificationSound";
    // Default Sound.
    static public final String kFaceHeadTopLeft = "topLeft";
    /**
     * String values stored under kFaceHeadPosition. The built-in default is kFaceHeadTopRight.
     */
    static public final String kFaceHeadTopRight = "topRight";
    static public final String kFaceHeadBottomLeft = "bottomLeft";
    static public final String kFaceHeadBottomRight = "bottomRight";
    static public final String kFaceHeadCenter = "center";
    /**
     * The shoulder positions reuse the head strings "bottomLeft", "bottomRight" and "center", so a
     * stored value reads the same under either key.
     */
    static public final String kFaceShouldersLeft = "bottomLeft";
    static public final String kFaceShouldersRight = "bottomRight";
    static public final String kFaceShouldersCenter = "center";

    /**
     * Key of the setting whether to automatically open a browser for URLs found in rich text.
     */
    public static final String kOpenExternalURLAutomatically = "kOpenExternalURLAutomatically";


    /**
     * Shared, static and filled by the constructor through setupDefaults. Readers call
     * getInstance() first so the built-in entries exist before any lookup.
     */
    static Map<String, String> _defaultSettings = new HashMap<>();

    /**
     * The one and only instance (singleton)
     */
    private static volatile Appear2mee sSoleInstance;

    /**
     * Log tag.
     */
    private static String TAG = "Appear2mee";
    /**
     * Alternates the sample message sent by faceMessage.
     */
    static boolean toggle = false;
    /**
     * The activeActivity is the currently resumed activity, pauseActivity the last paused one and
     * stopActivity the last stopped one that has not been destroyed yet.
     **/
    private Activity activeActivity = null;
    /**
     * Each is cleared only by the lifecycle event for the same activity, so a later event for
     * another activity never wipes it.
     */
    private Activity pauseActivity = null;
    private Activity stopActivity = null;
    /**
     * This is true if there is no current active activity or potential one.  This usually happens when reactivating the app after no
     * activities are present.
     */
    private boolean haveLastActivity = true;
    /**
     * This points to the provided application. It is used in registering ActivityLifecycleCallbacks.
     */
    private Application app = null;

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     *          Initialization
     */

    /**
     * Private constructor to disable constructor.
     */
    private Appear2mee() {
        super();
        // Refuses a second construction, for example by reflection, so setupDefaults cannot run
        // again and reset overrides the app already applied.
        if (sSoleInstance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");

        // Runs once, when the single instance is created. This is why defaultSettings and
        // getDefaultSettings call getInstance() before touching the map.
        Appear2mee.setupDefaults();
        Log.i(TAG, String.format(Locale.US, "%s %d", "1.1.23", 1L));
    }

    /**
     * Check if GooglePlay services is available
     *
     * @return True if available.  If not, the user needs to update or otherwise enable it on the device.
     */
    static boolean googlePlayAvailable() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Reads Bridge2Mee.context, so it is called in init only after setDelegateAndContext has
        // been handed the application.
        int result = googleAPI.isGooglePlayServicesAvailable(Bridge2Mee.context);
        return (result == ConnectionResult.SUCCESS);
    }

    /**
     * Returns the single instance of this singleton class.
     *
     * @return The single instance of this class.
     */
    static Appear2mee getInstance() {
        // Double-checked locking. The field is volatile so another thread never sees a partly
        // constructed instance between the two null checks.
        if (sSoleInstance == null) { // if there is no instance available...
            synchronized (Appear2mee.class) {     // only entered if there is no instance available
                if (sSoleInstance == null) // Check for the second time, if there was no sSoleInstance yet
                    sSoleInstance = new Appear2mee();
            }
        }
        return sSoleInstance;
    }

    /**
     * Converts a color to a string that can be used in a settings file or defaults.
     *
     * @param color The color to convert.
     * @return The string hex code for the color, with alpha value.
     */
    public static String colorToString(int color) {
        // Eight hex digits, alpha first. Color.WHITE (-1) gives "#FFFFFFFF" and Color.argb(153, 0,
        // 0, 0) gives "#99000000".
        return String.format(Locale.US, "#%08X", color);
    }

    private static void setupDefaults() {
        Log.i(TAG, "setupdefault");
        _defaultSettings.put(kNotificationDismiss, "Dismiss");
        _defaultSettings.put(kNotificationAccept, "OK");
        _defaultSettings.put(kMessageExpired, "Sorry, opportunity missed!");
        _defaultSettings.put(kFaceHeadPosition, kFaceHeadTopRight);
        _defaultSettings.put(kFaceShouldersPosition, kFaceShouldersRight);
        _defaultSettings.put(kFaceCenterBackgroundColor, colorToString(Color.WHITE));
        _defaultSettings.put(kDisplayBackgroundColor, colorToString(Color.argb(153, 0, 0, 0)));
        _defaultSettings.put(kFaceDisplayBackgroundColor, colorToString(Color.argb(153, 0, 0, 0)));
        // Stored as a decimal resource ID. getFaceSoundUri parses it with Integer.parseInt, so an
        // override must be a decimal integer string; anything else throws NumberFormatException.
        _defaultSettings.put(kFaceNotificationSound, String.format(Locale.US, "%d", R.raw.appear2meefacesound));
        // 1 selects the default notification sound
        _defaultSettings.put(kNotificationSound, String.format(Locale.US, "%d", 1));
    }

    /**
     * Allows the app to change one or more keywords as given in the preceding definitions.
     *
     * @param newDefaults the new values for defaults
     */
    public static void defaultSettings(Map<String, String> newDefaults) {
        // Forces construction first. Otherwise a later first getInstance() would run setupDefaults
        // and overwrite these values. Keys not in newDefaults keep their current values.
        getInstance();
        _defaultSettings.putAll(newDefaults);
    }

    /**
     * Returns a map of all current default settings
     *
     * @return the default settings
     */
    static Map<String, String> getDefaultSettings() {
        getInstance();      // make sure defaults is set up
        Log.i(TAG, _defaultSettings.toString());
        // Returns the live map, not a copy, so callers that change it change the defaults for
        // everyone.
        return _defaultSettings;
    }

    /**
     * This method must be called once before using Appear2mee.
     *
     * @param app          the application object that has already been instantiated.
     * @param appKey       The Bridge2Mee app key.
     * @param bridgeApiKey A backend key associated with the app key.
     * @param accounts     The third value passed on to Bridge2Mee.init.
     */
    public static <T extends Application & ResponseListenerCallback> void init(T app,
                                                    String appKey,
                                                    String bridgeApiKey,
                                                    String accounts) {
        // Bridge2Mee is initialised and given its context before anything below uses
        // Bridge2Mee.context.
        Bridge2Mee.init(appKey, bridgeApiKey, accounts);
        Bridge2Mee.setDelegateAndContext(app, app);

        // app must be set before setupActivityListener, which registers on it. Each call to init
        // registers one more set of lifecycle callbacks.
        getInstance().app = app;
        getInstance().setupActivityListener();

        if (!googlePlayAvailable()) {
            Log.i(TAG, "***************** google play services not available");
        }
        String deviceToken = Bridge2Mee.getPersistent("deviceToken");
        if (deviceToken != null) {
            Log.i(TAG, "DeviceToken:" + deviceToken);
        }
    }

    /**
     * This method must be called once before using Appear2mee.
     *
     * @param app          the application object that has already been declared.
     * @param callback     the callback providing the response listeners
     * @param appKey       The Bridge2Mee app key.
     * @param bridgeApiKey A key associated with the app key.
     * @param accounts     The third value passed on to Bridge2Mee.init.
     */
    public static void reactOnlyinit(Application app, ResponseListenerCallback callback,
                                     String appKey,
                                     String bridgeApiKey,
                                     String accounts) {
        // Same sequence as init, but the callback is passed separately instead of being the
        // Application itself.
        Bridge2Mee.init(appKey, bridgeApiKey, accounts);
        Bridge2Mee.setDelegateAndContext(callback, app);
        getInstance().app = app;
        getInstance().setupActivityListener();

        if (!googlePlayAvailable()) {
            Log.i(TAG, "***************** google play services not available");
        }
        String deviceToken = Bridge2Mee.getPersistent("deviceToken");
        if (deviceToken != null) {
            Log.i(TAG, "DeviceToken:" + deviceToken);
        }
    }

    /**
     * Sets the user's permission to download FM files.
     *
     * @param photoPermissionToDownload false to inhibit downloading of FM files.
     */
    public static void downloadPermission(boolean photoPermissionToDownload) {
        Bridge2Mee.downloadPermission(photoPermissionToDownload);
    }

    /**
     * Checks whether the download of message is allowed.
     *
     * @return A boolean value indicating whether downloading message is
     * allowed or not
     */
    public static boolean hasDownloadPermission() {
        return Bridge2Mee.hasDownloadPermission();
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     *          Handling the message
     */

    public static void testNotification(RemoteMessage remoteMessage) {
        Bridge2Mee.onMessageReceived(remoteMessage);

    }

    private static String getTime(int offset) {
        // offset is in seconds and 1000 * offset is computed as int, so it must stay within about
        // ±2,147,483 s. The literal 'Z' matches because the formatter is set to UTC.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // creating date from UTC timezone
        Date date = new Date();
        long ms = date.getTime();
        ms += 1000 * offset;
        date.setTime(ms);
        return sdf.format(date);
    }

    /**
     * Sends a test face message notification, alternating between two sample videos.
     */
    public static void faceMessage() {
        // toggle flips on every call, so the first call sends the first URL, the next the second,
        // and so on.
        try {
            String url = "https://parsefiles.back4app.com/YOUR_APP_ID/a60730a9555731f257f3b00f09890485_2eec8eee-0cbc-11e8-ba89-0ed5f89f718b-385ec15e-0cbc-11e8-ba89-0ed5f89f718b-take-1.mp4";
            String id = "a60730a9555731f257f3b00f09890485_2ee";
            if (toggle) {
                url = "https://parsefiles.back4app.com/YOUR_APP_ID/1e19a1f0c2105be90d4fc75b7303ade3_cropMovie1505401170176.935059.mp4";
                id = "1e19a1f0c2105be90d4fc75b7303ade3_cr";
            }
            toggle = !toggle;
            JSONObject json = new JSONObject();
            JSONObject fm = new JSONObject();
            // The payload nests the message under "fm" and travels as a JSON string in the
            // "payload" data entry, the same key postNotification reads.
            json.put("fm", fm);
            fm.put("jobId", id);
            fm.put("url", url);
            fm.put("title", "A Title");
            fm.put("subtitle", "More Title Information");
            fm.put("message", "One more test message");
            fm.put("fbTitle", "FB, A Title");
            fm.put("fbSub", "FB, More Title Information");
            fm.put("fbBody", "FB, One more test message");
            fm.put("about", "[ { \"page\":\"about.html\"}, { \"page\":\"about2.html\"}, { \"setColor\":\"true\"} ]");
            fm.put("expiryTime", 300);
            fm.put("action", "Press Me");
            // playTime is 20 seconds in the past, so the sample is already due when received.
            fm.put("playTime", getTime(-20));

            RemoteMessage.Builder builder = new RemoteMessage.Builder("bridge2mee");
            builder.addData("payload", json.toString());
            testNotification(builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean onMessageReceived(RemoteMessage remoteMessage) {
        return Bridge2Mee.onMessageReceived(remoteMessage);
    }

    /**
     * The argument must be a RemoteMessage, otherwise the cast throws ClassCastException.
     */
    public static boolean objectOnMessageReceived(Object remoteMessage) {
        return Bridge2Mee.onMessageReceived((RemoteMessage) remoteMessage);
    }

    public static void registerUserID(String userID) {
        Bridge2Mee.registerUserID(userID);
    }

    public static void registerDeviceToken(String deviceToken) {
        Bridge2Mee.registerDeviceToken(deviceToken);
    }

    public static void WifiOnlyPermission(boolean wifiOnlyPermission) {
        Bridge2Mee.WifiOnlyPermission(wifiOnlyPermission);
    }

    /**
     * Checks whether downloads are restricted to wifi.
     * @return A boolean value indicating whether downloads are restricted to wifi or not.
     */
    public static boolean hasWifiOnlyPermission() {
        return Bridge2Mee.hasWifiOnlyPermission();
    }

    /**
     * Set the user's permission to use the background service.
     * If the user later turns this off, call with false each time
     *
     * @param servicePermission false to inhibit the background service.
     */
    public static void servicePermission(boolean servicePermission) {
        Bridge2Mee.servicePermission(servicePermission);
    }

    /**
     * Check the service permission to use the background service.
     *
     * @return servicePermission A boolean value that returns whether the service is
     * permitted or not.
     */
    public static boolean hasServicePermission() {
        return Bridge2Mee.hasServicePermission();
    }

    /**
     * Returns the current registered tags.
     * @return The currently registered tags.
     */
    public static Map<String, String> getTags() {
        return Bridge2Mee.getTags();
    }

    public static String getUserID() {
        return Bridge2Mee.getUserID();
    }

    public static void registerTags(Map<String, String> tags) {
        Bridge2Mee.registerTags(tags);
    }

    /**
     * Tracks the app's activities to know when the app enters the foreground or background.
     */
    private void setupActivityListener() {
        // Register into ActivityLifecycleCallbacks to call activityEnteredForeground/Background.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.d(TAG, "created " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "started " + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every resume. haveLastActivity starts true, so the first resume after
                // init reports foreground.
                activeActivity = activity;
                Log.d(TAG, "Resume " + activity.getClass().getName());
                if (haveLastActivity) {
                    Log.d(TAG, "******************** Start Activity " + activity.getClass().getName());
                    getInstance().activityEnteredForeground();
                    haveLastActivity = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "pause " + activity.getClass().getName());
                // On an in-app switch, A is paused before B resumes, so at this point
                // activeActivity is still A and gets cleared.
                pauseActivity = activity;
                if (activity == activeActivity) {
                    activeActivity = null;
                    Log.d(TAG, "activeNull " + activity.getClass().getName());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "Stop " + activity.getClass().getName());
                // A stops after B has resumed, so activeActivity is non-null and no background
                // event fires. Background is reported only when nothing is resumed or paused.
                if (pauseActivity == activity) {
                    pauseActivity = null;
                    Log.d(TAG, "pauseNull " + activity.getClass().getName());
                }
                stopActivity = activity;
                if ((activeActivity == null) && (pauseActivity == null)) {
                    Log.d(TAG, "******************** Last Activity " + activity.getClass().getName());
                    getInstance().activityEnteredBackground();
                    // Re-arms the foreground report for the next resume.
                    haveLastActivity = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Log.d(TAG, "Save " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "Destroy " + activity.getClass().getName());
                // Only clears the stopped reference when it is this activity, so a destroyed
                // activity is never handed out by getPossibleActivity.
                if (activity == stopActivity) {
                    stopActivity = null;
                    Log.d(TAG, "stopNull " + activity.getClass().getName());
                }
            }
        });
    }

    /**
     * Returns the current active activity
     *
     * @return The current active activity or null if none is available.
     */
    protected Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * Returns the current paused activity
     *
     * @return The current paused activity or null if none is available.
     */
    protected Activity getPauseActivity() {
        return pauseActivity;
    }

    /**
     * Returns the current stopped activity
     *
     * @return The current stopped activity or null if none is available.
     */
    protected Activity getStopActivity() {
        return stopActivity;
    }

    /**
     * Get an Activity that can be used for displaying.
     * @return An Activity.  It may not be the current foregrounded activity, but will be if available.
     */
    protected Activity getPossibleActivity() {
        // Preference order is resumed, then paused, then stopped. The result is null when none is
        // tracked.
        if (activeActivity != null) {
            Log.d(TAG, "get " + activeActivity.getClass().getName());
            return activeActivity;
        }
        if (pauseActivity != null) {
            Log.d(TAG, "get " + pauseActivity.getClass().getName());
            return pauseActivity;
        }
        if (stopActivity != null) {
            Log.d(TAG, "get " + stopActivity.getClass().getName());
        }
        return stopActivity;
    }

    /**
     * Builds and posts a notification for the given payload.
     *
     * @param info The payload containing Bridge2Mee data.
     */
    protected static void postNotification(Bundle info) {
        // Without service permission or a payload string, nothing is posted.
        if (! Bridge2Mee.hasServicePermission()){
            return;
        }

        Bitmap notificationPicture;
        JSONObject json = null;
        String title = "Title";
        String subtitle = null;
        String message = "Message";
        String payloadString = info.getString("payload");
        if (payloadString == null) {
            return;
        }
        try {
            json = new JSONObject(payloadString);
            boolean isFM = Bridge2Mee.isFM(json);
            if (isFM) {
                // An FM message without a usable file is handled as non-FM, so the fb* texts are
                // used.
                if (Bridge2Mee.hasFM(json) == null) {
                    isFM = false;       // something wrong, ignore it
                }
            }
            // Rich text with at least one file uses title, subtitle and message like an FM. This
            // local flag affects only the text choice, not the bitmap below.
            if (!isFM && Bridge2Mee.isRichText(json)) {
                Map<String, String> richFiles = Bridge2Mee.richTextFiles(json);
                if (richFiles != null) {
                    if (!richFiles.isEmpty()) {
                        isFM = true;    // used otherwise to show the picture as it is
                    }
                }
            }

            // If the dictionary or JSON is missing, the exception is caught and the defaults
            // "Title", "Message" and no subtitle remain.
            JSONObject bridge2meeDict = json.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            if (isFM || Bridge2Mee.isTextOnly(json)) {
                if (bridge2meeDict.has("title"))
                    title = bridge2meeDict.getString("title");
                if (bridge2meeDict.has("subtitle"))
                    subtitle = bridge2meeDict.getString("subtitle");
                if (bridge2meeDict.has("message"))
                    message = bridge2meeDict.getString("message");
            } else {
                if (bridge2meeDict.has("fbTitle"))
                    title = bridge2meeDict.getString("fbTitle");
                if (bridge2meeDict.has("fbSub"))
                    subtitle = bridge2meeDict.getString("fbSub");
                if (bridge2meeDict.has("fbBody"))
                    message = bridge2meeDict.getString("fbBody");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // build the pending intent and notification
        Bitmap picture = null;

        // Checks isFM on the payload again rather than the local flag, so rich-text files never
        // produce an FM bitmap here.
        if (Bridge2Mee.isFM(json)) {        // generate the bitmap
            String filename = Bridge2Mee.hasFM(json);
            if (filename != null) {
                picture = FMView.creatBitmapFromFile(filename);
            }
        } else {
            if (Bridge2Mee.isVideo(json)) {
                String urlVideo = Bridge2Mee.hasVideo(json);
                if (urlVideo != null) {
                    Uri videoURI = Uri.parse(urlVideo);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(Bridge2Mee.context, videoURI);
                        // Uses the frame at time 0 as the preview.
                        picture = retriever.getFrameAtTime(0);
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Runs after the video branch, so for a payload that is both, the image result
            // replaces the video frame. A missing file leaves picture unchanged.
            if (Bridge2Mee.isImage(json)) {
                String imagePath = Bridge2Mee.hasImage(json);
                if (imagePath != null) {
                    File imgFile = new File(imagePath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        FileInputStream input = new FileInputStream(imgFile);
                        try {
                            picture = BitmapFactory.decodeStream(input, null, options);
                        } finally {
                            try {
                                input.close();
                            } catch (IOException e) {
                            }
                        }
                        if (picture == null) {
                            picture = BitmapFactory.decodeFile(imagePath);
                        }
                    } catch (FileNotFoundException e) {
                    }
                }
            }
        }

        // picture might be null, which is ok.
        notificationPicture = picture;

        final Intent intent = new Intent(Bridge2Mee.context, Appear2meeNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("title", title);
        if (subtitle != null) {
            // The displayed message joins subtitle and body with a newline; orig_message keeps the
            // body alone. "Sub" and "Body" give "Sub\nBody".
            intent.putExtra("message", String.format(Locale.US, "%s\n%s", subtitle, message));
            intent.putExtra("orig_message", message);
        } else {
            intent.putExtra("message", message);
        }
        // A distinct action per post makes each intent unequal under Intent.filterEquals.
        // Otherwise the PendingIntent with request code 0 would match an earlier one and keep its
        // old extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        if (subtitle != null) {
            intent.putExtra("subtitle", subtitle);
        }
        intent.putExtra("doBigDialog", Bridge2Mee.fullScreen(json));
        intent.putExtra("Appear2meePayloadJson", json.toString());

        // Do the rest, in a separately named procedure
        doPending(notificationPicture, json, intent, title, subtitle, message);
    }

    /**
     * Called where a notification channel has to be set up, with the given sound.
     *
     * @param channelID The string containing the channel ID.
     * @param soundURI  The URI for the sound.
     */
    private static void createNotificationChannel(String channelID, Uri soundURI) {
        // if necessary, create a notification channel using the channelID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name equals its ID, "Face" or "Rich Text". On Android O and later, an
            // existing channel keeps its original sound and importance, so a changed sound setting
            // does not reach a channel already created.
            CharSequence name = channelID;
            String description = channelID + " Messages";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            channel.setSound( soundURI, attrs);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = Bridge2Mee.context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns a setting from the default settings.
     *
     * @param name String containing the name of the setting
     * @return The value of the setting. Sometimes this may want to be mapped to a different value.
     */
    static String defaultSetting(String name) {
        // Returns null for names that have no entry.
        String value = null;
        Map<String, String> mainSettings = getDefaultSettings();
        if (mainSettings != null) {
            value = mainSettings.get(name);
        }
        return value;
    }

    /**
     * Returns the URI for the sound to be used for facemessages.
     *
     * @return The URI to the requested sound.
     */
    static Uri getFaceSoundUri() {
        String soundName = defaultSetting(kFaceNotificationSound);
        int soundID = R.raw.appear2meefacesound;
        if (soundName != null) {
            soundID = Integer.parseInt(soundName);
        }
        soundName = "android.resource://" + Bridge2Mee.context.getPackageName() + "/" + soundID;
        return Uri.parse(soundName);
    }

    /**
     * Returns the URI for the sound to be used for rich messages, either the default notification sound or a raw sound
     * in the app resources.
     *
     * @return The URI of the sound.
     */
    static Uri getRichSoundUri() {
        // The value 1 is the marker for the system default notification sound. Any other integer
        // is taken as a raw resource ID in this package.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);    // use default sound unless overwritten
        String soundName = defaultSetting(kNotificationSound);
        if (soundName != null) {
            int soundID = Integer.parseInt(soundName);
            if (soundID != 1) {
                soundName = "android.resource://" + Bridge2Mee.context.getPackageName() + "/" + soundID;
                soundUri = Uri.parse(soundName);
            }
        }
        return soundUri;
    }

    /**
     * The code to build the pending notification, and to post it.
     *
     * @param picture              the bitmap, which may be null
     * @param json                 the Bridge2Mee data
     * @param intent               the intent to use on click
     * @param title                a string
     * @param subtitle             another string
     * @param message              another string
     */
    private static void doPending(Bitmap picture, JSONObject json, Intent intent, String title, String subtitle, String message) {
        String channel;
        Uri soundUri;
        if (Bridge2Mee.isFM(json)) {
            channel = "Face";
            soundUri = getFaceSoundUri();
        } else {
            channel = "Rich Text";
            soundUri = getRichSoundUri();
        }
        // FM and rich messages go to separate channels so each keeps its own sound. Below O, only
        // the builder's setSound applies.
        createNotificationChannel(channel, soundUri);       // use different channel for rich and FM
        // SINGLE_TOP reuses the notification activity if it is already on top, and
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 0 is shared by every post. Distinct PendingIntents rely on the unique
        // action set in postNotification.
        PendingIntent contentIntent = PendingIntent.getActivity(Bridge2Mee.context, 0, intent, 0);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(Bridge2Mee.context, channel)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.appear2mee_notification_icon_small)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        // The small layout is always the content. The expanded one is attached only when there is
        // a picture, and only on Android N and later.
        RemoteViews expandedView = new RemoteViews(Bridge2Mee.context.getPackageName(), R.layout.notification_remoteview);
        RemoteViews notificationLayout = new RemoteViews(Bridge2Mee.context.getPackageName(), R.layout.notification_remoteviewsmall);
        if (picture == null) {
            notificationLayout.setViewVisibility(R.id.appear2mee_fmImage, View.GONE);
            expandedView.setViewVisibility(R.id.appear2mee_fmImage, View.GONE);
        } else {
            notificationLayout.setImageViewBitmap(R.id.appear2mee_fmImage, picture);
            expandedView.setImageViewBitmap(R.id.appear2mee_fmImage, picture);
        }
        notificationLayout.setTextViewText(R.id.appear2mee_title, title);
        expandedView.setTextViewText(R.id.appear2mee_title, title);
        if (subtitle != null) {
            notificationLayout.setTextViewText(R.id.appear2mee_subtitle, subtitle);
            expandedView.setTextViewText(R.id.appear2mee_subtitle, subtitle);
        } else {
            notificationLayout.setViewVisibility(R.id.appear2mee_subtitle, View.GONE);
            expandedView.setViewVisibility(R.id.appear2mee_subtitle, View.GONE);
        }
        notificationLayout.setTextViewText(R.id.appear2mee_message, message);
        expandedView.setTextViewText(R.id.appear2mee_message, message);

        String fmid = Bridge2Mee.fmidFromPayload(json);
        // The same fmid always maps to the same ID, so re-posting replaces the earlier
        // notification. Distinct fmids can share a hash and replace each other.
        int notifyId = fmid.hashCode();
        // Records the ID against the fmid in Bridge2Mee.
        Bridge2Mee.notificationID(fmid, notifyId);

        // add the small view into the builder
        notification.setContent(notificationLayout);

        // set the sound
        notification.setSound(soundUri);
        Intent deleteIntent = new Intent(Bridge2Mee.context, Appear2meeNotificationBroadcastReceiver.class);
        deleteIntent.putExtra("Appear2meePayloadJsonDelete", json.toString());
        // The delete intent has no action, and extras are ignored when matching, so notifyId as
        // request code keeps each message's delete PendingIntent separate.
        notification.setDeleteIntent(PendingIntent.getBroadcast(Bridge2Mee.context, notifyId, deleteIntent, 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The timeout from notificationTimeout is taken as milliseconds, and the call exists
            // only on O and later.
            notification.setTimeoutAfter(Bridge2Mee.notificationTimeout(json));
        }
        // the expanded view is only used when there is a picture
        if (picture != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notification.setCustomBigContentView(expandedView);
            }
        }

        // The defaults cover vibration and lights only. Adding DEFAULT_SOUND would replace the
        // sound chosen above.
        NotificationManager notificationManager = (NotificationManager) Bridge2Mee.context.getApplicationContext().getSystemService(Bridge2Mee.context.NOTIFICATION_SERVICE);
        // use default lights and vibration
        notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE |
                NotificationCompat.DEFAULT_LIGHTS);
        notificationManager.notify(notifyId, notification.build());
    }

    /**
     * Method to receive notification that an activity has entered the foreground.
     */
    void activityEnteredForeground() {
        Bridge2Mee.activityEnteredForeground();
    }

    /* Method to receive notification that activity has entered the background */
    void activityEnteredBackground() {
        Bridge2Mee.activityEnteredBackground();
    }


}
