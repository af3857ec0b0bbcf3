/*
 * Shows a workout card with four stat blocks, for calories, minutes, reps and weight lifted, plus
 * the activity title. bind runs the base bind and setupMainViews, then fills each block through
 * setupInfo, which sets the icon, the value and the subtitle inside one block and makes it
 * visible. The weight subtitle says kilograms or pounds according to the stored measurement
 * preference.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;

public class WorkoutCardCircleViewHolder extends WorkoutCardBaseViewHolder {

  @BindView(R.id.tvBottomCircleText)
  TextView tvBottomCircleText;

  @BindView(R.id.layoutCalories)
  ConstraintLayout layoutCalories;

  @BindView(R.id.layoutMinutes)
  ConstraintLayout layoutMinutes;

  @BindView(R.id.layoutReps)
  ConstraintLayout layoutReps;

  @BindView(R.id.layoutWeight)
  ConstraintLayout layoutWeight;

  public WorkoutCardCircleViewHolder(final View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible) {
    super(itemView, listener, isRewardIconVisible);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(Activity item) {
    super.bind(item);
    setupMainViews();

    // Read on every bind, so a changed preference shows on the next bind of a card.
    boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
    setupInfo((int) item.getTotalCalories(), "Calories", R.mipmap.ic_calories, layoutCalories);
    // The cast applies to getTotalTime before the division, so this is integer division that drops
    // remainders: 150 gives 2 and 59 gives 0.
    setupInfo((int) item.getTotalTime()/60, "Minutes", R.mipmap.ic_time, layoutMinutes);
    setupInfo(item.getTotalREPS(), "Reps", R.mipmap.ic_reps, layoutReps);
    // The cast truncates the lifted weight, so 12.9 shows as 12; the subtitle becomes " Kgs
    // lifted" or " Lbs lifted", with a leading space.
    setupInfo((int) item.getConvertedKgLifted(), (isMetric ? " Kgs" : " Lbs") + " lifted", R.mipmap.ic_weight, layoutWeight);

    tvBottomCircleText.setText(item.getTitle());
  }

  /**
   * The block must contain ivIcon, tvValue and tvSubtitle children, or a lookup returns null and
   * the following call fails. The block is made visible every time, so a zero value is still
   * shown.
   */
  private void setupInfo(int value, String text, int image, ConstraintLayout layout) {
    ImageView imageView = layout.findViewById(R.id.ivIcon);
    imageView.setImageResource(image);

    TextView tvValue = layout.findViewById(R.id.tvValue);
    tvValue.setText(String.valueOf(value));

    TextView tvText = layout.findViewById(R.id.tvSubtitle);
    tvText.setText(text);

    layout.setVisibility(View.VISIBLE);
  }
}
