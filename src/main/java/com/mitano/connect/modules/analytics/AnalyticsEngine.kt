/*
 * Sends each event to the Firebase, Facebook and Kochava loggers, which are created lazily on
 * first use. init must run before logEvent, or the Firebase and Facebook loggers silently drop
 * events.
 */
package com.mitano.connect.modules.analytics

import android.app.Application
import com.mitano.connect.modules.analytics.facebookAnalytics.FacebookAnalyticsLogger
import com.mitano.connect.modules.analytics.firebaseAnalytics.FirebaseAnalyticsLogger
import com.mitano.connect.modules.analytics.kochava.KochavaAnalyticsLogger

object AnalyticsEngine {

    private val firebaseAnalyticsLogger by lazy { FirebaseAnalyticsLogger() }

    private val facebookAnalyticsLogger by lazy { FacebookAnalyticsLogger() }

    private val kochavaAnalyticsLogger by lazy { KochavaAnalyticsLogger() }

    fun init(application: Application) {
        firebaseAnalyticsLogger.init(application)
        facebookAnalyticsLogger.init(application)
        kochavaAnalyticsLogger.init(application)
    }

    /**
     * JvmStatic lets Java callers write AnalyticsEngine.logEvent(...) directly instead of going
     * through INSTANCE.
     */
    @JvmStatic
    fun logEvent(event: AnalyticsEvents) {
        firebaseAnalyticsLogger.logEvent(event)
        facebookAnalyticsLogger.logEvent(event)
        kochavaAnalyticsLogger.logEvent(event)
    }
}
