/*
 * Builds a card for one wrapped workout item and picks its layout from the content type. WORKOUT
 * shows a rounded image with a filter overlay built from the workout totals. EVENT_MAP hides that
 * overlay and fills a bottom panel with calories, minutes, distance, title and type. Any other
 * type keeps the inflated layout untouched apart from the click handler. The distance unit comes
 * from stored preferences once per instance.
 */
package com.mitano.connect.view.ui.workoutContent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.WorkoutContentViewType
import com.mitano.connect.extensions.loadWithCacheRounder
import com.mitano.connect.extensions.loadWithCacheTopRounder
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.model.workout.WrappedWorkoutContent
import com.mitano.connect.model.wrapers.FilterContentData
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.view.ui.filterContent.FilterContentView
import kotlinx.android.synthetic.main.view_workout_content.view.*

class WorkoutContentView : ConstraintLayout {

    private val content: WrappedWorkoutContent
    private val onItemClick: () -> Unit

    private val measurementMetric: String

    // The init block runs before the primary constructor body, so measurementMetric is set by the
    // time setupViews formats a distance.
    init {
        val corePreferences = CorePreferencesImpl.getPreferences()
        measurementMetric = if (corePreferences.isMeasurementMetric) " km" else " miles"
    }

    // The other two constructors delegate here. Inflation must come before setupViews, because the
    // synthetic accessors such as rootLayer and filterView look up children of the inflated
    // layout. The fields must also be assigned before setupViews reads them.
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        content: WrappedWorkoutContent,
        onItemClick: () -> Unit
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_workout_content, this)
        this.content = content
        this.onItemClick = onItemClick
        setupViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        content: WrappedWorkoutContent,
        onItemClick: () -> Unit
    ) : this(context, attrs, 0, content, onItemClick)

    constructor(
        context: Context,
        content: WrappedWorkoutContent,
        onItemClick: () -> Unit
    ) : this(context, null, 0, content, onItemClick)

    private fun setupViews() {
        // The click handler is attached for every content type, including types that receive no
        // other setup.
        rootLayer.singleClickListener { onItemClick() }
        when (this.content.type) {
            WorkoutContentViewType.WORKOUT -> setupViewWithFilters()
            WorkoutContentViewType.EVENT_MAP -> setupBottomView()
            else -> {}
        }
    }

    private fun setupViewWithFilters() {
        // The corner radius is 20 converted through ConvertUtils.convertToDp. It is passed as an
        // Int here but as a Float in setupBottomView.
        Glide.with(this.context).loadWithCacheRounder(this.content.imageUrl, backgroundIV, ConvertUtils.convertToDp(this.context, 20))
        // The arguments are positional. Calories and time are truncated with toInt, and a null
        // workout title becomes an empty string.
        filterView.buildContent(FilterContentData(
            this.content.workout.totalCalories.toInt(), this.content.workout.totalTime.toInt(),
            this.content.workout.totalREPS, this.content.workout.totalKgLifted, this.content.workout.totalDistance,
            null, WorkoutUtils.WorkoutType.getWorkoutById(this.content.workout.workoutType), WorkoutUtils.LayoutType.getLayoutById(this.content.workout.filterLayout),
            this.content.workout.title ?: "", this.content.eventTitle))
    }

    private fun setupBottomView() {
        Glide.with(this.context).loadWithCacheTopRounder(this.content.imageUrl, backgroundIV, ConvertUtils.convertToDp(context, 20).toFloat())
        filterView.visibility = View.GONE
        bottomContainer.visibility = View.VISIBLE
        caloriesTV.text = "${this.content.workout.totalCalories} Cal"
        totalTimeTV.text = "${TimeUtils.getTimeInMinutes(this.content.workout.totalTime)} mins"
        // The unit is spliced into the format string itself. A converted distance of 5.0 on metric
        // prints "5.00 km", using the device's default locale for the decimal separator.
        distanceTV.text = String.format("%.2f${measurementMetric}",
            ConvertUtils.getDistanceBasedOnMetric(this.content.eventDistance))
        titleTV.text = content.eventTitle
        typeTV.text = WorkoutUtils.WorkoutType.getWorkoutById(this.content.workout.workoutType).typeTitle
    }
}
