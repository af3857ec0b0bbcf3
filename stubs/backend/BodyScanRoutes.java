/*
 * Stand-in backend (see Backend.java): the routes for body scans (stored, listed, shared and
 * deleted per user), and under "jalvozo-cloud/" a stand-in for the body-scan SDK's own service
 * (its configuration, sign-in, scan requests, results and deletes; its cloud storage is
 * CloudStorageRoutes'), which can't be had here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's scans are kept in {@code state.values}: "bodyscan.scans.{userId}" (a List of the
 * user's scans, {id, data: the scan's measurements as sent, created_at in epoch seconds}, oldest
 * first), "bodyscan.mesh.{scanId}" (the uploaded 3D body file's bytes) and "bodyscan.shared" (a
 * List of {user_id, jalvozo_scan_id, created_at}). Storing a scan needs the body-scan premium:
 * the user's "has_jalvozo_subscription", or free scans until the remote config's
 * "free_scans_until".
 * <p>
 * The SDK's service (its base url, {@link #cloudUrl}, is "{server url}jalvozo-cloud", which the
 * app's SDK configuration token names) keeps "jalvozo.cloud.users" (SDK user id → user number,
 * the number of its user name "user{n}") and "jalvozo.cloud.results" (attempt id → the scan's
 * result as ModelAvatarReq reads it, with "owner", the SDK user id). Its sign-in issues identity
 * tokens (JWT, HS256 under a key of this server) that its other routes require; it measures a
 * scan from what was entered (gender, height in cm, weight in kg) once its frames have arrived.
 */
final class BodyScanRoutes {

    static final String SCANS = "bodyscan.scans.";
    static final String MESH = "bodyscan.mesh.";
    static final String SHARED = "bodyscan.shared";
    static final String CLOUD_USERS = "jalvozo.cloud.users";
    static final String CLOUD_RESULTS = "jalvozo.cloud.results";
    static final String CLOUD = "jalvozo-cloud";
    static final int PER_PAGE = 10;
    /** Lifetime of an identity token, in seconds. */
    static final long TOKEN_SECONDS = 3600;

    private static final byte[] SIGNING_KEY = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private BodyScanRoutes() {
    }

    /** The SDK service's base url, which the app's SDK configuration token names. */
    private static String cloudUrl(Backend backend) {
        return backend.url() + CLOUD;
    }

    static void register(Backend backend) {
        backend.route("POST", "api/jalvozo/scans", request -> {
            JsonObject user = request.user();
            if (user == null) return Backend.error(401, "Unauthenticated.");
            if (!hasPremium(backend, user)) return Backend.error(403, "A body scan subscription is required.");
            JsonObject data = new JsonObject();
            for (Map.Entry<String, String> field : request.form.entrySet()) {
                String name = field.getKey();
                if (name.startsWith("data[") && name.endsWith("]")) {
                    data.addProperty(name.substring(5, name.length() - 1), field.getValue());
                }
            }
            if (!data.has("attemptId") || !data.has("heightCM") || !data.has("weightKG")) {
                return Backend.error(422, "The scan's attempt id, height and weight are required.");
            }
            JsonObject scan = new JsonObject();
            int id = backend.state.nextId();
            scan.addProperty("id", id);
            scan.add("data", data);
            scan.addProperty("created_at", Instant.now().getEpochSecond());
            scans(backend, request.userId()).add(scan);
            byte[] mesh = request.files.get("file");
            if (mesh != null) backend.state.values.put(MESH + id, mesh);
            return Backend.data(scan);
        });

        backend.route("GET", "api/jalvozo/scans", request -> {
            Integer userId = request.userId();
            if (userId == null) return Backend.error(401, "Unauthenticated.");
            List<JsonObject> newestFirst = new ArrayList<>(scans(backend, userId));
            Collections.reverse(newestFirst);
            int page;
            try {
                page = Math.max(1, Integer.parseInt(request.query.getOrDefault("page", "1")));
            } catch (NumberFormatException e) {
                return Backend.error(422, "The page must be an integer.");
            }
            return page(backend, newestFirst, page);
        });

        backend.route("DELETE", "api/jalvozo/scans/{scan_id}", request -> {
            Integer userId = request.userId();
            if (userId == null) return Backend.error(401, "Unauthenticated.");
            JsonObject scan = find(backend, userId, request.param("scan_id"));
            if (scan == null) return Backend.error(404, "Scan not found.");
            scans(backend, userId).remove(scan);
            backend.state.values.remove(MESH + scan.get("id").getAsInt());
            return Backend.empty();
        });

        backend.route("POST", "api/shared-scans", request -> {
            Integer userId = request.userId();
            if (userId == null) return Backend.error(401, "Unauthenticated.");
            JsonElement scanId = request.json().get("jalvozo_scan_id");
            JsonObject scan = scanId == null || scanId.isJsonNull() ? null : find(backend, userId, scanId.getAsString());
            if (scan == null) return Backend.error(404, "Scan not found.");
            JsonObject shared = new JsonObject();
            shared.addProperty("user_id", userId);
            shared.addProperty("jalvozo_scan_id", scan.get("id").getAsInt());
            shared.addProperty("created_at", Instant.now().getEpochSecond());
            list(backend, SHARED).add(shared);
            return Backend.data(shared);
        });

        registerCloud(backend);
    }

    private static void registerCloud(Backend backend) {
        backend.route("GET", CLOUD + "/{env}/conf", request -> {
            String env = request.param("env");
            String base = cloudUrl(backend);
            JsonObject conf = new JsonObject();
            conf.addProperty("env", env);
            conf.addProperty("vendor", "mitano");
            conf.addProperty("interface_url", base);
            conf.addProperty("requests", base + "/" + env + "/requests");
            conf.addProperty("results", base + "/" + env + "/results");
            conf.addProperty("status", "active");
            conf.addProperty("awsregion", CloudStorageRoutes.REGION);
            conf.addProperty("idpool", CloudStorageRoutes.IDENTITY_POOL);
            conf.addProperty("userpool", CloudStorageRoutes.USER_POOL);
            return Backend.ok(conf);
        });

        // Signs in the SDK user "id" that the app vouches for with its claims and shared secret.
        backend.route("POST", CLOUD + "/{env}/auth", request -> {
            JsonObject body = request.json();
            String id = string(body, "id");
            JsonElement claims = body.get("claims");
            if (id.isEmpty() || string(body, "token").isEmpty() || claims == null || !claims.isJsonArray()
                    || claims.getAsJsonArray().size() == 0) {
                return Backend.error(401, "The user's id, claims and the app's token are required.");
            }
            @SuppressWarnings("unchecked")
            Map<String, Integer> users = (Map<String, Integer>) backend.state.values
                    .computeIfAbsent(CLOUD_USERS, k -> new ConcurrentHashMap<String, Integer>());
            int number = users.computeIfAbsent(id, k -> users.size() + 1);
            long now = Instant.now().getEpochSecond();
            JsonObject payload = new JsonObject();
            payload.addProperty("sub", id);
            payload.addProperty("cognito:username", "user" + number);
            payload.addProperty("iss", cloudUrl(backend));
            payload.addProperty("token_use", "id");
            payload.addProperty("iat", now);
            payload.addProperty("auth_time", now);
            payload.addProperty("exp", now + TOKEN_SECONDS);
            JsonObject answer = new JsonObject();
            answer.addProperty("IdToken", sign(payload));
            return Backend.ok(answer);
        });

        backend.route("POST", CLOUD + "/{env}/requests", request -> {
            String owner = signedInUser(request.token);
            if (owner == null) return Backend.error(401, "Not signed in.");
            JsonObject scan = request.json();
            String attemptId = string(scan, "attemptId");
            if (attemptId.isEmpty()) return Backend.error(422, "The attempt id is required.");
            JsonObject result = measure(string(scan, "gender"), number(scan, "height"), number(scan, "weight"),
                    !string(scan, "front").isEmpty() && !string(scan, "side").isEmpty());
            result.addProperty("attemptId", attemptId);
            result.addProperty("owner", owner);
            result.addProperty("requestdate", Instant.now().toString());
            results(backend).put(attemptId, result);
            JsonObject answer = new JsonObject();
            answer.addProperty("attemptId", attemptId);
            answer.addProperty("status", "Processing");
            return Backend.ok(answer);
        });

        // Takes and answers {"body": "<the JSON array of scans, as text>"}.
        backend.route("POST", CLOUD + "/{env}/results", request -> {
            String owner = signedInUser(request.token);
            if (owner == null) return Backend.error(401, "Not signed in.");
            JsonElement asked = request.json().get("body");
            if (asked == null || !asked.isJsonPrimitive()) return Backend.error(422, "The body is required.");
            JsonArray answered = new JsonArray();
            for (JsonElement req : JsonParser.parseString(asked.getAsString()).getAsJsonArray()) {
                JsonObject result = results(backend).get(string(req.getAsJsonObject(), "attemptId"));
                if (result != null && owner.equals(string(result, "owner"))) {
                    JsonObject copy = result.deepCopy();
                    copy.remove("owner");
                    answered.add(copy);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("body", answered.toString());
            return Backend.ok(answer);
        });

        // Takes ["<attempt id>", ...].
        backend.route("POST", CLOUD + "/{env}/delete", request -> {
            String owner = signedInUser(request.token);
            if (owner == null) return Backend.error(401, "Not signed in.");
            JsonArray deleted = new JsonArray();
            for (JsonElement id : JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject result = results(backend).get(id.getAsString());
                if (result != null && owner.equals(string(result, "owner"))) {
                    results(backend).remove(id.getAsString());
                    deleted.add(id.getAsString());
                }
            }
            if (deleted.size() == 0) return Backend.error(404, "No such scan.");
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "success");
            answer.add("deleted", deleted);
            return Backend.ok(answer);
        });
    }

    /**
     * The service's measurements for what was entered: waist from height and BMI, the other
     * circumferences from the waist by gender, body fat as relative fat mass. A scan whose frames
     * are missing, or whose height or weight is not positive, fails.
     */
    static JsonObject measure(String gender, double height, double weight, boolean framesArrived) {
        JsonObject result = new JsonObject();
        result.addProperty("gender", gender);
        result.addProperty("height", height);
        result.addProperty("weight", weight);
        if (!framesArrived || height <= 0 || weight <= 0) {
            result.addProperty("status", "Failed");
            result.addProperty("error_id", framesArrived ? "BAD_INPUT" : "NO_CAPTURE");
            return result;
        }
        boolean female = "F".equals(gender);
        // The measurements here are worked out from the entered height, weight and gender alone,
        // and the front and side frames are only checked as present, unlike a real body-scan
        // service, which measures the body from the captured images.
        double bmi = weight / Math.pow(height / 100, 2);
        double waist = height * (0.23 + 0.0115 * bmi);
        double chest = waist * (female ? 1.08 : 1.16);
        double hip = waist * (female ? 1.25 : 1.12);
        double bodyFat = 64 - 20 * height / waist + (female ? 12 : 0);
        put(result, "chest", chest);
        put(result, "waist", waist);
        put(result, "hip", hip);
        put(result, "thigh", hip * 0.58);
        put(result, "inseam", height * (female ? 0.44 : 0.45));
        result.addProperty("PercentBodyFat", Math.round(bodyFat * 10) / 10.0);
        result.addProperty("fitness", Math.round((100 - bodyFat)) / 100.0);
        result.addProperty("status", "Completed");
        result.addProperty("completeddate", Instant.now().toString());
        return result;
    }

    private static void put(JsonObject result, String name, double cm) {
        double rounded = Math.round(cm * 10) / 10.0;
        result.addProperty(name, rounded);
        result.addProperty(name + "_adj", rounded);
    }

    /** header.payload.signature, signed with this server's key. */
    private static String sign(JsonObject payload) throws Exception {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String unsigned = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + encoder.encodeToString(hmac(unsigned));
    }

    /** The SDK user of a token this server signed and that has not expired, else null. */
    static String signedInUser(String token) throws Exception {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                .getAsJsonObject();
        return claims.get("exp").getAsLong() > Instant.now().getEpochSecond() ? string(claims, "sub") : null;
    }

    private static byte[] hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasPremium(Backend backend, JsonObject user) {
        JsonElement premium = user.get("has_jalvozo_subscription");
        if (premium != null && !premium.isJsonNull() && premium.getAsBoolean()) return true;
        JsonElement freeUntil = backend.data().getAsJsonObject("config").get("free_scans_until");
        return freeUntil != null && !freeUntil.isJsonNull() && freeUntil.getAsLong() > Instant.now().getEpochSecond();
    }

    /** {"data": that page of items, "meta": {"pagination": {...}}}. */
    private static Backend.Reply page(Backend backend, List<JsonObject> items, int page) {
        int pages = Math.max(1, (items.size() + PER_PAGE - 1) / PER_PAGE);
        List<JsonObject> shown = items.subList(Math.min(items.size(), (page - 1) * PER_PAGE), Math.min(items.size(), page * PER_PAGE));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", items.size());
        pagination.addProperty("count", shown.size());
        pagination.addProperty("per_page", PER_PAGE);
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", pages);
        JsonObject links = new JsonObject();
        links.addProperty("next", page < pages ? backend.url() + "api/jalvozo/scans?page=" + (page + 1) : null);
        links.addProperty("previous", page > 1 ? backend.url() + "api/jalvozo/scans?page=" + (page - 1) : null);
        pagination.add("links", links);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject body = new JsonObject();
        body.add("data", Backend.GSON.toJsonTree(shown));
        body.add("meta", meta);
        return Backend.ok(body);
    }

    private static JsonObject find(Backend backend, int userId, String scanId) {
        for (JsonObject scan : scans(backend, userId)) {
            if (scan.get("id").getAsString().equals(scanId)) return scan;
        }
        return null;
    }

    static List<JsonObject> scans(Backend backend, int userId) {
        return list(backend, SCANS + userId);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> list(Backend backend, String key) {
        return (List<JsonObject>) backend.state.values.computeIfAbsent(key, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> results(Backend backend) {
        return (Map<String, JsonObject>) backend.state.values.computeIfAbsent(CLOUD_RESULTS, k -> new ConcurrentHashMap<String, JsonObject>());
    }

    /** The field as text, "" when it is missing or null. */
    static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double number(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }
}
