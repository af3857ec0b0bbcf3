/*
 * Wires the five views of a leaderboard row into the holder's fields and clears them again. The
 * constructor looks each view up in the row by id and type, and unbind nulls the same fields and
 * drops the holder reference.
 */
package com.mitano.connect.view.adapter.leaderboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeaderboardTopAdapter$LeaderboardTopViewHolder_ViewBinding implements Unbinder {
  private LeaderboardTopAdapter.LeaderboardTopViewHolder target;

  public LeaderboardTopAdapter$LeaderboardTopViewHolder_ViewBinding(LeaderboardTopAdapter.LeaderboardTopViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view has another type, so the
    // layout and these fields must change together.
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'tvPosition'", TextView.class);
    target.ivProfileIcon = Utils.findRequiredViewAsType(source, R.id.ivProfileIcon, "field 'ivProfileIcon'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.repsCount = Utils.findRequiredViewAsType(source, R.id.repsCount, "field 'repsCount'", TextView.class);
    target.iconMedal = Utils.findRequiredViewAsType(source, R.id.iconMedal, "field 'iconMedal'", ImageView.class);
  }

  @Override
  public void unbind() {
    LeaderboardTopAdapter.LeaderboardTopViewHolder target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPosition = null;
    target.ivProfileIcon = null;
    target.tvName = null;
    target.repsCount = null;
    target.iconMedal = null;
  }
}
