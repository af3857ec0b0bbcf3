/*
 * Connects the fragment's four view fields to views found by id when constructed, and clears them
 * on unbind. Each lookup is required, so a missing view or wrong type fails at bind time.
 */
package com.mitano.connect.view.fragment.explore;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class ExploreWorkoutsFragment_ViewBinding implements Unbinder {
  private ExploreWorkoutsFragment target;

  @UiThread
  public ExploreWorkoutsFragment_ViewBinding(ExploreWorkoutsFragment target, View source) {
    this.target = target;

    target.exploreWorkoutVerticalList = Utils.findRequiredViewAsType(source, R.id.exploreWorkoutVerticalList, "field 'exploreWorkoutVerticalList'", RecyclerView.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nestedScroll, "field 'nestedScroll'", NestedScrollView.class);
    target.searchRV = Utils.findRequiredViewAsType(source, R.id.searchRV, "field 'searchRV'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.longtailvideo.jwplayer.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExploreWorkoutsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first lets the fragment be collected even though this binder lives
    // on.
    this.target = null;

    target.exploreWorkoutVerticalList = null;
    target.nestedScroll = null;
    target.searchRV = null;
    target.progressBar = null;
  }
}
