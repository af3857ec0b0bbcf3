/*
 * Wires a RewardAdapter.RewardViewHolder to its row. The constructor looks up four required child
 * views and assigns them to the holder's fields. It then hooks the rootLayer view to the holder's
 * onClickItem through a debouncing listener. unbind reverses this by nulling the fields and
 * detaching the listener. It works only once per binding, since a second call finds target null
 * and throws.
 */
package com.mitano.connect.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class RewardAdapter$RewardViewHolder_ViewBinding implements Unbinder {
  private RewardAdapter.RewardViewHolder target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View view2131363166;

  public RewardAdapter$RewardViewHolder_ViewBinding(final RewardAdapter.RewardViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.rewardIcon = Utils.findRequiredViewAsType(source, R.id.rewardIcon, "field 'rewardIcon'", ImageView.class);
    target.rewardTitle = Utils.findRequiredViewAsType(source, R.id.rewardTitle, "field 'rewardTitle'", TextView.class);
    target.rewardFilter = Utils.findRequiredViewAsType(source, R.id.rewardFilter, "field 'rewardFilter'", TextView.class);
    target.rewardTitlePosition = Utils.findRequiredViewAsType(source, R.id.rewardTitlePosition, "field 'rewardTitlePosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rootLayer, "method 'onClickItem'");
    view2131363166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    RewardAdapter.RewardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardIcon = null;
    target.rewardTitle = null;
    target.rewardFilter = null;
    target.rewardTitlePosition = null;

    view2131363166.setOnClickListener(null);
    view2131363166 = null;
  }
}
