/*
 * Shows quick workouts as horizontal cards. Binding a row loads its image, fills in the title,
 * workout type title and premium status, and sends taps on the row to QuickWorkoutListener. The
 * list is fixed at construction and defaults to empty, and the adapter has no method to change it.
 * Views are reached through Kotlin synthetic properties on containerView.
 */
package com.mitano.connect.view.adapter.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitano.connect.R
import com.mitano.connect.model.quickWorkout.QuickWorkout
import com.mitano.connect.utils.ImageUtils
import com.mitano.connect.utils.WorkoutUtils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.explore_custom_workout_horizontal_list_item.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class QuickWorkoutHorizontalListAdapter(
    private val quickWorkoutList: List<QuickWorkout> = mutableListOf(),
    private val listener: QuickWorkoutListener
) : RecyclerView.Adapter<QuickWorkoutHorizontalListAdapter.CustomWorkoutViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomWorkoutViewHolder {
        return CustomWorkoutViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.explore_custom_workout_horizontal_list_item,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return quickWorkoutList.size
    }

    override fun onBindViewHolder(holder: CustomWorkoutViewHolder, position: Int) {
        holder.bind(quickWorkoutList[position])
    }

    /**
     * The class is inner so that bind can reach the enclosing adapter's listener.
     */
    inner class CustomWorkoutViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(quickWorkout: QuickWorkout) {
            with(quickWorkout) {
                containerView.context.let {
                    // The medium-size image URL is loaded into the rounded image view with Glide.
                    ImageUtils.setImageByUrlGlide(
                        it,
                        image.image.mediumUrl,
                        containerView.roundedImageView
                    )
                    containerView.workoutNameTV.text = title
                    // The numeric workoutType is mapped to its display title through
                    // WorkoutUtils.WorkoutType.getWorkoutById.
                    containerView.workoutTypeTV.text =
                        WorkoutUtils.WorkoutType.getWorkoutById(workoutType).typeTitle
                    containerView.premiumStatusTV.setPremiumStatus(isPremium)
                    // The click handler is set again on every bind, so a recycled row reports the
                    // workout bound now, not an earlier one.
                    containerView.rootLayer.onClick {
                        listener.onQuickWorkoutClick(quickWorkout)
                    }
                }


            }
        }
    }

    /**
     * Callers implement this to learn which quick workout was tapped.
     */
    interface QuickWorkoutListener {
        fun onQuickWorkoutClick(quickWorkout: QuickWorkout)
    }
}
