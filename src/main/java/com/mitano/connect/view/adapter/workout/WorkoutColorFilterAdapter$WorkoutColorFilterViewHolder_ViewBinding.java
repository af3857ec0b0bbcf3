/*
 * Connects the three image views of a color filter cell to the holder's fields. The constructor
 * finds each one in the cell by id and checks its type, and unbind sets those fields to null and
 * forgets the holder.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutColorFilterAdapter$WorkoutColorFilterViewHolder_ViewBinding implements Unbinder {
  private WorkoutColorFilterAdapter.WorkoutColorFilterViewHolder target;

  public WorkoutColorFilterAdapter$WorkoutColorFilterViewHolder_ViewBinding(
      WorkoutColorFilterAdapter.WorkoutColorFilterViewHolder target, View source) {
    this.target = target;

    // A missing id or a different view type in the cell layout makes this lookup fail during
    // construction.
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.ivContent, "field 'ivContent'", ImageView.class);
    target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.ivOverlay, "field 'ivOverlay'", ImageView.class);
    target.ivStockImageColoredBackground = Utils.findRequiredViewAsType(source, R.id.ivStockImageColoredBackground, "field 'ivStockImageColoredBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorkoutColorFilterAdapter.WorkoutColorFilterViewHolder target = this.target;
    // Calling unbind twice throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
    target.ivOverlay = null;
    target.ivStockImageColoredBackground = null;
  }
}
