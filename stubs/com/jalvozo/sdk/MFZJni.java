// Stand-in for the body-scan SDK's native library MFZJni (not to be had here): Java code for the
// engine calls the scan path makes (JalvoZo.Natives), which JalvoZo starts where the library
// cannot be loaded. It sends the SDK's requests over HTTP to the service named by the app's
// configuration (its "url" and the service configuration's urls), sends a scan's entered values
// and captured frames for measuring, hands the scan's payload to the SDK's cloud upload, and builds
// a plain body mesh from the measurements. Contours and the library's own downloads are not stood
// in for.
package com.jalvozo.sdk;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.db.ModelAvatar;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.manager.FLAG;
import com.jalvozo.sdk.manager.JalvoZoPayloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class MFZJni implements JalvoZo.Natives {

    /** Points around each ring of the body mesh. */
    static final int SEGMENTS = 24;
    /** Depth of a body section as a share of its width. */
    static final double DEPTH_RATIO = 0.75;

    private volatile String key = "";
    private volatile JsonObject env = new JsonObject();
    private volatile String token = "";

    @Override
    public void setKeySecretEnv(String key, String secret, String jsonEnv) {
        this.key = key;
        JsonElement parsed = JsonParser.parseString(jsonEnv);
        env = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    @Override
    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    /** The SDK's key-value store stays in JalvoZo; nothing here reads it. */
    @Override
    public void setKey(String key, String value) {
    }

    @Override
    public void postInit() {
    }

    @Override
    public String getTokenEnv() {
        return text(env, "env");
    }

    @Override
    public String getTokenAid() {
        return text(env, "aid");
    }

    @Override
    public String apiGet(int flags, String url) {
        return call("GET", flags, url, null);
    }

    @Override
    public String apiPost(int flags, String url, String bodyFileName, Integer bodyLength) {
        byte[] body = null;
        if ((flags & FLAG.FLAG_DATA) != 0 && bodyFileName != null) {
            byte[] all = read(bodyFileName);
            body = bodyLength == null || bodyLength >= all.length ? all : Arrays.copyOf(all, bodyLength);
        }
        return call("POST", flags, url, body);
    }

    /**
     * Sends the scan for measuring to the service's requests url: what was entered (from the
     * stored scan) and the captured frames. Once the service has taken it, the same scan payload
     * goes to the SDK's cloud storage as the engine hands it on: a file "{attemptId}.payload.json"
     * given to the SDK's uploadPayload. Answers the service's reply, or "".
     */
    @Override
    public String uploadAvatar(String scanGroup, String file, String gender, String captureType, String attemptId) {
        ModelAppConf conf = ModelAppConf.getInstance();
        ModelAvatar avatar = ORMTable.getModel(ModelAvatar.class, attemptId);
        if (conf == null || conf.requests.isEmpty() || avatar == null) {
            return "";
        }
        JsonObject request = new JsonObject();
        request.addProperty("attemptId", attemptId);
        request.addProperty("scanGroup", scanGroup);
        request.addProperty("captureType", captureType);
        request.addProperty("gender", gender);
        request.addProperty("height", avatar.getHeight().getValueInCm());
        request.addProperty("weight", avatar.getWeight().getValueInKg());
        request.addProperty("front", Base64.encodeToString(read(file), Base64.NO_WRAP));
        request.addProperty("side", Base64.encodeToString(read(avatar.sideSourceFile), Base64.NO_WRAP));
        byte[] payload = request.toString().getBytes(StandardCharsets.UTF_8);
        String answer = call("POST", FLAG.getFlags(FLAG.FLAG_NOBASE, FLAG.FLAG_DATA, FLAG.FLAG_TOKEN, FLAG.FLAG_RESPONSE),
                conf.requests, payload);
        if (!answer.isEmpty()) {
            File payloadFile = new File(GlobalContext.getContext().getFilesDir(), attemptId + ".payload.json");
            try {
                Files.write(payloadFile.toPath(), payload);
                JalvoZoPayloadManager.uploadPayload(payloadFile.getAbsolutePath());
            } catch (IOException e) {
                Timber.e(e, "The scan payload could not be written");
            }
        }
        return answer;
    }

    /** Billing events are stored and sent to the service's ingress by JalvoZo itself. */
    @Override
    public void billing(int code) {
    }

    /**
     * A plain body as Wavefront OBJ records joined by commas: elliptic rings up the height (in
     * centimetres) sized by the circumferences, closed at the feet and the top of the head.
     */
    @Override
    public String getMeshObj(double height, double weight, int gender, float chest, float waist,
                             float hip, float inseam, float fitness, float thigh) {
        if (height <= 0 || chest <= 0 || waist <= 0 || hip <= 0 || thigh <= 0) {
            return "";
        }
        double crotch = inseam > 0 && inseam < height ? inseam / height : 0.45;
        double[][] rings = {
                {0.0, thigh * 0.9}, {0.28, thigh * 1.3}, {crotch, hip * 0.95}, {crotch + 0.07, hip},
                {0.62, waist}, {0.72, chest}, {0.80, chest * 1.1}, {0.84, chest * 0.38},
                {0.90, height * 0.32}
        };
        List<String> records = new ArrayList<>();
        records.add(vertex(0, 0, 0));
        for (double[] ring : rings) {
            double a = ring[1] / (Math.PI * (1 + DEPTH_RATIO));
            for (int i = 0; i < SEGMENTS; i++) {
                double angle = 2 * Math.PI * i / SEGMENTS;
                records.add(vertex(a * Math.cos(angle), ring[0] * height, DEPTH_RATIO * a * Math.sin(angle)));
            }
        }
        records.add(vertex(0, height, 0));
        int top = 2 + rings.length * SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            int next = (i + 1) % SEGMENTS;
            records.add(face(1, 2 + next, 2 + i));
            for (int r = 0; r + 1 < rings.length; r++) {
                int low = 2 + r * SEGMENTS;
                int high = low + SEGMENTS;
                records.add(face(low + i, low + next, high + next));
                records.add(face(low + i, high + next, high + i));
            }
            int last = 2 + (rings.length - 1) * SEGMENTS;
            records.add(face(last + i, last + next, top));
        }
        return String.join(",", records);
    }

    private static String vertex(double x, double y, double z) {
        return String.format(Locale.ROOT, "v %.3f %.3f %.3f", x, y, z);
    }

    private static String face(int a, int b, int c) {
        return "f " + a + " " + b + " " + c;
    }

    /** One HTTP request; the body of a 2xx answer (with FLAG_RESPONSE, else its status), or "". */
    private String call(String method, int flags, String url, byte[] body) {
        try {
            String target = (flags & FLAG.FLAG_NOBASE) != 0 ? url : text(env, "url") + url;
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            connection.setRequestProperty("x-api-key", key);
            if ((flags & FLAG.FLAG_TOKEN) != 0 && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                connection.disconnect();
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                String answer = new String(readAll(in), StandardCharsets.UTF_8);
                return (flags & FLAG.FLAG_RESPONSE) != 0 ? answer : String.valueOf(status);
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static byte[] read(String path) {
        try {
            return path == null || path.isEmpty() ? new byte[0] : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }
}
