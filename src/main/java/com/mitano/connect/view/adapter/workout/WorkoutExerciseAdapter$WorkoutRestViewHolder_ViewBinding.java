/*
 * Connects a rest row's holder to its item view. Seven views are found by id and stored in the
 * holder, and debounced click listeners on the delete layout and the exercise container call the
 * holder's delete and edit handlers. Those two views are kept here so unbind can remove their
 * listeners and clear the holder's fields. Unbind can run only once.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutExerciseAdapter$WorkoutRestViewHolder_ViewBinding implements Unbinder {
  private WorkoutExerciseAdapter.WorkoutRestViewHolder target;

  private View layoutDeleteClick;

  private View containerExerciseClick;

  @UiThread
  public WorkoutExerciseAdapter$WorkoutRestViewHolder_ViewBinding(
      final WorkoutExerciseAdapter.WorkoutRestViewHolder target, View source) {
    this.target = target;

    View view;
    // In the rest layout the containerWorkoutExerciseImages view must be an ImageView, since it is
    // cast to ivRest's type; the exercise row binding uses the same id only as a click target.
    target.ivRest = Utils.findRequiredViewAsType(source, R.id.containerWorkoutExerciseImages, "field 'ivRest'", ImageView.class);
    target.tvExerciseName = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseName, "field 'tvExerciseName'", TextView.class);
    target.tvExercisePosition = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExercisePosition, "field 'tvExercisePosition'", TextView.class);
    target.tvExerciseTime = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseTime, "field 'tvExerciseTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutDelete, "field 'layoutDelete' and method 'onDeleteClick'");
    target.layoutDelete = Utils.castView(view, R.id.layoutDelete, "field 'layoutDelete'", FrameLayout.class);
    layoutDeleteClick = view;
    // Debounced: after one click, further clicks are ignored until a re-enable posted to the main
    // thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.containerExercise, "field 'containerExercise' and method 'onExerciseClick'");
    target.containerExercise = Utils.castView(view, R.id.containerExercise, "field 'containerExercise'", ConstraintLayout.class);
    containerExerciseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExerciseClick();
      }
    });
    // ivOrdering gets no listener; the holder only shows or hides it.
    target.ivOrdering = Utils.findRequiredViewAsType(source, R.id.ivOrdering, "field 'ivOrdering'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutExerciseAdapter.WorkoutRestViewHolder target = this.target;
    // The first unbind clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRest = null;
    target.tvExerciseName = null;
    target.tvExercisePosition = null;
    target.tvExerciseTime = null;
    target.layoutDelete = null;
    target.containerExercise = null;
    target.ivOrdering = null;

    layoutDeleteClick.setOnClickListener(null);
    layoutDeleteClick = null;
    containerExerciseClick.setOnClickListener(null);
    containerExerciseClick = null;
  }
}
