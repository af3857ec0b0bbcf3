/*
 * Card holder that runs WorkoutCardAlignmentBaseViewHolder's bind and then its setupInfo with the
 * same activity; unlike its siblings here it makes no ButterKnife.bind call of its own.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;

import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;

public class WorkoutCardLeftAlignmentViewHolder extends WorkoutCardAlignmentBaseViewHolder {

  public WorkoutCardLeftAlignmentViewHolder(final View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible) {
    super(itemView, listener, isRewardIconVisible);
  }

  @Override
  public void bind(Activity item) {
    super.bind(item);

    setupInfo(item);
  }

}
