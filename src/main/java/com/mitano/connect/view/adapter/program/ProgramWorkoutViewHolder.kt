/*
 * Binds one workout activity to a list row: preview image, title, date, a clickable status line,
 * creator details, premium badge and repeat indicator. The adapter calls bind for each position
 * with the callbacks it passed at construction. Each bind reattaches the click listeners so they
 * capture the workout now shown. The status line's first segment starts the workout through
 * startImmediatelyAction only while it has not been repeated.
 */
package com.mitano.connect.view.adapter.program

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mitano.connect.R
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.load
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.utils.WorkoutUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.program_workout_item.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ProgramWorkoutViewHolder(override val containerView: View,
                               var moreBtnClickAction: (Activity) -> Unit = {},
                               var itemClickAction: (Activity) -> Unit = {},
                               var startImmediatelyAction: (Activity) -> Unit = {}) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    // Every view and listener is overwritten on each call, because recycled rows would otherwise
    // keep the previous workout's state.
    fun bind(workout: Activity) {
        Glide.with(itemView.context).load(workout.previewWorkoutImage, containerView.workoutAvatarIV)
        containerView.workoutNameTV.text = workout.title
        containerView.workoutDateTV.text = TimeUtils.getDdMmmYyyyDate(workout.createdAt)
        setSpannableText(workout, containerView.completedTV)
        setCreatorInfo(workout)
        with(containerView.premiumStatusTV) {
            setNewMinWidth(32)
            setPremiumStatus(workout.isPremium)
            visibility = if (workout.isPremium) View.VISIBLE else View.GONE
        }
        // A repeated workout shows a filled check at full opacity, and any other workout shows an
        // outline check at half opacity.
        containerView.progressIV.alpha = if (workout.isRepeated) 1f else 0.5f
        containerView.progressIV.setImageResource(
                if (workout.isRepeated) R.drawable.ic_check_mark_in_circle else R.drawable.ic_check_outline_marked)
        // These listeners are reassigned on every bind, so a click always passes the workout bound
        // most recently.
        containerView.moreBtn.onClick {
            moreBtnClickAction.invoke(workout)
        }

        itemView.rootLayer.onClick {
            itemClickAction.invoke(workout)
        }
    }

    private fun setCreatorInfo(workout: Activity) {
        // Both creator views are hidden when the workout has no user, and the name falls back to
        // an empty string when fullname is null.
        with(workout.user.isNotNull()) {
            containerView.creatorAvatarIV.visibility = if (this) View.VISIBLE else View.GONE
            containerView.creatorNameTV.visibility = if (this.not()) View.GONE else View.VISIBLE
        }

        workout.user?.user?.let {
            Glide.with(itemView.context).load(it.imageData?.image?.smallUrl, containerView.creatorAvatarIV)
            containerView.creatorNameTV.text = it.fullname ?: ""
        }
    }

    private fun setSpannableText(workout: Activity, textView: TextView) {
        // With a video attached only its duration counts; otherwise the workout's total time is shown
        val workoutTime = if (workout.videoData != null) workout.videoData?.video?.duration?.toLong() else workout.totalTime
        // A missing time becomes 0 before formatting, but that text is appended only when
        // workoutTime is non-null.
        val durationText = TimeUtils.getConvertedRestTime(workoutTime?.toInt().orZero())
        val workoutType = WorkoutUtils.WorkoutType.getWorkoutById(workout.workoutType)
        val startText = if (workout.isRepeated) "Completed" else "Tap to start"
        val spannable = SpannableStringBuilder().apply {
            append(startText)
            // The span covers only the start text because it is set before the separators are
            // appended. For example, "Tap to start" gives a span over characters 0 to 12.
            setSpan(getStartSpanClick(workout), 0, length, 0)
            // The result reads like "Tap to start • <duration> • <type>", and each missing part is
            // left out together with its separator.
            append((if (workoutTime.isNotNull()) " \u2022 $durationText" else ""))
            append((if (workoutType.isNotNull()) " \u2022 ${workoutType?.typeTitle}" else ""))
        }
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    private fun getStartSpanClick(workout: Activity) = object : ClickableSpan() {
        override fun onClick(view: View) {
            // The "Completed" span ignores taps.
            if (!workout.isRepeated) startImmediatelyAction.invoke(workout)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The underline and link colour are dropped so the span looks like plain grey text.
            ds.isUnderlineText = false
            ds.color = itemView.resources.getColor(R.color.grey1)
        }
    }
}
