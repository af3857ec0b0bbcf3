/*
 * Shows a workout card with a row of stat pairs, each an icon and a text for minutes, weight
 * lifted, calories and reps, plus the activity title. bind formats each stat and passes it to
 * updateView, which hides a pair when its value is zero and otherwise shows it with the text. The
 * pulse pair is hidden on every bind.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;

public class WorkoutCardRepsViewHolder extends WorkoutCardBaseViewHolder {
  CardView root;

  @BindView(R.id.tvBottomRepsText)
  TextView tvBottomReps;

  @BindView(R.id.ivTime)
  ImageView ivTime;

  @BindView(R.id.tvMins)
  TextView tvMins;

  @BindView(R.id.ivReps)
  ImageView ivReps;

  @BindView(R.id.tvReps)
  TextView tvReps;

  @BindView(R.id.ivLifted)
  ImageView ivLifted;

  @BindView(R.id.tvLifted)
  TextView tvLifted;

  @BindView(R.id.ivCalories)
  ImageView ivCalories;

  @BindView(R.id.tvCalories)
  TextView tvCalories;

  @BindView(R.id.ivBpm)
  ImageView ivPulse;

  @BindView(R.id.tvPulse)
  TextView tvPulse;


  public WorkoutCardRepsViewHolder(final View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible) {
    super(itemView, listener, isRewardIconVisible);
    ButterKnife.bind(this, itemView);
    // The item view is cast to CardView, so the constructor throws if the item layout's root is
    // not a CardView.
    root = (CardView)itemView;
  }

  @Override
  public void bind(Activity item) {
    super.bind(item);
    setupMainViews();

    // Integer division drops remainders: 150 gives "2 mins", and anything under 60 gives 0, which
    // hides the pair.
    long mins = item.getTotalTime() / 60;
    updateView(tvMins, ivTime, mins + " mins", mins == 0);

    double kgs = item.getConvertedKgLifted();
    boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
    // kgs is a double, so it prints in decimal form with no space before the unit: 1.0 gives
    // "1.0kg", 2.5 gives "2.5kgs", or "2.5lbs" when not metric. Only exactly 1 takes the singular,
    // and 0 hides the pair.
    updateView(tvLifted, ivLifted, kgs + (isMetric ? (kgs == 1 ? "kg" : "kgs") : (kgs == 1 ? "lb" : "lbs")), kgs == 0);

    long totalCalories = item.getTotalCalories();
    updateView(tvCalories, ivCalories, totalCalories + " calories", totalCalories == 0);

    int reps = item.getTotalREPS();
    // Only exactly 1 takes " rep"; 0 hides the pair.
    updateView(tvReps, ivReps, reps + (reps == 1 ? " rep" : " reps"), reps == 0);

    tvBottomReps.setText(item.getTitle());

    // The pulse pair is hidden whatever the activity holds.
    tvPulse.setVisibility(View.GONE);
    ivPulse.setVisibility(View.GONE);
  }

  /**
   * Both branches set visibility on the text and the icon, since a previous bind of the same
   * holder may have hidden them; hiding leaves the old text in place.
   */
  private void updateView(TextView view, ImageView image, String text, boolean hide) {
    if (hide) {
      view.setVisibility(View.GONE);
      image.setVisibility(View.GONE);
    } else {
      view.setVisibility(View.VISIBLE);
      image.setVisibility(View.VISIBLE);
      view.setText(text);
    }
  }
}
