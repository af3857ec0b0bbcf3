/*
 * Stand-in backend (see Backend.java): the body-scan SDK's cloud storage on AWS, which can't be
 * had here: its identity pool (the AWS JSON calls GetId and GetCredentialsForIdentity of the SDK's
 * credentials provider) and its storage (S3's PutObject, path style), under "jalvozo-cloud/aws/",
 * the address that the SDK's setting AwsUtils.endpoint names.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BodyScanRoutes.string;

/**
 * The SDK configuration (BodyScanRoutes' conf) names {@link #IDENTITY_POOL} and {@link #USER_POOL}.
 * An identity is given only to a user signed in to the SDK's service (its identity token as the
 * login of the user pool); its credentials are a key pair and a session token that the storage
 * requires. State in {@code state.values}: "jalvozo.cloud.identities" (identity id → SDK user id),
 * "jalvozo.cloud.keys" (access key id → {identity, secret, session}) and "jalvozo.cloud.objects"
 * ("{bucket}/{key}" → the stored bytes).
 */
final class CloudStorageRoutes {

    static final String BASE = BodyScanRoutes.CLOUD + "/aws";
    static final String REGION = "us-east-1";
    static final String IDENTITY_POOL = REGION + ":jalvozo-identities";
    static final String USER_POOL = REGION + "_jalvozo";
    static final String IDENTITIES = "jalvozo.cloud.identities";
    static final String KEYS = "jalvozo.cloud.keys";
    static final String OBJECTS = "jalvozo.cloud.objects";
    /** Lifetime of the credentials, in seconds. */
    static final long CREDENTIALS_SECONDS = 3600;

    private static final Pattern ACCESS_KEY = Pattern.compile("Credential=([^/,]+)/");

    private CloudStorageRoutes() {
    }

    static void register(Backend backend) {
        backend.route("POST", BASE + "/cognito{rest*}", request -> {
            String target = String.valueOf(request.header("X-Amz-Target"));
            JsonObject body = request.json();
            String user = loggedIn(body);
            if (user == null) return fault("NotAuthorizedException", "A login of the user pool is required.");
            if (target.endsWith(".GetId")) {
                if (!IDENTITY_POOL.equals(string(body, "IdentityPoolId"))) return fault("ResourceNotFoundException", "No such identity pool.");
                String id = identities(backend).entrySet().stream().filter(e -> e.getValue().equals(user))
                        .map(Map.Entry::getKey).findFirst().orElse(null);
                if (id == null) {
                    id = REGION + ":" + UUID.randomUUID();
                    identities(backend).put(id, user);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("IdentityId", id);
                return Backend.ok(answer);
            }
            if (target.endsWith(".GetCredentialsForIdentity")) {
                String id = string(body, "IdentityId");
                if (!user.equals(identities(backend).get(id))) return fault("NotAuthorizedException", "The login is not this identity's.");
                JsonObject key = new JsonObject();
                key.addProperty("identity", id);
                key.addProperty("secret", UUID.randomUUID().toString());
                key.addProperty("session", UUID.randomUUID().toString());
                String accessKey = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                keys(backend).put(accessKey, key);
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", accessKey);
                credentials.add("SecretKey", key.get("secret"));
                credentials.add("SessionToken", key.get("session"));
                credentials.addProperty("Expiration", Instant.now().getEpochSecond() + CREDENTIALS_SECONDS);
                JsonObject answer = new JsonObject();
                answer.addProperty("IdentityId", id);
                answer.add("Credentials", credentials);
                return Backend.ok(answer);
            }
            return fault("UnknownOperationException", "Unknown operation " + target);
        });

        // PutObject: the body, aws-chunked when the request says so, is kept; the ETag is its MD5.
        backend.route("PUT", BASE + "/s3/{bucket}/{key*}", request -> {
            Matcher credential = ACCESS_KEY.matcher(String.valueOf(request.header("Authorization")));
            JsonObject key = credential.find() ? keys(backend).get(credential.group(1)) : null;
            if (key == null || !string(key, "session").equals(request.header("x-amz-security-token"))) {
                return s3Error(403, "AccessDenied", "Access Denied");
            }
            String sha256 = request.header("x-amz-content-sha256");
            byte[] content = sha256 != null && sha256.startsWith("STREAMING-") ? unchunk(request.body) : request.body;
            objects(backend).put(request.param("bucket") + "/" + request.param("key"), content);
            Backend.Reply reply = Backend.bytes("application/xml", new byte[0]);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02x", b));
            reply.headers.put("ETag", "\"" + md5 + "\"");
            return reply;
        });
    }

    /** The stored objects: "{bucket}/{key}" → bytes. */
    @SuppressWarnings("unchecked")
    static Map<String, byte[]> objects(Backend backend) {
        return (Map<String, byte[]>) backend.state.values.computeIfAbsent(OBJECTS, k -> new ConcurrentHashMap<String, byte[]>());
    }

    /** The SDK user whose identity token is the request's login of the user pool, else null. */
    private static String loggedIn(JsonObject body) throws Exception {
        JsonElement logins = body.get("Logins");
        if (logins == null || !logins.isJsonObject()) return null;
        JsonElement token = logins.getAsJsonObject().get("cognito-idp." + REGION + ".amazonaws.com/" + USER_POOL);
        return token == null || !token.isJsonPrimitive() ? null : BodyScanRoutes.signedInUser(token.getAsString());
    }

    /** The data of an aws-chunked body: "{hex size};chunk-signature=…\r\n{data}\r\n" up to size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int end = pos;
            while (end + 1 < body.length && !(body[end] == '\r' && body[end + 1] == '\n')) end++;
            int size = Integer.parseInt(new String(body, pos, end - pos, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(body, end + 2, size);
            pos = end + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** An AWS JSON fault as the SDK reads it. */
    private static Backend.Reply fault(String type, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("__type", type);
        body.addProperty("message", message);
        Backend.Reply reply = new Backend.Reply(400, body);
        reply.type = "application/x-amz-json-1.1";
        return reply;
    }

    private static Backend.Reply s3Error(int status, String code, String message) {
        Backend.Reply reply = new Backend.Reply(status, null);
        reply.bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        reply.type = "application/xml";
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> identities(Backend backend) {
        return (Map<String, String>) backend.state.values.computeIfAbsent(IDENTITIES, k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> keys(Backend backend) {
        return (Map<String, JsonObject>) backend.state.values.computeIfAbsent(KEYS, k -> new ConcurrentHashMap<String, JsonObject>());
    }
}
