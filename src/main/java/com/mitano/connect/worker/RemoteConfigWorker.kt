/*
 * Pulls the remote configuration in the background and applies it locally. doWork blocks on a
 * one-shot latch until the request's callback or onStopped releases it. A failed request asks
 * WorkManager to retry, while a received response, even an empty one, counts as success. A present
 * config is stored whole, and its default timings are copied only where the user hasn't set their
 * own. The trial and paywall settings are saved, and the minimum app version is checked, which may
 * raise a force-update flag and a broadcast.
 */
package com.mitano.connect.worker

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.model.remoteConfig.RemoteConfig
import com.mitano.connect.model.response.RemoteConfigResponse
import com.mitano.connect.networking.ApiExecutor
import com.mitano.connect.networking.repository.OtherRepository
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.utils.VersionChecker
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CountDownLatch

class RemoteConfigWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) :
    Worker(context, workerParameters) {

    private val compositeDisposable = CompositeDisposable()
    private val apiExecutor = ApiExecutor()
    private val preferences = CorePreferencesImpl.getPreferences()
    private val requestLatch = CountDownLatch(1)

    init {
        apiExecutor.init(compositeDisposable)
    }

    /**
     * The request is started here and the worker waits for its callback; a failed request
     * asks for a retry.
     */
    override fun doWork(): Result {
        // Success stays the result when a stop arrives before any callback, because onStopped
        // releases the latch without changing it.
        var result: Result = Result.success()
        apiExecutor.krxApiExecute(OtherRepository.getRemoteConfig(),
            { response: RemoteConfigResponse? ->
                handleRemoteConfigs(response?.remoteConfig)
                requestLatch.countDown()
            },
            {
                Log.e("RemoteControlWorker", it)
                result = Result.retry()
                requestLatch.countDown()
            })
        requestLatch.await()
        return result
    }

    override fun onStopped() {
        compositeDisposable.clear()
        requestLatch.countDown()
        super.onStopped()
    }

    private fun handleRemoteConfigs(remoteConfig: RemoteConfig?) {
        remoteConfig?.let {
            saveLocallyDefaultRecordingSettings(it)
            checkAppVersion(it.androidMinVersion)
            preferences.trialRequiredForNewUsersSince = it.trialRequiredForNewUsersSince
            preferences.trialDuration = it.trialDurationForAvailableMobileService
            preferences.setPostAuthPayWalRequired(it.postAuthPayWall)
        }
    }

    private fun saveLocallyDefaultRecordingSettings(remoteConfig: RemoteConfig) {
        preferences.remoteConfig = remoteConfig

        // Each default overwrites a value only while the user hasn't changed it, so a user's own
        // setting is kept.
        if (!preferences.isCustomSetDurationChangedByUser)
            preferences.customSetDuration = remoteConfig.defaultSetLength

        if (!preferences.isCustomRestBetweenRoundChangedByUser)
            preferences.customRestBetweenRounds = remoteConfig.defaultRestBetweenRounds

        if (!preferences.isCustomRestBetweenSetsChangedByUser)
            preferences.setCustomRestTimeApplied(remoteConfig.defaultRestBetweenSets)
    }

    private fun checkAppVersion(version: String) {
        // Compares the fixed current version string against the server's minimum. The flag is
        // stored either way, so a later config can also clear it, but the broadcast goes out only
        // when an update is required.
        val needToUpdateApp = VersionChecker().isCurrentVersionLessMin("1.2.80", version)
        preferences.setIsNeedForceUpdateAnApp(needToUpdateApp)
        if (needToUpdateApp) LocalBroadcastManager.sendAppUpdateIsRequiredEvent(context)
        Log.d("App Version Check", "Need update: $needToUpdateApp")
    }
}
