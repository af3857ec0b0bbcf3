// Stand-in for Huawei AppGallery Connect config (com.huawei.agconnect:agconnect-core, not served here):
// reads values by path ("client/app_id") from assets/agconnect-services.json when the app ships one,
// and answers null when it doesn't (this app ships none).
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject json;

    private AGConnectServicesConfig(JSONObject json) {
        this.json = json;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // no config file: every value is absent
        }
        return new AGConnectServicesConfig(json);
    }

    /** The value at a "/"-separated path, or null when it is absent. */
    public String getString(String path) {
        if (json == null || path == null) return null;
        Object node = json;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(part);
        }
        return node == null || node == JSONObject.NULL ? null : String.valueOf(node);
    }
}
