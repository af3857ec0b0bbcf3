/*
 * Builds the explore screen as a vertical list of sections, each with a title, a description and
 * its own horizontal RecyclerView. The section's ExploreItemType picks the child adapter that
 * fills the row: programme cards, the first programme's workouts, quick workouts, cool events or
 * virtual events. Each child adapter is created at bind time with the matching listener passed
 * into this adapter, so taps inside a row go straight to the caller. Sections arrive only through
 * updateData, which appends them.
 */
package com.mitano.connect.view.adapter.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.enums.ExploreItemType
import com.mitano.connect.interfaces.ExploreWorkoutClickListener
import com.mitano.connect.interfaces.ProgramListener
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.explore.ExploreItem
import com.mitano.connect.model.quickWorkout.QuickWorkoutData
import kotlinx.android.synthetic.main.explore_items_item.view.*

class ExploreItemAdapter(
    val exploreWorkoutClickListener: ExploreWorkoutClickListener,
    val programListener: ProgramListener,
    val quickWorkoutListener: QuickWorkoutHorizontalListAdapter.QuickWorkoutListener,
    val coolEventItemListener: CoolEventAdapter.CoolEventItemListener,
    val virtualEventItemListener: VirtualEventAdapter.VirtualEventItemListener
) :
    RecyclerView.Adapter<ExploreItemAdapter.ExploreItemViewHolder>() {

    // Backing list for the sections. Only updateData adds to it, and nothing in this adapter
    // removes entries.
    private val exploreItemList: MutableList<ExploreItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreItemViewHolder {
        return ExploreItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.explore_items_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ExploreItemViewHolder, position: Int) {
        holder.bind(exploreItemList[position])
    }

    override fun getItemCount(): Int {
        return exploreItemList.size
    }

    inner class ExploreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Child adapters kept per holder. Each bind creates a fresh one of the kind the section
         * needs and leaves the others as they were, so only the one last set on
         * workoutHorizontalList is shown.
         */
        private var workoutHorizontalListAdapter: WorkoutHorizontalListAdapter? = null
        private var programmesHorizontalListAdapter: ProgrammesHorizontalListAdapter? = null
        private var quickWorkoutHorizontalListAdapter: QuickWorkoutHorizontalListAdapter? = null
        private var coolEventAdapter: CoolEventAdapter? = null
        private var virtualEventAdapter: VirtualEventAdapter? = null

        fun bind(exploreItem: ExploreItem) {
            itemView.categoryName.text = exploreItem.title
            itemView.categoryDescription.text = exploreItem.description
            setupHorizontalAdapter(exploreItem)
        }

        /**
         * The row is reset before a child adapter is chosen because holders are reused. Without
         * clearing the adapter and hiding the completion labels, a section with missing data would
         * still show the previous section's items and percentage. The row stays visible with no
         * adapter unless a handler below changes that.
         */
        private fun setupHorizontalAdapter(exploreItem: ExploreItem) {
            itemView.workoutHorizontalList.layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // Stops the inner horizontal list from passing nested scroll events on to its parent.
            itemView.workoutHorizontalList.isNestedScrollingEnabled = false
            itemView.workoutHorizontalList.visibility = View.VISIBLE
            itemView.workoutHorizontalList.adapter = null
            changeCompleteTitlesVisibility(false)
            when (exploreItem.type) {
                ExploreItemType.PROGRAM_CARD -> {
                    handleProgramCardItem(exploreItem)
                }
                ExploreItemType.PROGRAM_WORKOUT_SMALL_CARD -> {
                    handleProgramSmallCardItem(exploreItem)
                }
                ExploreItemType.QUICK_WORKOUT -> {
                    handleQuickWorkoutItem(exploreItem)
                }
                ExploreItemType.COOL_EVENT -> {
                    handleCoolEventItem(exploreItem)
                }
                ExploreItemType.VIRTUAL_EVENT -> {
                    handleVirtualEventItem(exploreItem)
                }
            }
        }

        private fun handleProgramCardItem(exploreItem: ExploreItem) {
            exploreItem.programmesData?.let { programmesData ->
                if (programmesData.programmes != null) {
                    // The completion labels only show when the row gets its adapter; with null
                    // programmes the row is left empty.
                    changeCompleteTitlesVisibility(true)
                    // completedProgress is shown as a percentage, so 75 becomes "75%".
                    itemView.completedPercentTV.text = "${exploreItem.completedProgress}%"
                    programmesHorizontalListAdapter = ProgrammesHorizontalListAdapter(
                        exploreItem.programmesData?.programmes,
                        programListener
                    )
                    itemView.workoutHorizontalList.adapter = programmesHorizontalListAdapter
                }
            }
        }

        /**
         * Unlike the other handlers, this one hides the whole row when there are no workouts, so
         * such a section shows only its title and description.
         */
        private fun handleProgramSmallCardItem(exploreItem: ExploreItem) {
            if (exploreItem.isWorkoutsInProgrammesExist()) {
                itemView.workoutHorizontalList.visibility = View.VISIBLE
                changeCompleteTitlesVisibility(true)
                itemView.completedPercentTV.text = "${exploreItem.completedProgress}%"
                // Only the first programme's workouts are listed here; any later programmes in
                // programmesData do not appear in this row.
                val workoutList: List<Activity>? =
                    exploreItem.programmesData?.programmes?.get(0)?.workouts?.workoutList
                workoutHorizontalListAdapter = WorkoutHorizontalListAdapter(
                    workoutList,
                    exploreWorkoutClickListener
                )
                itemView.workoutHorizontalList.adapter = workoutHorizontalListAdapter
            } else {
                itemView.workoutHorizontalList.visibility = View.GONE
            }
        }

        private fun handleQuickWorkoutItem(exploreItem: ExploreItem) {
            if (exploreItem.isQuickWorkoutDataExist()) {
                changeCompleteTitlesVisibility(false)
                // The !! throws if quickWorkoutData is null, so this line relies on
                // isQuickWorkoutDataExist returning true only when that field is set.
                val quickWorkData: QuickWorkoutData = exploreItem.quickWorkoutData!!
                val quickWorkoutList = quickWorkData.quickWorkout
                quickWorkoutHorizontalListAdapter = QuickWorkoutHorizontalListAdapter(
                    quickWorkoutList,
                    quickWorkoutListener
                )
                itemView.workoutHorizontalList.adapter = quickWorkoutHorizontalListAdapter
            }
        }

        private fun handleCoolEventItem(exploreItem: ExploreItem) {
            // The row is left empty when coolEventsData is null.
            exploreItem.coolEventsData?.let { coolEventsData ->
                changeCompleteTitlesVisibility(false)
                coolEventAdapter = CoolEventAdapter(coolEventsData.coolEventList, coolEventItemListener)
                itemView.workoutHorizontalList.adapter = coolEventAdapter
            }
        }

        /**
         * Works like handleCoolEventItem: if virtualEventsData is null, the row stays visible but
         * empty.
         */
        private fun handleVirtualEventItem(exploreItem: ExploreItem) {
            exploreItem.virtualEventsData?.let { virtualEventsData ->
                changeCompleteTitlesVisibility(false)
                virtualEventAdapter = VirtualEventAdapter(virtualEventsData.virtualEventsList, virtualEventItemListener)
                itemView.workoutHorizontalList.adapter = virtualEventAdapter
            }
        }

        /**
         * The percentage and its label are always shown or hidden together.
         */
        private fun changeCompleteTitlesVisibility(isVisible: Boolean) {
            itemView.completedPercentTV.visibility = if (isVisible) View.VISIBLE else View.GONE
            itemView.completedTV.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    // Appends the new sections after those already held rather than replacing them, so repeated
    // calls add up. An empty list changes nothing and skips the refresh; otherwise
    // notifyDataSetChanged rebinds every row.
    fun updateData(newData: List<ExploreItem>) {
        if (newData.isNotEmpty()) {
            exploreItemList.addAll(newData)
            notifyDataSetChanged()
        }
    }
}
