/*
 * Shows a workout card with only the shared main views: bind stores the activity through the base
 * class, then setupMainViews fills the card from that stored activity.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;

import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;

public class WorkoutCardAnyInfoViewHolder extends WorkoutCardBaseViewHolder {

    public WorkoutCardAnyInfoViewHolder(View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible) {
        super(itemView, listener, isRewardIconVisible);
    }

    @Override
    public void bind(Activity workout) {
        super.bind(workout);
        setupMainViews();
    }
}
