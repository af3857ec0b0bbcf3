/*
 * Sends each event to Firebase Analytics under its eventName with no parameters, using the
 * instance obtained in init.
 */
package com.mitano.connect.modules.analytics.firebaseAnalytics

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitano.connect.modules.analytics.AnalyticLogger
import com.mitano.connect.modules.analytics.AnalyticsEvents

class FirebaseAnalyticsLogger : AnalyticLogger {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun init(application: Application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application)
    }

    override fun logEvent(event: AnalyticsEvents) {
        // If init has not run, the instance is null and this call does nothing.
        firebaseAnalytics?.logEvent(event.eventName, null)
    }

}
