package com.jalvozo.sdk.manager;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.JalvoZoApiCallback;
import com.jalvozo.sdk.JalvoZoAssetMgr;
import com.jalvozo.sdk.db.JwtIdToken;
import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.db.ModelGlobal;
import com.jalvozo.sdk.db.ModelRemoteAsset;
import com.jalvozo.sdk.db.ModelRemoteAssets;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.db.Orm;
import com.jalvozo.sdk.enums.SdkResultCode;
import com.jalvozo.sdk.helpers.AsyncHelper;
import com.jalvozo.sdk.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The SDK's lifecycle: assigning the app's configuration, starting the engine and fetching the
 * service's configuration for it, the resources the engine downloads, and the user's sign-in.
 * Callbacks are called on the main thread.
 *
 * The service's answers are JSON: the configuration (a ModelAppConf) from
 * "<url>/<env>/conf", the sign-in from "<interface_url>/<env>/auth", which takes
 * {"id", "claims", "token"} and answers {"IdToken": "<JWT>"}.
 */
public final class JalvoZoSdkManager {

    private static final int SERVICE_FLAGS =
            FLAG.getFlags(FLAG.FLAG_NOBASE, FLAG.FLAG_DATA, FLAG.FLAG_RESPONSE);

    private JalvoZoSdkManager() {
    }

    /**
     * Takes the app's configuration token (see JalvoZo.Configuration). An empty or unreadable
     * token leaves any earlier configuration in place and reports SDK_EMPTY_CONFIGURATION.
     */
    public static void assignConfiguration(String token, JalvoZoApiCallback callback) {
        JalvoZo.Configuration configuration = JalvoZo.Configuration.fromToken(token);
        if (configuration == null) {
            Timber.e("The configuration token cannot be read");
            reply(callback, SdkResultCode.SDK_EMPTY_CONFIGURATION, "The configuration token cannot be read");
            return;
        }
        JalvoZo.getInstance().setConfiguration(configuration);
        reply(callback, SdkResultCode.SUCCESS, "");
    }

    public static boolean isConfigurationAssigned() {
        return JalvoZo.getInstance().hasConfiguration();
    }

    /**
     * Checks the device, starts the engine and fetches the service's configuration (in the
     * background). Reports SDK_EMPTY_CONFIGURATION without a configuration, SDK_NOT_SUPPORTED on
     * a device that cannot run the SDK or when its native library cannot be loaded, and SUCCESS
     * once the engine runs (keeping the stored service configuration if a new one cannot be
     * fetched).
     */
    public static void initialiseSdk(JalvoZoApiCallback callback) {
        if (!isConfigurationAssigned()) {
            reply(callback, SdkResultCode.SDK_EMPTY_CONFIGURATION, "No configuration has been assigned");
            return;
        }
        if (!new JalvoZoCompatibilityService().isDeviceCompatible()) {
            reply(callback, SdkResultCode.SDK_NOT_SUPPORTED, "This device cannot run body scans");
            return;
        }
        AsyncHelper.run(() -> {
            JalvoZo jalvoZo = JalvoZo.getInstance();
            if (!jalvoZo.startEngine()) {
                return SdkResultCode.SDK_NOT_SUPPORTED;
            }
            fetchServiceConfiguration(jalvoZo);
            try {
                JalvoZoPayloadManager.observeUploadPayloads();
            } catch (RuntimeException e) {
                Timber.e(e, "Waiting payload uploads not followed");
            }
            return SdkResultCode.SUCCESS;
        }, code -> {
            if (callback != null) {
                callback.apiResult(code, code.isOk() ? "" : "The body scan engine cannot be started");
            }
        }, true);
    }

    private static void fetchServiceConfiguration(JalvoZo jalvoZo) {
        JalvoZo.Configuration configuration = jalvoZo.getConfiguration();
        if (configuration == null || configuration.url.isEmpty()) {
            return;
        }
        String response = jalvoZo.apiGet(String.format("%s/%s/conf", configuration.url, configuration.env), SERVICE_FLAGS);
        JsonElement json = parse(response);
        if (json == null || !json.isJsonObject()) {
            Timber.w("No service configuration fetched");
            return;
        }
        try {
            ModelAppConf conf = Orm.newModel(ModelAppConf.class);
            conf.deserialize(json);
            conf.id = configuration.aid.isEmpty() ? configuration.key : configuration.aid;
            conf.save();
            JsonElement assets = json.getAsJsonObject().get("assets");
            if (assets != null && assets.isJsonArray()) {
                ModelRemoteAssets remoteAssets = Orm.newModel(ModelRemoteAssets.class);
                remoteAssets.id = conf.id;
                for (JsonElement asset : assets.getAsJsonArray()) {
                    ModelRemoteAsset remote = Orm.newModel(ModelRemoteAsset.class);
                    remote.deserialize(asset);
                    remoteAssets.files.add(remote);
                }
                remoteAssets.save();
            }
        } catch (RuntimeException e) {
            Timber.e(e, "The service configuration cannot be read");
        }
    }

    //region Resources
    private static String[] requiredResources() {
        List<String> names = new ArrayList<>();
        try {
            for (ModelRemoteAssets list : ORMTable.getModelList(ModelRemoteAssets.class, null, "pk DESC")) {
                for (ModelRemoteAsset file : list.files) {
                    names.add(file.getId());
                }
                break;
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Resource list not readable");
        }
        return names.toArray(new String[0]);
    }

    /** Number of resources the engine needs that are not downloaded yet. */
    public static int pendingResources() {
        return JalvoZoAssetMgr.getInstance().getPendingCount(requiredResources());
    }

    /** Size in bytes of the resources that are not downloaded yet. */
    public static long pendingResourcesSize() {
        return JalvoZoAssetMgr.getInstance().getPendingSizeBytes(requiredResources());
    }

    /** Asks the user (in a dialog) to download the missing resources, and downloads them. */
    public static void downloadResources(Activity activity, JalvoZoAssetMgr.Callback callback) {
        JalvoZoAssetMgr manager = JalvoZoAssetMgr.getInstance();
        if (manager.fetch(requiredResources()) == 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        manager.fetchPending(activity, callback);
    }
    //endregion

    //region Sign-in
    /**
     * Signs the user in with the service: id identifies the user, claims are the (hashed) facts
     * the app vouches for, token is the app's shared secret for this. Reports
     * SDK_EMPTY_CONFIGURATION without a configuration, SDK_NOT_SUPPORTED without the engine (or
     * when no service configuration is known), AUTH_REQUIRED when the service refuses.
     */
    public static void userCustomAuthenticateForId(String id, List<String> claims, String token, JalvoZoApiCallback callback) {
        if (!isConfigurationAssigned()) {
            reply(callback, SdkResultCode.SDK_EMPTY_CONFIGURATION, "No configuration has been assigned");
            return;
        }
        AsyncHelper.run(() -> authenticate(id, claims, token), result -> callback.apiResult(result.code, result.message), true);
    }

    private static final class Outcome {
        final SdkResultCode code;
        final String message;

        Outcome(SdkResultCode code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static Outcome authenticate(String id, List<String> claims, String token) {
        JalvoZo jalvoZo = JalvoZo.getInstance();
        if (!jalvoZo.startEngine()) {
            return new Outcome(SdkResultCode.SDK_NOT_SUPPORTED, "The body scan engine cannot be started");
        }
        ModelAppConf conf = ModelAppConf.getInstance();
        if (conf == null || conf.interface_url.isEmpty()) {
            return new Outcome(SdkResultCode.SDK_NOT_SUPPORTED, "No service configuration");
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        JsonArray claimArray = new JsonArray();
        for (String claim : claims) {
            claimArray.add(claim);
        }
        request.add("claims", claimArray);
        request.addProperty("token", token);
        String response = jalvoZo.apiPost("", String.format("%s/%s/auth", conf.interface_url, conf.env), 0,
                SERVICE_FLAGS, request.toString());
        JsonElement json = parse(response);
        JsonElement idToken = json != null && json.isJsonObject() ? json.getAsJsonObject().get("IdToken") : null;
        JwtIdToken claimsOfToken = idToken != null && idToken.isJsonPrimitive() ? JwtIdToken.fromJwt(idToken.getAsString()) : null;
        if (claimsOfToken == null) {
            return new Outcome(SdkResultCode.AUTH_REQUIRED, "The service did not sign the user in");
        }
        jalvoZo.setIdToken(idToken.getAsString());
        claimsOfToken.save();
        ModelGlobal.putSetting(ModelGlobal.Global.USERNAME, id);
        return new Outcome(SdkResultCode.SUCCESS, "");
    }

    /** True when a user's identity token is stored and has not expired. */
    public static boolean isSignedIn() {
        if (!isConfigurationAssigned() || JalvoZo.getInstance().getKey(JalvoZo.KEY_ID_TOKEN).isEmpty()) {
            return false;
        }
        try {
            JwtIdToken token = JwtIdToken.getInstance();
            return token != null && !token.isExpired();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** True when signed in as the user with that id. */
    public static boolean isCurrentlySignedInWithClaims(String id) {
        return isSignedIn() && id != null && id.equals(ModelGlobal.getSetting(ModelGlobal.Global.USERNAME, ""));
    }

    /**
     * Forgets an identity token that has expired, so the next authorisation signs in again.
     * Does nothing while the token is valid.
     */
    public static void refreshLogin() {
        try {
            JwtIdToken token = JwtIdToken.getInstance();
            if (token != null && token.isExpired()) {
                Timber.d("Identity token expired");
                JalvoZo.getInstance().setIdToken(null);
                token.delete();
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Sign-in state not readable");
        }
    }

    /**
     * Signs the user out: forgets the identity token and the user's name.
     *
     * @throws IllegalStateException when no configuration has been assigned
     */
    public static void signOut(JalvoZoApiCallback callback) {
        if (!isConfigurationAssigned()) {
            throw new IllegalStateException("Configuration is not assigned");
        }
        AsyncHelper.run(() -> {
            JalvoZo.getInstance().setIdToken(null);
            for (JwtIdToken token : ORMTable.getModelList(JwtIdToken.class, null, null)) {
                token.delete();
            }
            ModelGlobal.putSetting(ModelGlobal.Global.USERNAME, "");
        }, () -> callback.apiResult(SdkResultCode.SUCCESS, ""), true);
    }
    //endregion

    private static JsonElement parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void reply(JalvoZoApiCallback callback, SdkResultCode code, String message) {
        if (callback != null) {
            UiUtils.runOnUiThread(() -> callback.apiResult(code, message));
        }
    }
}
