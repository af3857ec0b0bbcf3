/*
 * A custom ConstraintLayout that shows one workout summary card, built from a FilterContentData.
 * At construction it reads a styled attribute to choose between a small and a big layout, inflates
 * it into itself, and looks up the child views of four sections (alignment, top-left, bottom reps,
 * route) plus a standalone bottom text. Callers then call buildContent, which hides every section
 * and reveals at most one, filled according to workoutLayoutType. The unit system is read from
 * CorePreferencesImpl on each build. Every view field is nullable and accessed with safe calls, so
 * a view id missing from the inflated layout is skipped rather than crashing.
 */
package com.mitano.connect.view.ui.filterContent

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.FilterContentType
import com.mitano.connect.extensions.isNotNullAndNotEmpty
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.wrapers.FilterContentData
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.ImageUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutImageProvider
import com.mitano.connect.utils.WorkoutUtils.LayoutType

class FilterContentView : ConstraintLayout {

    /**
     * Set once in init from the styleable attribute; only SMALL changes which layout is inflated.
     */
    private var filterContentType: FilterContentType? = null
    /**
     * Assigned by every constructor before init runs; init recycles it, so it must not be read
     * again afterwards.
     */
    private lateinit var attributes: TypedArray

    /**
     * Alignment section: each metric lives in its own sub-layout, and those sub-layouts reuse the
     * ids ivIcon and tvAmount, so the lookups are scoped per sub-layout.
     */
    private var layoutAlignment: ConstraintLayout? = null
    private var ivAlignmentPulse: ImageView? = null
    private var tvAlignmentPulse: TextView? = null
    private var ivAlignmentMins: ImageView? = null
    private var tvAlignmentMins: TextView? = null
    private var ivAlignmentCalories: ImageView? = null
    private var tvAlignmentCalories: TextView? = null
    private var ivAlignmentLifted: ImageView? = null
    private var tvAlignmentLifted: TextView? = null
    private var ivAlignmentReps: ImageView? = null
    private var tvAlignmentReps: TextView? = null
    private var tvAlignmentBottomText: TextView? = null

    /**
     * Top-left section: a headline icon, amount and type, plus five ordinal slots. Which metric
     * goes into each slot depends on the layout type in buildTopLeftInfo, so the slot names do not
     * map to fixed metrics.
     */
    private var layoutTopLeft: ConstraintLayout? = null
    private var ivTopLeftIcon: ImageView? = null
    private var tvTopLeftAmount: TextView? = null
    private var tvTopLeftAmountType: TextView? = null
    private var ivTopLeftFirst: ImageView? = null
    private var tvTopLeftFirst: TextView? = null
    private var ivTopLeftSecond: ImageView? = null
    private var tvTopLeftSecond: TextView? = null
    private var ivTopLeftThird: ImageView? = null
    private var tvTopLeftThird: TextView? = null
    private var ivTopLeftFourth: ImageView? = null
    private var tvTopLeftFourth: TextView? = null
    private var ivTopLeftFifth: ImageView? = null
    private var tvTopLeftFifth: TextView? = null
    private var tvAlignmentLeftOnlyBottomText: TextView? = null

    /**
     * Bottom-reps section: one icon and text pair per metric. buildBottomRepsInfo fills these
     * pairs and hides any metric whose value is zero.
     */
    private var layoutBottomReps: ConstraintLayout? = null
    private var bottomIvTime: ImageView? = null
    private var bottomTvTime: TextView? = null
    private var bottomIvLoad: ImageView? = null
    private var bottomTvLoad: TextView? = null
    private var bottomIvCalories: ImageView? = null
    private var bottomIvDistance: ImageView? = null
    private var bottomTvCalories: TextView? = null
    private var bottomIvBpm: ImageView? = null
    private var bottomTvBpm: TextView? = null
    private var bottomIvReps: ImageView? = null
    private var bottomTvReps: TextView? = null
    private var bottomTvDistance: TextView? = null
    private var tvBottomRepsText: TextView? = null
    private var tvBottomText: TextView? = null

    /**
     * Route section, filled only by buildRouteInfo.
     */
    private var layoutRoute: ConstraintLayout? = null
    private var timeTV: TextView? = null
    private var routeIV: ImageView? = null
    private var routeBottomTV: TextView? = null
    private var workoutTypeTV: TextView? = null
    private var routeCaloriesIV: ImageView? = null
    private var routeCaloriesTV: TextView? = null
    private var routeBPMIV: ImageView? = null
    private var routeBPMTV: TextView? = null
    private var routeDistanceIV: ImageView? = null
    private var routeDistanceTV: TextView? = null

    /**
     * In the code-only constructor, attrs is null, so the styled attributes come from theme
     * defaults only. init must come last because it reads and then recycles attributes.
     */
    constructor(context: Context) : super(context) {
        attributes = context.obtainStyledAttributes(
            null, R.styleable.FilterContentStyleable
        )
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attributes = context.obtainStyledAttributes(
            attrs, R.styleable.FilterContentStyleable
        )
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        attributes = context.obtainStyledAttributes(
            attrs, R.styleable.FilterContentStyleable
        )
        init()
    }

    /**
     * Reads the attribute with a default of 1 and uses that number as an index into
     * FilterContentType.values(). A value outside the enum's range throws instead of falling back.
     * Because attributes is recycled here, a second call to init would read an already recycled
     * TypedArray.
     */
    fun init() {
        filterContentType =
            FilterContentType.values()[attributes.getInt(
                R.styleable.FilterContentStyleable_filterContentType,
                1
            )]
        // The recycle happens right after the single read; nothing later touches the TypedArray.
        attributes.recycle()
        // View.inflate with this as the root attaches the layout to this view and returns the
        // root. Because of that, the lookups in initViews search the whole inflated tree. Any type
        // other than SMALL, including null, inflates the big layout.
        val view: View = when (filterContentType) {
            FilterContentType.SMALL -> View.inflate(
                context,
                R.layout.fragment_filter_content_small,
                this
            )
            else -> View.inflate(
                context,
                R.layout.fragment_filter_content_big,
                this
            )
        }
        initViews(view)
    }

    /**
     * The section containers are looked up first because each init* helper searches inside one of
     * them. If a container is null, all of that section's fields stay null.
     */
    private fun initViews(view: View) {
        layoutBottomReps = view.findViewById(R.id.layoutBottomReps)
        layoutAlignment = view.findViewById(R.id.layoutAlignment)
        layoutTopLeft = view.findViewById(R.id.layoutTopLeft)
        tvBottomText = view.findViewById(R.id.tvBottomText)
        layoutRoute = view.findViewById(R.id.layoutRoute)
        initAlignmentViews()
        initTopLeftViews()
        initBottomRepsViews()
        initRouteViews()
    }

    /**
     * Uses isInvisible, which sets INVISIBLE, so the sections keep their layout space. This
     * matches the reset at the start of buildContent.
     */
    fun hideViews() {
        layoutBottomReps?.isInvisible = true
        layoutAlignment?.isInvisible = true
        layoutTopLeft?.isInvisible = true
        tvBottomText?.isInvisible = true
        layoutRoute?.isInvisible = true
    }

    /**
     * The icons here are set once, because these slots always show the same metric. The pulse slot
     * gets no image in this method.
     */
    private fun initAlignmentViews() {
        val layoutPulse: ConstraintLayout? = layoutAlignment?.findViewById(R.id.layoutPulse)
        val layoutMins: ConstraintLayout? = layoutAlignment?.findViewById(R.id.layoutMinutes)
        val layoutCalories: ConstraintLayout? = layoutAlignment?.findViewById(R.id.layoutCalories)
        val layoutWeight: ConstraintLayout? = layoutAlignment?.findViewById(R.id.layoutWeight)
        val layoutReps: ConstraintLayout? = layoutAlignment?.findViewById(R.id.layoutReps)

        ivAlignmentPulse = layoutPulse?.findViewById(R.id.ivIcon)
        tvAlignmentPulse = layoutPulse?.findViewById(R.id.tvAmount)
        ivAlignmentMins = layoutMins?.findViewById(R.id.ivIcon)
        // ivAlignmentMins receives its icon immediately after lookup; if the view is missing, the
        // safe call skips it.
        ivAlignmentMins?.setImageResource(R.mipmap.ic_time)
        tvAlignmentMins = layoutMins?.findViewById(R.id.tvAmount)
        ivAlignmentCalories = layoutCalories?.findViewById(R.id.ivIcon)
        ivAlignmentCalories?.setImageResource(R.mipmap.ic_calories)
        tvAlignmentCalories = layoutCalories?.findViewById(R.id.tvAmount)
        ivAlignmentLifted = layoutWeight?.findViewById(R.id.ivIcon)
        ivAlignmentLifted?.setImageResource(R.mipmap.ic_weight)
        tvAlignmentLifted = layoutWeight?.findViewById(R.id.tvAmount)
        ivAlignmentReps = layoutReps?.findViewById(R.id.ivIcon)
        ivAlignmentReps?.setImageResource(R.mipmap.ic_reps)
        tvAlignmentReps = layoutReps?.findViewById(R.id.tvAmount)
        tvAlignmentBottomText = layoutReps?.findViewById(R.id.tvBottomAlignmentText)
    }

    private fun initRouteViews() {
        timeTV = layoutRoute?.findViewById(R.id.tvTimeValue)
        routeIV = layoutRoute?.findViewById(R.id.routeIV)
        routeBottomTV = layoutRoute?.findViewById(R.id.tvBottomLeftAlignmentText)
        workoutTypeTV = layoutRoute?.findViewById(R.id.tvWorkoutType)
        routeCaloriesIV = layoutRoute?.findViewById(R.id.ivCalories)
        routeCaloriesTV = layoutRoute?.findViewById(R.id.tvCalories)
        routeBPMIV = layoutRoute?.findViewById(R.id.ivBpm)
        routeBPMTV = layoutRoute?.findViewById(R.id.tvPulse)
        routeDistanceIV = layoutRoute?.findViewById(R.id.ivDistance)
        routeDistanceTV = layoutRoute?.findViewById(R.id.tvDistance)
    }

    /**
     * The ids ivTime, ivLifted and so on are bound to ordinal slots. buildTopLeftInfo may put a
     * different metric in each slot, e.g. reps in the first slot for CALORIES.
     */
    private fun initTopLeftViews() {
        ivTopLeftIcon = layoutTopLeft?.findViewById(R.id.ivIcon)
        tvTopLeftAmount = layoutTopLeft?.findViewById(R.id.tvAmount)
        tvTopLeftAmountType = layoutTopLeft?.findViewById(R.id.tvAmountType)
        ivTopLeftFirst = layoutTopLeft?.findViewById(R.id.ivTime)
        tvTopLeftFirst = layoutTopLeft?.findViewById(R.id.tvMins)
        ivTopLeftSecond = layoutTopLeft?.findViewById(R.id.ivLifted)
        tvTopLeftSecond = layoutTopLeft?.findViewById(R.id.tvLifted)
        ivTopLeftThird = layoutTopLeft?.findViewById(R.id.ivCalories)
        tvTopLeftThird = layoutTopLeft?.findViewById(R.id.tvCalories)
        ivTopLeftFourth = layoutTopLeft?.findViewById(R.id.ivBpm)
        tvTopLeftFourth = layoutTopLeft?.findViewById(R.id.tvPulse)
        ivTopLeftFifth = layoutTopLeft?.findViewById(R.id.ivDistance)
        tvTopLeftFifth = layoutTopLeft?.findViewById(R.id.tvDistance)
        tvAlignmentLeftOnlyBottomText = layoutTopLeft?.findViewById(R.id.tvBottomLeftAlignmentText)
    }

    /**
     * Uses the same ids as the top-left section, scoped to layoutBottomReps. Because of that
     * scoping, the two sections bind different views.
     */
    private fun initBottomRepsViews() {
        bottomIvTime = layoutBottomReps?.findViewById(R.id.ivTime)
        bottomTvTime = layoutBottomReps?.findViewById(R.id.tvMins)
        bottomIvLoad = layoutBottomReps?.findViewById(R.id.ivLifted)
        bottomTvLoad = layoutBottomReps?.findViewById(R.id.tvLifted)
        bottomIvCalories = layoutBottomReps?.findViewById(R.id.ivCalories)
        bottomIvDistance = layoutBottomReps?.findViewById(R.id.ivDistance)
        bottomTvCalories = layoutBottomReps?.findViewById(R.id.tvCalories)
        bottomIvBpm = layoutBottomReps?.findViewById(R.id.ivBpm)
        bottomTvBpm = layoutBottomReps?.findViewById(R.id.tvPulse)
        bottomIvReps = layoutBottomReps?.findViewById(R.id.ivReps)
        bottomTvReps = layoutBottomReps?.findViewById(R.id.tvReps)
        bottomTvDistance = layoutBottomReps?.findViewById(R.id.tvDistance)
        tvBottomRepsText = layoutBottomReps?.findViewById(R.id.tvBottomRepsText)
    }

    /**
     * Resets all five sections to invisible before dispatching, so calling it again with new data
     * never leaves a previous section showing. A layout type not listed here leaves the whole card
     * hidden.
     */
    fun buildContent(filterContentData: FilterContentData) {
        layoutAlignment?.isInvisible = true
        layoutTopLeft?.isInvisible = true
        layoutBottomReps?.isInvisible = true
        tvBottomText?.isInvisible = true
        layoutRoute?.isInvisible = true
        when (filterContentData.workoutLayoutType) {
            // All seven metric types share the top-left section; buildTopLeftInfo picks the
            // headline and slots per type.
            LayoutType.CALORIES, LayoutType.DISTANCE, LayoutType.REPS, LayoutType.LOAD, LayoutType.TIME, LayoutType.LENGTH, LayoutType.BPM -> buildTopLeftInfo(
                filterContentData
            )
            LayoutType.BOTTOM_REPS -> buildBottomRepsInfo(filterContentData)
            LayoutType.TEXT -> buildTextInfo(filterContentData)
            LayoutType.ROUTE -> buildRouteInfo(filterContentData)
            else -> Unit
        }
    }

    /**
     * Truncates the load toward zero, but picks the unit from the untruncated value. Examples: 1.0
     * metric gives "1kg", 1.5 gives "1kgs", 0.4 gives "0kgs". There is no space between the number
     * and the unit.
     */
    private fun getTotalLoad(load: Double, isMetric: Boolean): String {
        val totalLoad = load.toInt()
        val end: String
        if (isMetric) {
            end = if (load != 1.0) "kgs" else "kg"
            return "$totalLoad$end"
        }
        end = if (load != 1.0) "lbs" else "lb"
        return "$totalLoad$end"
    }


    /**
     * A null distance becomes 0.0. Otherwise the value is returned unchanged when metric, or
     * passed through ConvertUtils.getMilesFromKm when not.
     */
    private fun getTotalDistance(isMetric: Boolean, distance: Double?): Double {
        distance?.let {
            return if (isMetric) it else ConvertUtils.getMilesFromKm(it)
        }
        return 0.0
    }

    /**
     * Every value is computed up front, and each branch then picks a headline and up to five
     * slots. mins uses integer division by 60, so 150 gives 2 and 59 gives 0, which hides the time
     * slot. Each slot is hidden when its value is zero.
     */
    private fun buildTopLeftInfo(filterContentData: FilterContentData) {
        val preferences = CorePreferencesImpl.getPreferences()
        val isMetric = preferences.isMeasurementMetric

        val calories = filterContentData.calories
        val reps = filterContentData.reps
        val mins = filterContentData.time.orZero() / 60
        val load = filterContentData.weightConverted
        val convertedLoad = getTotalLoad(load, isMetric)
        val distance = getTotalDistance(isMetric, filterContentData.distance)
        // The value is formatted to two decimals with the default locale, so the decimal separator
        // follows the device locale. Rounding affects only the text: 1.004 shows "1.00", yet the
        // unit check on the raw value still picks the plural form.
        val displayedDistance = String.format("%.2f", distance)

        when (filterContentData.workoutLayoutType) {
            LayoutType.CALORIES -> {
                setupTopLeftInfo(
                    calories.toString(),
                    "Calories",
                    R.mipmap.ic_calories
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$reps reps",
                    ivTopLeftFirst,
                    R.mipmap.ic_reps,
                    reps == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$mins mins",
                    ivTopLeftSecond,
                    R.mipmap.ic_time,
                    mins == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftThird,
                    convertedLoad,
                    ivTopLeftThird,
                    R.mipmap.ic_weight,
                    load == 0.0
                )
                // The unused slots are hidden with GONE, so a previous build that filled them does
                // not leak through.
                ivTopLeftFourth?.isVisible = false
                tvTopLeftFourth?.isVisible = false
                ivTopLeftFifth?.isVisible = false
                tvTopLeftFifth?.isVisible = false
            }
            LayoutType.REPS -> {
                setupTopLeftInfo(
                    filterContentData.reps.toString(),
                    "Reps",
                    R.mipmap.ic_reps
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$calories calories",
                    ivTopLeftFirst,
                    R.mipmap.ic_calories,
                    calories == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$mins mins",
                    ivTopLeftSecond,
                    R.mipmap.ic_time,
                    mins == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftThird,
                    convertedLoad,
                    ivTopLeftThird,
                    R.mipmap.ic_weight,
                    load == 0.0
                )
                ivTopLeftFourth?.isVisible = false
                tvTopLeftFourth?.isVisible = false
                ivTopLeftFifth?.isVisible = false
                tvTopLeftFifth?.isVisible = false
            }
            LayoutType.LOAD -> {
                // The headline splits the load into a truncated number and a separate unit from
                // getLoadEnds, instead of using the combined convertedLoad string.
                setupTopLeftInfo(
                    load.toInt().toString(),
                    getLoadEnds(isMetric, load),
                    R.mipmap.ic_weight
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$calories calories",
                    ivTopLeftFirst,
                    R.mipmap.ic_calories,
                    calories == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$mins mins",
                    ivTopLeftSecond,
                    R.mipmap.ic_time,
                    mins == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftThird,
                    "$reps reps",
                    ivTopLeftThird,
                    R.mipmap.ic_reps,
                    reps == 0
                )
                ivTopLeftFourth?.isVisible = false
                tvTopLeftFourth?.isVisible = false
                ivTopLeftFifth?.isVisible = false
                tvTopLeftFifth?.isVisible = false
            }
            LayoutType.TIME -> {
                setupTopLeftInfo(
                    mins.toString(),
                    "Mins",
                    R.mipmap.ic_time
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$reps reps",
                    ivTopLeftFirst,
                    R.mipmap.ic_reps,
                    reps == 0
                )
                // Slots are independent, so filling the third slot before the second does not
                // change the result; calories still land in the second slot.
                updateTopLeftIvAndText(
                    tvTopLeftThird,
                    convertedLoad,
                    ivTopLeftThird,
                    R.mipmap.ic_weight,
                    load == 0.0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$calories calories",
                    ivTopLeftSecond,
                    R.mipmap.ic_calories,
                    calories == 0
                )
                ivTopLeftFourth?.isVisible = false
                tvTopLeftFourth?.isVisible = false
                ivTopLeftFifth?.isVisible = false
                tvTopLeftFifth?.isVisible = false
            }
            LayoutType.DISTANCE -> {
                setupTopLeftInfo(
                    displayedDistance,
                    getDistanceEnds(isMetric, distance.orZero()),
                    R.mipmap.ic_distance
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$calories calories",
                    ivTopLeftFirst,
                    R.mipmap.ic_calories,
                    calories == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$mins mins",
                    ivTopLeftSecond,
                    R.mipmap.ic_time,
                    mins == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftThird,
                    "$displayedDistance  ${getDistanceEnds(isMetric, distance.orZero())}",
                    ivTopLeftThird,
                    R.mipmap.ic_distance,
                    distance == 0.0
                )
                ivTopLeftFourth?.isVisible = false
                tvTopLeftFourth?.isVisible = false
                ivTopLeftFifth?.isVisible = false
                tvTopLeftFifth?.isVisible = false
            }
            LayoutType.BPM -> {
                setupTopLeftInfo(
                    "0",
                    "Av.BPM",
                    R.mipmap.ic_bpm
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$reps reps",
                    ivTopLeftFirst,
                    R.mipmap.ic_reps,
                    reps == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftThird,
                    convertedLoad,
                    ivTopLeftThird,
                    R.mipmap.ic_weight,
                    load == 0.0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$calories calories",
                    ivTopLeftSecond,
                    R.mipmap.ic_calories,
                    calories == 0
                )
                // This is the only branch that uses the fourth slot, putting minutes there; only
                // the fifth slot is hidden.
                updateTopLeftIvAndText(
                    tvTopLeftFourth,
                    "$mins mins",
                    ivTopLeftFourth,
                    R.mipmap.ic_time,
                    mins == 0
                )
                ivTopLeftFifth?.isVisible = false
            }
            LayoutType.LENGTH -> {
                // The reps count is shown as lengths, with a drawable rather than a mipmap icon.
                setupTopLeftInfo(
                    reps.toString(),
                    "Lengths",
                    R.drawable.ic_swimming
                )
                updateTopLeftIvAndText(
                    tvTopLeftFirst,
                    "$calories calories",
                    ivTopLeftFirst,
                    R.mipmap.ic_calories,
                    calories == 0
                )
                updateTopLeftIvAndText(
                    tvTopLeftSecond,
                    "$mins mins",
                    ivTopLeftSecond,
                    R.mipmap.ic_time,
                    mins == 0
                )
                tvTopLeftThird?.isVisible = false
                ivTopLeftThird?.isVisible = false
                ivTopLeftFourth?.isVisible = false
                tvTopLeftFourth?.isVisible = false
                ivTopLeftFifth?.isVisible = false
                tvTopLeftFifth?.isVisible = false
            }
            else -> {}
        }
        // The bottom text and the final reveal run after the when block, so even a type that
        // matched no branch still shows the top-left section.
        setTimeOfDayText(filterContentData, tvAlignmentLeftOnlyBottomText)
        layoutTopLeft?.isVisible = true
    }


    /**
     * Forces the amount-type label visible on every call, since a headline always has a type.
     */
    private fun setupTopLeftInfo(amount: String, amountType: String, resId: Int) {
        ivTopLeftIcon?.setImageResource(resId)
        tvTopLeftAmount?.text = amount
        tvTopLeftAmountType?.text = amountType
        tvTopLeftAmountType?.isVisible = true
    }

    /**
     * Hidden slots use GONE, unlike the container resets. Text and image are written only when the
     * slot is shown, so a hidden slot keeps stale content from an earlier build, but that content
     * is not visible.
     */
    private fun updateTopLeftIvAndText(
        tvTopLeft: TextView?,
        text: String,
        ivTopLeft: ImageView?,
        resId: Int,
        isHide: Boolean
    ) {
        tvTopLeft?.isVisible = !isHide
        ivTopLeft?.isVisible = !isHide
        if (isHide.not()) {
            tvTopLeft?.text = text
            ivTopLeft?.setImageResource(resId)
        }
    }

    /**
     * Unlike the other builders, this reveals the section first, and it writes calories even when
     * they are zero.
     */
    private fun buildRouteInfo(filterContentData: FilterContentData) {
        layoutRoute?.isVisible = true
        setTimeOfDayText(filterContentData, routeBottomTV)
        // TimeUtils formats the raw time value, not the minutes computed elsewhere.
        timeTV?.text = TimeUtils.getTimeInFullFormat(filterContentData.time.orZero())
        routeIV?.setImageBitmap(filterContentData.routeBitmap)
        workoutTypeTV?.text = filterContentData.workoutType?.typeTitle
        routeCaloriesTV?.text = "${filterContentData.calories} calories"
        routeDistanceTV?.text = filterContentData.distanceConvertedWithEnd
        // Renders the route image view into a bitmap and stores it in WorkoutImageProvider's
        // shared static field, where other code can read it. Each route build overwrites the
        // previous value.
        WorkoutImageProvider.routeBitmapResized = ImageUtils.viewToBitmap(routeIV);
    }

    /**
     * The singular " min" is used only for exactly one minute: time 60 gives "1 min", 130 gives "2
     * mins", and 0 hides the pair. BPM is always hidden here regardless of the data.
     */
    private fun buildBottomRepsInfo(filterContentData: FilterContentData) {
        val mins = filterContentData.time.orZero() / 60
        val minsEnd = if (mins == 1) " min" else " mins"
        updateBottomRepsView(
            bottomTvTime,
            bottomIvTime,
            "$mins${minsEnd}",
            mins == 0
        )
        val load = filterContentData.weightConverted
        // Preferences are read again here because each builder fetches the unit system on its own.
        val preferences = CorePreferencesImpl.getPreferences()
        val isMetric = preferences.isMeasurementMetric
        val convertedLoad = getTotalLoad(load, isMetric)
        updateBottomRepsView(
            bottomTvLoad,
            bottomIvLoad,
            convertedLoad,
            load == 0.0
        )

        val calories = filterContentData.calories
        updateBottomRepsView(
            bottomTvCalories,
            bottomIvCalories,
            "$calories calories",
            calories == 0
        )

        val reps = filterContentData.reps
        updateBottomRepsView(
            bottomTvReps,
            bottomIvReps,
            "$reps reps",
            reps == 0
        )

        bottomIvBpm?.isVisible = false
        bottomTvBpm?.isVisible = false
        setTimeOfDayText(filterContentData, tvBottomRepsText)
        layoutBottomReps?.isVisible = true
    }

    /**
     * Only the text is filled in; the top-left and other sections stay invisible from the reset in
     * buildContent.
     */
    private fun buildTextInfo(filterContentData: FilterContentData) {
        setTimeOfDayText(filterContentData, tvBottomText)
        tvBottomText?.isVisible = true
    }

    /**
     * Unlike updateTopLeftIvAndText, this always writes the text, even when hiding, and turns a
     * null into an empty string.
     */
    private fun updateBottomRepsView(
        tv: TextView?,
        iv: ImageView?,
        text: String?,
        isHide: Boolean
    ) {
        tv?.isVisible = !isHide
        iv?.isVisible = !isHide
        tv?.text = text ?: ""
    }

    /**
     * Despite its name, it computes no time of day. It writes the event name when that is non-null
     * and non-empty; otherwise it writes the title, or an empty string when the title is null.
     */
    private fun setTimeOfDayText(
        filterContentData: FilterContentData,
        tv: TextView?
    ) {
        if (filterContentData.eventName.isNotNullAndNotEmpty()) {
            tv?.text = filterContentData.eventName
        } else {
            tv?.text = filterContentData.title ?: ""
        }
    }

    /**
     * Uses exact equality with 1.0, so only a value of exactly one is singular. In metric, 1.0
     * gives "km" and 0.5 or 2.0 gives "kms"; in imperial, the results are "mile" and "miles".
     */
    private fun getDistanceEnds(isMetric: Boolean, distance: Double): String {
        return if (isMetric) {
            if (distance != 1.0) "kms" else "km"
        } else {
            if (distance != 1.0) "miles" else "mile"
        }
    }

    /**
     * Same singular rule as the unit suffix in getTotalLoad; the LOAD headline uses it as the
     * amount type beside the truncated number.
     */
    private fun getLoadEnds(isMetric: Boolean, load: Double): String {
        return if (isMetric) {
            if (load != 1.0) "kgs" else "kg"
        } else {
            if (load != 1.0) "lbs" else "lb"
        }
    }
}
