/*
 * Registers one push token synchronously inside a WorkManager job. doWork builds the request from
 * the "PUSH_TOKEN" input and the stored device id, then subscribes to the subclass's observable
 * through ApiExecutor. It then blocks on a one-shot latch until the success or error callback
 * counts it down. Success maps to Result.success and any error maps to Result.retry, so
 * WorkManager reschedules the job.
 */
package com.mitano.connect.modules.notification.token

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.model.request.PushTokenRequest
import com.mitano.connect.networking.ApiExecutor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.CountDownLatch

import okhttp3.ResponseBody

import retrofit2.Response

abstract class BaseRegisterPushTokenWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    private val LOG_TAG = "BaseRegisterPushTokenWorker"

    private val compositeDisposable = CompositeDisposable()
    private val requestDone = CountDownLatch(1)
    private val apiExecutor = ApiExecutor().apply { init(compositeDisposable) }
    /**
     * Set in doWork just before getPushObservable is called, which is where subclasses read it; it
     * is still null before that point.
     */
    protected var requestModel: PushTokenRequest? = null

    override fun doWork(): Result {
        val inputPushToken = inputData.getString("PUSH_TOKEN")
        val deviceId = CorePreferencesImpl.getPreferences().deviceId
        requestModel = PushTokenRequest(deviceId, inputPushToken)

        var succeeded = false
        apiExecutor.krxApiExecute(getPushObservable(), {
            Log.i(LOG_TAG, "Token refreshed")
            succeeded = true
            requestDone.countDown()
        }, { errorMsg ->
            Log.e(LOG_TAG, "Token error")
            requestDone.countDown()
        })

        // If the job is stopped, onStopped releases this latch with succeeded still false, so
        // doWork returns retry instead of blocking.
        requestDone.await()
        return if (succeeded) Result.success() else Result.retry()
    }

    override fun onStopped() {
        super.onStopped()
        compositeDisposable.clear()
        requestDone.countDown()
    }

    abstract fun getPushObservable(): Observable<Response<ResponseBody>>
}
