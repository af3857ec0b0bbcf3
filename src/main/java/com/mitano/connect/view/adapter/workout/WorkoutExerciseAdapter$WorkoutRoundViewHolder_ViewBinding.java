/*
 * Connects a round header holder to its item view by storing its single title TextView, with no
 * click listeners, and clears that field on unbind.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutExerciseAdapter$WorkoutRoundViewHolder_ViewBinding implements Unbinder {
  private WorkoutExerciseAdapter.WorkoutRoundViewHolder target;

  @UiThread
  public WorkoutExerciseAdapter$WorkoutRoundViewHolder_ViewBinding(
      WorkoutExerciseAdapter.WorkoutRoundViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no TextView with this id.
    target.tvRoundTitle = Utils.findRequiredViewAsType(source, R.id.tvRoundTitle, "field 'tvRoundTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutExerciseAdapter.WorkoutRoundViewHolder target = this.target;
    // Unbind may run once; the cleared target makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoundTitle = null;
  }
}
