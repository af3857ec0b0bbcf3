package com.jalvozo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jalvozo.sdk.db.GenderEnum;
import com.jalvozo.sdk.db.ModelAWSFirehose;
import com.jalvozo.sdk.db.ModelAWSFirehosePayload;
import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.db.ModelBillingEvent;
import com.jalvozo.sdk.db.ModelBillingEventContainer;
import com.jalvozo.sdk.db.ModelGlobal;
import com.jalvozo.sdk.db.ORMDbCache;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.db.Orm;
import com.jalvozo.sdk.db.PoseSide;
import com.jalvozo.sdk.enums.BillingEventType;
import com.jalvozo.sdk.enums.MSScanType;
import com.jalvozo.sdk.helpers.AsyncHelper;
import com.jalvozo.sdk.manager.FLAG;
import com.jalvozo.sdk.manager.JalvoZoPayloadManager;
import com.jalvozo.sdk.util.AwsUtils;
import com.jalvozo.sdk.util.MiscUtils;
import com.jalvozo.sdk.util.TimeFormatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import timber.log.Timber;

/**
 * The SDK's core, one per process. It holds the configuration the app assigned, the SDK's
 * key-value store (getKey, setKey) and the native engine (the MFZJni library, see JalvoZoSdk),
 * which does the body measurement, the mesh and contour work and the calls to the service.
 *
 * The engine is started by startEngine once a configuration is assigned. Until it runs (and on
 * devices where the library cannot be loaded) everything here still works without it: calls
 * that need it answer "nothing" (empty text, false) and billing events stay stored locally until
 * they can be sent. Where the library cannot be loaded, an app may carry a stand-in for it: a
 * class named STAND_IN_ENGINE that implements Natives, found by name as MultiScan finds its
 * optional parts.
 */
public class JalvoZo {

    /** Key under which the signed-in user's identity token is kept. */
    public static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_INSTALLATION_ID = "installation_id";
    private static final String KEY_ENV_PREFIX = "env.";
    private static final String PREFERENCES = "com.jalvozo.sdk.keys";
    /** The class that stands in for the native library where it cannot be loaded. */
    static final String STAND_IN_ENGINE = "com.jalvozo.sdk.MFZJni";

    /**
     * The engine's calls that the SDK makes: the MFZJni library's natives (see JalvoZoSdk), or
     * a stand-in's. Flags are FLAG's; a failed call answers "".
     */
    public interface Natives {
        void setKeySecretEnv(String key, String secret, String jsonEnv);

        void setToken(String token);

        void setKey(String key, String value);

        void postInit();

        String getTokenEnv();

        String getTokenAid();

        String apiGet(int flags, String url);

        String apiPost(int flags, String url, String bodyFileName, Integer bodyLength);

        String uploadAvatar(String scanGroup, String file, String gender, String captureType, String attemptId);

        void billing(int code);

        String getMeshObj(double height, double weight, int gender, float chest, float waist,
                          float hip, float inseam, float fitness, float thigh);
    }

    /** Receives the result of runContour. */
    public interface ContourEvents {
        /** The contour was found: its id and the engine's prediction for the frame. */
        void onContour(String contourId, Object prediction);

        void onContourError(String message);
    }

    /**
     * The configuration an app is given for the SDK: a token that is Base64 (standard or
     * URL-safe) of a JSON object with the app's "key" and "secret" and its environment: "env"
     * (its name), "aid" (app id), "vid" (vendor id) and optionally "url" (the service's base url).
     * Plain JSON is accepted too.
     */
    public static final class Configuration {
        public final String key;
        public final String secret;
        public final String env;
        public final String aid;
        public final String vid;
        public final String url;
        final JsonObject json;

        private Configuration(JsonObject json) {
            this.json = json;
            this.key = text(json, "key");
            this.secret = text(json, "secret");
            this.env = text(json, "env");
            this.aid = text(json, "aid");
            this.vid = text(json, "vid");
            this.url = text(json, "url");
        }

        /** The configuration in the token, or null when the token is not one (or lacks key or secret). */
        public static Configuration fromToken(String token) {
            if (token == null || token.trim().isEmpty()) {
                return null;
            }
            String text = token.trim();
            if (!text.startsWith("{")) {
                text = decodeBase64(text);
                if (text == null) {
                    return null;
                }
            }
            try {
                JsonElement element = JsonParser.parseString(text);
                if (!element.isJsonObject()) {
                    return null;
                }
                Configuration configuration = new Configuration(element.getAsJsonObject());
                if (configuration.key.isEmpty() || configuration.secret.isEmpty()) {
                    return null;
                }
                return configuration;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static String decodeBase64(String text) {
            for (int flags : new int[]{Base64.DEFAULT, Base64.URL_SAFE}) {
                try {
                    return new String(Base64.decode(text, flags), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException ignored) {
                    // try the other alphabet
                }
            }
            return null;
        }

        private static String text(JsonObject json, String name) {
            JsonElement value = json.get(name);
            return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
        }
    }

    private static JalvoZo instance;

    private final Context context;
    private volatile Configuration configuration;
    private volatile Natives engine;

    private JalvoZo(Context context) {
        this.context = context;
    }

    public static synchronized JalvoZo getInstance() {
        if (instance == null) {
            instance = new JalvoZo(GlobalContext.getContext());
        }
        return instance;
    }

    //region Configuration and engine
    /** Sets the configuration; a running engine is handed the new key, secret and environment. */
    public synchronized void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        if (engine != null && configuration != null) {
            try {
                engine.setKeySecretEnv(configuration.key, configuration.secret, configuration.json.toString());
            } catch (Throwable t) {
                Timber.e(t, "Engine did not take the configuration");
            }
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public boolean hasConfiguration() {
        return configuration != null;
    }

    public boolean isEngineRunning() {
        return engine != null;
    }

    /**
     * Starts the native engine for the assigned configuration, loading its library first (or,
     * where it cannot be loaded, the stand-in named STAND_IN_ENGINE if the app has one). Returns
     * whether it runs; false (never an exception) when there is no configuration or no engine
     * can be loaded or started.
     */
    public synchronized boolean startEngine() {
        if (engine != null) {
            return true;
        }
        Configuration config = configuration;
        if (config == null) {
            Timber.e("No configuration: the engine cannot start");
            return false;
        }
        try {
            Natives started;
            if (JalvoZoSdk.isLoaded() || JalvoZoSdk.loadLibraries(context)) {
                started = new Engine(this, config.key, config.secret);
            } else {
                Class<?> standIn = GlobalContext.getClass(STAND_IN_ENGINE);
                if (standIn == null) {
                    Timber.e("The native library is not available: the engine cannot start");
                    return false;
                }
                started = (Natives) standIn.getDeclaredConstructor().newInstance();
            }
            started.setKeySecretEnv(config.key, config.secret, config.json.toString());
            String idToken = getKey(KEY_ID_TOKEN);
            if (!idToken.isEmpty()) {
                started.setToken(idToken);
            }
            started.postInit();
            engine = started;
            return true;
        } catch (Throwable t) {
            Timber.e(t, "The engine did not start");
            return false;
        }
    }
    //endregion

    //region Key-value store
    private SharedPreferences keys() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none. */
    public String getKey(String key) {
        String value = keys().getString(key, "");
        return value == null ? "" : value;
    }

    /** Stores the value (null removes it); a running engine gets it too. */
    public void setKey(String key, String value) {
        if (value == null) {
            keys().edit().remove(key).apply();
        } else {
            keys().edit().putString(key, value).apply();
        }
        if (engine != null) {
            try {
                engine.setKey(key, value == null ? "" : value);
            } catch (Throwable t) {
                Timber.e(t, "Engine did not take key %s", key);
            }
        }
    }

    /** Stores the user's identity token ("" signs out); a running engine gets it too. */
    public void setIdToken(String idToken) {
        setKey(KEY_ID_TOKEN, idToken == null || idToken.isEmpty() ? null : idToken);
        if (engine != null) {
            try {
                engine.setToken(idToken == null ? "" : idToken);
            } catch (Throwable t) {
                Timber.e(t, "Engine did not take the token");
            }
        }
    }
    //endregion

    //region Tokens
    /** The environment of the app's token: from the engine, else from the configuration; "" when neither. */
    public String getTokenEnv() {
        if (engine != null) {
            try {
                String env = engine.getTokenEnv();
                if (env != null && !env.isEmpty()) {
                    return env;
                }
            } catch (Throwable t) {
                Timber.e(t, "Engine gave no environment");
            }
        }
        Configuration config = configuration;
        return config == null ? "" : config.env;
    }

    /** The app id of the app's token: from the engine, else from the configuration; "" when neither. */
    public String getTokenAid() {
        if (engine != null) {
            try {
                String aid = engine.getTokenAid();
                if (aid != null && !aid.isEmpty()) {
                    return aid;
                }
            } catch (Throwable t) {
                Timber.e(t, "Engine gave no app id");
            }
        }
        Configuration config = configuration;
        return config == null ? "" : config.aid;
    }
    //endregion

    //region Service calls
    /**
     * POSTs the body to the url through the engine (see FLAG for the flags). The body is written
     * to a file first: named filename in the SDK's cache directory, or a temporary file (deleted
     * afterwards) when filename is empty. bodyLength limits how much of it is sent (null or 0: all
     * of it). Returns the response (with FLAG_RESPONSE), or "" on failure or without the engine.
     */
    public String apiPost(String filename, String url, Integer bodyLength, int flags, String body) {
        if (engine == null) {
            Timber.w("Engine not running; POST %s not sent", url);
            return "";
        }
        File file = null;
        boolean temporary = filename == null || filename.isEmpty();
        try {
            Integer length = bodyLength == null || bodyLength <= 0 ? null : bodyLength;
            String path = null;
            if (body != null) {
                File dir = new File(context.getCacheDir(), "jalvozo");
                dir.mkdirs();
                file = temporary ? File.createTempFile("post", ".json", dir) : new File(dir, filename);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                path = file.getAbsolutePath();
                if (length == null) {
                    length = (int) file.length();
                }
            }
            String response = engine.apiPost(flags | (body != null ? FLAG.FLAG_DATA : 0), url, path, length);
            return response == null ? "" : response;
        } catch (IOException | RuntimeException | UnsatisfiedLinkError e) {
            Timber.e(e, "POST %s failed", url);
            return "";
        } finally {
            if (temporary && file != null) {
                file.delete();
            }
        }
    }

    /** GETs the url through the engine; the response, or "" on failure or without the engine. */
    public String apiGet(String url, int flags) {
        if (engine == null) {
            Timber.w("Engine not running; GET %s not sent", url);
            return "";
        }
        try {
            String response = engine.apiGet(flags, url);
            return response == null ? "" : response;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Timber.e(e, "GET %s failed", url);
            return "";
        }
    }

    /** Sends the stored scan capture of an attempt through the engine; the service's answer, or "". */
    public String uploadAvatar(String scanGroup, String file, GenderEnum gender, String captureType, String attemptId) {
        if (engine == null) {
            return "";
        }
        try {
            String response = engine.uploadAvatar(scanGroup, file, gender.name(), captureType, attemptId);
            return response == null ? "" : response;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Timber.e(e, "Upload of %s failed", attemptId);
            return "";
        }
    }
    //endregion

    //region Billing
    /**
     * Records a billing event (in the background). Events are stored first and sent to the
     * service's ingress when the engine runs and a configuration is fetched; sent events are
     * marked deleted. A null event is ignored.
     */
    public void billing(BillingEventType event) {
        if (event == null) {
            Timber.w("Unknown billing event ignored");
            return;
        }
        AsyncHelper.run(() -> recordBillingEvent(event));
    }

    private void recordBillingEvent(BillingEventType event) {
        try {
            Configuration config = configuration;
            long now = System.currentTimeMillis();
            ModelBillingEvent record = Orm.newModel(ModelBillingEvent.class);
            record.initId();
            record.aid = getTokenAid();
            record.vid = config == null ? "" : config.vid;
            record.c_time = String.valueOf(now / 1000L);
            record.c_timeiso = TimeFormatUtils.getIso8601Utc(now);
            record.c_uid = AwsUtils.getUserId();
            record.c_misc = context.getPackageName();
            record.e_id = String.valueOf(event.getValue());
            record.e_src = "android";
            record.e_misc = event.name();
            record.c_sig = config == null ? ""
                    : MiscUtils.base64HmacSha256(config.secret, record.aid + record.c_time + record.c_uid + record.e_id);
            record.save();
            if (engine != null) {
                engine.billing(event.getValue());
            }
            sendPendingBillingEvents();
        } catch (Throwable t) {
            Timber.e(t, "Billing event %s not recorded", event);
        }
    }

    private void sendPendingBillingEvents() {
        ModelAppConf conf = engine == null ? null : ModelAppConf.getInstance();
        if (conf == null || conf.ingress.isEmpty()) {
            return;
        }
        ArrayList<ModelBillingEvent> pending = ORMTable.getModelList(ModelBillingEvent.class, null, "pk");
        if (pending.isEmpty()) {
            return;
        }
        ModelAWSFirehose request = new ModelAWSFirehose(
                String.format(Locale.ROOT, "%s-%s-billing", conf.vendor, getTokenEnv()),
                new ModelAWSFirehosePayload(new ModelBillingEventContainer(pending)));
        String response = apiPost("", conf.ingress, 0,
                FLAG.getFlags(FLAG.FLAG_NOBASE, FLAG.FLAG_DATA, FLAG.FLAG_TOKEN, FLAG.FLAG_RESPONSE),
                request.serialize());
        if (!response.isEmpty()) {
            for (ModelBillingEvent sent : pending) {
                sent.delete();
            }
        }
    }
    //endregion

    //region Meshes and contours
    /**
     * The body mesh for the measurements (centimetres, kilograms; gender as GenderEnum ordinal)
     * as Wavefront OBJ text; "" without the engine or when it cannot make one.
     */
    public String getMeshObj(double height, double weight, int gender, float chest, float waist,
                             float hip, float inseam, float fitness, float thigh) {
        if (engine == null) {
            return "";
        }
        try {
            String obj = engine.getMeshObj(height, weight, gender, chest, waist, hip, inseam, fitness, thigh);
            return obj == null ? "" : obj;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Timber.e(e, "No mesh");
            return "";
        }
    }

    /**
     * Finds the contour of a person in the current camera frame (pixelWidth x pixelHeight,
     * cropped at cropLeft/cropTop and scaled by scaleX/scaleY) for the gender and pose, and
     * reports it to events on the calling thread. Without the library's engine running it reports
     * an error.
     */
    public static void runContour(JalvoZo fiziq, int pixelWidth, int pixelHeight, int cropLeft, int cropTop,
                                  double scaleX, double scaleY, GenderEnum gender, PoseSide side,
                                  float threshold, int flags, ContourEvents events) {
        if (fiziq == null || !(fiziq.engine instanceof Engine)) {
            events.onContourError("The contour engine is not running");
            return;
        }
        try {
            String contourId = JalvoZoSdk.ContourId(pixelHeight, pixelWidth, cropLeft, cropTop, scaleX, scaleY,
                    gender.ordinal(), side.ordinal(), threshold, flags);
            Object prediction = JalvoZoSdk.ContourPredict(Bitmap.Config.ARGB_8888, pixelHeight, pixelWidth, cropLeft,
                    cropTop, scaleX, scaleY, gender.ordinal(), side.ordinal(), threshold, flags, null);
            events.onContour(contourId, prediction);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            events.onContourError(String.valueOf(e.getMessage()));
        }
    }
    //endregion

    //region Engine
    private String getInstallationId() {
        String id = getKey(KEY_INSTALLATION_ID);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setKey(KEY_INSTALLATION_ID, id);
        }
        return id;
    }

    private boolean networkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The native engine of the MFZJni library. The engine calls back the methods below by name
     * (JalvoZoSdk registers them with their JNI signatures), so their names and parameters must
     * stay as they are.
     */
    @SuppressWarnings("unused")
    private static final class Engine extends JalvoZoSdk implements Natives {
        private final JalvoZo owner;

        Engine(JalvoZo owner, String key, String secret) {
            super(key, secret);
            this.owner = owner;
        }

        @Override
        public void setKeySecretEnv(String key, String secret, String jsonEnv) {
            nativeSetKeySecretEnv(key, secret, jsonEnv);
        }

        @Override
        public void setToken(String token) {
            nativeSetToken(token);
        }

        @Override
        public void setKey(String key, String value) {
            nativeSetKey(key, value);
        }

        @Override
        public void postInit() {
            nativePostInit();
        }

        @Override
        public String getTokenEnv() {
            return nativeGetTokenEnv();
        }

        @Override
        public String getTokenAid() {
            return nativeGetTokenAid();
        }

        @Override
        public String apiGet(int flags, String url) {
            return nativeApiGet(flags, url, null, null, null, 0, 0, null);
        }

        @Override
        public String apiPost(int flags, String url, String bodyFileName, Integer bodyLength) {
            return nativeApiPost(flags, url, bodyFileName, bodyLength, 0, null);
        }

        @Override
        public String uploadAvatar(String scanGroup, String file, String gender, String captureType, String attemptId) {
            return nativeUploadAvatar(scanGroup, file, gender, captureType, attemptId, 0);
        }

        @Override
        public void billing(int code) {
            nativeBilling(code);
        }

        @Override
        public String getMeshObj(double height, double weight, int gender, float chest, float waist,
                                 float hip, float inseam, float fitness, float thigh) {
            return GetMeshObj(height, weight, gender, chest, waist, hip, inseam, fitness, thigh);
        }

        void initComplete() {
            Timber.d("Engine initialised");
        }

        String getId() {
            return owner.getInstallationId();
        }

        String getCN() {
            return ModelGlobal.getSetting(ModelGlobal.Global.USERNAME, "");
        }

        String getUuid() {
            return UUID.randomUUID().toString();
        }

        /** The engine changed a stored model: drop the cached copy. */
        void notifyChangeFromNative(String modelType, String modelId) {
            Class<?> clas = GlobalContext.getClass("com.jalvozo.sdk.db." + modelType);
            if (clas != null) {
                ORMDbCache.getInstance().remove(clas, modelId);
            }
        }

        boolean isNetworkAvailable() {
            return owner.networkAvailable();
        }

        void tokenRefreshed() {
            Timber.d("Token refreshed");
        }

        void loginRequired(int reason) {
            Timber.w("The service asks for a new sign-in (%d)", reason);
        }

        void apiProgress(String url, int sent, int sendTotal, int received, int receiveTotal) {
            Timber.v("%s: sent %d/%d, received %d/%d", url, sent, sendTotal, received, receiveTotal);
        }

        void visualizeMat(String name, long matAddress, Bitmap bitmap) {
            Timber.v("Image %s ready", name);
        }

        /** name=value pairs of the engine's environment, kept as keys "env.<name>". */
        void setEnv(String[] env) {
            if (env == null) {
                return;
            }
            for (String pair : env) {
                int split = pair == null ? -1 : pair.indexOf('=');
                if (split > 0) {
                    owner.setKey(KEY_ENV_PREFIX + pair.substring(0, split), pair.substring(split + 1));
                }
            }
        }

        /** Path of a downloaded asset, downloading it first if need be; "" when it cannot be had. */
        String getAsset(String name) {
            JalvoZoAsset asset = new JalvoZoAsset(JalvoZoAsset.AssetType.MYQASSET_FILE, name);
            if (!asset.isReady()) {
                asset.fetch();
            }
            return asset.isReady() ? asset.getFile().getAbsolutePath() : "";
        }

        String getAssetIfReady(String name) {
            JalvoZoAsset asset = new JalvoZoAsset(JalvoZoAsset.AssetType.MYQASSET_FILE, name);
            return asset.isReady() ? asset.getFile().getAbsolutePath() : "";
        }

        void uploadPayload(String path) {
            JalvoZoPayloadManager.uploadPayload(path);
        }

        /** Spends an escrow credit on a scan; false when the credit or type is not usable. */
        boolean escrowRedeemScan(String scanType, String credit, String scanId) {
            MSScanType type = null;
            for (MSScanType candidate : MSScanType.values()) {
                if (candidate.toString().equalsIgnoreCase(scanType)) {
                    type = candidate;
                }
            }
            if (type == null || credit == null || credit.isEmpty()) {
                return false;
            }
            JalvoZoEscrow.shared().redeemScan(type, new JsonPrimitive(credit), scanId,
                    (code, message) -> Timber.d("Escrow redeem: %s %s", code, message));
            return true;
        }
    }
    //endregion
}
