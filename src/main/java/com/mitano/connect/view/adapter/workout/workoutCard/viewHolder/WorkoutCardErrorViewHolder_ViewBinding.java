/*
 * Binds the three views of WorkoutCardErrorViewHolder and forwards clicks on btnRecord to
 * onClickBtnRecord. unbind clears the holder's fields and removes that click listener, and may be
 * called only once.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutCardErrorViewHolder_ViewBinding implements Unbinder {
  private WorkoutCardErrorViewHolder target;

  /**
   * Keeps the record button so unbind can remove its click listener.
   */
  private View view2131363124;

  public WorkoutCardErrorViewHolder_ViewBinding(final WorkoutCardErrorViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvNoItems = Utils.findRequiredViewAsType(source, R.id.tvNoItems, "field 'tvNoItems'", TextView.class);
    target.tvNoItemsExplanation = Utils.findRequiredViewAsType(source, R.id.tvNoItemsExplanation, "field 'tvNoItemsExplanation'", TextView.class);
    // Found as a plain view first, then cast to Button, because the same view is both a field and
    // the source of clicks.
    view = Utils.findRequiredView(source, R.id.btnRecord, "field 'btnRecord' and method 'onClickBtnRecord'");
    target.btnRecord = Utils.castView(view, R.id.btnRecord, "field 'btnRecord'", Button.class);
    view2131363124 = view;
    // The debounced listener lets one tap through and ignores taps arriving before it re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnRecord();
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutCardErrorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of acting on a released
    // holder.
    this.target = null;

    target.tvNoItems = null;
    target.tvNoItemsExplanation = null;
    target.btnRecord = null;

    // Removing the listener drops the anonymous object that captures target.
    view2131363124.setOnClickListener(null);
    view2131363124 = null;
  }
}
