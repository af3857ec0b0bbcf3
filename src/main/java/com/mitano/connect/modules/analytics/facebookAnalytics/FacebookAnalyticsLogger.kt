/*
 * Records events through the Facebook SDK's app-events logger. That logger exists only after init
 * has activated the app and turned on automatic event logging.
 */
package com.mitano.connect.modules.analytics.facebookAnalytics

import android.app.Application
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.mitano.connect.modules.analytics.AnalyticLogger
import com.mitano.connect.modules.analytics.AnalyticsEvents

class FacebookAnalyticsLogger : AnalyticLogger {

    private var appEventsLogger: AppEventsLogger? = null

    override fun init(application: Application) {
        AppEventsLogger.activateApp(application)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        appEventsLogger = AppEventsLogger.newLogger(application)
    }

    override fun logEvent(event: AnalyticsEvents) {
        // The logger is null until init runs, so earlier events are silently dropped. No
        // parameters are attached.
        appEventsLogger?.logEvent(event.eventName, null)
    }

}
