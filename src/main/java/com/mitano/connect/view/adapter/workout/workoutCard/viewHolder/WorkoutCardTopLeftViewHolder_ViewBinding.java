/*
 * Connects each view field of a WorkoutCardTopLeftViewHolder to its view by resource id, and
 * clears them again. The constructor first lets the base binding handle the base holder's fields,
 * then looks up every field declared here. unbind runs in reverse, nulling this class's fields
 * before calling the base unbind.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutCardTopLeftViewHolder_ViewBinding extends WorkoutCardBaseViewHolder_ViewBinding {
  private WorkoutCardTopLeftViewHolder target;

  public WorkoutCardTopLeftViewHolder_ViewBinding(WorkoutCardTopLeftViewHolder target, View source) {
    super(target, source);

    // Kept so that unbind can reach the holder and can detect a second call.
    this.target = target;

    target.ivTopLeftIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivTopLeftIcon'", ImageView.class);
    target.tvTopLeftAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvTopLeftAmount'", TextView.class);
    target.tvTopLeftAmountType = Utils.findRequiredViewAsType(source, R.id.tvAmountType, "field 'tvTopLeftAmountType'", TextView.class);
    target.ivTopLeftFirst = Utils.findRequiredViewAsType(source, R.id.ivTime, "field 'ivTopLeftFirst'", ImageView.class);
    target.tvTopLeftFirst = Utils.findRequiredViewAsType(source, R.id.tvMins, "field 'tvTopLeftFirst'", TextView.class);
    target.ivTopLeftSecond = Utils.findRequiredViewAsType(source, R.id.ivLifted, "field 'ivTopLeftSecond'", ImageView.class);
    target.tvTopLeftSecond = Utils.findRequiredViewAsType(source, R.id.tvLifted, "field 'tvTopLeftSecond'", TextView.class);
    target.ivTopLeftThird = Utils.findRequiredViewAsType(source, R.id.ivCalories, "field 'ivTopLeftThird'", ImageView.class);
    target.tvTopLeftThird = Utils.findRequiredViewAsType(source, R.id.tvCalories, "field 'tvTopLeftThird'", TextView.class);
    target.ivTopLeftFourth = Utils.findRequiredViewAsType(source, R.id.ivBpm, "field 'ivTopLeftFourth'", ImageView.class);
    target.tvTopLeftFourth = Utils.findRequiredViewAsType(source, R.id.tvPulse, "field 'tvTopLeftFourth'", TextView.class);
    target.ivTopLeftFifth = Utils.findRequiredViewAsType(source, R.id.ivDistance, "field 'ivTopLeftFifth'", ImageView.class);
    target.tvTopLeftFifth = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvTopLeftFifth'", TextView.class);
    target.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tvBottomLeftAlignmentText, "field 'tvBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutCardTopLeftViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the holder is no longer referenced from here once
    // unbinding starts.
    this.target = null;

    target.ivTopLeftIcon = null;
    target.tvTopLeftAmount = null;
    target.tvTopLeftAmountType = null;
    target.ivTopLeftFirst = null;
    target.tvTopLeftFirst = null;
    target.ivTopLeftSecond = null;
    target.tvTopLeftSecond = null;
    target.ivTopLeftThird = null;
    target.tvTopLeftThird = null;
    target.ivTopLeftFourth = null;
    target.tvTopLeftFourth = null;
    target.ivTopLeftFifth = null;
    target.tvTopLeftFifth = null;
    target.tvBottomText = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
