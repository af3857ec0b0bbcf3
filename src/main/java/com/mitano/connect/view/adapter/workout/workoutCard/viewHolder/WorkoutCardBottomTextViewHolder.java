/*
 * Shows a workout card whose bottom text is the activity's title; bind runs the base bind, then
 * setupMainViews, then fills tvBottomText.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;

public class WorkoutCardBottomTextViewHolder extends WorkoutCardBaseViewHolder {

  @BindView(R.id.tvBottomText)
  TextView tvBottomText;

  public WorkoutCardBottomTextViewHolder(final View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible) {
    super(itemView, listener, isRewardIconVisible);
    // ButterKnife.bind resolves to WorkoutCardBottomTextViewHolder_ViewBinding, which runs the
    // base binding before binding tvBottomText.
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(Activity item) {
    super.bind(item);
    setupMainViews();

    // A null or empty title both become "", so an activity without a title shows an empty bottom
    // line.
    String text = item.getTitle() != null && !item.getTitle().isEmpty() ? item.getTitle() : "";
    tvBottomText.setText(text);
  }
}
