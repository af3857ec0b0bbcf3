/*
 * Links the single layout icon of a layout filter cell to the holder's ivLayoutType field. The
 * constructor fails if the id is absent or is not an ImageView, and unbind clears that field.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutLayoutFilterAdapter$WorkoutLayoutFilterViewHolder_ViewBinding implements Unbinder {
  private WorkoutLayoutFilterAdapter.WorkoutLayoutFilterViewHolder target;

  public WorkoutLayoutFilterAdapter$WorkoutLayoutFilterViewHolder_ViewBinding(
      WorkoutLayoutFilterAdapter.WorkoutLayoutFilterViewHolder target, View source) {
    this.target = target;

    target.ivLayoutType = Utils.findRequiredViewAsType(source, R.id.ivLayoutType, "field 'ivLayoutType'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorkoutLayoutFilterAdapter.WorkoutLayoutFilterViewHolder target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLayoutType = null;
  }
}
