/*
 * Connects WorkoutResultsFragment to its layout through ButterKnife. The constructor fills five
 * view fields and attaches debounced click listeners that call the finish, return and close
 * handlers. It keeps those three clicked views in fields so that unbind can detach them, and
 * unbind clears everything and throws if called twice.
 */
package com.mitano.connect.view.fragment.workout;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutResultsFragment_ViewBinding implements Unbinder {
  private WorkoutResultsFragment target;

  private View view7f0a010f;

  private View view7f0a06c2;

  private View view7f0a0364;

  public WorkoutResultsFragment_ViewBinding(final WorkoutResultsFragment target, View source) {
    this.target = target;

    View view;
    target.tvResultsTitle = Utils.findRequiredViewAsType(source, R.id.tvWorkoutResultsTitle, "field 'tvResultsTitle'", TextView.class);
    target.tvResultsSubTitle = Utils.findRequiredViewAsType(source, R.id.tvWorkoutResultsSubTitle, "field 'tvResultsSubTitle'", TextView.class);
    target.containerExerciseResults = Utils.findRequiredViewAsType(source, R.id.containerExerciseResults, "field 'containerExerciseResults'", ConstraintLayout.class);
    target.containerLengthResults = Utils.findRequiredViewAsType(source, R.id.containerLengthResults, "field 'containerLengthResults'", ConstraintLayout.class);
    // btnFinishWorkout is both a field and a click target. The view is looked up once, cast for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btnFinishWorkout, "field 'btnFinishWorkout' and method 'onFinishWorkoutClick'");
    // castView throws if the found view is not a Button.
    target.btnFinishWorkout = Utils.castView(view, R.id.btnFinishWorkout, "field 'btnFinishWorkout'", Button.class);
    view7f0a010f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishWorkoutClick();
      }
    });
    // tvReturn and iv_close have no fields and are looked up only to attach their listeners.
    view = Utils.findRequiredView(source, R.id.tvReturn, "method 'onReturnClick'");
    view7f0a06c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    view7f0a0364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is cleared through a local copy, so a repeated call fails with
    // IllegalStateException instead of clearing the fields twice.
    WorkoutResultsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResultsTitle = null;
    target.tvResultsSubTitle = null;
    target.containerExerciseResults = null;
    target.containerLengthResults = null;
    target.btnFinishWorkout = null;

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // listeners captured.
    view7f0a010f.setOnClickListener(null);
    view7f0a010f = null;
    view7f0a06c2.setOnClickListener(null);
    view7f0a06c2 = null;
    view7f0a0364.setOnClickListener(null);
    view7f0a0364 = null;
  }
}
