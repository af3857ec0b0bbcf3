/*
 * Reads a stored weight and height value from the Google Fit history and passes each one to a
 * callback set by the caller. initSession first checks that the last signed-in Google account can
 * read both data types. If it can, the reads start at once; otherwise the activity from
 * activityForPermissionRequest is asked to show the permission prompt with request code
 * PERMISSION_GOOGLE_FIT. The two reads are asynchronous, so weight and height arrive separately
 * and in no fixed order.
 */
package com.mitano.connect.modules.googleFit

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse

import java.util.concurrent.TimeUnit

class GoogleFitManager {
    /**
     * Supplies the activity that shows the permission prompt; when it returns null and access is
     * missing, initSession does nothing more.
     */
    var activityForPermissionRequest: () -> Activity? = { null }

    /**
     * Each receives the first field of the returned data point as a Float; both default to doing
     * nothing.
     */
    var fitnessUserWeight: (Float) -> Unit = {}
    var fitnessUserHeight: (Float) -> Unit = {}

    /**
     * The same options are used both to check and to request access, so the checked and the
     * requested types always match.
     */
    private val fitnessOptions = getFitnessOptions()

    fun initSession(context: Context) {
        checkPermission(context)
    }

    /**
     * Starts two independent history reads, one per type; it does not check access itself, so it
     * relies on the caller having done so.
     */
    fun fetchFitnessData(context: Context) {
        DataType.TYPE_WEIGHT.apply {
            getDataReadRequest(this).let {
                readData(context, it, this)
            }
        }

        DataType.TYPE_HEIGHT.apply {
            getDataReadRequest(this).let {
                readData(context, it, this)
            }
        }
    }

    // region Helpers
    private fun checkPermission(context: Context) {
        if (hasFitnessOptionsAllowed(context)) {
            fetchFitnessData(context)
        } else {
            activityForPermissionRequest.invoke()?.let {
                requestGoogleFitPermission(it)
            }
        }
    }

    private fun requestGoogleFitPermission(activity: Activity) {
        GoogleSignIn.requestPermissions(
            activity,
            PERMISSION_GOOGLE_FIT,
            getLastSignedInAccount(activity),
            fitnessOptions
        )
    }

    private fun hasFitnessOptionsAllowed(context: Context): Boolean {
        return GoogleSignIn.hasPermissions(getLastSignedInAccount(context), fitnessOptions)
    }

    private fun getFitnessOptions(): FitnessOptions {
        return FitnessOptions.builder()
            .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
            .build()
    }

    private fun getLastSignedInAccount(context: Context): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(context)
    }

    private fun getDataReadRequest(dataType: DataType): DataReadRequest {
        // The range runs from 1 ms after the epoch up to now, so it covers the whole stored
        // history, and the limit keeps the result to a single point.
        return DataReadRequest.Builder()
            .read(dataType)
            .setTimeRange(1, System.currentTimeMillis(), TimeUnit.MILLISECONDS)
            .setLimit(1)
            .build()
    }

    private fun readData(context: Context, dataReadRequest: DataReadRequest, dataType: DataType) {
        // With no signed-in account the read is skipped, with no callback and no log.
        getLastSignedInAccount(context)?.let {
            Fitness.getHistoryClient(context, it)
                .readData(dataReadRequest)
                .addOnSuccessListener { response ->
                    handleDataReadResponse(response, dataType)
                }
                .addOnFailureListener { e ->
                    Log.e(TAG, e.message ?: "")
                }
        }

    }

    private fun handleDataReadResponse(dataReadResponse: DataReadResponse, dataType: DataType) {
        // Only the first data point and the first field of its type are used; an empty data set,
        // no points, or a type with no fields leaves both callbacks uncalled.
        dataReadResponse.getDataSet(dataType)
            .takeIf { !it.isEmpty && it.dataPoints.isNotEmpty() }
            ?.apply {
                dataPoints.first()?.let { dataPoint ->
                    dataPoint.dataType.fields.takeIf { fields -> fields.isNotEmpty() }
                        ?.apply {
                            first().let { field -> dataPoint.getValue(field).asFloat() }.also {
                                // Routing follows the type that was requested, not the point's own
                                // type; any other type is ignored.
                                when (dataType) {
                                    DataType.TYPE_WEIGHT -> {
                                        fitnessUserWeight.invoke(it)
                                    }
                                    DataType.TYPE_HEIGHT -> {
                                        fitnessUserHeight.invoke(it)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                }

            }
    }
    // endregion

    companion object {
        const val TAG = "GoogleFitManager"
        /**
         * The host activity sees this code in its activity result for the permission prompt.
         */
        const val PERMISSION_GOOGLE_FIT = 1001
    }
}
