/*
 * Stand-in backend (see Backend.java): the routes for sign-up, log-in and log-out, profiles, device settings, push tokens and the remote config.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Accounts live in {@code state.users} (the user object as the app's User model reads it) and
 * {@code state.passwords}; a sign-up or log-in issues a token, a log-out revokes it. Other state,
 * in {@code state.values}: "account.avatar.{userId}" (the uploaded avatar's bytes),
 * "settings.preferences.{userId}" (the metric flag, 1 metric or 0 imperial), "push.fcm" and
 * "push.hms" (by device id: {user_id, token}; see {@link #pushTokens}). A device's library status
 * is read from the devices that downloaded the library ({@link SettingsRoutes#libraryDevices}).
 * <p>
 * Other route files may use {@link #newUser} to create an account (social log-ins),
 * {@link #profile} to answer with a profile, and add their own figures to every profile through
 * {@link #PROFILE_EXTRAS} (counts of workouts and follows, is_followed).
 */
final class AccountRoutes {

    static final String AVATAR = "account.avatar.";
    static final String PREFERENCES = "settings.preferences.";
    static final String PUSH_FCM = "push.fcm";
    static final String PUSH_HMS = "push.hms";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** The app asks for more than 6 characters (ValidationUtils.isPasswordValid). */
    private static final int PASSWORD_MIN = 7;

    /** Adds figures owned by other route files to a profile: (backend, viewer, user id, user, meta). */
    interface ProfileExtra {
        void add(Backend backend, Integer viewerId, int userId, JsonObject user, JsonObject meta);
    }

    static final List<ProfileExtra> PROFILE_EXTRAS = new CopyOnWriteArrayList<>();

    private AccountRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST", "api/auth/register", request -> {
            String email = trimmed(request.form.get("email"));
            String password = request.form.get("password");
            String fullname = trimmed(request.form.get("fullname"));
            if (email.isEmpty()) return Backend.error(422, "The email field is required.");
            if (!EMAIL.matcher(email).matches()) return Backend.error(422, "The email must be a valid email address.");
            if (password == null || password.length() < PASSWORD_MIN) {
                return Backend.error(422, "The password must be at least " + PASSWORD_MIN + " characters.");
            }
            if (fullname.isEmpty()) return Backend.error(422, "The fullname field is required.");
            synchronized (backend.state) {
                if (findByEmail(backend, email) != null) return Backend.error(422, "The email has already been taken.");
                int id = newUser(backend, email, fullname);
                backend.state.passwords.put(id, password);
                byte[] avatar = request.files.get("avatar");
                if (avatar != null && avatar.length > 0) {
                    ImageRoutes.saveAvatar(backend, id, avatar);
                }
                return profile(backend, id, id, backend.issueToken(id));
            }
        });

        backend.route("POST", "api/auth/login", request -> {
            JsonObject body = request.json();
            String email = trimmed(string(body, "email"));
            String password = string(body, "password");
            if (email.isEmpty()) return Backend.error(422, "The email field is required.");
            if (password == null || password.isEmpty()) return Backend.error(422, "The password field is required.");
            Integer id = findByEmail(backend, email);
            if (id == null || !password.equals(backend.state.passwords.get(id))) {
                return Backend.error(401, "These credentials do not match our records.");
            }
            return profile(backend, id, id, backend.issueToken(id));
        });

        backend.route("POST", "api/auth/logout", request -> {
            Integer id = request.userId();
            if (id == null) return Backend.error(401, "Unauthenticated.");
            String deviceId = string(request.json(), "device_id");
            if (deviceId != null) {
                pushTokens(backend, PUSH_FCM).remove(deviceId);
                pushTokens(backend, PUSH_HMS).remove(deviceId);
            }
            backend.state.tokens.remove(request.token);
            return Backend.empty();
        });

        backend.route("GET", "api/profile", request -> {
            Integer viewer = request.userId();
            if (viewer == null) return Backend.error(401, "Unauthenticated.");
            String asked = request.query.get("id");
            int id;
            try {
                id = asked == null || asked.isEmpty() ? viewer : Integer.parseInt(asked);
            } catch (NumberFormatException e) {
                return Backend.error(422, "The id must be an integer.");
            }
            if (!backend.state.users.containsKey(id)) return Backend.error(404, "User not found.");
            return profile(backend, id, viewer, null);
        });

        // The exercise library status of this device: up to date once the device has downloaded
        // the library (GET api/exercises, SettingsRoutes).
        backend.route("GET", "api/device/settings", request -> {
            if (request.userId() == null) return Backend.error(401, "Unauthenticated.");
            String deviceId = request.query.get("device_id");
            if (deviceId == null || deviceId.isEmpty()) return Backend.error(422, "The device id field is required.");
            JsonObject status = new JsonObject();
            status.addProperty("device_id", deviceId);
            status.addProperty("execises_status", SettingsRoutes.libraryDevices(backend).contains(deviceId) ? 1 : 0);
            return Backend.data(status);
        });

        backend.route("POST", "api/fcm-token", request -> savePushToken(backend, request, PUSH_FCM));
        backend.route("POST", "api/huawei-token", request -> savePushToken(backend, request, PUSH_HMS));

        backend.route("GET", "api/config", request -> {
            JsonElement config = backend.data().get("config");
            if (config == null) return Backend.error(500, "No remote config is set.");
            return Backend.data(config);
        });

        backend.route("GET", "api/settings/preferences", request -> {
            Integer id = request.userId();
            if (id == null) return Backend.error(401, "Unauthenticated.");
            return Backend.data(preferences(backend, id));
        });

        backend.route("POST", "api/settings/preferences", request -> {
            Integer id = request.userId();
            if (id == null) return Backend.error(401, "Unauthenticated.");
            JsonElement metric = request.json().get("metric");
            if (metric == null || metric.isJsonNull()) return Backend.error(422, "The metric field is required.");
            int value = metric.getAsInt();
            if (value != 0 && value != 1) return Backend.error(422, "The selected metric is invalid.");
            backend.state.values.put(PREFERENCES + id, value);
            return Backend.data(preferences(backend, id));
        });
    }

    /** Creates an account with the placeholder avatar and no subscription; returns its id. */
    static int newUser(Backend backend, String email, String fullname) {
        int id = backend.state.nextId();
        while (GymRoutes.gym(backend, String.valueOf(id)) != null) id = backend.state.nextId(); // gyms are followed by their ids
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("fullname", fullname);
        user.addProperty("email", email);
        user.addProperty("type", "Standard");
        user.addProperty("created_at", System.currentTimeMillis() / 1000);
        user.add("image", image(backend.url() + ImageRoutes.AVATAR_PLACEHOLDER));
        user.addProperty("has_subscription", false);
        user.addProperty("has_jalvozo_subscription", false);
        user.addProperty("trial_used", false);
        user.addProperty("follows_app_team", false);
        user.addProperty("balance", 0);
        backend.state.users.put(id, user);
        return id;
    }

    /**
     * {"data": user, "meta": {...}} as ProfileData reads it, for the user seen by the viewer; the
     * token goes into the meta when one was just issued.
     */
    static Backend.Reply profile(Backend backend, int userId, Integer viewerId, String token) {
        return Backend.ok(profileData(backend, userId, viewerId, token));
    }

    /** The ProfileData JSON of {@link #profile}, for lists and the objects that embed a user. */
    static JsonObject profileData(Backend backend, int userId, Integer viewerId, String token) {
        JsonObject user = backend.state.users.get(userId).deepCopy();
        JsonObject meta = new JsonObject();
        if (token != null) meta.addProperty("token", token);
        for (String count : new String[]{"workouts_count", "followers_count", "following_count", "repeats_count", "classes_count"}) {
            meta.addProperty(count, 0);
        }
        meta.addProperty("level", 0);
        for (ProfileExtra extra : PROFILE_EXTRAS) {
            extra.add(backend, viewerId, userId, user, meta);
        }
        JsonObject body = new JsonObject();
        body.add("data", user);
        body.add("meta", meta);
        return body;
    }

    static Integer findByEmail(Backend backend, String email) {
        for (Map.Entry<Integer, JsonObject> entry : backend.state.users.entrySet()) {
            JsonElement stored = entry.getValue().get("email");
            if (stored != null && !stored.isJsonNull() && stored.getAsString().equalsIgnoreCase(email)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The push tokens of one service: device id → {user id, token}. */
    @SuppressWarnings("unchecked")
    static Map<String, JsonObject> pushTokens(Backend backend, String service) {
        return (Map<String, JsonObject>) backend.state.values.computeIfAbsent(service, k -> new ConcurrentHashMap<>());
    }

    private static Backend.Reply savePushToken(Backend backend, Backend.Request request, String service) {
        Integer id = request.userId();
        if (id == null) return Backend.error(401, "Unauthenticated.");
        JsonObject body = request.json();
        String deviceId = string(body, "device_id");
        String token = string(body, "token");
        if (deviceId == null || deviceId.isEmpty()) return Backend.error(422, "The device id field is required.");
        if (token == null || token.isEmpty()) return Backend.error(422, "The token field is required.");
        JsonObject entry = new JsonObject();
        entry.addProperty("user_id", id);
        entry.addProperty("token", token);
        pushTokens(backend, service).put(deviceId, entry);
        return Backend.empty();
    }

    private static JsonObject preferences(Backend backend, int userId) {
        JsonObject preferences = new JsonObject();
        preferences.addProperty("metric", (Integer) backend.state.values.getOrDefault(PREFERENCES + userId, 1));
        return preferences;
    }

    /** An ImageData: {"data": {original_url, medium_url, small_url}}. */
    static JsonObject image(String url) {
        JsonObject urls = new JsonObject();
        urls.addProperty("original_url", url);
        urls.addProperty("medium_url", url);
        urls.addProperty("small_url", url);
        JsonObject image = new JsonObject();
        image.add("data", urls);
        return image;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }
}
