/*
 * Stand-in backend (see Backend.java): the routes for the settings (mail, notifications, biometrics; the preferences are in AccountRoutes), the TruFusion account status and the exercise library.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings are kept per user in {@code state.values}: "settings.mail.{userId}" (the can_mail flag,
 * 0 or 1), "settings.notifications.{userId}" ({hype, comments, new_follows}, 0 or 1 each) and
 * "settings.biometric.{userId}" (height, bodyweight, sex, birth as last sent; bodyweight and birth
 * are also written into the user). A new account has every flag off.
 * <p>
 * The TruFusion account of a user is read from "trufusion.account.{userId}" (a JsonObject with
 * "gym_id", null until a home gym is chosen), which the linking routes write (GymRoutes); without
 * it, or while its code is "pending", the account is not linked. The devices that downloaded the
 * exercise library are in "exercises.devices" (a Set of device ids).
 */
final class SettingsRoutes {

    static final String MAIL = "settings.mail.";
    static final String NOTIFICATIONS = "settings.notifications.";
    static final String BIOMETRIC = "settings.biometric.";
    static final String TRUFUSION_ACCOUNT = "trufusion.account.";
    static final String LIBRARY_DEVICES = "exercises.devices";

    /** GenderType's values, by ordinal: male, female, other, not set. */
    private static final int GENDER_TYPES = 4;

    private SettingsRoutes() {
    }

    static void register(Backend backend) {
        backend.route("GET", "api/settings/mail", request -> signedIn(request, id -> {
            JsonObject body = new JsonObject();
            body.addProperty("can_mail", (Integer) backend.state.values.getOrDefault(MAIL + id, 0));
            return Backend.ok(body);
        }));

        backend.route("POST", "api/settings/mail", request -> signedIn(request, id -> {
            JsonElement canMail = request.json().get("can_mail");
            if (canMail == null || canMail.isJsonNull()) {
                return Backend.error(422, "The can mail field is required.");
            }
            int value = flag(canMail);
            backend.state.values.put(MAIL + id, value);
            JsonObject body = new JsonObject();
            body.addProperty("can_mail", value);
            return Backend.data(body);
        }));

        backend.route("GET", "api/settings/notifications", request -> signedIn(request, id ->
                Backend.data(notifications(backend, id))));

        backend.route("POST", "api/settings/notifications", request -> signedIn(request, id -> {
            JsonObject sent = request.json();
            JsonObject stored = notifications(backend, id);
            for (String key : new String[]{"hype", "comments", "new_follows"}) {
                JsonElement value = sent.get(key);
                if (value != null && !value.isJsonNull()) {
                    stored.addProperty(key, flag(value));
                }
            }
            backend.state.values.put(NOTIFICATIONS + id, stored);
            return Backend.data(stored);
        }));

        backend.route("POST", "api/settings/biometric", request -> signedIn(request, id -> {
            JsonObject sent = request.json();
            int height = intOf(sent, "height");
            double bodyweight = sent.has("bodyweight") ? sent.get("bodyweight").getAsDouble() : 0;
            int sex = intOf(sent, "sex");
            if (height <= 0) {
                return Backend.error(422, "The height must be greater than 0.");
            }
            if (bodyweight <= 0) {
                return Backend.error(422, "The bodyweight must be greater than 0.");
            }
            if (sex < 0 || sex >= GENDER_TYPES) {
                return Backend.error(422, "The selected sex is invalid.");
            }
            String birth = sent.has("birth") && !sent.get("birth").isJsonNull() ? sent.get("birth").getAsString() : null;
            if (birth != null) {
                try {
                    if (!LocalDate.parse(birth).isBefore(LocalDate.now())) {
                        return Backend.error(422, "The birth must be a date before today.");
                    }
                } catch (DateTimeParseException e) {
                    return Backend.error(422, "The birth is not a valid date.");
                }
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("height", height);
            stored.addProperty("bodyweight", bodyweight);
            stored.addProperty("sex", sex);
            stored.addProperty("birth", birth);
            backend.state.values.put(BIOMETRIC + id, stored);
            JsonObject user = backend.state.users.get(id);
            if (user != null) {
                user.addProperty("bodyweight", bodyweight);
                if (birth != null) {
                    user.addProperty("birth", birth);
                }
            }
            return Backend.data(stored);
        }));

        backend.route("GET", "/api/tru-fusion/account", request -> signedIn(request, id -> {
            JsonObject account = (JsonObject) backend.state.values.get(TRUFUSION_ACCOUNT + id);
            if (account == null || account.has("pending")) {
                return Backend.error(404, "No TruFusion account is linked to this user.");
            }
            JsonObject body = new JsonObject();
            body.add("gym_id", account.get("gym_id"));
            return Backend.data(body);
        }));

        backend.route("GET", "api/exercises", request -> signedIn(request, id -> {
            String deviceId = request.query.get("device_id");
            if (deviceId != null && !deviceId.isEmpty()) {
                libraryDevices(backend).add(deviceId);
            }
            JsonArray library = backend.data().getAsJsonArray("exercises");
            return Backend.data(library == null ? new JsonArray() : library);
        }));
    }

    /** The devices that downloaded the exercise library, so their library is up to date. */
    @SuppressWarnings("unchecked")
    static Set<String> libraryDevices(Backend backend) {
        return (Set<String>) backend.state.values.computeIfAbsent(LIBRARY_DEVICES, k -> ConcurrentHashMap.newKeySet());
    }

    private interface UserHandler {
        Backend.Reply handle(int userId) throws Exception;
    }

    /** Runs the handler for the signed-in user; a missing or unknown token gets a 401. */
    private static Backend.Reply signedIn(Backend.Request request, UserHandler handler) throws Exception {
        Integer id = request.userId();
        if (id == null) {
            return Backend.error(401, "Unauthenticated.");
        }
        return handler.handle(id);
    }

    private static JsonObject notifications(Backend backend, int id) {
        Object stored = backend.state.values.get(NOTIFICATIONS + id);
        if (stored != null) {
            return ((JsonObject) stored).deepCopy();
        }
        JsonObject off = new JsonObject();
        off.addProperty("hype", 0);
        off.addProperty("comments", 0);
        off.addProperty("new_follows", 0);
        return off;
    }

    /** A flag sent as a boolean or a number, as 1 (on) or 0 (off). */
    private static int flag(JsonElement value) {
        if (value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean() ? 1 : 0;
        }
        return value.getAsInt() == 1 ? 1 : 0;
    }

    private static int intOf(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
