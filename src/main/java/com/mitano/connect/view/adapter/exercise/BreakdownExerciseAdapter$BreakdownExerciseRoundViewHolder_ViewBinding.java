/*
 * Connects the round row holder's round label to its layout view. The constructor finds it by id
 * in the row view and assigns it to the holder, and unbind clears that field and the holder
 * reference.
 */
package com.mitano.connect.view.adapter.exercise;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class BreakdownExerciseAdapter$BreakdownExerciseRoundViewHolder_ViewBinding implements Unbinder {
  private BreakdownExerciseAdapter.BreakdownExerciseRoundViewHolder target;

  public BreakdownExerciseAdapter$BreakdownExerciseRoundViewHolder_ViewBinding(
      BreakdownExerciseAdapter.BreakdownExerciseRoundViewHolder target, View source) {
    this.target = target;

    target.roundNumberTxt = Utils.findRequiredViewAsType(source, R.id.roundNumberTxt, "field 'roundNumberTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    BreakdownExerciseAdapter.BreakdownExerciseRoundViewHolder target = this.target;
    // Calling unbind twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundNumberTxt = null;
  }
}
