/*
 * Binds WorkoutLeaderboardListFragment's single RecyclerView field through ButterKnife and clears
 * it again on unbind, which throws if called a second time.
 */
package com.mitano.connect.view.fragment.workout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutLeaderboardListFragment_ViewBinding implements Unbinder {
  private WorkoutLeaderboardListFragment target;

  public WorkoutLeaderboardListFragment_ViewBinding(WorkoutLeaderboardListFragment target,
      View source) {
    this.target = target;

    // Throws if the layout has no leaderboardRV view or that view is not a RecyclerView.
    target.leaderboardRV = Utils.findRequiredViewAsType(source, R.id.leaderboardRV, "field 'leaderboardRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorkoutLeaderboardListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leaderboardRV = null;
  }
}
