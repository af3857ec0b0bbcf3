/*
 * Connects ExercisesListFragment's two view fields to views found by id in the inflated root, and
 * nulls them again on unbind. The constructor runs when the fragment calls ButterKnife.bind.
 */
package com.mitano.connect.view.fragment.exercise;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class ExercisesListFragment_ViewBinding implements Unbinder {
  private ExercisesListFragment target;

  @UiThread
  public ExercisesListFragment_ViewBinding(ExercisesListFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type. The message names the field.
    target.rvExercises = Utils.findRequiredViewAsType(source, R.id.recyclerViewExercises, "field 'rvExercises'", RecyclerView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExercisesListFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExercises = null;
    target.loadingProgress = null;
  }
}
