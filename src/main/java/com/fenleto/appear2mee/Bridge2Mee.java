/*
 * Connects the app to a remote exchange service over HTTPS. It registers the device token, user
 * ID, tags and SDK versions, takes Firebase push payloads, schedules a JobScheduler job, and
 * through downloadMessage fetches their media and posts or schedules notifications. It also
 * uploads per-job reports and foreground-activity records. All state is static, and
 * setDelegateAndContext must run, after init has supplied the credentials and base URL, before
 * anything else: every persistence helper does nothing while context is null, and the report map
 * is only loaded there. Reports go through two stores: they gather in a live store, a batch moves
 * to a sending store and is posted, and the sending store is cleared on success, so at most one
 * batch is in flight. A separate engaged-records map tracks each triggered job's expiry, clean-up
 * time and first engagement or dismissal, and drives notification cancellation and file deletion.
 */
package com.fenleto.appear2mee;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All working state lives in static fields, so every caller in the process shares one
 * registration, one report map and one engaged-records map.
 */
class Bridge2Mee {

    /**
     * Set by setDelegateAndContext. While it is null, downloadMessage, fallback and
     * localNotification stop without notifying.
     */
    static Appear2mee.ResponseListenerCallback bridge2MeeDelegate = null;

    /**
     * Name of the SharedPreferences file for plain String keys. PublicStringPrefs keys go to
     * BRIDGE2MEE_BACKUP instead, so the same name in the two files never collides.
     */
    static String BRIDGE2MEE = "APPEAR2MEE";
    static String BRIDGE2MEE_BACKUP = "APPEAR2MEE_BACKUP";

    /**
     * Created on the first setDelegateAndContext call, which also calls registerConnectionState
     * with the context passed in.
     */
    private static WifiAvailable wifiAvailable;

    /**
     * Set only by the first init call. HTTPToExchange sends the ID followed directly by the key as
     * the x-api-header value, and every request path such as register or report is appended to the
     * IP string with no separator added.
     */
    private static String _bridge2MeeKey;
    private static String _bridge2MeeID;
    private static String _bridge2MeeIP;

    /**
     * Holds the application context, not the one passed in. Every persistence helper checks it and
     * only logs, instead of storing or reading, while it is null.
     */
    public static Context context;

    /**
     * Preference keys in the BRIDGE2MEE file. The first holds the last token given to
     * registerDeviceToken, the second a token parked until a user ID exists, and exchangeIDStore
     * the decimal hashCode of the last exchange ID seen.
     */
    private static String deviceTokenStore = "deviceToken";
    private static String deviceTokentryStore = "deviceTokenTry";
    private static String exchangeIDStore = "exchangeIDStore";
    private static String exchangeKeyStore = "exchangeKeyStore";
    /**
     * Kept in the BRIDGE2MEE_BACKUP file through the PublicStringPrefs overloads; registerUserID
     * writes both entries with the same value.
     */
    private static PublicStringPrefs userIDtryStore = new PublicStringPrefs("UserIDTry");
    private static PublicStringPrefs userIDStore = new PublicStringPrefs("UserID");

    /**
     * Created lazily by getExecutor and shared by every network and download task in this class.
     */
    private static ThreadPoolExecutor executor = null;

    /**
     * Keys of the live stores: a JSON object of per-job reports and a JSON array of activity
     * events.
     */
    private static String reportsStore = "2MeeReports";
    private static String activityStore = "2MeeActivity";

    /**
     * Keys of the stores holding the batch being posted. A non-empty store means a send is in
     * flight, so a new send is refused. At start-up a non-empty store means the last send never
     * completed, and its contents are merged back into the live store.
     */
    private static String sendingReportsStore = "2MeeSendingReports";
    private static String sendingActivityReportsStore = "2MeeSendingActivityReports";

    /**
     * Tag map saved as a JSON object; getTags reads back only its String values.
     */
    private static PublicStringPrefs tagsStore = new PublicStringPrefs("2MeeTags");

    private static String TAG = Bridge2Mee.class.getName();

    // Key of the fm dictionary in a payload
    static String kBridge2MeeDict = "fm";

    /**
     * Preference keys. A stored recordId is the _id the exchange returned from register, and its
     * presence is the test for being registered throughout this class. recordSDK and recordVersion
     * remember what was last reported, so updateSDKIfRequired can skip an unchanged pair.
     */
    private static String recordId = "recordId";
    private static String recordSDK = "recordSDK";
    private static String recordVersion = "recordVersion";

    /**
     * Raised when an engagement or dismissal is recorded. activityEnteredBackground sends the
     * activity reports only while it is set, and clears it when it does.
     */
    static boolean haveReceivedEngaged = false;
    private static boolean haveSentReportsRecently = false;
    private static boolean haveSentActivityReportsRecently = false;

    private static int notificationCount = 0;

    /**
     * Live list of activity events, each a three-element list of start millis, duration in seconds
     * and kDateTypeStart. It is null until setDelegateAndContext loads it. Appends and the batch
     * swap in sendActivityReports hold reportslock.
     */
    static List<Object> reportsActivity;
    static Runnable reportsRunable = null;
    /**
     * Start of the current foreground period; null while in the background.
     */
    static Date _startActivity = null;

    /**
     * Preference keys of three boolean settings. Service and download default to true when unset,
     * wifi-only to false.
     */
    private static String servicePermission2mee = "2MeeService";
    private static String downloadPermission2mee = "2MeeDownloads";
    private static String wifiPermission2mee = "2MeeWifiDownloads";

    private static boolean allowFacee = true;
    private static boolean onlyWifiFacee = false;

    /**
     * Set to 1 by the first setDelegateAndContext, so the stored reports are loaded and the
     * start-up sends run once per process.
     */
    private static int inited = 0;

    /**
     * Live per-job reports: job ID mapped to a map of report key to an Integer count, a Boolean
     * flag or a String time. It is null until setDelegateAndContext loads it, so every report
     * method depends on that call having run. It is replaced by a fresh map whenever a batch moves
     * to the sending store.
     */
    private static Map<String, Object> reports = null;
    private final Object lock = new Object();
    /**
     * Guards the live report map, the activity list and the sending stores, so a batch swap cannot
     * interleave with an update or with clearing the sending store after a successful send.
     */
    private static final Object reportslock = new Object();
    /**
     * Guards isTryingToRegister, so two threads cannot both start a full registration.
     */
    private static final Object newTokenlock = new Object();

    /**
     * Built when the class is first loaded, using the Looper of that thread. Handler() throws on a
     * thread without a Looper, so the class must first be touched on such a thread, such as the
     * main thread.
     */
    static final Handler handler = new Handler();

    static int kReportsSend = 300;

    /**
     * Pending one-second retry of registerTagsWithExchange while the device is unregistered. A
     * non-null value means a retry is already scheduled, so repeated calls do not stack timers.
     */
    static Timer tagsTryLater = null;

    static Boolean usingInternalStorage = false;
    static Boolean usingInternalStorageTested = false;

    // seconds a job record is kept after its expiry
    static int kCleanTime = 172800;

    /**
     * Type marker stored as the third element of every activity event; it is the only type this
     * class writes.
     */
    static final Integer kDateTypeStart = 1;

    /**
     * Results of one HTTPToExchange call, delivered on the executor thread that ran it: onSuccess
     * with the whole response body for status 200 or 201, onFailure for any other status or any
     * exception.
     */
    interface INetworkListener {
        void onSuccess(String response);
        void onFailure(String errorText);
    }

    /**
     * Hooks used by DownloadFile. The save directory is asked for after a 200 response,
     * onFileShouldTryAgain is used for status 500, 502 and 504, and onFileDownloadFailed for other
     * statuses, exceptions or a failed save.
     */
    interface IDownloadListener {
        void onFileDownloaded();
        void onFileDownloadFailed(String errorText);
        String onFileDownloadSaveDirectory();
        void onFileShouldTryAgain(String errorText);
    }

    /**
     * True from the start of a full registration until a response with _id arrives or a retry
     * finds nothing left to do. Read and written under newTokenlock.
     */
    static Boolean isTryingToRegister = false;

    /**
     * The first call wins. Later calls keep the original ID, key and base URL and only log a
     * warning. It must come before setDelegateAndContext, or the exchange-ID check there sees no
     * ID and reports no change.
     */
    static void init(String bridge2MeeID, String bridge2MeeKey, String bridge2MeeIP) {
        if (_bridge2MeeID != null) {
            Log.w(TAG, "************************** WARNING INIT CALLED TWICE: THIS CALL IS IGNORED ********************");
        } else {
            _bridge2MeeID = bridge2MeeID;
            _bridge2MeeKey = bridge2MeeKey;
            _bridge2MeeIP = bridge2MeeIP;
        }

        Log.i("Bridge2Mee","V3.7");
    }

    /**
     * Compares the current exchange ID's hashCode, as decimal text, with the stored one. The first
     * sighting stores it and reports no change. A different value is stored and reported as a
     * change. IDs with equal hashCode count as unchanged, and no ID at all is never a change.
     */
    static boolean hasExchangeIDChanged() {

        String storedID = getPersistent(Bridge2Mee.exchangeIDStore);

        String foundID = null;
        if (_bridge2MeeID != null) {
            foundID = String.format(Locale.US,"%d",_bridge2MeeID.hashCode());
        } else {
            return false; // No exchange ID
        }

        if (storedID == null) {
            // first time found
            persistentStore(Bridge2Mee.exchangeIDStore, foundID);
        } else if (!storedID.equals(foundID)) {
            persistentStore(Bridge2Mee.exchangeIDStore, foundID);
            return true;
        }

        // The same stored ID is not a change
        return false;
    }

    /**
     * The token is stored before the exchange is contacted, because
     * registerDeviceTokenWithExchange and the registration retries read it back from
     * deviceTokenStore.
     */
    static void registerDeviceToken(String deviceToken) {
        Log.i(TAG, "token:" + deviceToken);
        persistentStore(deviceTokenStore, deviceToken);
        registerDeviceTokenWithExchange(deviceToken);
    }

    private static void setUserIDtry(String userID) {
        persistentStore(userIDtryStore, userID);
    }

    /**
     * Prefers the try entry and falls back to the plain one; registerUserID writes both together.
     */
    static String getUserID() {
        String userID = userIDtry();
        if (userID != null) {
            return userID;
        }
        return userID();
    }

    private static String userIDtry() {
        return getPersistent(userIDtryStore);
    }

    private static String userID() {
        return getPersistent(userIDStore);
    }

    private static void setUserID(String userID) {
        persistentStore(userIDStore, userID);
    }

    private static void setDeviceTokentry(String deviceToken) {
        persistentStore(deviceTokentryStore, deviceToken);
    }

    private static String deviceTokentry() {
        return getPersistent(deviceTokentryStore);
    }

    private static String deviceToken() {
        return getPersistent(deviceTokenStore);
    }

    /**
     * Parks the token in deviceTokentryStore until a user ID exists; registerUserID later
     * registers it and clears it. If a user ID is already stored, registration starts at once but
     * the parked copy stays. Unlike registerDeviceToken, this does not write deviceTokenStore.
     */
    static void registerDeviceTokenButWaitUntilUserIDPresent(String deviceToken) {
        Log.i(TAG, "token:" + deviceToken);
        setDeviceTokentry(deviceToken);
        if (userID() != null) {
            registerDeviceTokenWithExchange(deviceToken);
        }
    }

    /**
     * Does nothing when this user ID is already stored and the device is registered. Otherwise it
     * stores the ID in both entries. A registered device then sends it alone to register/userid.
     * An unregistered one starts the full registration with the parked token, whose body carries
     * the stored user ID. With no record and no parked token, the ID is only stored and goes out
     * with a later registration.
     */
    static void registerUserID(String userID) {
        String recordID = getPersistent(Bridge2Mee.recordId);
        if (userID.equals(userID()) && recordID != null) {
            // I already have registered this user id with exchange, just be quiet
        } else {
            Log.i(TAG, "userID:" + userID);
            setUserIDtry(userID);
            setUserID(userID);
            if (recordID != null) {
                registerUserIDWithExchange(userID);
            } else if (deviceTokentry() != null) {
                registerDeviceTokenWithExchange(deviceTokentry());
                setDeviceTokentry(null);
            }
        }
    }

    /**
     * Saves the whole map, replacing earlier tags, then uploads it. While unregistered, the upload
     * retries every second until a record exists.
     */
    static void registerTags(Map<String, String> tags) {
        persistentStore(tagsStore, tags);
        registerTagsWithExchange();
    }

    /**
     * dismissed(jobId) already sends the reports, so this second send usually returns early,
     * because a batch is in flight or nothing is left.
     */
    public static void dismissed(FMView fm) {
        String jobId = fm.fmId();
        dismissed(jobId);
        sendReports();
    }

    public static void reportDismissed(String jobId) {
        dismissed(jobId);
    }

    public static void reportEngaged(String jobId) {
        engaged(jobId);
    }

    /**
     * Sets a Boolean report key to true and sends at once; a repeat call just sets it true again.
     */
    public static void dialogDismissed(String jobId) {
        reportBoolTrue(jobId,"dialogDismissed");
        sendReports();
    }

    public static void dialogAction(String jobId) {
        reportBoolTrue(jobId,"dialogAction");
        sendReports();
    }

    /**
     * Moves the live reports into the sending store and posts them, one batch at a time.
     * addNewEngagedReports first copies pending engagement and dismissal events into the live map.
     * Under reportslock it returns early if a batch is in flight or nothing is pending. Otherwise
     * the batch is persisted in the sending store before the live map is swapped for an empty one,
     * so a process that dies before the post completes leaves the batch to be merged back at the
     * next start.
     */
    private static void sendReports() {

        haveSentReportsRecently = true;

        // are we registered
        String recordId = getPersistent(Bridge2Mee.recordId);
        // Unregistered devices keep collecting reports; the first call after register stores a
        // recordId sends them.
        if (recordId == null) {
            return;
        }

        addNewEngagedReports();

        Map<String, Object> sendReports = null;
        Map<String, Object> newReports = null;
        synchronized (reportslock) {
            // Always use a maximum of one send at a time!
            Map<String, Object> usingSendingReports = getPersistentMapReports(Bridge2Mee.sendingReportsStore);
            if (!usingSendingReports.isEmpty()) {
                // Already sending reports just carry on
                return;
            }

            // If nothing to report then just return
            if (Bridge2Mee.reports.isEmpty()) {
                return;
            }

            // Persisting the batch before the swap means it never exists only in memory.
            persistentStoreReports(sendingReportsStore, Bridge2Mee.reports);
            sendReports = Bridge2Mee.reports;
            newReports = new HashMap<String, Object>();
            Bridge2Mee.reports = newReports;
        }
        // This write holds the lock, because newReports is the live map that was just
        // installed and other threads may add to it.
        synchronized (reportslock) {
            persistentStoreReports(reportsStore, newReports);
        }

        // Send these reports off
        sendReportsToExchange(sendReports);
    }

    /**
     * Only String values survive the read; any other value type in the stored object is dropped.
     */
    static Map<String, String> getTags() {
        return getPersistentMap(tagsStore);
    }

    private static void testMap() {
        Map<String, String> map = new HashMap<>();
        map.put("favColor","red");
        map.put("job","superman");
        registerTags(map);
        Map<String, String> newMap = getTags();
        newMap.put("job","superman");
        registerTags(newMap);
    }

    /**
     * Takes the text after the last slash and keeps at most its first 35 characters; a segment
     * shorter than 36 characters also loses its last one. A 40-character segment gives its first
     * 35 characters, a 36-character segment its first 35, and a 10-character segment its first 9.
     */
    protected static String fmidFromPath(String sPath) {

        String sFMID = sPath.substring(sPath.lastIndexOf("/")+1);
        Integer nMax = 35;
        if (sFMID.length() < 36) {
            nMax = sFMID.length() -1;
        }

        return sFMID.substring(0,nMax);
    }

    /**
     * Returns the jobId from the fm object when present, else an ID derived from its url by
     * fmidFromPath. When fm or url is missing or not of the expected JSON type, it returns the
     * text Unknown.
     */
    public static String fmidFromPayload(JSONObject userInfo) {

        String sFMID = "Unknown";

        try {
            JSONObject fmInfo = userInfo.getJSONObject(Bridge2Mee.kBridge2MeeDict);

            if (fmInfo.has("jobId")) {
                sFMID = fmInfo.getString("jobId");
            } else {
                String sPath = fmInfo.getString("url");
                if (sPath != null) {
                    sFMID = fmidFromPath(sPath);
                }
            }
        } catch (JSONException e) {
        }

        return sFMID;
    }

    /**
     * Handles a Firebase data message only if its data has a payload entry whose JSON holds the fm
     * object. Anything else returns false so the caller can treat the message itself. A handled
     * message counts a serviceRequest report and schedules the download job, passing the whole
     * payload as the information extra.
     */
    public static boolean onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("payload")) {
            try {
                try {
                    Map<String, String> map = remoteMessage.getData();
                    new JSONObject(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A malformed payload throws JSONException here, which is logged and makes the
                // method return false.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("payload"));
                if (jsonObject.has(Bridge2Mee.kBridge2MeeDict)) {
                    PersistableBundle extras = new PersistableBundle();
                    try {
                        extras.putString("information", jsonObject.toString());
                    } catch (Exception e) {
                    }

                    String sFMID = fmidFromPayload(jsonObject);
                    Bridge2Mee.serviceRequest(sFMID);

                    // Kick off the download job
                    JobScheduler jobScheduler = (JobScheduler) Bridge2Mee.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    // Every message uses job id 1, and JobScheduler replaces a pending job with
                    // the same id. The 1 ms latency and deadline make it run almost at once, and
                    // the backoff applies when the job finishes asking to be rescheduled.
                    final JobInfo job = new JobInfo.Builder(1, new ComponentName(context, Appear2meeJobService.class))
                            .setExtras(extras)
                            .setMinimumLatency(1)
                            .setOverrideDeadline(1)
                            .setBackoffCriteria(1, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                            .build();
                    jobScheduler.schedule(job);

                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The entry point, needed before the other methods. It installs the delegate and application
     * context and creates the WifiAvailable object once. On an exchange-ID change it drops the
     * record, re-registers the stored token and empties all four report stores. On the first call
     * in a process it loads the live reports and activity, merges any batch left in the sending
     * stores, sends both kinds, and checks whether the SDK or app version must be re-reported.
     */
    public static void setDelegateAndContext(Appear2mee.ResponseListenerCallback delegate, Context ctx) {
        bridge2MeeDelegate = delegate;
        context = ctx.getApplicationContext();

        // set up on first access the wifiAvailable object
        if (wifiAvailable == null) {
            wifiAvailable = new WifiAvailable();
            WifiAvailable.registerConnectionState(ctx);
        }

        // If the exchange ID has changed then I must re-register
        if (hasExchangeIDChanged()) {
            // clean out any local storage that was used to connect with the old exchange
            // the basic way is to clear the recordID
            Bridge2Mee.persistentStore(Bridge2Mee.recordId,(String) null);
            // Clearing recordId first makes registerDeviceToken take the full-registration path,
            // and makes sendReports refuse to post until a new record arrives.
            String strDeviceToken = deviceToken();
            if (strDeviceToken != null) {
                registerDeviceToken(strDeviceToken);
            }

            // Also need to remove any stored reports being sent or collected as they are tied to the old exchange
            Bridge2Mee.persistentStoreReports(Bridge2Mee.sendingReportsStore,new HashMap<String, Object>());
            List<Object> emptyList = new ArrayList<>();
            Bridge2Mee.persistentStoreList(Bridge2Mee.sendingActivityReportsStore,emptyList);

            Map<String, Object> emptyMap = new HashMap<>();
            Bridge2Mee.persistentStoreReports(Bridge2Mee.reportsStore,emptyMap);
            List<Object> emptyActivityList = new ArrayList<>();
            Bridge2Mee.persistentStoreList(Bridge2Mee.activityStore,emptyActivityList);
        }

        // The stores emptied above are the ones this block loads, so reports meant for the old
        // exchange are never loaded or sent.
        if (inited == 0) {
            inited = 1;
            // The live map must be loaded before mergeMapToReports, which reads it.
            Bridge2Mee.reports = getPersistentMapReports(Bridge2Mee.reportsStore);
            // Reports left over from an interrupted send are folded back into the reports
            Map<String, Object> sendingReports =  getPersistentMapReports(Bridge2Mee.sendingReportsStore);
            // Merging and then clearing the sending store lets the sendReports call below pick the
            // batch up again. Without the clear, sendReports would see a batch in flight and never
            // send.
            if (sendingReports != null && !sendingReports.isEmpty()) {
                Bridge2Mee.mergeMapToReports(sendingReports);
                Map<String, Object> newMap = new HashMap<>();
                Bridge2Mee.persistentStoreReports(Bridge2Mee.sendingReportsStore,newMap);
            }

            // Send any reports
            sendReports();

            Bridge2Mee.reportsActivity = getPersistentList(activityStore);
            // Activity left over from an interrupted send is folded back into the activity reports
            List<Object> sendingReportsActivity = getPersistentList(sendingActivityReportsStore);
            // Same recovery for activity: the unsent batch is appended to the live list, and the
            // sending store is cleared so sendActivityReports is not blocked.
            if (sendingReportsActivity != null && !sendingReportsActivity.isEmpty()) {
                synchronized (reportslock) {
                    Bridge2Mee.reportsActivity.addAll(sendingReportsActivity);
                    Bridge2Mee.persistentStoreList(Bridge2Mee.activityStore, Bridge2Mee.reportsActivity);
                }
                List<Object> newList = new ArrayList<>();
                Bridge2Mee.persistentStoreList(Bridge2Mee.sendingActivityReportsStore, newList);
            }

            // Send any reports
            sendActivityReports();

            // is SDK different? if so re-register
            updateSDKIfRequired();
        }
    }

    /**
     * Ten core threads run the HTTP and download tasks submitted throughout the class; each
     * submitted task starts without waiting for a schedule.
     */
    static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(10);
        }

        return executor;
    }

    /**
     * commit blocks until the write reaches storage, so the value survives even if the process
     * ends right after the call.
     */
    private static void persistentStore(String key, String value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(BRIDGE2MEE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    /**
     * Overload for PublicStringPrefs keys: writes under key.name in the backup file.
     */
    private static void persistentStore(PublicStringPrefs key, String value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(BRIDGE2MEE_BACKUP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key.name, value);
            editor.commit();
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    private static void persistentStore(String key, Boolean value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(BRIDGE2MEE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    /**
     * Stores the map as a JSON object through ObjectPreferences; used for both report stores and
     * for the engaged records.
     */
    private static void persistentStoreReports(String key, Map<String, Object> reports) {
        if (context != null) {
            JSONObject json = new JSONObject(reports);
            ObjectPreferences.saveJSONObject(context, key, json);
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    /**
     * Stores the list as a JSON array; used by the two activity stores.
     */
    static void persistentStoreList(String key, List<Object> list) {
        if (context != null) {
            JSONArray json = new JSONArray(list);
            ObjectPreferences.saveJSONArray(context, key, json);
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    /**
     * Falls back to a new empty list when there is no context or loading throws JSONException;
     * otherwise returns whatever ObjectPreferences loads.
     */
    static List<Object> getPersistentList(String key) {
        List<Object> value = new ArrayList<>();
        if (context != null) {
            try {
                value = ObjectPreferences.loadList(context,key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    private static void persistentStore(String key, Map<String, String> map) {
        if (context != null) {
            JSONObject json = new JSONObject(map);
            ObjectPreferences.saveJSONObject(context, key, json);
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    private static void persistentStore(PublicStringPrefs key, Map<String, String> map) {
        if (context != null) {
            JSONObject json = new JSONObject(map);
            ObjectPreferences.saveJSONObject(context, key, json);
        } else {
            Log.i(TAG, "Unable to save the value for key :" + key);
        }
    }

    /**
     * Same fallback as getPersistentList, with an empty map.
     */
    private static Map<String, Object> getPersistentMapReports(String key) {
        Map<String,Object> value = new HashMap<>();
        if (context != null) {
            try {
                value = ObjectPreferences.loadMap(context, key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    /**
     * Keeps only String values, so a number or nested object among the tags is silently dropped.
     */
    private static Map<String, String> getPersistentMap(PublicStringPrefs key) {
        Map<String,String> value = new HashMap<>();
        if (context != null) {
            try {
                Map<String, Object> intermediate = ObjectPreferences.loadMap(context, key);
                for (String innerkey: intermediate.keySet()) {
                    Object innervalue = intermediate.get(innerkey);
                    if (innervalue instanceof String) {
                        value.put(innerkey, (String) innervalue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    /**
     * Same filtering as the PublicStringPrefs overload, for a plain key.
     */
    private static Map<String, String> getPersistentMap(String key) {
        Map<String,String> value = new HashMap<>();
        if (context != null) {
            try {
                Map<String, Object> intermediate = ObjectPreferences.loadMap(context, key);
                for (String innerkey: intermediate.keySet()) {
                    Object innervalue = intermediate.get(innerkey);
                    if (innervalue instanceof String) {
                        value.put(innerkey, (String) innervalue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    /**
     * Returns defaultVal when the key is unset or there is no context.
     */
    private static boolean getPersistentBool(String key, boolean defaultVal) {
        boolean value = defaultVal;
        if (context != null) {
            value = context.getSharedPreferences(BRIDGE2MEE, Context.MODE_PRIVATE).getBoolean(key, defaultVal);
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    /**
     * Null when the key is unset or there is no context; callers treat null as absent.
     */
    static String getPersistent(String key) {
        String value = null;
        if (context != null) {
            value = context.getSharedPreferences(BRIDGE2MEE, Context.MODE_PRIVATE).getString(key, null);
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    static String getPersistent(PublicStringPrefs key) {
        String value = null;
        if (context != null) {
            value = context.getSharedPreferences(BRIDGE2MEE_BACKUP, Context.MODE_PRIVATE).getString(key.name, null);
        } else {
            Log.i(TAG, "Unable to get the value for key :" + key);
        }
        return value;
    }

    /**
     * With no record, a full registration is started. With a record, the token update goes to
     * register/deviceToken, but only if deviceTokenStore already holds a token.
     * registerDeviceToken stores the token before calling here, so on that path the check passes.
     */
    private static void registerDeviceTokenWithExchange(String token) {
        if (getContext() == null) {
            // Can't send info about this device
            return;
        }

        String recordId = getPersistent(Bridge2Mee.recordId);
        if (recordId == null) {
            // Never been here before. Register this device
            registerWithExchange(token);
            return;
        } else {
            // have been here before. tell Exchange about this new token
            String oldToken = getPersistent(Bridge2Mee.deviceTokenStore);
            if (oldToken != null) {
                registerNewTokenWithExchange(token);
            }
        }
    }

    /**
     * Sends the user ID alone, and only for a registered device; an unregistered device sends it
     * as part of registration instead.
     */
    private static void registerUserIDWithExchange(String uid) {
        if (getContext() == null) {
            // Can't send info about this device
            return;
        }

        String recordID = getPersistent(Bridge2Mee.recordId);
        if (recordID == null) {
            // can't register the userID without a record for this device
            return;
        }

        registerUserIDWithExchange(uid,0);

    }

    private static void registerNewTokenWithExchange(String deviceToken) {
        registerNewTokenWithExchange(deviceToken,0);
    }
    /**
     * PUTs the device description and new token for the existing record. The system field is built
     * as os.version(INCREMENTAL):SDK_INT:DEVICE:MODEL (PRODUCT). A response without _id, or a
     * failed call, is retried with the latest stored token, not the one passed in, and with no cap
     * on the retry count.
     */
    private static void registerNewTokenWithExchange(String deviceToken,final int retry) {

        String recordID = getPersistent(Bridge2Mee.recordId);
        if (recordID == null) {
            // can't register the new deviceToken without a record for this device
            return;
        }


        JSONObject postInfo = new JSONObject();
        try {
            String osVersion = System.getProperty("os.version"); // OS version
            String strOSVersion = osVersion + "(" + Build.VERSION.INCREMENTAL + ")";

            String strSDKVersion = strOSVersion + ":" + Build.VERSION.SDK_INT;
            String strDevice = strSDKVersion + ":" + Build.DEVICE;
            String strModel = strDevice + ":" + Build.MODEL + " (" + Build.PRODUCT + ")";

            postInfo.put("system",strModel);
            postInfo.put("SDK", "1.1.23");
            postInfo.put("appVersion", Bridge2Mee.appVersion());

            try {
                // Network country comes from the telephony service and is upper-cased. Any
                // exception there, such as a missing telephony service, falls back to the locale's
                // country.
                TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
                postInfo.put("country", telephonyManager.getNetworkCountryIso().toUpperCase());
            } catch (Exception e) {
                postInfo.put("country", getContext().getResources().getConfiguration().locale.getCountry());
            }

            postInfo.put("language", getContext().getResources().getConfiguration().locale.getLanguage());
            postInfo.put("_id",recordID);
            // Needs the default FirebaseApp to be initialised; getInstance throws otherwise, and
            // only JSONException is caught here.
            postInfo.put("senderid", FirebaseApp.getInstance().getOptions().getGcmSenderId());
            postInfo.put("deviceToken", deviceToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlString = _bridge2MeeIP + "register/deviceToken";

        HTTPToExchange netTask = new HTTPToExchange(urlString, postInfo.toString(), "PUT", new INetworkListener() {
            @Override
            public void onSuccess(String responseJSON) {

                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    // A missing _id makes getString throw, and the catch below turns that into a
                    // retry.
                    String recordID = jsonObject.getString("_id");
                    if (recordID == null) {
                        throw new JSONException("expected value");
                    }

                    // We also now report versions
                    Bridge2Mee.persistentStore(recordSDK,"1.1.23");
                    // Recording the versions sent here lets updateSDKIfRequired skip a redundant
                    // register/sdk call at the next start.
                    Bridge2Mee.persistentStore(recordVersion,appVersion());

                } catch (Exception e) {
                    final int nextTry = retry + 1;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // What we are in fact re-trying is the latest token
                            String deviceToken = Bridge2Mee.getPersistent(Bridge2Mee.deviceTokenStore);
                            if (deviceToken != null) {
                                // try again but wait a bit longer each time
                                registerNewTokenWithExchange(deviceToken, nextTry);
                            }
                        }
                    };
                    // The delay in ms grows with the square of the current retry count. Retry 0
                    // gives 0, 1 gives 5000, 2 gives 20000 and 3 gives 45000. The same formula is
                    // used by every retry timer in this class.
                    timer.schedule(timerTask, retry * 5000 * retry);
                }
            }

            @Override
            public void onFailure(String errorText)
            {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // What we are in fact re-trying is the latest token
                        String deviceToken = Bridge2Mee.getPersistent(Bridge2Mee.deviceTokenStore);
                        if (deviceToken != null) {
                            // try again but wait a bit longer each time
                            registerNewTokenWithExchange(deviceToken, nextTry);
                        }
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        getExecutor().submit(netTask);
    }
    /**
     * PUTs the record id and user ID to register/userid; any parsable JSON reply counts as
     * success. A non-JSON reply retries with the latest stored user ID, with the next retry number
     * capped at 5, so the wait tops out at 125000 ms. A failed call retries with no cap.
     */
    private static void registerUserIDWithExchange(String uid,final int retry) {

        String recordID = getPersistent(Bridge2Mee.recordId);
        if (recordID == null) {
            // can't register the userID without a record for this device
            return;
        }


        JSONObject postInfo = new JSONObject();
        try {
            postInfo.put("_id",recordID);
            postInfo.put("userID", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlString = _bridge2MeeIP + "register/userid";

        HTTPToExchange netTask = new HTTPToExchange(urlString, postInfo.toString(), "PUT", new INetworkListener() {
            @Override
            public void onSuccess(String responseJSON) {

                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    Log.i(TAG, jsonObject.toString());
                } catch (Exception e) {
                    int nextTry = retry + 1;
                    if (nextTry > 5) {
                        nextTry = 5;
                    }
                    final int finalNextTry = nextTry;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // What we are in fact re-trying is the latest user id
                            String uid = userID();
                            if (uid != null) {
                                // try again but wait a bit longer each time
                                registerUserIDWithExchange(uid, finalNextTry);
                            }
                        }
                    };
                    timer.schedule(timerTask, retry * 5000 * retry);
                }
            }

            @Override
            public void onFailure(String errorText)
            {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // What we are in fact re-trying is the latest user id
                        String uid = userID();
                        if (uid != null) {
                            // try again but wait a bit longer each time
                            registerUserIDWithExchange(uid, nextTry);
                        }
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        getExecutor().submit(netTask);
    }

    private static void sendReportsToExchange(Map<String, Object> sendReports) {
        sendReportsToExchange(sendReports,0);
    }

    /**
     * POSTs one batch to report with the record id, plus the token and user ID when stored.
     * Success needs a message field: the sending store is then cleared under reportslock, and
     * sendReports runs again to post anything that built up meanwhile. Other replies and failures
     * resend the same batch object, not the live reports, after the growing delay, with no cap.
     */
    private static void sendReportsToExchange(final Map<String, Object> sendReports, final int retry) {
        Log.i(TAG, "sendReportsToExchange " + retry);

        String recordID = getPersistent(Bridge2Mee.recordId);
        JSONObject postInfo = new JSONObject();
        try {
            postInfo.put("from",recordID);
            String deviceToken = deviceToken();
            if (deviceToken != null) {
                postInfo.put("deviceToken", deviceToken);
            }
            String userID = userID();
            if (userID != null) {
                postInfo.put("userID", userID);
            }

            // The batch is embedded as a nested JSON object of job ID to that job's report keys.
            postInfo.put("reports", new JSONObject(sendReports));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlString = _bridge2MeeIP + "report";

        HTTPToExchange netTask = new HTTPToExchange(urlString, postInfo.toString(), "POST", new INetworkListener() {
            @Override
            public void onSuccess(String responseJSON) {

                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String message = jsonObject.getString("message");
                    if (message != null) {
                        // OK clear the stored sendingReport to empty
                        // Need to lock here as could end up being set up by other thread in sendReports - locked there as well
                        synchronized (reportslock) {
                            Map<String, Object> newSendingReports = new HashMap<>();
                            Bridge2Mee.persistentStoreReports(Bridge2Mee.sendingReportsStore, newSendingReports);
                        }

                        // And try again for another set
                        sendReports();
                    } else {
                        // a response with no message is not OK and will try again but this time with a wait
                        Log.i(TAG, jsonObject.toString());
                        throw new JSONException("expected value");
                    }

                } catch (Exception e) {
                    final int nextTry = retry + 1;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // try again but wait a bit longer each time
                            sendReportsToExchange(sendReports, nextTry);
                        }
                    };
                    timer.schedule(timerTask, retry * 5000 * retry);

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorText)
            {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // try again but wait a bit longer each time
                        sendReportsToExchange(sendReports, nextTry);
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        // Trigger off a run
        getExecutor().submit(netTask);
    }

    /**
     * Stores the current time in milliseconds as text; activitySentRecently reads it to hold back
     * sends for five minutes. sendActivityToExchange calls it on every attempt, retries included.
     */
    static void willSendActivity() {
        Date saveDate = new Date();
        long millis = saveDate.getTime();
        persistentStore("2MeeWillSendActivity",String.format("%d",millis));
    }

    static void sendActivityToExchange(List<Object> sendReports) {
        sendActivityToExchange(sendReports,0);
    }

    /**
     * POSTs the activity batch to activity; when no user ID is stored, the device token goes in
     * the userID field. Success needs a message field, after which the sending store is cleared
     * and sendActivityReports runs again. A reply without it is resent with the next retry number
     * capped at 7, so the wait tops out at 245000 ms. A failed call retries with no cap.
     */
    private static void sendActivityToExchange(final List<Object> sendReports, final int retry) {
        Log.i(TAG, "sendActivityToExchange " + retry);

        String recordID = getPersistent(Bridge2Mee.recordId);
        JSONObject postInfo = new JSONObject();
        try {
            postInfo.put("from",recordID);
            String deviceToken = deviceToken();
            if (deviceToken != null) {
                postInfo.put("deviceToken", deviceToken);
            }
            String userID = userID();
            if (userID != null) {
                postInfo.put("userID", userID);
            } else if (deviceToken != null) {
                postInfo.put("userID", deviceToken);
            }

            postInfo.put("activity", new JSONArray(sendReports));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        willSendActivity();

        String urlString = _bridge2MeeIP + "activity";

        HTTPToExchange netTask = new HTTPToExchange(urlString, postInfo.toString(), "POST", new INetworkListener() {
            @Override
            public void onSuccess(String responseJSON) {

                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String message = jsonObject.getString("message");
                    if (message != null) {
                        // OK clear the stored sendingReport to empty
                        // Need to lock here as could end up being set up by other thread in sendActivityReports - locked there as well
                        synchronized (reportslock) {
                            List<Object> newSendingReports = new ArrayList<>();
                            Bridge2Mee.persistentStoreList(Bridge2Mee.sendingActivityReportsStore, newSendingReports);
                        }

                        // And try again for another set
                        sendActivityReports();
                    } else {
                        // a response with no message is not OK and will try again but this time with a wait
                        Log.i(TAG, jsonObject.toString());
                        throw new JSONException("expected value");
                    }

                } catch (Exception e) {
                    int nextTry = retry;
                    if (nextTry < 7) {
                        nextTry = nextTry + 1;
                    }
                    final int finalNextTry = nextTry;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // try again but wait a bit longer each time
                            sendActivityToExchange(sendReports, finalNextTry);
                        }
                    };
                    timer.schedule(timerTask, retry * 5000 * retry);

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorText)
            {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // try again but wait a bit longer each time
                        sendActivityToExchange(sendReports, nextTry);
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        // Trigger off a run
        getExecutor().submit(netTask);
    }

    private static void registerTagsWithExchange() {
        registerTagsWithExchange(0);
    }

    /**
     * PUTs the stored tags, plus a 2meeOptOuts entry from permissions(), to register/tags,
     * re-reading the tags on every attempt. A response without _id, or a failed call, retries with
     * the growing delay and no cap.
     */
    private static void registerTagsWithExchange(final int retry) {

        String recordID = getPersistent(Bridge2Mee.recordId);
        if (recordID == null) {
            // can't register the tags without a record for this device, so have another go in 1 second
            if (tagsTryLater == null) {
                tagsTryLater = new Timer();
                // tagsTryLater is reset inside the task before retrying, so a device that is still
                // unregistered schedules the next one-second check.
                tagsTryLater.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        tagsTryLater = null;
                        registerTagsWithExchange(0);
                    }
                },1000);
            }
            return;
        }

        JSONObject postInfo = new JSONObject();
        Map<String,String> tags = getTags();
        JSONObject jsonTags = new JSONObject(tags);

        try {
            // The opt-out code rides inside the tags object: 2 means download and service both
            // allowed, 1 service only, 0 otherwise.
            jsonTags.put("2meeOptOuts", permissions());
            postInfo.put("_id", recordID);
            postInfo.put("tags",jsonTags);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlString = _bridge2MeeIP + "register/tags";

        HTTPToExchange netTask = new HTTPToExchange(urlString, postInfo.toString(), "PUT", new INetworkListener() {
            @Override
            public void onSuccess(String responseJSON) {

                try {
                    JSONObject jsonObject = new JSONObject(responseJSON);
                    String recordID = jsonObject.getString("_id");
                    if (recordID == null) {
                        throw new JSONException("expected value");
                    }

                } catch (Exception e) {
                    final int nextTry = retry + 1;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            registerTagsWithExchange(nextTry);
                        }
                    };
                    timer.schedule(timerTask, retry * 5000 * retry);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorText)
            {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        registerTagsWithExchange(nextTry);
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        getExecutor().submit(netTask);
    }

    /**
     * Skips the call when the stored SDK is 1.1.23 and the stored app version matches the running
     * one. Any other combination, including nothing stored yet, triggers register/sdk.
     */
    private static void updateSDKIfRequired() {

        String recordID = getPersistent(Bridge2Mee.recordId);
        if (recordID == null) {
            return; // not registered
        }

        String oldSDK = getPersistent(recordSDK);
        if (oldSDK != null && oldSDK.equals("1.1.23")) {
            String oldVersion = getPersistent(recordVersion);
            if (oldVersion != null && oldVersion.equals(Bridge2Mee.appVersion())) {
                return; // All matches so no further work required
            }
        }

        // We've got here so an update is required
        updateSDKWithExchangeRetry(0);
    }

    /**
     * Any parsable JSON reply stores the reported SDK and app version. A non-JSON reply retries
     * only while a device token is stored; a failed call retries regardless, with the growing
     * delay.
     */
    private static void updateSDKWithExchangeRetry(final int retry) {

        String recordID = getPersistent(Bridge2Mee.recordId);
        if (recordID == null) {
            return; // not registered
        }

        JSONObject postInfo = new JSONObject();

        try {

            postInfo.put("SDK", "1.1.23");
            postInfo.put("appVersion", Bridge2Mee.appVersion());
            postInfo.put("_id", recordID);

            try {
                TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
                postInfo.put("country", telephonyManager.getNetworkCountryIso().toUpperCase());
            } catch (Exception e) {
                postInfo.put("country", getContext().getResources().getConfiguration().locale.getCountry());
            }
            postInfo.put("language", getContext().getResources().getConfiguration().locale.getLanguage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlString = _bridge2MeeIP + "register/sdk";

        HTTPToExchange deviceTokenTask = new HTTPToExchange(urlString, postInfo.toString(), "PUT", new INetworkListener() {
            @Override
            public void onSuccess(String webData) {

                try {
                    JSONObject jsonObject = new JSONObject(webData);

                    // if I get this far without an exception then we are golden
                    Bridge2Mee.persistentStore(recordSDK,"1.1.23");
                    Bridge2Mee.persistentStore(recordVersion,appVersion());

                } catch (Exception e) {
                    final int nextTry = retry + 1;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            String deviceToken = Bridge2Mee.getPersistent(Bridge2Mee.deviceTokenStore);
                            if (deviceToken != null) {
                                // try again but wait a bit longer each time
                                updateSDKWithExchangeRetry(nextTry);
                            }
                        }
                    };
                    timer.schedule(timerTask, retry * 5000 * retry);

                }
            }

            @Override
            public void onFailure(String errorText) {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // try again but wait a bit longer each time
                        updateSDKWithExchangeRetry(nextTry);
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        getExecutor().submit(deviceTokenTask);
    }

    /**
     * Starts a full registration unless one is already running. Retries call the two-argument form
     * directly, so the flag stays set until a response with _id arrives or the retries stop.
     */
    private static void registerWithExchange(String deviceToken) {

        // Make sure we are not double trying here whatever the reason
        synchronized (newTokenlock) {
            // The check and the set happen in one hold of the lock, so of two concurrent callers
            // only one proceeds.
            if (isTryingToRegister) {
                return;
            }
            isTryingToRegister = true;
        }

        // Start registration
        registerWithExchange(deviceToken,0);
    }

    /**
     * Returns the versionName of the app's own package, or the text NotFound if the lookup throws.
     */
    private static String appVersion() {
        String versionName = "NotFound";
        try
        {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            // ignore
        }
        return versionName;
    }

    /**
     * POSTs a full registration to register. The body holds the package name, token, sender ID,
     * tags with the opt-out code, country, language, device type android, system string, SDK and
     * app version, and the user ID when stored. A reply with _id stores it as recordId, stores the
     * versions and clears the in-progress flag. Otherwise each retry re-reads recordId and the
     * stored token: it tries again only if still unregistered with a token present, and else
     * clears the flag and stops.
     */
    private static void registerWithExchange(String deviceToken,final int retry) {

        JSONObject postInfo = new JSONObject();

        try {
            String osVersion = System.getProperty("os.version"); // OS version
            String strOSVersion = osVersion + "(" + Build.VERSION.INCREMENTAL + ")";

            String strSDKVersion = strOSVersion + ":" + Build.VERSION.SDK_INT;
            String strDevice = strSDKVersion + ":" + Build.DEVICE;
            String strModel = strDevice + ":" + Build.MODEL + " (" + Build.PRODUCT + ")";

            postInfo.put("name", getContext().getPackageName());
            appVersion();

            postInfo.put("deviceToken", deviceToken);
            postInfo.put("senderid", FirebaseApp.getInstance().getOptions().getGcmSenderId());

            Map<String,String> tags = getTags();
            JSONObject jsonTags = new JSONObject(tags);

            jsonTags.put("2meeOptOuts", permissions());

            try {
                TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
                postInfo.put("country", telephonyManager.getNetworkCountryIso().toUpperCase());
            } catch (Exception e) {
                postInfo.put("country", getContext().getResources().getConfiguration().locale.getCountry());
            }

            postInfo.put("language", getContext().getResources().getConfiguration().locale.getLanguage());

            postInfo.put("tags",jsonTags);
            postInfo.put("deviceType", "android");
            postInfo.put("system",strModel);
            postInfo.put("SDK", "1.1.23");
            postInfo.put("appVersion", Bridge2Mee.appVersion());

            String userID = userID();
            if (userID != null) {
                postInfo.put("userID", userID);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlString = _bridge2MeeIP + "register";

        HTTPToExchange deviceTokenTask = new HTTPToExchange(urlString, postInfo.toString(), "POST", new INetworkListener() {
            @Override
            public void onSuccess(String webData) {

                try {
                    JSONObject jsonObject = new JSONObject(webData);

                    String recordID = null;
                    // A missing _id throws into the retry below. A present _id becomes recordId,
                    // after which the device counts as registered and report, tag and user-ID
                    // uploads stop returning early.
                    recordID = jsonObject.getString("_id");
                    if (recordID == null) {
                        throw new JSONException("expected value");
                    }

                    // if I get this far without an exception then we are golden
                    Bridge2Mee.persistentStore(recordId,recordID);
                    // We also now report versions
                    Bridge2Mee.persistentStore(recordSDK,"1.1.23");
                    Bridge2Mee.persistentStore(recordVersion,appVersion());
                    // Clearing the flag lets a later token change start a new full registration.
                    synchronized (newTokenlock) {
                        isTryingToRegister = false;
                    }
                } catch (Exception e) {
                    final int nextTry = retry + 1;

                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // What we are in fact re-trying is the latest token
                            String deviceToken = Bridge2Mee.getPersistent(Bridge2Mee.deviceTokenStore);
                            String recordID = Bridge2Mee.getPersistent(Bridge2Mee.recordId);
                            if (recordID == null && deviceToken != null) {
                                // try again but wait a bit longer each time
                                registerWithExchange(deviceToken, nextTry);
                            } else {
                                synchronized (newTokenlock) {
                                    isTryingToRegister = false;
                                }
                            }
                        }
                    };
                    timer.schedule(timerTask, retry * 5000 * retry);

                }
            }

            @Override
            public void onFailure(String errorText) {
                final int nextTry = retry + 1;

                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // What we are in fact re-trying is the latest token
                        String deviceToken = Bridge2Mee.getPersistent(Bridge2Mee.deviceTokenStore);
                        String recordID = Bridge2Mee.getPersistent(Bridge2Mee.recordId);
                        if (recordID == null && deviceToken != null) {
                            // try again but wait a bit longer each time
                            registerWithExchange(deviceToken, nextTry);
                        } else {
                            synchronized (newTokenlock) {
                                isTryingToRegister = false;
                            }
                        }
                    }
                };
                timer.schedule(timerTask, retry * 5000 * retry);

                Log.i(TAG, errorText);
            }
        });

        getExecutor().submit(deviceTokenTask);
    }

    static Context getContext() {
        return context;
    }

    // Job files
    static String getFMDirectory() {
        // Creates the folder under the app's files directory on first use, so every caller gets a
        // path that exists; the space figures are only logged.
        String fmPath = getContext().getFilesDir() + File.separator + "Appear2meeTmpFiles";
        File directory = new File(fmPath);
        if (!directory.exists()) {
            directory.mkdirs();
            Log.i(TAG, "Directory Created..!" + directory.getAbsolutePath());

            // get available internal size
            try {
                long sizeInternal = directory.getTotalSpace();
                long freeInternal = directory.getFreeSpace();
                Log.i(TAG, "sizeInternal: " + sizeInternal + ":" + freeInternal);
            } catch (Exception e) {
            }
        }
        return directory.getAbsolutePath();
    }

    // Downloads the files of a pushed message, then makes it available
    static void downloadMessage(JSONObject fmsInformation, final Appear2meeJobService job, final JobParameters jobParam) {

        // Without a delegate nothing can be shown, so the job ends without asking to be
        // rescheduled.
        if (Bridge2Mee.bridge2MeeDelegate == null) {
            Log.i(TAG, "Bridge2Mee callback is null");
            job.jobFinished(jobParam, false);
            // Fatal error
            return;
        }

        // The order matters: expiry first, then rich media (vid, img or aud), then an url, then
        // text only. A payload with both media and an url therefore takes the rich-text path.
        if (tooLate(fmsInformation)) {
            // too late then call back
            Log.i(TAG, "FM has been expired..!");
            job.jobFinished(jobParam, false);

        } else if (isRichText(fmsInformation)) {
            downloadRichText(fmsInformation, job, jobParam);

        } else if (isFM(fmsInformation)) {
            downloadFM(fmsInformation, job, jobParam);

        } else {
            // Text-only payloads need no download and are announced at once.
            Bridge2Mee.richTextAvailable(fmsInformation);
            job.jobFinished(jobParam, false);
        }
    }

    // fm protocol
    static void downloadFM(final JSONObject fmsInformation, final Appear2meeJobService job, final JobParameters jobParam) {
        // Downloads the url into the FM directory under the url's last path segment, which is
        // where hasFM later looks. Expiry is checked again after the download, since it can take a
        // while. A failed download falls back to a text notification. A 500, 502 or 504 ends the
        // job with a reschedule request, so JobScheduler retries with its backoff.
        String urlString = null;

        try {
            JSONObject fm = fmsInformation.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            urlString = fm.getString("url");
        } catch (Exception e) {
            Log.i(TAG, "FM exception!");
            // There was no file url on this item!
            job.jobFinished(jobParam, false);
        }

        DownloadFile netTask = new DownloadFile(new IDownloadListener() {
            @Override
            public void onFileDownloaded() {
                // We have got file but is it too late?
                if (tooLate(fmsInformation) == false) {
                    // We've got the file, it's not too late so trigger!
                    Bridge2Mee.FMAvailable(fmsInformation);
                } else {
                    // Too late to trigger. skipping
                    Log.i(TAG, "It's too late to trigger the FM");
                }

                Log.i("Download FMS" , "" + System.currentTimeMillis());
                job.jobFinished(jobParam,false);
            }

            @Override
            public void onFileDownloadFailed(String errorText) {
                Log.i(TAG, "Unable to download the FM " + errorText);

                if (tooLate(fmsInformation) == false) {
                    // couldn't download the file, fall back to rich text
                    Bridge2Mee.richTextAvailable(fmsInformation);
                } else {
                    // Too late to trigger. skipping
                    Log.i(TAG, "It's too late to trigger the FM");
                }

                job.jobFinished(jobParam,false);
            }

            @Override
            public void onFileShouldTryAgain(String errorText) {
                Log.i(TAG, "Unable to download the FM " + errorText);

                // ask for the job to be rescheduled
                job.jobFinished(jobParam,true);
            }

            @Override
            public String onFileDownloadSaveDirectory() {
                return getFMDirectory();
            }

        }, urlString);

        getExecutor().submit(netTask);
    }

    // rich text protocol
    static void downloadRichText(final JSONObject fmsInformation, final Appear2meeJobService job, final JobParameters jobParam) {
        // The job ID names a folder below the FM directory that holds this message's media, the
        // same layout hasKeyType builds. A failed download still shows the message as text unless
        // it has expired; only the retry case is left to JobScheduler.
        String jobId = "notfoundID";

        try {
            jobId = fmidFromPayload(fmsInformation);
        } catch(Exception e) {
            Log.i(TAG, "RichText exception!");
            job.jobFinished(jobParam, false);
        }

        final String finalJobId = jobId;

        // Rejects an ID that resolves to the FM directory itself or outside it, for example one
        // made of two dots, before any download is started.
        if (!isInsideFMDirectory(getFMDirectory() + File.separator + finalJobId)) {
            Log.i(TAG, "RichText job id does not name a folder in the FM directory");
            job.jobFinished(jobParam, false);
            return;
        }

        DownloadMessageFiles netTask = new DownloadMessageFiles(new DownloadMessageFiles.IDownloadListener() {
            @Override
            public void onFilesDownloaded() {
                // We have got file but is it too late?
                if (tooLate(fmsInformation) == false) {
                    // We've got the file, it's not too late so trigger!
                    Bridge2Mee.richTextAvailable(fmsInformation);
                } else {
                    // Too late to trigger. skipping
                    Log.i(TAG, "It's too late to trigger the Rich Text");
                }

                Log.i("Download RichText" , "" + System.currentTimeMillis());
                job.jobFinished(jobParam, false);
            }

            @Override
            public void onFileDownloadFailed(String errorText) {
                Log.i(TAG, "Unable to download the RichText " + errorText);

                if (tooLate(fmsInformation) == false) {
                    Bridge2Mee.richTextAvailable(fmsInformation);
                } else {
                    // Too late to trigger. skipping
                    Log.i(TAG, "It's too late to trigger the Rich Text");
                }

                job.jobFinished(jobParam, false);
            }

            @Override
            public void onFileShouldTryAgain(String errorText) {
                Log.i(TAG, "Unable to download the FM " + errorText);

                // ask for the job to be rescheduled
                job.jobFinished(jobParam,true);
            }

            @Override
            public String saveDirectory() {
                return getFMDirectory() + File.separator + finalJobId;
            }

            @Override
            public String saveDirectoryFace() {
                return getFMDirectory();
            }
        }, fmsInformation);

        getExecutor().submit(netTask);
    }

    // true if the path resolves to a location below the FM directory
    private static boolean isInsideFMDirectory(String path) {
        try {
            String base = new File(getFMDirectory()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Canonical paths resolve dot segments and symbolic links before the prefix test. The
            // appended separator stops a sibling folder whose name merely starts with the FM
            // directory's name from passing, and it also rejects the FM directory itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Makes the fallback of a message available unless it has expired
    static void fallback(JSONObject fmsInformation, Appear2meeJobService job, JobParameters jobParam) {

        if (Bridge2Mee.bridge2MeeDelegate == null) {
            Log.i(TAG, "Bridge2Mee callback is null");
            job.jobFinished(jobParam, false);
            // Fatal error
            return;
        }

        // Unlike downloadMessage, an expired message is only logged here, and the job ends without
        // a reschedule in every case.
        if (tooLate(fmsInformation)) {
            String strError = "FM has been expired..!";
            Log.i(TAG, strError);
        } else {
            Bridge2Mee.FMFallbackAvailable(fmsInformation);
        }

        job.jobFinished(jobParam, false);
    }

    /**
     * Records the job for expiry tracking before notifying, so cleanJobID can later cancel the
     * notification and delete its files; then counts a serviceloaded report.
     */
    static void FMAvailable(JSONObject fmsInformation) {
        // trigger the notification
        addJobExpiryRecord(fmsInformation); // all triggered jobs are added to the record so they can be followed
        Bridge2Mee.fmLocalNotification(fmsInformation);
        String jobID = fmidFromPayload(fmsInformation);
        serviceloaded(jobID);
    }

    /**
     * Same steps as FMAvailable; both end in localNotification, because fmLocalNotification only
     * forwards to it.
     */
    static void richTextAvailable(JSONObject fmsInformation) {
        // trigger the notification
        addJobExpiryRecord(fmsInformation); // all triggered jobs are added to the record so they can be followed
        Bridge2Mee.localNotification(fmsInformation);
        String jobID = fmidFromPayload(fmsInformation);
        serviceloaded(jobID);
    }

    static void FMTriggered(JSONObject fmsInformation) {
        // trigger the notification
        Bridge2Mee.fmLocalNotification(fmsInformation);
    }

    static void FMFallbackTriggered(JSONObject fmsInformation) {
        // trigger the notification
        Bridge2Mee.fmLocalNotification(fmsInformation);
    }

    static void FMFallbackAvailable(JSONObject fmsInformation) {
        // trigger the notification for the fall back
        Bridge2Mee.fmLocalNotification(fmsInformation);
    }

    // Returns true if the android app is currently in the foreground or visible
    private static boolean inForeground() {
        // Reads this process's importance; foreground or visible both count.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();

        ActivityManager.getMyMemoryState(myProcess);

        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    static void fmLocalNotification(JSONObject fmsInformation) {

        Bridge2Mee.localNotification(fmsInformation);
    }

    /**
     * Reads the play time and jobId from the fm object; a payload without fm returns silently. A
     * future play time sets an exact RTC_WAKEUP alarm that delivers the payload bundle to the
     * notification broadcast receiver. Otherwise, if the service setting allows, the notification
     * is posted now, by the delegate when it implements the optional posting interface. With the
     * service setting off, nothing is posted or scheduled.
     */
    static void localNotification(JSONObject fmsInformation) {

        if (Bridge2Mee.bridge2MeeDelegate == null) {
            Log.i(TAG, "Bridge2Mee delegate can't be null");
            return;
        }

        String jobID = null;
        Date playTime = null;
        try {
            JSONObject info = fmsInformation.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            playTime = Bridge2Mee.getPlayTime(info);
            if (info.has("jobId")) {
                jobID = info.getString("jobId");
            }

        } catch (Exception e) {
            return;
        }

        // Always make the fmsInformation available
        final Bundle fmBundle = new Bundle();
        fmBundle.putString("payload", fmsInformation.toString());


        if (tooEarlyForNotificationTrigger(playTime)) {
            // The time has not yet been reached, so set an alarm for then
            Intent alarmIntent = new Intent(context, Appear2meeNotificationBroadcastReceiver.class);
            alarmIntent.putExtra("pushInformation",fmBundle);
            // The jobId category makes the intents of different jobs differ under
            // Intent.filterEquals, so each job gets its own PendingIntent even though the request
            // code is always 0. A second alarm for the same job reuses, and so replaces, the
            // first.
            alarmIntent.addCategory(jobID);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Log.i(TAG, "Bridge2Mee Set Alarm");

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, playTime.getTime(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, playTime.getTime(), pendingIntent);
            }

        } else if (Bridge2Mee.hasServicePermission()) {

            Log.i(TAG, "Bridge2Mee Post");

            // a delegate implementing PostNotificationOptional posts the notification itself,
            // otherwise the default implementation is used
            Appear2mee.ResponseListenerCallback delegate = Bridge2Mee.bridge2MeeDelegate;
            if (delegate instanceof Appear2mee.PostNotificationOptional) {
                ((Appear2mee.PostNotificationOptional) delegate).appear2meePostNotification(fmBundle);
            } else {
                Appear2mee.postNotification(fmBundle);
            }
        }
    }

    private static int getNotificationCount() {
        return notificationCount;
    }

    private static void setNotificationCount(int count) {
        notificationCount = count;
    }

    /**
     * Parses playTime as UTC in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z', milliseconds included. A
     * missing key or parse error gives null, which the callers read as no play time.
     */
    static Date getPlayTime(JSONObject fmsInformation) {
        Date playTime = null;
        try {
            if (fmsInformation.has("playTime")) {
                String playTimeString = fmsInformation.getString("playTime");
                // get the full iso format
                SimpleDateFormat simpleDT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDT.setTimeZone(TimeZone.getTimeZone("UTC"));
                playTime = simpleDT.parse(playTimeString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return playTime;
    }

    // Has an FM url
    static final boolean isFM(JSONObject fmInformation) {
        return isKeyType(fmInformation, "url");
    }

    // Has a video
    static final boolean isVideo(JSONObject fmInformation) {
        return isKeyType(fmInformation, "vid");
    }

    // Has an audio
    static final boolean isAudio(JSONObject fmInformation) {
        return isKeyType(fmInformation, "aud");
    }

    // Has an image
    static final boolean isImage(JSONObject fmInformation) {
        return isKeyType(fmInformation, "img");
    }

    // Has a video, image or audio
    static final boolean isRichText(JSONObject fmInformation) {
        return isVideo(fmInformation) || isImage(fmInformation) || isAudio(fmInformation);
    }

    // rich image is either image or video
    static final boolean isRichImage(JSONObject fmInformation) {
        return isVideo(fmInformation) || isImage(fmInformation);
    }

    // alert with just text
    static final boolean isTextOnly(JSONObject fmInformation) {
        if (isRichText(fmInformation)) {
            return false;
        }
        return !isFM(fmInformation);
    }

    // if there is a video return the filename if downloaded
    static final String hasVideo(JSONObject fmInformation) {
        return hasKeyType(fmInformation, "vid");
    }

    // if there is an image return the filename if downloaded
    static final String hasImage(JSONObject fmInformation) {
        return hasKeyType(fmInformation, "img");
    }

    static final String hasAudio(JSONObject fmInformation) {
        return hasKeyType(fmInformation, "aud");
    }

    // if there is an fm video return the filename if downloaded
    static final String hasFM(JSONObject fmInformation) {
        // Looks directly in the FM directory under the url's last path segment, leading slash
        // included, which is the name DownloadFile saved it under.
        try {
            String messageKey = "url";
            JSONObject info = fmInformation;
            if (info.has(Bridge2Mee.kBridge2MeeDict)) {
                info = info.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            }
            if (info.has(messageKey)) {
                String strPath = info.getString(messageKey);
                String strExt = strPath.substring(strPath.lastIndexOf("/"));

                String fmid = fmidFromPayload(fmInformation);
                String strFilepath = Bridge2Mee.getFMDirectory() + strExt;
                File temp = new File(strFilepath);
                if (temp.exists()) {
                    return strFilepath;
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * An fs above 0 asks for full screen. If the FM file is downloaded, full screen holds only
     * when a video or image file is also present; without the FM file, a positive fs alone is
     * enough.
     */
    static final boolean fullScreen(JSONObject fmInformation) {
        try {
            String messageKey = "fs";
            JSONObject info = fmInformation;
            if (info.has(Bridge2Mee.kBridge2MeeDict)) {
                info = info.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            }
            if (info.has(messageKey)) {
                if (info.getInt(messageKey) > 0) {
                    // If the FM video has downloaded it is only fullscreen with a video or image
                    if (hasFM(fmInformation) != null) {
                        String fileLocation = hasVideo(fmInformation);
                        if (fileLocation == null) {
                            // must be image
                            fileLocation = hasImage(fmInformation);
                        }

                        return fileLocation != null;
                    }

                    return true;
                }
            }
        } catch (JSONException e) {
        }

        return false;
    }

    /**
     * fs stores the position plus one, and positions 0 to 4 are accepted: fs 1 gives 0 and fs 5
     * gives 4. A missing key, 0, a negative value or anything above 5 gives the default 4.
     */
    static final int fullScreenHeadPos(JSONObject fmInformation) {
        int nFS = 4;
        try {
            String messageKey = "fs";
            JSONObject info = fmInformation;
            if (info.has(Bridge2Mee.kBridge2MeeDict)) {
                info = info.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            }
            if (info.has(messageKey)) {
                int value = info.getInt(messageKey);
                // value is one more than the position
                if (value > 0) {
                    value--;
                    if (value <= 4) {
                        nFS = value;
                    }
                }
            }
        } catch (JSONException e) {
        }

        return nFS;
    }

    // if there is a key return the filename if downloaded
    static final String hasKeyType(JSONObject fmInformation, String messageKey) {
        try {
            JSONObject info = fmInformation;
            if (info.has(Bridge2Mee.kBridge2MeeDict)) {
                info = info.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            }
            if (info.has(messageKey)) {
                String strPath = info.getString(messageKey);
                String strExt = strPath.substring(strPath.lastIndexOf("/"));

                String fmid = fmidFromPayload(fmInformation);
                String strFilepath = Bridge2Mee.getFMDirectory() + File.separator + fmid + strExt;
                if (!isInsideFMDirectory(strFilepath)) {
                    return null;
                }
                File temp = new File(strFilepath);
                if (temp.exists()) {
                    return strFilepath;
                }
            }
        } catch (JSONException e) {

        }
        return null;
    }

    // if there are local paths to the downloaded files return dictionary of them.
    // For this method, there only ever is one file per key type
    static final Map<String, String> richTextFiles(JSONObject fmInformation) {
        // Returns null as soon as an expected file is missing. A video returns at once with only
        // its entry, so audio is added only for image or audio-only payloads, and never when there
        // is an url. For example, img and aud both downloaded with no url gives both entries,
        // while vid and aud gives only vid.
        Map<String, String> richTextFiles = new HashMap<>();

        // If it's a video then there is a file, if not then it must have failed to download
        if (isVideo(fmInformation)) {
            String filePath = hasVideo(fmInformation);
            if (filePath != null) {
                richTextFiles.put("vid", filePath);
            } else {
                return null;
            }
            return richTextFiles;

        } else if (isImage(fmInformation)) {
            String filePath = hasImage(fmInformation);
            if (filePath != null) {
                richTextFiles.put("img", filePath);
            } else {
                return null;
            }
        }

        if (isAudio(fmInformation)) {
            // No audio when there is an FM
            if (!isFM(fmInformation)) {
                String filePath = hasAudio(fmInformation);
                if (filePath != null) {
                    richTextFiles.put("aud", filePath);
                } else {
                    return null;
                }
            }
        }

        return richTextFiles;
    }

    /**
     * Looks inside the fm object when the payload has one and at the top level otherwise, so both
     * the whole payload and the inner object work. Only the key's presence is checked, not its
     * value.
     */
    static final boolean isKeyType(JSONObject fmInformation, String messageKey) {
        try {
            JSONObject info = fmInformation;
            if (info.has(Bridge2Mee.kBridge2MeeDict)) {
                info = info.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            }
            if (info.has(messageKey)) {
                return true;

            }
        } catch (JSONException e) {

        }

        return false;
    }

    // has the play time become too old given the expiry time
    static final boolean tooLate(JSONObject fmInformation) {
        // True only when a play time and a positive expiryTime in seconds both exist and play time
        // plus expiryTime is already past. For example, expiryTime 3600 makes the message too late
        // one hour after its play time. A payload without fm is never too late.
        try {
            JSONObject info = fmInformation.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            Date triggerTime = Bridge2Mee.getPlayTime(info);

            // if no trigger time then nothing can be too late
            if (triggerTime != null && info.has("expiryTime")) {
                long maxDelta = info.getLong("expiryTime");
                if (maxDelta > 0) {
                    // need to compare the trigger time + the max delta with now
                    if (beforeNow(triggerTime, maxDelta)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    // the play time plus the expiry time, or null if there is none
    static final Date expiryDate(JSONObject fmInformation) {
        try {
            JSONObject info = fmInformation.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            Date triggerTime = Bridge2Mee.getPlayTime(info);

            if (triggerTime != null && info.has("expiryTime")) {
                long maxDelta = info.getLong("expiryTime");
                if (maxDelta > 0) {
                    return getExpiryDate(triggerTime, maxDelta);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // time left until expiry, or -1 if there is no expiry
    static final long secondsToExpiry(JSONObject fmInformation) {

        // The result goes negative once the expiry has passed; -1 also stands for no expiry.
        try {
            JSONObject info = fmInformation.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            Date triggerTime = Bridge2Mee.getPlayTime(info);

            if (triggerTime != null && info.has("expiryTime")) {
                long maxDelta = info.getLong("expiryTime");
                if (maxDelta > 0) {
                    return secondsToExpiry(triggerTime, maxDelta);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    // true if the play time has passed or there is no play time
    static final boolean afterPlayTime(JSONObject fmInformation) {
        // A payload without fm, or without a parsable play time, counts as past, so nothing holds
        // it back.
        try {
            JSONObject info = fmInformation.getJSONObject(Bridge2Mee.kBridge2MeeDict);
            Date triggerTime = Bridge2Mee.getPlayTime(info);

            if (triggerTime != null) {
                if (new Date().after(triggerTime)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true; // nothing to kill it
    }

    /**
     * The offset is in seconds and is scaled to ms before adding; true when event plus offset lies
     * strictly before now.
     */
    private static boolean beforeNow(Date event, long offset_seconds) {
        Date comparisonDate = new Date(event.getTime() + (offset_seconds * 1000));
        if (comparisonDate.before(new Date())) {
            return true;
        }
        return false;
    }

    private static boolean afterNow(Date event, long offset_seconds) {
        Date comparisonDate = new Date(event.getTime() + (offset_seconds * 1000));
        if (comparisonDate.after(new Date())) {
            return true;
        }
        return false;
    }

    private static long secondsToExpiry(Date event, long offset_seconds) {
        Date comparisonDate = new Date(event.getTime() + (offset_seconds * 1000));
        Date now = new Date();
        // Integer division truncates toward zero, so 1500 ms left gives 1, and 1500 ms past gives
        // -1.
        long seconds = (comparisonDate.getTime() - now.getTime()) / 1000;

        return seconds;
    }

    private static Date getExpiryDate(Date event, long offset_seconds) {
        return new Date(event.getTime() + (offset_seconds * 1000));
    }

    /**
     * A null playTime counts as already past. Returns true while now is still before the play
     * time.
     */
    private static boolean tooEarlyForNotificationTrigger(Date playTime) {
        Log.i(TAG, String.valueOf(playTime));
        if (playTime != null && new Date().before(playTime)) {
            Log.i(TAG, "After Time");
            return true;
        }
        return false;
    }

    private static void removeAll() {

        File userFiles = new File(Bridge2Mee.getFMDirectory());
        if (userFiles.exists()) {
            File[] files = userFiles.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Children go first because File.delete cannot remove a non-empty folder; the delete results
     * are ignored.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        Log.i("RM File/Dir ",fileOrDirectory.getName());
        fileOrDirectory.delete();
    }

    // remove the files of a notification from local storage
    static void removeFiles(final JSONObject notification) {
        // every file is prefixed by the jobID
        if (notification != null) {
            // Relies on each stored file or folder name starting with the job ID; removeFileJobID
            // deletes only the first match.
            String fmId = fmidFromPayload(notification);
            if (fmId != null) {
                removeFileJobID(fmId);
            }
        }
    }

    // removes the first file or directory prefixed by the jobID
    static boolean removeFileJobID(final String fmID) {
        // Deletes only the first entry, in listFiles order, whose name starts with the ID, and
        // reports whether one was found.
        File userFiles = new File(Bridge2Mee.getFMDirectory());
        if (userFiles.exists()) {
            File[] files = userFiles.listFiles();
            for (File file : files) {
                if (file.getName().startsWith(fmID)) {
                    // File is a match!
                    Bridge2Mee.deleteRecursive(file);
                    return true;
                }
            }
        }

        return false;
    }


    // go through json and find element with key
    // used for about field
    static Object processNestedDict(Object jsdata, String key) {
        return process(jsdata, key);
    }

    /**
     * Depth-first search through nested JSONObjects for the first key equal to key, ignoring case;
     * arrays are not searched. getString turns a non-string value into its JSON text, which is why
     * the about value comes back as a String that the key-value helpers parse as a JSON array.
     * Returns null when nothing matches.
     */
    static Object process(Object o, String key) {
        Object value = null;

        try {
            if (o instanceof JSONObject) {
                JSONObject current = (JSONObject) o;
                Iterator<String> iterator = current.keys();
                while (iterator.hasNext()) {
                    String currentKey = iterator.next();
                    if (currentKey.equalsIgnoreCase(key)) {
                        value = current.getString(currentKey);
                        return value;
                    } else {
                        value = process(current.get(currentKey),key);
                        if (value != null) {
                            return value;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    ///////////////// reporting /////////////////////

    static void played(String jobID) {
        // Counts a play, records the job's first engagement time if it has none, and sends.
        reportChangeInt(jobID, "play");
        engagedReportedAt(jobID, new Date());
        sendReports();
    }

    static void expired(String jobID) {
        reportChangeInt(jobID,"expired");
        sendReports();
    }

    static void engaged(String jobID) {
        engagedReportedAt(jobID, new Date());
        sendReports();
    }

    private static void notificationplay(String jobID,int Id) {
        reportChangeInt(jobID, "notificationplay");
        engagedReportedAt(jobID, new Date());
    }

    private static void serviceRequest(String jobID) {
        reportChangeInt(jobID, "serviceRequest");
    }

    private static void serviceloaded(String jobID) {
        reportChangeInt(jobID, "serviceloaded");
    }

    private static void fmExpired(String jobID) {
        reportChangeInt(jobID, "expired");
    }

    /**
     * Unlike the dialog methods, this does not send; the flag goes out with the next batch.
     */
    public static void action(String jobID) {
        reportBoolTrue(jobID, "action");
        engagedReportedAt(jobID, new Date());
    }

    /**
     * Records a dismissal only if the job has no engagement or dismissal time yet, copies it into
     * the live reports, then sends.
     */
    public static void dismissed(String jobID) {
        dismissReportedAt(jobID, new Date());
        sendReports();
    }

    /**
     * When the live map is empty, the loaded map replaces it outright. Otherwise Integer counts
     * are added and Boolean flags set for each job; other value types, such as event-time strings,
     * are not copied. The merged map is then persisted once. For example, a loaded play 2 and a
     * live play 1 give play 3.
     */
    private static void mergeMapToReports(Map<String, Object> loadedReports) {
        // set the reports to current report items along with the saved up reports from last time app was running
        if (Bridge2Mee.reports.isEmpty()) {
            Bridge2Mee.reports = loadedReports;
        } else {
            // Counts are added together and booleans are set again
            for (String jobID : loadedReports.keySet()) {
                Object fmfile = loadedReports.get(jobID);
                if (fmfile != null && fmfile instanceof Map) {
                    Map<String,Object> fmFileMap = (Map<String,Object>)fmfile;
                    for (String key : fmFileMap.keySet()) {
                        Object action = fmFileMap.get(key);
                        if (action != null) {
                            if (action instanceof Integer) {
                                reportChangeInt(jobID,key,(int)action,false);
                            }
                            if (action instanceof Boolean) {
                                reportBool(jobID,key,(boolean)action);
                            }
                        }
                    }
                }
            }
            persistentStoreReports(reportsStore, Bridge2Mee.reports);
        }
    }

    private static void reportChangeInt(String jobID, String key) {
        reportChangeInt(jobID,key,1,true);
    }

    /**
     * Adds nChange to an Integer under key, starting from nChange when the key is missing or holds
     * another type. It runs under reportslock, so it cannot land in a batch being swapped out. Two
     * play events give play 2. Passing false skips the store write, which the merge uses so it can
     * persist once at the end.
     */
    private static void reportChangeInt(String jobID, String key, int nChange, Boolean applySynchronisation) {
        synchronized (reportslock) {
            Object innerReports = reports.get(jobID);
            Map<String, Object> fmfile = new HashMap<>();
            if (innerReports != null && innerReports instanceof Map) {
                fmfile = (Map<String, Object>) innerReports;
            }

            Object action = fmfile.get(key);
            if (action != null && action instanceof Integer) {
                action = (Integer) action + nChange;
            } else {
                action = nChange;
            }

            fmfile.put(key,action);

            // update report values
            reports.put(jobID,fmfile);

            if (applySynchronisation) {
                persistentStoreReports(reportsStore, reports);
            }
        }
    }


    /**
     * Writes without locking or persisting; mergeMapToReports persists afterwards.
     */
    private static void reportBool(String jobID, String key, Boolean value) {
        if (value) {
            reportBoolTrue(jobID, key,false);
        } else {
            reportBoolFalse(jobID, key,false);
        }
    }

    private static void reportBoolFalse(String jobID, String key) {
        synchronized (reportslock) {
            reportBoolFalse(jobID, key, true);
        }
    }

    private static void reportString(String jobID, String key, String value) {
        synchronized (reportslock) {
            reportString(jobID, key,value,true);
        }
    }

    /**
     * Callers must hold reportslock; the locked wrappers do.
     */
    private static void reportString(String jobID, String key, String value, Boolean applysynchronisation) {
        Object fmfile = reports.get(jobID);
        Map<String, Object> newFMFile = new HashMap<>();
        if (fmfile != null && fmfile instanceof Map) {
            newFMFile = (Map<String, Object>) fmfile;
        }

        Object action = value;
        newFMFile.put(key,action);

        reports.put(jobID,newFMFile);

        if (applysynchronisation) {
            persistentStoreReports(reportsStore, reports);
        }
    }

    private static void reportBoolFalse(String jobID, String key, Boolean applysynchronisation) {
        Object fmfile = reports.get(jobID);
        Map<String, Object> newFMFile = new HashMap<>();
        if (fmfile != null && fmfile instanceof Map) {
            newFMFile = (Map<String, Object>) fmfile;
        }

        Object action = Boolean.FALSE;
        newFMFile.put(key,action);

        reports.put(jobID,newFMFile);

        if (applysynchronisation) {
            persistentStoreReports(reportsStore, reports);
        }
    }

    private static void reportBoolTrue(String jobID, String key) {
        synchronized (reportslock) {
            reportBoolTrue(jobID, key, true);
        }
    }

    private static void reportBoolTrue(String jobID, String key, Boolean applysynchronisation) {
        Object fmfile = reports.get(jobID);
        Map<String, Object> newFMFile = new HashMap<>();
        if (fmfile != null && fmfile instanceof Map) {
            newFMFile = (Map<String, Object>) fmfile;
        }

        Object action = Boolean.TRUE;
        newFMFile.put(key,action);

        reports.put(jobID,newFMFile);

        if (applysynchronisation) {
            persistentStoreReports(reportsStore, reports);
        }
    }

    // Records per job id of engagement, expiry and clean up times
    private static Map<String, Object> _reportsEngaged = null;

    /**
     * Persists the whole engaged map under EngagedRecords; it is called after each change so the
     * records survive restarts.
     */
    private static void reportsEngagedSync() {
        persistentStoreReports("EngagedRecords",_reportsEngaged);
    }

    /**
     * Loaded once from storage and wrapped in a ConcurrentHashMap, so the report paths on
     * different threads can read and write it.
     */
    private static Map<String, Object> reportsEngaged() {
        if (_reportsEngaged == null) {


            Map<String, Object> loadedReports =  getPersistentMapReports("EngagedRecords");
            if (loadedReports == null) {
                _reportsEngaged  = new ConcurrentHashMap<>();
            } else {
                _reportsEngaged  = new ConcurrentHashMap<>(loadedReports);
            }
        }
        return _reportsEngaged;
    }

    /**
     * Caps an expiry at ten days from now, 864000000 ms, and uses that cap when there is no
     * expiry.
     */
    private static Date truncateDateIfTooFarInFuture(Date expiryTime)
    {
        Date tenDaysFromNow = new Date();
        tenDaysFromNow.setTime(tenDaysFromNow.getTime() + 60L * 60L * 24L * 10L * 1000L);
        if (expiryTime == null)
            return tenDaysFromNow;
        if (expiryTime.after(tenDaysFromNow))
            return tenDaysFromNow;
        return expiryTime;
    }

    private static Date dateByAddingSecs(Date dateIn, int nSecsToAdd)
    {
        Date outDate = new Date();
        outDate.setTime(dateIn.getTime() + (((long)nSecsToAdd)*1000L));
        return outDate;
    }

    /**
     * Parses the second-precision UTC format used in the engaged records. A non-string or
     * unparsable value gives null, which cleanJobID treats as no time set.
     */
    private static Date getDate(Object dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (dateStr instanceof String) {
            try {
                Date d = formatter.parse((String)dateStr);
                return d;
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Attaches the posted notification's id to the job's record, so cleanJobID can cancel it at
     * expiry. It is not persisted here; it reaches storage with the next reportsEngagedSync.
     */
    public static void notificationID(String jobID,int notificationID) {
        Object possValue = reportsEngaged().get(jobID);
        Map<String,Object> mapping = null;
        if (possValue instanceof AbstractMap) {
            mapping = (Map<String,Object>)possValue;
        }
        if (mapping != null)
        {
            mapping.put("notificationID",notificationID);
        } else {
            Log.e(TAG,"notificationID " + jobID + " not found");
        }
    }

    // Cancels notifications of expired jobs and removes records and files past their clean time
    private static void cleanJobID() {

        ArrayList<String> eventsToDelete = new ArrayList<>();
        ArrayList<String> notificationsToRemove = new ArrayList<>();

        // An empty map returns at once, without the sync at the end.
        Map<String, Object> reportsEngaged = reportsEngaged();
        Integer countInit = reportsEngaged.size();
        if (countInit == 0) {
            return;
        }

        for (Map.Entry<String, Object> entry: reportsEngaged.entrySet()) {
            Map<String,Object> mapping = null;
            Object possValue = reportsEngaged.get(entry.getKey());
            if (possValue instanceof AbstractMap) {
                mapping = (Map<String,Object>)possValue;
            }

            if (mapping != null) {
                Object cleanTimeStr = mapping.get("cleanTime");
                Date cleanTime = getDate(cleanTimeStr);
                if (cleanTime != null) {
                    if (cleanTime.before(new Date())) {
                        eventsToDelete.add(entry.getKey());
                    }
                }

                // AlreadyRemovedNotification marks jobs already handled, so each expired
                // notification is cancelled at most once.
                Object notId = mapping.get("AlreadyRemovedNotification");
                if (notId == null) {
                    Object expiryTimeStr = mapping.get("expiryTime");
                    Date expiryDate = getDate(expiryTimeStr);
                    if (expiryDate != null && expiryDate.before(new Date())) {
                        notificationsToRemove.add(entry.getKey());
                    }
                }
            }
        }

        for (String jobID: notificationsToRemove) {
            Object possValue = reportsEngaged.get(jobID);
            Map<String,Object> mapping = null;
            if (possValue instanceof AbstractMap) {
                mapping = (Map<String,Object>)possValue;
            }
            if (mapping != null) {
                // The flag is set before the id check, so a job without an Integer notificationID
                // is flagged and skipped without cancelling.
                mapping.put("AlreadyRemovedNotification","yes");
                Object goodNotId = mapping.get("notificationID");
                int notId = -1;
                if (goodNotId == null || !(goodNotId instanceof Integer)) {
                    continue;
                }
                notId = (int)goodNotId;
                // Cancellation uses the job ID as the tag together with the stored id, so it
                // matches only a notification posted with that tag and id.
                reportsEngaged.put(jobID,mapping);

                ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(jobID, notId);

                Log.i(TAG,"cancel notificationID " + jobID);
            }
        }

        // Past the clean time, the job's files and record are removed. The cancel loop above runs
        // first, so a job past both times has its notification cancelled before its record
        // disappears.
        for (String jobID: eventsToDelete) {
            boolean removed = removeFileJobID(jobID);
            reportsEngaged.remove(jobID);
            String removedStr = String.format(Locale.US, "%b", removed);
            Log.i(TAG, "***** clean " + jobID + " done " + removedStr);
        }

        reportsEngagedSync();
        Log.i(TAG, String.format("**** Try clean %d, now %d", countInit, _reportsEngaged.size()));
    }

    // Adds or updates the record of a triggered job with its expiry and clean up times
    private static void addJobExpiryRecord(JSONObject fmInformation) {

        // With no expiry, the record expires ten days from now and is cleaned twelve days from
        // now, since kCleanTime is 172800 seconds, two days. An existing record keeps its
        // engagement fields and only gets new times.
        String jobID = fmidFromPayload(fmInformation);
        Date triggerAt = expiryDate(fmInformation); // expiryTime

        if (jobID == null) {
            // no id no good
            return;
        }

        Date expiryDate = truncateDateIfTooFarInFuture(triggerAt);
        Date cleanupTime = dateByAddingSecs(expiryDate, kCleanTime);

        String expiryTime = null;
        String cleanTime = null;
        Map<String,Object> mapping = (Map<String,Object>) reportsEngaged().get(jobID);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        expiryTime = formatter.format(expiryDate);
        cleanTime = formatter.format(cleanupTime);
        if (mapping != null) {
            // It's already there so update the expiry time
            mapping.put("expiryTime",expiryTime);
            mapping.put("cleanTime",cleanTime);
        } else {

            Log.i(TAG, String.format("***** add %s %s",jobID, expiryTime));

            mapping = new ConcurrentHashMap<String, Object>();
            mapping.put("engaged",Boolean.FALSE);
            mapping.put("expiryTime",expiryTime);
            mapping.put("cleanTime",cleanTime);
        }

        reportsEngaged().put(jobID, mapping);
        reportsEngagedSync();
    }

    // Adds a record for a job that has none yet
    private static void addJobRecord(String jobID, Date eventTime) {

        // Used when an engagement or dismissal arrives for an untracked job. Times count from now,
        // and eventTime is stored at once, so that first event is already fixed.
        Map<String,Object> existing = (Map<String,Object>) reportsEngaged().get(jobID);
        if (existing != null) {
            // already registered and so don't touch it
            return;
        }

        // no expiry time known
        Date expiryDate = truncateDateIfTooFarInFuture(null);
        Date cleanupTime = dateByAddingSecs(expiryDate, kCleanTime);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        String eventTimeStr = formatter.format(eventTime);
        String expiryTime = formatter.format(expiryDate);
        String cleanTime = formatter.format(cleanupTime);

        Map<String,Object> mapping = new ConcurrentHashMap<String, Object>();
        mapping.put("engaged",Boolean.FALSE);
        mapping.put("expiryTime",expiryTime);
        mapping.put("cleanTime",cleanTime);
        mapping.put("eventTime",eventTimeStr); // time of engaged or dismissed

        reportsEngaged().put(jobID, mapping);
        reportsEngagedSync();
    }

    /**
     * For each record with an event time not yet reported, marks it reported and writes eventType
     * (engaged or dismissedAt) as a report key whose value is the event time, then cleans expired
     * jobs. sendReports calls it so these events join the batch.
     */
    private static void addNewEngagedReports() {

        for (String jobID: reportsEngaged().keySet()) {
            if (!alreadyReportedEngaged(jobID)) {
                String triggerAt = reportedEngagedAt(jobID);
                if (triggerAt != null) {
                    // this marks it as done when the report has been made
                    becomeReportedEngaged(jobID);
                    String eventType = reportedEngagedType(jobID);
                    if (eventType == null) {
                        eventType = "engaged";
                    }
                    reportString(jobID, eventType,triggerAt);
                }

            }
        }

        cleanJobID();
    }

    // Called only when an engaged comes back
    private static void addNewEngagedReport(String jobID) {

        if (jobID == null) {
            return;
        }

        // Same per-job step as addNewEngagedReports, for the job that just got its event.
        if (!alreadyReportedEngaged(jobID)) {
            String playTime = reportedEngagedAt(jobID);
            if (playTime != null) {
                // this marks it as done when the report has been made
                becomeReportedEngaged(jobID);
                String eventType = reportedEngagedType(jobID);
                if (eventType == null) {
                    eventType = "engaged";
                }
                reportString(jobID,eventType,playTime);
            }
        }

        cleanJobID();
    }


    /**
     * A missing record answers true, meaning nothing to report; a record without the engaged flag
     * answers false.
     */
    private static boolean alreadyReportedEngaged(String jobID) {
        Map<String,Object> mapping = (Map<String,Object>) reportsEngaged().get(jobID);
        if (mapping != null) {
            Boolean engaged = (Boolean) mapping.get("engaged");
            if (engaged == null) {
                return false;
            }
            return engaged;
        }
        // No record, nothing to report
        return true;
    }

    /**
     * Flips engaged only from false to true and persists; an absent flag stays absent.
     */
    private static void becomeReportedEngaged(String jobID) {
        Map<String,Object> mapping = (Map<String,Object>) reportsEngaged().get(jobID);
        if (mapping != null) {
            Boolean engaged = (Boolean) mapping.get("engaged");
            if (engaged != null && !engaged) {
                mapping.put("engaged",Boolean.TRUE);
                reportsEngaged().put(jobID,mapping);

                // Now can be stored effectively
                reportsEngagedSync();
            }
        }
    }

    private static String reportedEngagedType(String jobID) {
        return reportedEngagedGeneric(jobID,"eventType");
    }

    private static String reportedEngagedAt(String jobID) {
        return reportedEngagedGeneric(jobID,"eventTime");
    }

    /**
     * Returns the value only when the record exists and holds a non-null entry; a missing record
     * just logs.
     */
    private static String reportedEngagedGeneric(String jobID, String key) {
        Map<String,Object> mapping = (Map<String,Object>) reportsEngaged().get(jobID);
        if (mapping != null) {
            String value = (String) mapping.get(key);
            if (value != null) {
                return value;
            }
        } else {
            // An event that doesnt have a record. Strange but will ignore
            Log.i(TAG,"Strange: Engaged job id (\" + jobid + \")  not found");
        }
        return null;
    }
    /**
     * Only the first event per job counts: once eventTime exists, later engagements and dismissals
     * are ignored, so a dismissal after an engagement leaves eventType engaged. The event is
     * copied into the live reports at once, and haveReceivedEngaged is raised for the activity
     * send.
     */
    private static void engagedReportedAt(String jobID, Date triggerAt) {

        Map<String,Object> mapping = (Map<String,Object>) reportsEngaged().get(jobID);
        if (mapping != null) {
            // already here so can abandon
            if (mapping.containsKey("eventTime")) {
                return;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String eventTime = formatter.format(triggerAt);

            mapping.put("eventTime",eventTime);
            mapping.put("eventType","engaged");
            reportsEngaged().put(jobID,mapping);

            // Now can be stored effectively
            reportsEngagedSync();
            haveReceivedEngaged = true;
            addNewEngagedReport(jobID);
        } else {
            // An event that doesnt have a record yet
            addJobRecord(jobID,triggerAt);
            Log.i(TAG,"Strange: Engaged job id (\" + jobid + \")  not found");
            haveReceivedEngaged = true;
            addNewEngagedReport(jobID);
        }
    }

    /**
     * Mirror of engagedReportedAt with eventType dismissedAt. For an untracked job, addJobRecord
     * makes the record and it is then relabelled before being reported.
     */
    private static void dismissReportedAt(String jobID, Date triggerAt) {

        Map<String,Object> mapping = (Map<String,Object>) reportsEngaged().get(jobID);
        if (mapping != null) {
            // already here so can abandon
            if (mapping.containsKey("eventTime")) {
                return;
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String eventTime = formatter.format(triggerAt);

            mapping.put("eventTime", eventTime);
            mapping.put("eventType", "dismissedAt");
            reportsEngaged().put(jobID, mapping);

            // Now can be stored effectively
            reportsEngagedSync();
            haveReceivedEngaged = true;
            addNewEngagedReport(jobID);
        } else {
            // An event that doesnt have a record yet
            addJobRecord(jobID, triggerAt);
            ((Map<String,Object>) reportsEngaged().get(jobID)).put("eventType", "dismissedAt");
            Log.i(TAG, "Strange: Engaged job id (\" + jobid + \")  not found");
            addNewEngagedReport(jobID);
        }
    }


    private static boolean isConnected() {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            // Fail-fast if no network
            return false;
        }

        return true;
    }

    private static boolean usingMobileConnection() {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            // Fail-fast if no network
            return false;
        }

        // Are we on mobile?
        if (netInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }

        return true;
    }

    /**
     * Wi-Fi, WiMAX and Ethernet all count here; no active network gives false.
     */
    public static boolean usingWifiConnection() {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            // Fail-fast if no network
            return false;
        }

        // Are we on wifi, wimax or ethernet?
        if (netInfo.getType() != ConnectivityManager.TYPE_WIFI){
            if (netInfo.getType() != ConnectivityManager.TYPE_WIMAX){
                if (netInfo.getType() != ConnectivityManager.TYPE_ETHERNET){
                    return false;
                }
            }
        }

        return true; // use wifi
    }

    /**
     * Service is required for any non-zero code, so download on with service off gives 0.
     */
    private static int permissions() {
        if (hasDownloadPermission() && hasServicePermission()) {
            return 2;
        }
        if (hasServicePermission()) {
            return 1;
        }
        return 0;
    }

    /**
     * Persists the setting and re-sends the tags, which carry the new opt-out code. The Wi-Fi-only
     * setting is not part of that code and is not sent.
     */
    public static void downloadPermission(boolean download) {
        Bridge2Mee.persistentStore(downloadPermission2mee, download);
        registerTagsWithExchange();
    }

    public static boolean hasDownloadPermission() {
        return Bridge2Mee.getPersistentBool(downloadPermission2mee,true);
    }

    public static void WifiOnlyPermission(boolean serviceShouldRun) {
        Bridge2Mee.persistentStore(wifiPermission2mee, serviceShouldRun);
    }

    public static boolean hasWifiOnlyPermission() {
        return Bridge2Mee.getPersistentBool(wifiPermission2mee,false);
    }

    public static void servicePermission(boolean serviceShouldRun) {
        Bridge2Mee.persistentStore(servicePermission2mee, serviceShouldRun);
        registerTagsWithExchange();
    }

    public static boolean hasServicePermission() {
        return Bridge2Mee.getPersistentBool(servicePermission2mee,true);
    }

    /**
     * Finds the first about key anywhere in the payload, ignoring case, and parses its text.
     */
    public static ArrayList<Map<String, String>> keyValueArrayFromPayload(JSONObject userInfo) {

        // get the about value of the payload
        Object processedValues = Bridge2Mee.process(userInfo, "about");

        return keyValueArrayFromPayloadAbout(processedValues);
    }

    public static Map<String, String> keyValueDictFromPayload(JSONObject userInfo) {

        // get the about value of the payload
        Object processedValues = Bridge2Mee.process(userInfo, "about");

        return keyValueDictFromPayloadAbout(processedValues);
    }

    /**
     * Turns seconds to expiry into milliseconds, capped at Integer.MAX_VALUE, about 24.8 days. For
     * example, 90 s gives 90000, no expiry gives -1000, and an expired message gives a negative
     * value.
     */
    public static int notificationTimeout(JSONObject userInfo) {
        long seconds = Bridge2Mee.secondsToExpiry(userInfo);
        seconds = seconds * 1000;
        if (seconds > Integer.MAX_VALUE) {
            seconds = Integer.MAX_VALUE;
        }

        return (int)seconds;
    }

    private static Object getPayloadAbout(JSONObject userInfo) {

        // get the about value of the payload
        return Bridge2Mee.process(userInfo, "about");
    }

    /**
     * Expects a JSON array of single-key objects. Non-object elements are skipped, but any object
     * with zero or several keys makes the whole result null, as does an empty result. For example,
     * [{"a":"1"},{"b":"2"}] gives two one-entry maps.
     */
    private static ArrayList<Map<String, String>> keyValueArrayFromPayloadAbout(Object processedValues) {

        if (processedValues instanceof String) {
            Log.i("Data",String.valueOf(processedValues));

            // The about value is a JSON array of single key objects
            JSONArray jsonArray;
            String strProcessedValues = (String)processedValues;
            try {
                ArrayList<Map<String, String>> objArray = new ArrayList<>();
                jsonArray = new JSONArray(strProcessedValues);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            // each object has to have exactly one key
                            if (jsonObject.length() != 1) {
                                return null;
                            }
                            Map<String,String> responseData = toMap(jsonObject);
                            if (responseData != null) {
                                objArray.add(responseData);
                            }
                        }
                    }
                }

                if (objArray.isEmpty()) {
                    return null;
                }
                return objArray;

            } catch (Exception e) {
                Log.i(TAG,"Could not make JSON from about:"+strProcessedValues);
            }
        }

        return null;
    }

    /**
     * Same input, but objects with other key counts are skipped and all single entries merge into
     * one map, a later duplicate key replacing an earlier one. Invalid JSON gives an empty map,
     * never null. For example, [{"a":"1"},{"a":"2","c":"3"}] gives {a=1}.
     */
    private static Map<String, String> keyValueDictFromPayloadAbout(Object processedValues) {
        Map<String, String> objDict = new HashMap<>();

        if (processedValues instanceof String) {
            Log.i("Data",String.valueOf(processedValues));

            // The about value is a JSON array of single key objects
            JSONArray jsonArray;
            String strProcessedValues = (String)processedValues;
            try {
                jsonArray = new JSONArray(strProcessedValues);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            // objects without exactly one key are skipped
                            if (jsonObject.length() != 1) {
                                continue;
                            }
                            Map<String,String> responseData = toMap(jsonObject);
                            if (responseData != null) {
                                objDict.putAll(responseData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i(TAG,"Could not make JSON from about:"+strProcessedValues);
            }
        }
        return objDict;
    }

    /**
     * getString turns every value into text, so each key of the object is copied.
     */
    private static Map<String, String> toMap(JSONObject jsonobj)  throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = jsonobj.keys();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            Object value = jsonobj.getString(key);
            if (value instanceof String) {
                map.put(key, (String)value);
            }
        }
        return map;
    }


    /**
     * Keeps an existing start time, so repeated foreground calls without a background call extend
     * one period. It then sends stored activity unless a send was attempted in the last five
     * minutes.
     */
    static void activityEnteredForeground() {
        if (Bridge2Mee._startActivity == null) {
            Bridge2Mee._startActivity = new Date();
        }

        Bridge2Mee.sendActivityReportIfRequired();
    }

    /**
     * A start 90500 ms ago records a duration of 90.5 seconds. Each event is appended and
     * persisted under reportslock, and the batch is sent only if an engagement or dismissal
     * arrived since the last such send.
     */
    static void activityEnteredBackground() {
        if (Bridge2Mee._startActivity != null) {

            Long durationMillis = new Date().getTime() - Bridge2Mee._startActivity.getTime();
            Float durationSecs = (float)durationMillis / 1000.0f;
            Long startMillis = Bridge2Mee._startActivity.getTime();

            ArrayList<Object> newEvent = new ArrayList<Object>();
            newEvent.add(startMillis);
            newEvent.add(durationSecs);
            newEvent.add(kDateTypeStart);

            Bridge2Mee._startActivity = null;

            synchronized (reportslock) {
                Bridge2Mee.reportsActivity.add(newEvent);
                Bridge2Mee.reportsActivitySync();
            }

            // Send the activity reports when an engaged event has come in
            if (haveReceivedEngaged) {
                Bridge2Mee.haveReceivedEngaged = false;
                sendActivityReports();
            }
        }
    }

    static void reportsActivitySync() {
        Bridge2Mee.persistentStoreList(activityStore, Bridge2Mee.reportsActivity);
    }


    // true if activity was sent within the last 5 minutes
    static boolean activitySentRecently() {

        // Five minutes is 300000 ms. A stored time 4 minutes ago returns true and holds the send
        // back; 6 minutes ago returns false.
        String sSentAt = Bridge2Mee.getPersistent("2MeeWillSendActivity");

        if (sSentAt == null) {
            return false;
        }

        long savedMillis = Long.parseLong(sSentAt);

        Date dSentAt = new Date(savedMillis);

        Long timeFromSent = new Date().getTime() - dSentAt.getTime();
        double fSafeish = 5.0 * 60.0 * 1000.0;
        if (timeFromSent > fSafeish) {
            return false; // it was a while ago so try to send
        }

        return true;
    }

    static void sendActivityReportIfRequired() {
        if (activitySentRecently() == false) {
            sendActivityReports();
        }
    }

    /**
     * Same one-batch-in-flight cycle as sendReports, with the activity list and its sending store.
     */
    private static void sendActivityReports() {
        Bridge2Mee.haveSentActivityReportsRecently = true;

        // are we registered
        String recordId = getPersistent(Bridge2Mee.recordId);
        if (recordId == null) {
            return;
        }

        List<Object> sendReports = null;
        List<Object> newReportsActivity = null;
        synchronized (reportslock) {
            // Always use a maximum of one send at a time!
            List<Object> usingSendingReports = getPersistentList(Bridge2Mee.sendingActivityReportsStore);
            if (!usingSendingReports.isEmpty()) {
                // Already sending reports just carry on
                return;
            }

            // If nothing to report then just return
            if (Bridge2Mee.reportsActivity.isEmpty()) {
                return;
            }

            persistentStoreList(sendingActivityReportsStore, Bridge2Mee.reportsActivity);
            sendReports = Bridge2Mee.reportsActivity;
            newReportsActivity = new ArrayList<>();
            Bridge2Mee.reportsActivity = newReportsActivity;
        }
        persistentStoreList(activityStore, newReportsActivity);

        // Send these reports off
        sendActivityToExchange(sendReports);
    }

    /**
     * One JSON request per instance, run on the executor. The body, when present, is written
     * before the response code is read, and the listener gets the result on the same thread.
     */
    private static class HTTPToExchange implements Runnable {

        HTTPToExchange(final String urlName, final String dataToPost, final String methodToUse, final INetworkListener callbackListener) {
            urlLocation = urlName;
            postdata = dataToPost;
            networkListener = callbackListener;
            method = methodToUse;
        }

        /**
         * Value of the x-api-header request header: the ID followed directly by the key.
         */
        String xApiHeader() {
            return _bridge2MeeID + _bridge2MeeKey;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(urlLocation);
                // The cast needs an https URL; with http it throws, and the catch below reports
                // that as a failure.
                HttpsURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                con.setDoInput(true);
                con.setDoOutput(true);
                con.addRequestProperty("x-api-header",xApiHeader());
                con.setRequestProperty("Content-Type", "application/json");

                con.setRequestMethod(method);

                if (postdata != null) {
                    OutputStream os = con.getOutputStream();
                    // getBytes() uses the platform default charset.
                    byte[] writeBytes = postdata.getBytes();
                    os.write(writeBytes);

                    os.flush();
                    os.close();
                }

                con.connect();

                int responseCode = con.getResponseCode();

                // Only 200 and 201 reach onSuccess, with the body handed over as one string.
                if (responseCode == HttpURLConnection.HTTP_OK ||
                        responseCode == HttpURLConnection.HTTP_CREATED) { //success codes
                    String responseJSON = readResponse(con.getInputStream());
                    if (networkListener != null) {
                        networkListener.onSuccess(responseJSON);
                    }
                } else {
                    if (networkListener != null) {
                        networkListener.onFailure("Wrong response code " + responseCode);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions, including connection and read errors, go through onFailure with
                // their message, so every caller's retry timer covers them too.
                if (networkListener != null) {
                    networkListener.onFailure("Wrong response code " + e.getMessage());
                }
            }
        }

        /**
         * Reads the body line by line and joins the lines with no separator, so line breaks are
         * dropped; a JSON reply parses the same either way.
         */
        private String readResponse(InputStream in) throws IOException {
            InputStreamReader inReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inReader);
            StringBuffer buffer = new StringBuffer();
            for (;;) {
                String line = bufferedReader.readLine();
                if (line == null) break;
                buffer.append(line);
            }
            return buffer.toString();
        }

        String urlLocation;
        String postdata;
        INetworkListener networkListener;
        String method;
    }

    /**
     * GETs one URL on the executor and saves the body into the directory the listener names, under
     * the URL's last path segment with its leading slash.
     */
    protected static class DownloadFile implements Runnable {

        protected DownloadFile() {
        }

        protected DownloadFile(IDownloadListener listener, final String urlName) {
            downloadListener = listener;
            urlLocation = urlName;
        }

        @Override
        public void run() {
            HttpURLConnection con = null;
            try {
                URL url = new URL(urlLocation);
                con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                con.setDoInput(true);
                con.connect();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final InputStream in = con.getInputStream();

                    // The segment keeps its leading slash, so appending it to the directory gives
                    // a path inside it; hasFM builds the same name.
                    String filename = urlLocation.substring(urlLocation.lastIndexOf("/"));

                    String filepath =  downloadListener.onFileDownloadSaveDirectory() + filename;
                    saveFile(filepath, in);
                    Log.i(TAG,filepath);
                    // Stops here, so a failed save is not also reported as a success.
                    if (saveFailed) {
                        // saveFile has already reported the failure
                        return;
                    }
                    if (filepath != null) {
                        downloadListener.onFileDownloaded();
                    } else {
                        downloadListener.onFileDownloadFailed("Failed to download the file");
                    }
                } else {
                    int responseCode = con.getResponseCode();
                    String errorText = String.format(Locale.US,"received:%d",responseCode);
                    // Only 500, 502 and 504 count as temporary and ask for a reschedule; other
                    // statuses fail at once.
                    if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || //502
                            responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT || //504
                            responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) //500
                    {
                        downloadListener.onFileShouldTryAgain(errorText);
                    }
                    else {
                        downloadListener.onFileDownloadFailed("Failed to download the file:" + errorText);
                    }
                }
            } catch (final Exception e) {
                // A bad URL or network error fails the download rather than asking for a retry.
                downloadListener.onFileDownloadFailed("Failed to download the file:exception:" + e.toString());
            } finally {
                if (con != null) con.disconnect();
            }
        }

        /**
         * Creates missing parent folders and truncates any existing file before writing in
         * 4096-byte chunks; both streams close even when a read or write fails. On failure it sets
         * saveFailed and tells the listener, and the partial file stays in place.
         */
        protected void saveFile(final String filepath, final InputStream in) {
            try {
                final File file = new File(filepath);
                if (!file.exists()) {
                    File parentDirectory = file.getParentFile();
                    if (!parentDirectory.exists()) {
                        parentDirectory.mkdirs();
                    }
                    file.createNewFile();
                }
                final OutputStream stream = new FileOutputStream(file);
                try {
                    int bufferSize;
                    byte[] buffer = new byte[4096];
                    while ((bufferSize = in.read(buffer)) != -1) {
                        stream.write(buffer, 0, bufferSize);
                    }
                    stream.flush();
                } finally {
                    in.close();
                    stream.close();
                }
            } catch (Exception ex)
            {
                saveFailed = true;
                downloadListener.onFileDownloadFailed("Failed to save file:" + ex);
            }
        }

        protected String urlLocation;
        protected IDownloadListener downloadListener;
        /**
         * Read by run after saveFile returns, to skip the success callback.
         */
        private boolean saveFailed = false;
    }

}
