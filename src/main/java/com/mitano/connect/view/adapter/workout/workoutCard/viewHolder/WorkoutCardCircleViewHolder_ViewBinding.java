/*
 * Extends the base card binding with the four stat blocks and the bottom title of
 * WorkoutCardCircleViewHolder. Base fields and listeners are bound first by super; unbind clears
 * these five fields and then calls the base unbind.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutCardCircleViewHolder_ViewBinding extends WorkoutCardBaseViewHolder_ViewBinding {
  /**
   * Own reference to the holder, cleared by unbind so a repeated call throws before the base
   * unbind runs.
   */
  private WorkoutCardCircleViewHolder target;

  public WorkoutCardCircleViewHolder_ViewBinding(WorkoutCardCircleViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each block id must exist in source and be a ConstraintLayout, or binding throws here.
    target.layoutCalories = Utils.findRequiredViewAsType(source, R.id.layoutCalories, "field 'layoutCalories'", ConstraintLayout.class);
    target.layoutMinutes = Utils.findRequiredViewAsType(source, R.id.layoutMinutes, "field 'layoutMinutes'", ConstraintLayout.class);
    target.layoutReps = Utils.findRequiredViewAsType(source, R.id.layoutReps, "field 'layoutReps'", ConstraintLayout.class);
    target.layoutWeight = Utils.findRequiredViewAsType(source, R.id.layoutWeight, "field 'layoutWeight'", ConstraintLayout.class);
    target.tvBottomCircleText = Utils.findRequiredViewAsType(source, R.id.tvBottomCircleText, "field 'tvBottomCircleText'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutCardCircleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCalories = null;
    target.layoutMinutes = null;
    target.layoutReps = null;
    target.layoutWeight = null;
    target.tvBottomCircleText = null;

    // Runs after this class's fields are cleared, so the base views and listeners are released
    // last.
    super.unbind();
  }
}
