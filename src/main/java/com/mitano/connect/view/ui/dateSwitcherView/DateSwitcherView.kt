/*
 * Shows one selected day as a styled title between next and previous arrows, and reports each
 * change to the host. The selected Calendar is mutated in place by the arrow handlers. After each
 * change, refreshViewsData rebuilds the label, title and arrow state from it before onDateChanged
 * fires. Stepping back is blocked once the selected day is today, so the selectable range starts
 * at today and only moves forward.
 */
package com.mitano.connect.view.ui.dateSwitcherView

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.mitano.connect.R
import com.mitano.connect.extensions.increaseDay
import com.mitano.connect.extensions.isToday
import com.mitano.connect.extensions.reduceDay
import com.mitano.connect.utils.ColorUtils
import com.mitano.connect.utils.TextUtils
import com.mitano.connect.utils.TimeUtils

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.sdk27.coroutines.onClick

class DateSwitcherView: FrameLayout {

    /**
     * Starts at the current moment and is shifted by whole days in place, so the time of day is
     * kept.
     */
    private var selectedDate = Calendar.getInstance()

    private var selectedDateStarterText: String = "Today"
    private var fullTitle = SpannableString("")
    private var isToday = true

    /**
     * Defaults to a no-op; receives the new date only after the view has been redrawn.
     */
    var onDateChanged: (Date) -> Unit = {}

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_date_switcher, this)
        initListeners()
        // Fills the title and arrow state immediately, so the view is correct before any click.
        refreshViewsData()
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.nexDayIV).onClick { onNextDayClicked() }
        findViewById<ImageView>(R.id.previousDayIV).onClick { onPreviousDayClicked() }
    }

    private fun refreshViewsData() {
        // Must run before getSpannableDateText, which reads this label to build and split the
        // title.
        selectedDateStarterText = TimeUtils.getDayOrder(selectedDate.time)
        // Caches the today check that both the previous-arrow guard and its dimming rely on.
        isToday = selectedDate.isToday()
        fullTitle = getSpannableDateText(TimeUtils.parseDateToFullDateWithSlashesUKFormat(selectedDate))
        findViewById<TextView>(R.id.dateTV).text = fullTitle
        updatePreviousBtnState()
    }

    private fun onNextDayClicked() {
        selectedDate.increaseDay()
        refreshViewsData()
        onDateChanged(selectedDate.time)
    }

    private fun onPreviousDayClicked() {
        // Going back past today is not allowed
        if (!isToday) {
            // Only reached when the current day is after today, so the result is never before
            // today.
            selectedDate.reduceDay()
            refreshViewsData()
            onDateChanged(selectedDate.time)
        }
    }

    private fun getSpannableDateText(dateInStrFormat: String): SpannableString {
        val spannable = SpannableString("$selectedDateStarterText: $dateInStrFormat")
        val boldPartColor = ColorUtils.getHexColorFromResource(context, R.color.grey1)
        val regularPartColor = ColorUtils.getHexColorFromResource(context, R.color.grey1)
        // For the label "Today" (length 5), offsets 0 to 6 style "Today:" bold, and offset 6 to
        // the end styles the space and date as regular text.
        TextUtils.setBoldPart(context, spannable, 0, selectedDateStarterText.length + 1, boldPartColor)
        TextUtils.setRegularPart(
            context,
            spannable,
            selectedDateStarterText.length + 1,
            spannable.length,
            regularPartColor
        )
        return spannable
    }

    private fun updatePreviousBtnState() {
        //TODO use animated vector if possible
        findViewById<ImageView>(R.id.previousDayIV).alpha = if (isToday) .5f else 1f
    }
}
