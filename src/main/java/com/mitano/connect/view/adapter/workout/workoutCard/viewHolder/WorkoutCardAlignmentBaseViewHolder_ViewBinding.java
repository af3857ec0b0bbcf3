/*
 * Fills the alignment card's six row layouts and its bottom text view on a
 * WorkoutCardAlignmentBaseViewHolder by looking each id up in the source view, after the
 * superclass constructor has filled the base card fields. Each lookup with
 * Utils.findRequiredViewAsType gets the expected type and a description of the field. unbind
 * clears these fields and then lets the superclass clear the base ones.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutCardAlignmentBaseViewHolder_ViewBinding extends WorkoutCardBaseViewHolder_ViewBinding {
  private WorkoutCardAlignmentBaseViewHolder target;

  public WorkoutCardAlignmentBaseViewHolder_ViewBinding(WorkoutCardAlignmentBaseViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.layoutMinutes = Utils.findRequiredViewAsType(source, R.id.layoutMinutes, "field 'layoutMinutes'", ConstraintLayout.class);
    // The calories field is bound to the layoutComment id, the same id its @BindView names.
    target.layoutCalories = Utils.findRequiredViewAsType(source, R.id.layoutComment, "field 'layoutCalories'", ConstraintLayout.class);
    target.layoutLifted = Utils.findRequiredViewAsType(source, R.id.layoutWeight, "field 'layoutLifted'", ConstraintLayout.class);
    target.layoutReps = Utils.findRequiredViewAsType(source, R.id.layoutReps, "field 'layoutReps'", ConstraintLayout.class);
    target.layoutPulse = Utils.findRequiredViewAsType(source, R.id.layoutPulse, "field 'layoutPulse'", ConstraintLayout.class);
    target.layoutDistance = Utils.findRequiredViewAsType(source, R.id.layoutLocation, "field 'layoutDistance'", ConstraintLayout.class);
    target.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tvBottomAlignmentText, "field 'tvBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutCardAlignmentBaseViewHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind finds null and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMinutes = null;
    target.layoutCalories = null;
    target.layoutLifted = null;
    target.layoutReps = null;
    target.layoutPulse = null;
    target.layoutDistance = null;
    target.tvBottomText = null;

    super.unbind();
  }
}
