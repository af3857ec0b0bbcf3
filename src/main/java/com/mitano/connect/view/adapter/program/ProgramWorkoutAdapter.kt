/*
 * Shows a list of workout activities in a RecyclerView. Each row holder is built with the
 * adapter's three click callbacks, and updateData replaces the whole list and redraws every row,
 * so callbacks should be assigned before rows are first created.
 */
package com.mitano.connect.view.adapter.program

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.clearAndAddAll
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.model.activity.Activity

class ProgramWorkoutAdapter : RecyclerView.Adapter<ProgramWorkoutViewHolder>() {
    /**
     * Adapter-owned backing list, changed only through updateData and read by position in
     * onBindViewHolder.
     */
    private val workoutList = mutableListOf<Activity>()
    var moreBtnClickAction: (Activity) -> Unit = {}
    var itemClickAction: (Activity) -> Unit = {}
    var startImmediatelyAction: (Activity) -> Unit = {}

    /**
     * The callbacks are passed by value here, so a lambda assigned to the adapter later reaches
     * only holders created after that assignment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramWorkoutViewHolder =
            ProgramWorkoutViewHolder(getViewHolderView(R.layout.program_workout_item, parent),
                    moreBtnClickAction, itemClickAction, startImmediatelyAction)

    override fun getItemCount(): Int = workoutList.size

    override fun onBindViewHolder(holder: ProgramWorkoutViewHolder, position: Int) {
        holder.bind(workoutList[position])
    }

    fun updateData(workoutList: List<Activity>) {
        this.workoutList.clearAndAddAll(workoutList)
        // No diff is computed, so every visible row is rebound after each update.
        notifyDataSetChanged()
    }
}
