/*
 * Fills one program card from a Program, can stretch the card to the parent's width, and reports
 * taps to a ProgramListener. bind does nothing for a null program, leaving the view as last bound;
 * otherwise it sets the cover, trainer name, difficulty and workout count, then calls
 * setCompletedViews for the progress area. Each view is looked up by id on containerView on every
 * call.
 */
package com.mitano.connect.view.adapter.explore.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.mitano.connect.R
import com.mitano.connect.interfaces.ProgramListener
import com.mitano.connect.model.program.Program
import com.mitano.connect.utils.ImageUtils

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.sdk27.coroutines.onClick

class ProgramHorizontalViewHolder(
    override val containerView: View,
    private val programListener: ProgramListener,
    private val fullWidth: Boolean = false
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(program: Program?) {
        program?.let { item ->
            if (fullWidth) {
                containerView.findViewById<ConstraintLayout>(R.id.rootLayer).layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            }
            ImageUtils.setImageByUrlGlide(containerView.context, item.coverImage?.image?.originalUrl
                ?: "", containerView.findViewById<RoundedImageView>(R.id.roundedImageView))
            // Shows the trainer's full name, or an empty label when trainer data or trainer is
            // missing.
            containerView.findViewById<TextView>(R.id.titleTV).text = item.trainerData?.trainer?.fullName ?: ""
            containerView.findViewById<TextView>(R.id.categoryTV).text = item.difficulty.title
            // For example, a countOfWorkouts of 12 shows "12 Workouts".
            containerView.findViewById<TextView>(R.id.workoutCountTV).text = "${item.countOfWorkouts} Workouts"
            setCompletedViews(item)

            // Re-registered on each bind so a recycled card reports the program it currently
            // shows.
            containerView.findViewById<ConstraintLayout>(R.id.rootLayer).onClick {
                programListener.onProgramClick(item)
            }
        }
    }

    private fun setCompletedViews(program: Program) {
        containerView.findViewById<TextView>(R.id.progressTV).text = "${program.progress}%"
        // A completed program gets full opacity and the filled check icon; otherwise half opacity
        // and the outline icon, e.g. progress 40 shows "40%" beside a faded outline.
        containerView.findViewById<ImageView>(R.id.progressIV).alpha = if (program.isCompleted) 1f else .5f
        containerView.findViewById<ImageView>(R.id.progressIV).setImageResource(if (program.isCompleted) R.drawable.ic_check_mark_in_circle else R.drawable.ic_check_outline_marked)
    }
}
