/*
 * A two-method callback: onSuccess receives a success message, and onError receives an error
 * message.
 */
package com.jalvozo.sdk;

public interface JalvoZoSdkCallback {
    void onSuccess(String successMessage);
    void onError(String errorMessage);
}
