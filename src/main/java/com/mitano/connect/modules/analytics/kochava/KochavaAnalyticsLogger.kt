/*
 * Configures the Kochava tracker once in init, then forwards each event by its name.
 */
package com.mitano.connect.modules.analytics.kochava

import android.app.Application
import com.kochava.base.Tracker
import com.mitano.connect.modules.analytics.AnalyticLogger
import com.mitano.connect.modules.analytics.AnalyticsEvents

class KochavaAnalyticsLogger : AnalyticLogger {

    override fun init(application: Application) {
        Tracker.configure(
            Tracker.Configuration(application)
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
        )

    }

    override fun logEvent(event: AnalyticsEvents) {
        // Unlike the other loggers, this keeps no instance and does not check that init ran. An
        // empty string is passed as the event data.
        Tracker.sendEvent(event.eventName, "")
    }

}
