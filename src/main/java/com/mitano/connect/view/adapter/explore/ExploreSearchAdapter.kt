/*
 * Shows explore search results in a RecyclerView, where each entry is either a program or a
 * workout. getItemViewType turns each entry into a view code: a fixed code for programs, or else
 * the ordinal of the layout type looked up from the workout activity's filterLayout.
 * onCreateViewHolder and onBindViewHolder switch on that same code to build and fill the matching
 * card. The adapter owns its list and changes it only through clearData and updateData, and each
 * of those redraws the whole list.
 */
package com.mitano.connect.view.adapter.explore

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitano.connect.R
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.interfaces.ProgramListener
import com.mitano.connect.interfaces.WorkoutItemListener
import com.mitano.connect.model.explore.ExploreSearchItem
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.view.adapter.explore.viewHolder.ProgramHorizontalViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardAnyInfoViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardBottomTextViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardCircleViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardLeftAlignmentViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardRepsViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardTopLeftViewHolder

class ExploreSearchAdapter(
    private var workoutListener: WorkoutItemListener,
    private var programListener: ProgramListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View code for program rows, chosen outside the 0 to 10 range that the workout branches
     * handle.
     */
    private val PROGRAMM_ITEM = 100
    private val data: MutableList<ExploreSearchItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any code not listed here falls back to the same left-alignment card used for code 1.
        return when (viewType) {
            // Program cards pass true as the holder's third argument, and every workout card
            // passes false.
            PROGRAMM_ITEM ->
                ProgramHorizontalViewHolder(
                    getViewHolderView(R.layout.explore_program_horizontal_list_item, parent),
                    programListener, true
                )
            0 ->
                WorkoutCardAnyInfoViewHolder(getViewHolderView(R.layout.adapter_activity_item, parent),workoutListener, false)
            1 ->
                WorkoutCardLeftAlignmentViewHolder(getViewHolderView(R.layout.layout_left_alignment, parent),workoutListener, false)
            2 ->
                WorkoutCardCircleViewHolder(getViewHolderView(R.layout.layout_all_info, parent),workoutListener, false)
            // Layout ordinals 3 through 8 all share the top-left card.
            3,
            4,
            5,
            6,
            7,
            8 ->
                WorkoutCardTopLeftViewHolder(getViewHolderView(R.layout.adapter_top_left_alignment_only_item, parent),workoutListener, false)
            9 ->
                WorkoutCardRepsViewHolder(getViewHolderView(R.layout.adapter_layout_bottom_reps, parent),workoutListener, false)
            10 ->
                WorkoutCardBottomTextViewHolder(getViewHolderView(R.layout.adapter_layout_bottom_text, parent),workoutListener, false)
            else ->
                WorkoutCardLeftAlignmentViewHolder(getViewHolderView(R.layout.layout_left_alignment, parent),workoutListener, false)
        }
    }

    /**
     * The branches must match onCreateViewHolder one for one, because each cast assumes the holder
     * type created for that code. A mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // This is null when the entry has no workout, and program rows never read it.
        val activity = item.workout?.activity
        when (holder.itemViewType) {
            // The bound program may be null if the entry has no programData.
            PROGRAMM_ITEM -> (holder as ProgramHorizontalViewHolder).bind(item.programData?.program)
            0 -> (holder as WorkoutCardAnyInfoViewHolder).bind(activity)
            1 -> (holder as WorkoutCardLeftAlignmentViewHolder).bind(activity)
            2 -> (holder as WorkoutCardCircleViewHolder).bind(activity)
            3,
            4,
            5,
            6,
            7,
            8 -> (holder as WorkoutCardTopLeftViewHolder).bind(activity)
            9 -> (holder as WorkoutCardRepsViewHolder).bind(activity)
            10 -> (holder as WorkoutCardBottomTextViewHolder).bind(activity)
            else -> (holder as WorkoutCardLeftAlignmentViewHolder).bind(activity)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Entries that are not programs must carry a workout with a non-null activity, or the !!
     * operators throw.
     */
    override fun getItemViewType(position: Int): Int {
        val layoutType = with(data[position]) {
            if(isProgram()){
                PROGRAMM_ITEM
            }else{
                workout!!.activity.let {
                    // This return leaves the function at once, so layoutType only ever holds
                    // PROGRAMM_ITEM. For example, a layout whose ordinal is 2 gets the circle
                    // card.
                    return WorkoutUtils.LayoutType.getLayoutById(it!!.filterLayout).ordinal
                }
            }
        }

        return layoutType
    }

    fun clearData(){
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * New entries are appended after the existing ones, so call clearData first to replace the
     * results.
     */
    fun updateData(newData: List<ExploreSearchItem> ) {
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
