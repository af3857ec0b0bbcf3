/*
 * Extends the base card binding with the icon and text pairs and the bottom title of
 * WorkoutCardRepsViewHolder. super binds the base fields and listeners first; unbind clears these
 * eleven fields and then calls the base unbind.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutCardRepsViewHolder_ViewBinding extends WorkoutCardBaseViewHolder_ViewBinding {
  /**
   * Own reference to the holder, separate from the base binding's, cleared by unbind so a repeated
   * call throws before reaching the base.
   */
  private WorkoutCardRepsViewHolder target;

  public WorkoutCardRepsViewHolder_ViewBinding(WorkoutCardRepsViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ivTime = Utils.findRequiredViewAsType(source, R.id.ivTime, "field 'ivTime'", ImageView.class);
    target.tvMins = Utils.findRequiredViewAsType(source, R.id.tvMins, "field 'tvMins'", TextView.class);
    target.ivReps = Utils.findRequiredViewAsType(source, R.id.ivReps, "field 'ivReps'", ImageView.class);
    target.tvReps = Utils.findRequiredViewAsType(source, R.id.tvReps, "field 'tvReps'", TextView.class);
    target.ivLifted = Utils.findRequiredViewAsType(source, R.id.ivLifted, "field 'ivLifted'", ImageView.class);
    target.tvLifted = Utils.findRequiredViewAsType(source, R.id.tvLifted, "field 'tvLifted'", TextView.class);
    target.ivCalories = Utils.findRequiredViewAsType(source, R.id.ivCalories, "field 'ivCalories'", ImageView.class);
    target.tvCalories = Utils.findRequiredViewAsType(source, R.id.tvCalories, "field 'tvCalories'", TextView.class);
    // The view with id ivBpm is stored in the field ivPulse; renaming either one means updating
    // this lookup.
    target.ivPulse = Utils.findRequiredViewAsType(source, R.id.ivBpm, "field 'ivPulse'", ImageView.class);
    target.tvPulse = Utils.findRequiredViewAsType(source, R.id.tvPulse, "field 'tvPulse'", TextView.class);
    // The title view's id is tvBottomRepsText while the field is tvBottomReps.
    target.tvBottomReps = Utils.findRequiredViewAsType(source, R.id.tvBottomRepsText, "field 'tvBottomReps'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutCardRepsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTime = null;
    target.tvMins = null;
    target.ivReps = null;
    target.tvReps = null;
    target.ivLifted = null;
    target.tvLifted = null;
    target.ivCalories = null;
    target.tvCalories = null;
    target.ivPulse = null;
    target.tvPulse = null;
    target.tvBottomReps = null;

    // The base unbind runs after this class's fields are cleared, releasing the shared views and
    // listeners last.
    super.unbind();
  }
}
