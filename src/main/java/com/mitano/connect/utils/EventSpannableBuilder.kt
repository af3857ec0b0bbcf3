/*
 * Builds a race-result sentence from a distance and a time, and colours both values with mainPink.
 * The sentence and the span offsets live in the object's fields. calculateEventDataForSpan must
 * run before the spans are applied, and each call overwrites the values from the previous call.
 */
package com.mitano.connect.utils

import android.content.Context
import android.text.SpannableString
import com.mitano.connect.R
import com.mitano.connect.extensions.setColoredSpan

object EventSpannableBuilder {

    private var indexOfEndSpanDistance = 0
    private var indexOfStartSpanTime = 0
    private var indexOfEndSpanTime = 0
    /**
     * Equals the length of RESULT_EVENT_START, which is where the distance begins.
     */
    private const val INDEX_OF_START_SPAN_DISTANCE = 29

    private const val RESULT_EVENT_START = "Nice work, you completed the "
    private const val RESULT_EVENT_END = " race in "
    private var fullResultCoolEvent: String = ""

    fun getSpannableResultEventText(context: Context, distance: String, time: String): SpannableString {
        calculateEventDataForSpan(distance, time)
      val str = SpannableString(fullResultCoolEvent)
        str.setColoredSpan(context, R.color.mainPink,INDEX_OF_START_SPAN_DISTANCE, indexOfEndSpanDistance )
        str.setColoredSpan(context, R.color.mainPink,indexOfStartSpanTime, indexOfEndSpanTime )
        return str
    }

    private fun calculateEventDataForSpan(distance: String, time: String) {
        fullResultCoolEvent = RESULT_EVENT_START + distance + RESULT_EVENT_END + time
        // The +1 includes the space that starts RESULT_EVENT_END: with distance 5K the distance
        // span runs from 29 to 32.
        indexOfEndSpanDistance = (RESULT_EVENT_START + distance).length + 1
        indexOfStartSpanTime = (RESULT_EVENT_START + distance + RESULT_EVENT_END).length
        indexOfEndSpanTime = (RESULT_EVENT_START + distance + RESULT_EVENT_END + time).length
    }
}
