/*
 * Links the fragment's @BindView fields to views in its inflated layout: the constructor, reached
 * through ButterKnife.bind, looks each view up by id and assigns it, and unbind later clears them.
 */
package com.mitano.connect.view.fragment.explore;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class ExploreLeaderboardsFragment_ViewBinding implements Unbinder {
  private ExploreLeaderboardsFragment target;

  @UiThread
  public ExploreLeaderboardsFragment_ViewBinding(ExploreLeaderboardsFragment target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field when the layout lacks this id or the view has
    // another type.
    target.leaderboardRV = Utils.findRequiredViewAsType(source, R.id.leaderboardRV, "field 'leaderboardRV'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreLeaderboardsFragment target = this.target;
    // A second unbind fails here, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leaderboardRV = null;
    target.progressBar = null;
  }
}
