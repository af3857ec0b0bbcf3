/*
 * Connects an ExerciseViewHolder to the views of one inflated item. The constructor looks up six
 * child views by id in the given source view and stores them in the holder's fields, and unbind
 * clears them again. Each lookup is required, so a missing id or a view of the wrong type fails
 * while the binding is built, not later when a field is first used. unbind works once per binding;
 * a second call throws.
 */
package com.mitano.connect.view.adapter.exercise;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class ExerciseAdapter$ExerciseViewHolder_ViewBinding implements Unbinder {
  private ExerciseAdapter.ExerciseViewHolder target;

  @UiThread
  public ExerciseAdapter$ExerciseViewHolder_ViewBinding(ExerciseAdapter.ExerciseViewHolder target, View source) {
    this.target = target;

    target.containerContent = Utils.findRequiredViewAsType(source, R.id.containerContent, "field 'containerContent'", ConstraintLayout.class);
    target.tvExerciseTitle = Utils.findRequiredViewAsType(source, R.id.tvExerciseTitle, "field 'tvExerciseTitle'", TextView.class);
    target.ivExerciseImage = Utils.findRequiredViewAsType(source, R.id.ivExerciseImage, "field 'ivExerciseImage'", ImageView.class);
    // The holder field containerExercise is filled from the view with id containerExerciseMask.
    // The field name and the id differ, so renaming either one must keep this pairing.
    target.containerExercise = Utils.findRequiredViewAsType(source, R.id.containerExerciseMask, "field 'containerExercise'", FrameLayout.class);
    target.tvExerciseCount = Utils.findRequiredViewAsType(source, R.id.tvExerciseCount, "field 'tvExerciseCount'", TextView.class);
    target.layoutDelete = Utils.findRequiredViewAsType(source, R.id.layoutDelete, "field 'layoutDelete'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseAdapter.ExerciseViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the holder drop its references to the item views, and any later use
    // of them in the holder hits null.
    target.containerContent = null;
    target.tvExerciseTitle = null;
    target.ivExerciseImage = null;
    target.containerExercise = null;
    target.tvExerciseCount = null;
    target.layoutDelete = null;
  }
}
