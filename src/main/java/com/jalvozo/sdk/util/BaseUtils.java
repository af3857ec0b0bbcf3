package com.jalvozo.sdk.util;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the SDK's text codec. The SDK keeps some of its own strings encoded, and this
 * project writes no decoder for them: decode hands the text's bytes back unchanged, so an
 * encoded marker matches nothing and a "b91" payload stays as it came.
 */
public final class BaseUtils {

    /** What the encoded text stands for. */
    public enum Format {
        string,
        binary
    }

    private BaseUtils() {
    }

    /** The text's own UTF-8 bytes; nothing is decoded. */
    public static byte[] decode(String text, Format format) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
