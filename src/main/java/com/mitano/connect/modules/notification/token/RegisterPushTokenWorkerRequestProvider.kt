/*
 * Chooses the GMS or HMS registration worker class from the stored mobile service. It returns an
 * unbuilt OneTimeWorkRequest builder, so the caller can attach input data before building. It
 * throws through !! when no service is stored.
 */
package com.mitano.connect.modules.notification.token

import androidx.work.OneTimeWorkRequest

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.modules.notification.gms.token.RegisterPushTokenWorker

object RegisterPushTokenWorkerRequestProvider {

    fun getPushTokenRegisterWorker(): OneTimeWorkRequest.Builder {
        val mobileService = CorePreferencesImpl.getPreferences().availableMobileService!!
        val workerClass = when (mobileService) {
            MobileService.GMS -> RegisterPushTokenWorker::class.java
            MobileService.HMS -> com.mitano.connect.modules.notification.hms.token.RegisterPushTokenWorker::class.java
        }

        return OneTimeWorkRequest.Builder(workerClass)
    }
}
