/*
 * Connects WorkoutSelectionFragment's filter field, list and back click to views in the given
 * root, and undoes that in unbind. Lookups throw if a view is missing or has the wrong type. The
 * back view is stored privately so unbind can remove its debounced listener, and a second unbind
 * call throws because target is already null.
 */
package com.mitano.connect.view.fragment.workout;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutSelectionFragment_ViewBinding implements Unbinder {
  private WorkoutSelectionFragment target;

  private View view7f0a035b;

  public WorkoutSelectionFragment_ViewBinding(final WorkoutSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.etFilter = Utils.findRequiredViewAsType(source, R.id.etWorkoutFilter, "field 'etFilter'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerWorkout, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackClicked'");
    view7f0a035b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etFilter = null;
    target.rv = null;

    view7f0a035b.setOnClickListener(null);
    view7f0a035b = null;
  }
}
