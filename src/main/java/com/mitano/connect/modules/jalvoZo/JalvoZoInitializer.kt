package com.mitano.connect.modules.jalvoZo

import android.util.Log

import com.jalvozo.sdk.MultiScan
import com.jalvozo.sdk.enums.SdkResultCode
import com.mitano.connect.utils.DeviceUtils

/**
 * Sets up the body scan SDK at app start with the app's configuration token. Like the rest of
 * the body scan code it does nothing below Android Oreo. Setup finishes in the background and
 * its outcome is only logged: body scan screens authorise the user themselves (see
 * JalvoZoAuthorizer), and a failed setup only means that scans are not available. Nothing the
 * SDK throws here (e.g. when its native library cannot be loaded) stops the app from starting.
 */
class JalvoZoInitializer {

    fun init() {
        if (!DeviceUtils.isAndroidOreoOrMore()) {
            return
        }
        try {
            MultiScan.shared().setup(hashMapOf(TOKEN_PARAM to sdkToken)) { code, message ->
                handleSetupResult(code, message)
            }
        } catch (exc: Exception) {
            Log.e(LOG_TAG, "Body scan SDK setup failed", exc)
        } catch (err: LinkageError) {
            Log.e(LOG_TAG, "Body scan SDK cannot be loaded", err)
        }
    }

    private fun handleSetupResult(code: SdkResultCode, message: String) {
        if (code.isOk) {
            Log.d(LOG_TAG, "Body scan SDK is set up")
        } else {
            Log.e(LOG_TAG, "Body scan SDK setup failed. Code: $code ${message}")
        }
    }

    companion object {
        private const val LOG_TAG = "JalvoZo"

        // Key of the configuration token in the setup parameters
        private const val TOKEN_PARAM = "TOKEN"

        /**
         * Configuration token issued for the app: Base64 of its JSON configuration (key, secret,
         * env, and the url of the SDK's service). A setting, read when init runs.
         */
        var sdkToken = "YOUR_JALVOZO_SDK_TOKEN"
    }
}
