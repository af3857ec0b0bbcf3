/*
 * Supplies the HMS variant of the token-registration worker. The base doWork sets requestModel
 * before calling getPushObservable, so the request sent through updateHMSToken carries the device
 * id and the input token.
 */
package com.mitano.connect.modules.notification.hms.token

import android.content.Context

import androidx.work.WorkerParameters

import com.mitano.connect.modules.notification.token.BaseRegisterPushTokenWorker
import com.mitano.connect.networking.repository.OtherRepository

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class RegisterPushTokenWorker(context: Context, workerParameters: WorkerParameters) :
    BaseRegisterPushTokenWorker(context, workerParameters) {

    override fun getPushObservable(): Observable<Response<ResponseBody>> {
        return OtherRepository.updateHMSToken(requestModel)
    }
}
