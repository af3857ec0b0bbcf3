/*
 * Connects an add-exercise row's holder to its item view. The constructor finds three views by id,
 * stores the exercise button and image in the holder's fields, and gives all three debounced click
 * listeners that call the holder's handlers. The clicked views are also kept here so that unbind
 * can detach their listeners and clear the holder's fields. Unbind can run only once.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutExerciseAdapter$WorkoutAddNewExerciseViewHolder_ViewBinding implements Unbinder {
  private WorkoutExerciseAdapter.WorkoutAddNewExerciseViewHolder target;

  private View btnAddExerciseClick;

  private View addExerciseImageClick;

  private View btnAddRestClick;

  @UiThread
  public WorkoutExerciseAdapter$WorkoutAddNewExerciseViewHolder_ViewBinding(
      final WorkoutExerciseAdapter.WorkoutAddNewExerciseViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; the text only names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnAddExercise, "field 'btnAddExercise' and method 'onAddExercisesClick'");
    target.btnAddExercise = Utils.castView(view, R.id.btnAddExercise, "field 'btnAddExercise'", TextView.class);
    btnAddExerciseClick = view;
    // After one click, this listener ignores further clicks on any view using these listeners
    // until a re-enable it posts to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExercisesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView5, "field 'addExerciseImage' and method 'onAddExercisesImageClick'");
    target.addExerciseImage = Utils.castView(view, R.id.imageView5, "field 'addExerciseImage'", ImageView.class);
    addExerciseImageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExercisesImageClick();
      }
    });
    // The holder has no field for btnAddRest; the view is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.btnAddRest, "method 'onAddRestClick'");
    btnAddRestClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddRestClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutExerciseAdapter.WorkoutAddNewExerciseViewHolder target = this.target;
    // The first unbind clears target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddExercise = null;
    target.addExerciseImage = null;

    btnAddExerciseClick.setOnClickListener(null);
    btnAddExerciseClick = null;
    addExerciseImageClick.setOnClickListener(null);
    addExerciseImageClick = null;
    btnAddRestClick.setOnClickListener(null);
    btnAddRestClick = null;
  }
}
