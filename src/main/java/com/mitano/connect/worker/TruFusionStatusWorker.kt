/*
 * Refreshes the cached TruFusion link status in preferences from the account endpoint. doWork only
 * starts the request and returns success at once. The callbacks update preferences whenever they
 * run, unless onStopped has cleared the disposables first. A response with a gym id marks the
 * account as linked with that gym, any other response marks it as linked without a gym, and an
 * error marks it as not linked.
 */
package com.mitano.connect.worker

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.model.response.TruFusionAccountResponse
import com.mitano.connect.networking.ApiExecutor
import com.mitano.connect.networking.repository.TruFusionRepository
import io.reactivex.disposables.CompositeDisposable

class TruFusionStatusWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    private val compositeDisposable = CompositeDisposable()
    private val apiExecutor = ApiExecutor()
    private val pref = CorePreferencesImpl.getPreferences()

    init {
        apiExecutor.init(compositeDisposable)
    }

    override fun doWork(): Result {
        apiExecutor.krxApiExecute(TruFusionRepository.getTruFusionAccount(),
            { handleTruFusionAccountResponse(it) },
            { handleTruFusionAccountError(it) })

        return Result.Success.success()
    }

    override fun onStopped() {
        compositeDisposable.clear()
        super.onStopped()
    }

    private fun handleTruFusionAccountResponse(responseData: TruFusionAccountResponse?) {
        if (responseData != null && responseData.truFusionAccount.gymId != null) {
            pref.truFusionAccountStatus = TruFusionAccountStatus.LINKED_WITH_GYM
            // The home gym id is written only here; the other branches leave any earlier id in
            // place.
            pref.truFusionHomeGymId = responseData.truFusionAccount.gymId
        } else {
            pref.truFusionAccountStatus = TruFusionAccountStatus.LINKED_WITHOUT_GYM
        }
    }

    private fun handleTruFusionAccountError(error: String) {
        Log.e("TruFusionAccountError MainActivity", error)
        pref.truFusionAccountStatus = TruFusionAccountStatus.NOT_LINKED
    }
}
