package com.jalvozo.sdk.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.JalvoZoApiCallback;
import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.db.ModelUserProfile;
import com.jalvozo.sdk.db.Orm;
import com.jalvozo.sdk.enums.SdkResultCode;
import com.jalvozo.sdk.helpers.AsyncHelper;

import timber.log.Timber;

/**
 * The signed-in user's profile as the service keeps it, at "<interface_url>/<env>/user": GET
 * answers the profile as JSON (see ModelUserProfile.toServiceJson for its form), POST stores
 * it. Work runs in the background and callbacks are called on the main thread.
 */
public class JalvoZoUserProfileService {

    /** Receives the outcome of getUser and, on success, the profile. */
    public interface UserCallback {
        void apiResult(SdkResultCode result, String message, ModelUserProfile profile);
    }

    private static final class Fetched {
        final SdkResultCode code;
        final String message;
        final ModelUserProfile profile;

        Fetched(SdkResultCode code, String message, ModelUserProfile profile) {
            this.code = code;
            this.message = message;
            this.profile = profile;
        }
    }

    private static final int FLAGS = FLAG.getFlags(FLAG.FLAG_NOBASE, FLAG.FLAG_TOKEN, FLAG.FLAG_RESPONSE);

    private static JalvoZoUserProfileService instance;

    private JalvoZoUserProfileService() {
    }

    public static synchronized JalvoZoUserProfileService getInstance() {
        if (instance == null) {
            instance = new JalvoZoUserProfileService();
        }
        return instance;
    }

    private static String userUrl() {
        ModelAppConf conf = ModelAppConf.getInstance();
        if (conf == null || conf.interface_url.isEmpty()) {
            return null;
        }
        return String.format("%s/%s/user", conf.interface_url, conf.env);
    }

    /**
     * Fetches the profile; on success it becomes the shared ModelUserProfile and is stored.
     * Reports AUTH_REQUIRED when signed out and ERROR when the service gives no profile.
     */
    public void getUser(UserCallback callback) {
        AsyncHelper.run(() -> {
            if (!JalvoZoSdkManager.isSignedIn()) {
                return new Fetched(SdkResultCode.AUTH_REQUIRED, "Not signed in", null);
            }
            String url = userUrl();
            String response = url == null ? "" : JalvoZo.getInstance().apiGet(url, FLAGS);
            try {
                JsonElement json = JsonParser.parseString(response);
                if (json == null || !json.isJsonObject()) {
                    return new Fetched(SdkResultCode.ERROR, "No profile", null);
                }
                ModelUserProfile profile = Orm.newModel(ModelUserProfile.class);
                profile.deserialize(json);
                profile.readCredits(json.getAsJsonObject());
                profile.id = String.valueOf(profile.userid);
                profile.save();
                ModelUserProfile.setInstance(profile);
                return new Fetched(SdkResultCode.SUCCESS, "", profile);
            } catch (RuntimeException e) {
                Timber.e(e, "Profile not readable");
                return new Fetched(SdkResultCode.ERROR, "No profile", null);
            }
        }, result -> callback.apiResult(result.code, result.message, result.profile), true);
    }

    /**
     * Stores the profile locally and sends it to the service. Reports AUTH_REQUIRED when signed
     * out and ERROR when the service does not take it.
     */
    public void updateUser(ModelUserProfile profile, JalvoZoApiCallback callback) {
        AsyncHelper.run(() -> {
            if (!JalvoZoSdkManager.isSignedIn()) {
                return SdkResultCode.AUTH_REQUIRED;
            }
            profile.save();
            String url = userUrl();
            String response = url == null ? ""
                    : JalvoZo.getInstance().apiPost("", url, 0, FLAGS | FLAG.FLAG_DATA, profile.toServiceJson().toString());
            return response.isEmpty() ? SdkResultCode.ERROR : SdkResultCode.SUCCESS;
        }, code -> callback.apiResult(code, code.isOk() ? "" : "The profile was not stored by the service"), true);
    }
}
