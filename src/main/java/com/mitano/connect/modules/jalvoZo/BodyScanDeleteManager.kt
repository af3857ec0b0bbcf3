/*
 * Deletes a body scan by its attempt id, both from the SDK's local avatar table and through a POST
 * to the configured backend, on Android Oreo or newer only. deleteScan hands a callback to
 * performDeleting, which reports a result code and message. handleDeleteScanResult only logs that
 * result, so nothing reaches the caller.
 */
package com.mitano.connect.modules.jalvoZo

import android.util.Log

import com.jalvozo.sdk.db.ModelAppConf
import com.jalvozo.sdk.db.ModelAvatar
import com.jalvozo.sdk.db.ORMTable
import com.jalvozo.sdk.enums.SdkResultCode
import com.jalvozo.sdk.manager.JalvoZoSdkManager
import com.mitano.connect.utils.DeviceUtils

import timber.log.Timber

class BodyScanDeleteManager {

    fun deleteScan(attemptId: String) {
        // Below Oreo the call does nothing, not even the local deletion.
        if (DeviceUtils.isAndroidOreoOrMore()) {
            performDeleting(attemptId) { responseCode, result ->
                handleDeleteScanResult(responseCode, result, attemptId)
            }
        }
    }

    private fun performDeleting(attemptId: String, resultCallback: (SdkResultCode, String) -> Unit) {

        val avatar = ORMTable.getModel(ModelAvatar::class.java, attemptId)
        avatar?.delete()

        JalvoZoSdkManager.refreshLogin()

        // Without app configuration the callback reports SDK_EMPTY_CONFIGURATION and the remote
        // delete is skipped, though the local avatar row has already been deleted above.
        val configuration = ModelAppConf.getInstance() ?: run {
            Timber.e(Throwable(), "ModelAppConf is null")
            resultCallback(SdkResultCode.SDK_EMPTY_CONFIGURATION, "ModelAppConf is null")
            return
        }
        if (configuration.interface_url.isNotEmpty()) {
            // With interface_url "base" and env "dev" this builds "base/dev/delete".
            val url = configuration.interface_url + "/" + configuration.env + "/delete"
            try {
                val deletePostManager = JalvoZoApiPostManager()
                val deleteResponse = deletePostManager.postApi(url, attemptId)
                // This is a substring match, so any reply containing "success" counts. For any
                // other reply, or when interface_url is empty, the callback is not called and
                // nothing is logged.
                if (deleteResponse.contains("success")) {
                    avatar?.delete()
                    resultCallback(SdkResultCode.SUCCESS, "Successfully deleted")
                }
            } catch (exc: Exception) {
                // Any exception from building or posting the request ends up here and is reported
                // as EXECUTION_EXCEPTION.
                Timber.e(exc, "Could not serialize or transfer delete payload")
                resultCallback(
                    SdkResultCode.EXECUTION_EXCEPTION,
                    "Could not serialize or transfer delete payload"
                )
            }
        }
    }

    private fun handleDeleteScanResult(responseCode: SdkResultCode, result: String, attemptId: String) {
        if (responseCode.isOk) {
            Log.d(
                "JalvoZo ScanManager",
                "Scan attemptId: $attemptId was deleted via JalvoZo SDK successfully. Result: $result"
            )
        } else {
            Log.e(
                "JalvoZo ScanManager",
                "Deleting a scan with attemptId $attemptId failed. Result: $result"
            )
        }
    }

}
