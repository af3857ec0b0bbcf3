package com.jalvozo.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers for text and hashing.
 */
public final class MiscUtils {

    private MiscUtils() {
    }

    /**
     * HMAC-SHA256 of the data (UTF-8) under the key (UTF-8), as Base64 without line breaks.
     */
    public static String base64HmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }

    /**
     * The text padded on the left with repetitions of pad up to length characters, e.g.
     * leftPad("42", 5, "0") is "00042". Longer text is returned as it is; null counts as empty.
     */
    public static String leftPad(String text, int length, String pad) {
        String value = text == null ? "" : text;
        if (pad == null || pad.isEmpty() || value.length() >= length) {
            return value;
        }
        StringBuilder padding = new StringBuilder();
        while (padding.length() + value.length() < length) {
            padding.append(pad);
        }
        padding.setLength(length - value.length());
        return padding.append(value).toString();
    }
}
