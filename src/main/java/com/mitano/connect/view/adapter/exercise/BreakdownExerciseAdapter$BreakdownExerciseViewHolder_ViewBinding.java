/*
 * Fills the seven view fields of the exercise row holder from its row layout, and releases them
 * again later. The constructor must run before the holder's bind reads any field. Each lookup
 * fails at once if the id is absent or the view has another type. unbind then nulls every field
 * and the stored holder, so it can run only once.
 */
package com.mitano.connect.view.adapter.exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class BreakdownExerciseAdapter$BreakdownExerciseViewHolder_ViewBinding implements Unbinder {
  private BreakdownExerciseAdapter.BreakdownExerciseViewHolder target;

  public BreakdownExerciseAdapter$BreakdownExerciseViewHolder_ViewBinding(
      BreakdownExerciseAdapter.BreakdownExerciseViewHolder target, View source) {
    this.target = target;

    // The description strings name the holder field, so a failed lookup reports which field could
    // not be filled.
    target.exercisePosition = Utils.findRequiredViewAsType(source, R.id.exercisePosition, "field 'exercisePosition'", TextView.class);
    target.tvExerciseName = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseName, "field 'tvExerciseName'", TextView.class);
    target.tvWorkoutExerciseLiftedSet = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseLiftedSet, "field 'tvWorkoutExerciseLiftedSet'", TextView.class);
    target.tvExerciseTime = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseTime, "field 'tvExerciseTime'", TextView.class);
    target.tvExerciseDistance = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseDistance, "field 'tvExerciseDistance'", TextView.class);
    target.tvExerciseDistanceTitle = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseDistanceTitle, "field 'tvExerciseDistanceTitle'", TextView.class);
    target.exerciseImage = Utils.findRequiredViewAsType(source, R.id.ivWorkoutExercise, "field 'exerciseImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    BreakdownExerciseAdapter.BreakdownExerciseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above instead of nulling the
    // fields twice.
    this.target = null;

    target.exercisePosition = null;
    target.tvExerciseName = null;
    target.tvWorkoutExerciseLiftedSet = null;
    target.tvExerciseTime = null;
    target.tvExerciseDistance = null;
    target.tvExerciseDistanceTitle = null;
    target.exerciseImage = null;
  }
}
