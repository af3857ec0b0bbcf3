package com.jalvozo.sdk;

import com.jalvozo.sdk.enums.SdkResultCode;

/**
 * Result of an asynchronous SDK call: a code and a message (empty when there is nothing to say).
 */
public interface JalvoZoApiCallback {
    void apiResult(SdkResultCode result, String message);
}
