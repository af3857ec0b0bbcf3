/*
 * Connects a WorkoutHorizontalListViewHolder to its item views. Five required child views are
 * looked up by id and stored in the holder. The imageConstraint view gets a debouncing click
 * listener that calls the holder's onItemClick. unbind nulls the five fields, detaches that
 * listener and drops the kept view, and it throws if the binding was already cleared.
 */
package com.mitano.connect.view.adapter.explore;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mitano.connect.R;
import com.mitano.connect.view.ui.PremiumStatusTextView;

public class WorkoutHorizontalListAdapter$WorkoutHorizontalListViewHolder_ViewBinding implements Unbinder {
  private WorkoutHorizontalListAdapter.WorkoutHorizontalListViewHolder target;

  private View view7f0a055e;

  @UiThread
  public WorkoutHorizontalListAdapter$WorkoutHorizontalListViewHolder_ViewBinding(
      final WorkoutHorizontalListAdapter.WorkoutHorizontalListViewHolder target, View source) {
    this.target = target;

    View view;
    target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.roundedImageView, "field 'roundedImageView'", RoundedImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvWorkoutName = Utils.findRequiredViewAsType(source, R.id.tvWorkoutName, "field 'tvWorkoutName'", TextView.class);
    target.tvWorkoutType = Utils.findRequiredViewAsType(source, R.id.tvWorkoutType, "field 'tvWorkoutType'", TextView.class);
    // premiumStatusTV is filled from the view with id vPremiumStatus, which must be a
    // PremiumStatusTextView or building the binding fails.
    target.premiumStatusTV = Utils.findRequiredViewAsType(source, R.id.vPremiumStatus, "field 'premiumStatusTV'", PremiumStatusTextView.class);
    view = Utils.findRequiredView(source, R.id.imageConstraint, "method 'onItemClick'");
    // Kept only so unbind can remove the click listener from this same view.
    view7f0a055e = view;
    // The debouncing listener drops clicks that come right after an accepted one, so a quick
    // double tap reaches onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutHorizontalListAdapter.WorkoutHorizontalListViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundedImageView = null;
    target.tvTime = null;
    target.tvWorkoutName = null;
    target.tvWorkoutType = null;
    target.premiumStatusTV = null;

    view7f0a055e.setOnClickListener(null);
    view7f0a055e = null;
  }
}
