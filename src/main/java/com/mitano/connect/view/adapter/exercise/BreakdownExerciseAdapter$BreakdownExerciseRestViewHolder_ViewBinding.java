/*
 * Connects the rest row holder's time TextView to its layout view. The constructor looks the view
 * up by id in the row view and stores it on the holder, and unbind drops both the holder and that
 * view reference.
 */
package com.mitano.connect.view.adapter.exercise;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class BreakdownExerciseAdapter$BreakdownExerciseRestViewHolder_ViewBinding implements Unbinder {
  private BreakdownExerciseAdapter.BreakdownExerciseRestViewHolder target;

  public BreakdownExerciseAdapter$BreakdownExerciseRestViewHolder_ViewBinding(BreakdownExerciseAdapter.BreakdownExerciseRestViewHolder target,
      View source) {
    this.target = target;

    target.exerciseTime = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseTime, "field 'exerciseTime'", TextView.class);
  }

  @Override
  public void unbind() {
    BreakdownExerciseAdapter.BreakdownExerciseRestViewHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exerciseTime = null;
  }
}
