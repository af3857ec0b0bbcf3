/*
 * Extends the base card binding with the single tvBottomText field. The constructor calls super
 * first, so base fields and listeners are in place before this field is bound; unbind clears its
 * own field and then hands over to the base unbind.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutCardBottomTextViewHolder_ViewBinding extends WorkoutCardBaseViewHolder_ViewBinding {
  /**
   * A separate target field from the base binding's private one, so this unbind can reject a
   * repeated call before reaching super.
   */
  private WorkoutCardBottomTextViewHolder target;

  public WorkoutCardBottomTextViewHolder_ViewBinding(WorkoutCardBottomTextViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tvBottomText, "field 'tvBottomText'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutCardBottomTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBottomText = null;

    // The base unbind runs last and clears the base fields and listeners; a second unbind call
    // throws above and never gets here.
    super.unbind();
  }
}
