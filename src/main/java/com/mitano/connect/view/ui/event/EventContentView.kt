/*
 * Shows a running workout event: its title, icon, an elapsed-time clock, a calories counter, and
 * the distance covered against the event's target distance. setEvent labels the calories and
 * distance blocks and resets their values to zero. After that, updateTimer, updateCalories and
 * updateDistance rewrite only the value text. Both blocks are copies of one included layout, so
 * each one finds its value and title by the same ids inside its own container. The unit suffix is
 * read from preferences once, when the view is built.
 */
package com.mitano.connect.view.ui.event

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.WrappedEvent
import com.mitano.connect.utils.ConvertUtils

class EventContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed at construction, so a later preference change is not reflected here, although
     * getDistanceBasedOnMetric reads the preference on every call.
     */
    private val measurementMetric: String =
        if (CorePreferencesImpl.getPreferences().isMeasurementMetric) "Km" else "Miles"

    init {
        inflate(context, R.layout.view_event_content, this)
    }

    fun setEvent(event: WrappedEvent) {
        findViewById<TextView>(R.id.tvExerciseName).text = event.title
        findViewById<ImageView>(R.id.ivWorkoutTypeImage).setImageResource(event.iconResId)
        setupCalories()
        // The distance block is filled only when the wrapper carries an Event; otherwise it stays
        // as inflated.
        event.event?.let { setupDistance(it) }
    }

    /**
     * For example, 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Under one hour
     * the hours part is dropped, so 125 shows "02:05".
     */
    fun updateTimer(secondsElapsed: Int) {
        val minutes = (secondsElapsed % 3600) / 60
        val seconds = secondsElapsed % 60
        val hours = secondsElapsed / 3600
        findViewById<TextView>(R.id.tvTimer).text =
            (if (hours > 0) "%02d".format(hours) + ":" else "") +
                    "%02d".format(minutes) + ":" + "%02d".format(seconds)
    }

    fun updateCalories(calories: Double) {
        val caloriesLayout = findViewById<View>(R.id.layoutCalories)
        val tvCaloriesValue = caloriesLayout.findViewById<TextView>(R.id.tvRestsValue)
        // toInt truncates, so 12.9 calories shows "12".
        tvCaloriesValue.text = calories.toInt().toString()
    }

    fun updateDistance(distance: Float) {
        val distanceLayout = findViewById<View>(R.id.layoutDistance)
        val tvDistanceValue = distanceLayout.findViewById<TextView>(R.id.tvRestsValue)
        // The suffix is added with no space, so 1.5 in metric shows "1.50Km".
        tvDistanceValue.text = ("%.2f" + measurementMetric).format(distance)
    }

    private fun setupCalories() {
        val caloriesLayout = findViewById<View>(R.id.layoutCalories)
        val tvCaloriesValue = caloriesLayout.findViewById<TextView>(R.id.tvRestsValue)
        tvCaloriesValue.visibility = View.VISIBLE
        tvCaloriesValue.text = "0"

        val tvCaloriesTitle = caloriesLayout.findViewById<TextView>(R.id.tvSettingsTitle)
        tvCaloriesTitle.text = "Calories"
    }

    private fun setupDistance(event: Event) {
        val distanceLayout = findViewById<View>(R.id.layoutDistance)
        val tvDistanceValue = distanceLayout.findViewById<TextView>(R.id.tvRestsValue)
        tvDistanceValue.visibility = View.VISIBLE
        tvDistanceValue.text = ("%.2f" + measurementMetric).format(0f)

        val tvDistanceTitle = distanceLayout.findViewById<TextView>(R.id.tvSettingsTitle)
        // The title carries the target, for example "Of 5.00Km", while the value above it starts
        // at zero.
        tvDistanceTitle.text =
            ("Of %.2f" + measurementMetric).format(getDistanceBasedOnMetric(event.distance))
    }

    /**
     * The event distance is treated as kilometres and converted to miles when the preference is
     * not metric.
     */
    private fun getDistanceBasedOnMetric(eventDistance: Double): Float =
        (if (CorePreferencesImpl.getPreferences().isMeasurementMetric) eventDistance
        else ConvertUtils.getMilesFromKm(eventDistance)).toFloat()
}
