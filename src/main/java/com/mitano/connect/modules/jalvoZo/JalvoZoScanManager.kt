/*
 * A scan runs in two SDK steps, each finished on the main thread through mainHandler:
 * startBodyScan asks for the scan, handleScanResult reads the JSON the SDK returns, and
 * requestMesh asks for the mesh of that attempt. Each path ends in exactly one delivery, either
 * onResult or deliverError, and both call onEachResult first. The callbacks are read only when an
 * outcome is delivered, so setting one before the scan finishes is enough.
 */
package com.mitano.connect.modules.jalvoZo

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jalvozo.sdk.MultiScan
import com.jalvozo.sdk.enums.MSPaymentType
import com.jalvozo.sdk.enums.MSScanType
import com.jalvozo.sdk.vo.SdkResultParcelable
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.modules.jalvoZo.model.BodyScanInputData
import com.mitano.connect.modules.jalvoZo.model.BodyScanResult
import com.mitano.connect.modules.jalvoZo.model.BodyScanResultResponse
import com.mitano.connect.utils.DeviceUtils

/**
 * Runs a body scan with the SDK: the SDK's capture screens take the photos, the service works
 * out the measurements, and the SDK makes the 3D body from them. The finished result comes to
 * bodyScanResult with its mesh in meshData (the JSON {"mesh": "..."} that
 * JalvoZoAvatarModelConverter reads); a failure comes to bodyScanError. bodyScanEachResult is
 * called first for every outcome. All three are called on the main thread. Scans are paid by the
 * app's own subscription, so the SDK is asked for free scans.
 */
class JalvoZoScanManager {

    /**
     * The defaults do nothing, so an outcome that arrives before a setter is called is dropped
     * without a null check.
     */
    private var onResult: (BodyScanResult) -> Unit = {}
    private var onError: (String) -> Unit = {}
    private var onEachResult: () -> Unit = {}

    /**
     * The SDK completes its results off the main thread, and each completion is posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setBodyScanResult(block: (BodyScanResult) -> Unit) {
        onResult = block
    }

    fun setBodyScanError(block: (String) -> Unit) {
        onError = block
    }

    fun setBodyScanEachResult(block: () -> Unit) {
        onEachResult = block
    }

    /**
     * Starts a scan for the entered data (metric values; the units the user prefers are passed
     * on for the capture screens).
     */
    fun startBodyScan(inputData: BodyScanInputData) {
        // This error and the one from the catch below are delivered at once on the caller's
        // thread, not through mainHandler.
        if (!DeviceUtils.isAndroidOreoOrMore()) {
            deliverError("Body scans need Android 8 or newer")
            return
        }
        // Only the display units depend on the preference. With isMetric false the SDK gets FEET
        // and POUNDS, but height and weight are still sent as centimetres and kilograms, as
        // strings.
        val isMetric = CorePreferencesImpl.getPreferences().isMeasurementMetric
        val params = hashMapOf<String, Any>(
            ARG_GENDER to inputData.gender,
            ARG_HEIGHT_IN_CM to inputData.heightCm.toString(),
            ARG_WEIGHT_IN_KG to inputData.weightKg.toString(),
            ARG_PREFERRED_HEIGHT_UNITS to if (isMetric) UNIT_CENTIMETERS else UNIT_FEET,
            ARG_PREFERRED_WEIGHT_UNITS to if (isMetric) UNIT_KILOGRAMS else UNIT_POUNDS
        )
        // The catch covers only exceptions thrown while starting the scan; a scan that fails later
        // reports through the error of whenComplete.
        try {
            MultiScan.shared().initiateScan(MSScanType.BODY, MSPaymentType.FREE, params)
                .whenComplete { result, error ->
                    mainHandler.post { handleScanResult(result, error) }
                }
        } catch (exc: Exception) {
            Log.e(LOG_TAG, "Body scan could not be started", exc)
            deliverError(SCAN_FAILED_MESSAGE)
        }
    }

    private fun handleScanResult(result: SdkResultParcelable?, error: Throwable?) {
        // Any of a thrown error, a missing result or a result that is not ok gives the same user
        // message; the log uses the result's message if there is one, otherwise the error's.
        if (error != null || result == null || !result.isOk) {
            Log.e(LOG_TAG, "Body scan failed: ${result?.message ?: error?.message}")
            deliverError(SCAN_FAILED_MESSAGE)
            return
        }
        // The result is wrapped in a "body" field; a missing body or unreadable JSON gives null
        // here.
        val bodyScanResult = parseResult(result.message)
        if (bodyScanResult == null) {
            deliverError(SCAN_FAILED_MESSAGE)
            return
        }
        requestMesh(bodyScanResult)
    }

    private fun parseResult(message: String): BodyScanResult? {
        return try {
            // Gson returns null for an empty message, so the safe call turns that into null as
            // well.
            Gson().fromJson(message, BodyScanResultResponse::class.java)?.body
        } catch (exc: JsonSyntaxException) {
            Log.e(LOG_TAG, "Body scan result is not readable", exc)
            null
        }
    }

    /**
     * The mesh is asked for by the attemptId of the parsed scan, so it belongs to this scan.
     */
    private fun requestMesh(bodyScanResult: BodyScanResult) {
        val params = hashMapOf<String, Any>(
            OPERATION to OPERATION_GET_MESH,
            ID to bodyScanResult.attemptId
        )
        MultiScan.shared().getScanExtra(MSScanType.BODY, params)
            .whenComplete { result, error ->
                mainHandler.post {
                    if (error == null && result != null && result.isOk) {
                        // The mesh is stored on the same result object that goes to onResult.
                        bodyScanResult.meshData = result.message
                        onEachResult.invoke()
                        onResult.invoke(bodyScanResult)
                    } else {
                        Log.e(LOG_TAG, "3D body could not be made: ${result?.message ?: error?.message}")
                        deliverError(MESH_FAILED_MESSAGE)
                    }
                }
            }
    }

    /**
     * Calling onEachResult before onError keeps the same order as a successful result.
     */
    private fun deliverError(message: String) {
        onEachResult.invoke()
        onError.invoke(message)
    }

    companion object {
        private const val LOG_TAG = "JalvoZo ScanManager"

        private const val ARG_GENDER = "TAG_ARG_GENDER"
        private const val ARG_HEIGHT_IN_CM = "TAG_ARG_HEIGHT_IN_CM"
        private const val ARG_WEIGHT_IN_KG = "TAG_ARG_WEIGHT_IN_KG"
        private const val ARG_PREFERRED_HEIGHT_UNITS = "TAG_ARG_PREFERRED_HEIGHT_UNITS"
        private const val ARG_PREFERRED_WEIGHT_UNITS = "TAG_ARG_PREFERRED_WEIGHT_UNITS"

        private const val UNIT_CENTIMETERS = "CENTIMETERS"
        private const val UNIT_FEET = "FEET"
        private const val UNIT_KILOGRAMS = "KILOGRAMS"
        private const val UNIT_POUNDS = "POUNDS"

        /**
         * Keys and operation name for getScanExtra.
         */
        private const val OPERATION = "operation"
        private const val OPERATION_GET_MESH = "BodyGetMeshObj"
        private const val ID = "id"

        /**
         * Fixed texts shown to the user; the SDK's own message goes only to the log.
         */
        private const val SCAN_FAILED_MESSAGE = "Oops. Something went wrong. The body scan did not finish."
        private const val MESH_FAILED_MESSAGE = "Oops. Something went wrong. The 3D body could not be made."
    }
}
