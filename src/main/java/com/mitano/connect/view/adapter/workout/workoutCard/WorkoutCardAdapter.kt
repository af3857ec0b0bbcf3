/*
 * Shows a list of Activity items as workout cards in a RecyclerView, with an empty-state row when
 * the first item is flagged as an error. getItemViewType picks a type for each position,
 * onCreateViewHolder turns that type into one of two holders, and onBindViewHolder binds either
 * the activity or the isOwnActivity flag. The list only grows, through the two updateAdapter
 * overloads, and is emptied by clearData. The reward flag and isOwnActivity are set by callers and
 * take effect when holders are later created or bound.
 */
package com.mitano.connect.view.adapter.workout.workoutCard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R
import com.mitano.connect.extensions.calculateDiffAndDispatchUpdatesWithClear
import com.mitano.connect.extensions.getViewHolderView
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.interfaces.WorkoutItemListener
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardErrorViewHolder
import com.mitano.connect.view.adapter.workout.workoutCard.viewHolder.WorkoutCardViewHolder

class WorkoutCardAdapter constructor(private var workoutListener: WorkoutItemListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * View type for the empty-state row; every other value is treated as a normal workout card.
   */
  private val EMPTY_STATE_ITEM = 404
  private val activityList = mutableListOf<Activity>()
  /**
   * Passed to each WorkoutCardViewHolder when it is created, so a later setRewardVisibility call
   * reaches only holders created afterwards.
   */
  private var isRewardIconVisible = false
  private var workoutEmptyListListener: WorkoutCardErrorViewHolder.WorkoutEmptyListListener? = null
  private var isOwnActivity: Boolean = false

  constructor(workoutEmptyListListener: WorkoutCardErrorViewHolder.WorkoutEmptyListListener? = null, workoutListener: WorkoutItemListener) : this(
    workoutListener
  ) {
    this.workoutEmptyListListener = workoutEmptyListListener
  }

  override fun getItemCount(): Int {
    return activityList.size
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {

    return if (viewType == EMPTY_STATE_ITEM) {
      WorkoutCardErrorViewHolder(
        getViewHolderView(
          R.layout.layout_no_items,
          parent
        ), workoutEmptyListListener
      )
    } else {
      // Every layout-type ordinal from getItemViewType ends up here, so all non-error rows share
      // one card layout and holder class.
      WorkoutCardViewHolder(
        getViewHolderView(
          R.layout.item_workout_card,
          parent
        ), workoutListener, isRewardIconVisible
      )
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The activity is read even for the empty-state row, whose holder receives only isOwnActivity.
    val activity = activityList[position]
    if (holder.itemViewType == EMPTY_STATE_ITEM)
      (holder as WorkoutCardErrorViewHolder).bind(isOwnActivity)
    else
      (holder as WorkoutCardViewHolder).bind(activity)
  }

  override fun getItemViewType(position: Int) =
    activityList[position].run {
      // Only position 0 can become the empty-state row; an error flag on any later item still
      // yields that item's layout-type ordinal.
      if (position == 0 && isError) EMPTY_STATE_ITEM else WorkoutUtils.LayoutType.getLayoutById(filterLayout).ordinal
    }
  fun setRewardVisibility(isRewardIconVisible: Boolean) {
    this.isRewardIconVisible = isRewardIconVisible
  }

  /**
   * The new list is the current items followed by newData, so this only appends; items are
   * matched, and their contents judged equal, by id alone.
   */
  fun updateAdapter(newData: List<Activity>, isOwnActivity: Boolean) {
    if (newData.isNotNull()) {
      this.isOwnActivity = isOwnActivity
      val newList = mutableListOf<Activity>()
      newList.addAll(activityList)
      newList.addAll(newData)
      calculateDiffAndDispatchUpdatesWithClear(
        oldData = activityList,
        newData = newList,
        itemSameCondition = { oldPosition, newPosition -> activityList[oldPosition].id == newList[newPosition].id },
        contentSameCondition = { oldPosition, newPosition -> activityList[oldPosition].id == newList[newPosition].id }
      )
    }
  }

  /**
   * Appends without diffing, leaves isOwnActivity unchanged and redraws the whole list.
   */
  fun updateAdapter(newData: List<Activity>) {
    activityList.addAll(newData)
    notifyDataSetChanged()
  }

  fun clearData() {
    activityList.clear()
    notifyDataSetChanged()
  }
}
