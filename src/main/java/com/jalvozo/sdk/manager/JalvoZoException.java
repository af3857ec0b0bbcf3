/*
 * Checked exception carrying an SdkResultCode, readable through getCode, plus an optional detail
 * message.
 */
package com.jalvozo.sdk.manager;

import com.jalvozo.sdk.enums.SdkResultCode;

/***
 * The generalised exception for the JalvoZo Android SDK
 */
public class JalvoZoException extends Exception {

    private final SdkResultCode code;

    /**
     * Leaves the detail message null; only the code is recorded.
     */
    public JalvoZoException(SdkResultCode code) {
        this.code = code;
    }

    public JalvoZoException(SdkResultCode code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public SdkResultCode getCode() {
        return code;
    }
}
