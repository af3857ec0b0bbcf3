/*
 * Worker that plugs the FCM token update into BaseRegisterPushTokenWorker: it returns
 * AuthRepository.updateFCMToken built from the inherited requestModel as the push Observable.
 */
package com.mitano.connect.modules.notification.gms.token

import android.content.Context

import androidx.work.WorkerParameters

import com.mitano.connect.modules.notification.token.BaseRegisterPushTokenWorker
import com.mitano.connect.networking.repository.AuthRepository

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class RegisterPushTokenWorker(context: Context, workerParameters: WorkerParameters) : BaseRegisterPushTokenWorker(context, workerParameters) {

    override fun getPushObservable(): Observable<Response<ResponseBody>> {
        return AuthRepository.updateFCMToken(requestModel)
    }

}
