/*
 * Shows four profile counters (workouts, followers, following and repeats) in an inflated layout,
 * each set through its own setter that writes the count as text.
 */
package com.mitano.connect.view.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mitano.connect.R
import com.mitano.connect.extensions.toStringOrZero
import kotlinx.android.synthetic.main.view_profile_stats_view.view.*

class ProfileStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated into this LinearLayout itself, so the synthetic view references
        // used by the setters resolve only after this runs.
        View.inflate(context, R.layout.view_profile_stats_view, this)
    }


    fun setWorkoutCount(count: Int) {
        workoutsCount.text = count.toStringOrZero()
    }

    fun setFollowersCount(count: Int) {
        followersCount.text = count.toStringOrZero()
    }

    fun setFollowingCount(count: Int) {
        followingCount.text = count.toStringOrZero()
    }

    fun setRepeatCount(count: Int){
        repeatCount.text = count.toStringOrZero()
    }
}
