/*
 * Contract for an analytics backend: set up once with the Application, then record events.
 */
package com.mitano.connect.modules.analytics

import android.app.Application

interface AnalyticLogger {

    fun init(application: Application)

    fun logEvent(event: AnalyticsEvents)

}
