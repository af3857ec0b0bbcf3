/*
 * Binds the workout image and title views of a workout selection row to the holder's fields. The
 * constructor looks each view up by id with a type check, and unbind nulls both fields and the
 * holder reference.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutSelectionAdapter$WorkoutViewHolder_ViewBinding implements Unbinder {
  private WorkoutSelectionAdapter.WorkoutViewHolder target;

  public WorkoutSelectionAdapter$WorkoutViewHolder_ViewBinding(
      WorkoutSelectionAdapter.WorkoutViewHolder target, View source) {
    this.target = target;

    target.ivWorkoutImage = Utils.findRequiredViewAsType(source, R.id.ivWorkoutImage, "field 'ivWorkoutImage'", ImageView.class);
    // The title field reads the view with id tvAdditionalItemTitle, so the field name and the id
    // differ.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvAdditionalItemTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkoutSelectionAdapter.WorkoutViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWorkoutImage = null;
    target.tvTitle = null;
  }
}
