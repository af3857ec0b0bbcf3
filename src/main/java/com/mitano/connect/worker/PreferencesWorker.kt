/*
 * Refreshes the user's measurement system from the settings endpoint in the background. doWork
 * starts the request and then blocks on a one-shot latch until a callback or onStopped releases
 * it. The success callback writes the metric flag to preferences and switches the result to
 * success. An error leaves the default failure in place.
 */
package com.mitano.connect.worker

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.model.response.PreferencesSettingResponse
import com.mitano.connect.networking.ApiExecutor
import com.mitano.connect.networking.repository.SettingsRepository
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CountDownLatch

class PreferencesWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    private val compositeDisposable = CompositeDisposable()
    private val apiExecutor = ApiExecutor()
    private val requestDone = CountDownLatch(1)

    init {
        apiExecutor.init(compositeDisposable)
    }

    /**
     * The request is started here and the worker waits until the response or error has been
     * handled in the callbacks.
     */
    override fun doWork(): Result {
        // Starts as failure, so an error or a stop before the response makes doWork return
        // failure.
        var result: Result = Result.Failure.failure()
        apiExecutor.krxApiExecute(SettingsRepository.getPreferencesSetting(),
            {
                handlePreferencesSettingResponse(it)
                result = Result.Success.success()
                requestDone.countDown()
            },
            {
                Log.e("RemoteControlWorker", it)
                requestDone.countDown()
            })
        requestDone.await()
        return result
    }

    private fun handlePreferencesSettingResponse(response: PreferencesSettingResponse?) {
        response?.let {
            // Only 1 counts as metric; 0 or any other value stores imperial.
            val isMetricType = it.preferencesSetting.metricType == 1
            CorePreferencesImpl.getPreferences().setMeasurementMetric(isMetricType)
            Log.d(
                "PreferencesWorker",
                "Measurement metric refreshed. New metric is ${if (isMetricType) "Metric" else "Imperial"}"
            )
        }
    }

    override fun onStopped() {
        compositeDisposable.clear()
        // Releases doWork if it is still waiting; a second countDown after a callback changes
        // nothing, since the count stays at zero.
        requestDone.countDown()
        super.onStopped()
    }
}
