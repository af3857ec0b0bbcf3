/*
 * Binds a UsersAdapter.UsersViewHolder to its row. Six views are looked up and stored in the
 * holder, and two of them also get debouncing click listeners. btnFollow forwards to
 * onClickBtnFollow, and rootLayer forwards to onClickOpenUserProfile. unbind nulls all six fields
 * and removes both listeners from the views kept for that purpose. It throws if the binding was
 * already cleared.
 */
package com.mitano.connect.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class UsersAdapter$UsersViewHolder_ViewBinding implements Unbinder {
  private UsersAdapter.UsersViewHolder target;

  private View view2131362064;

  private View view2131363166;

  public UsersAdapter$UsersViewHolder_ViewBinding(final UsersAdapter.UsersViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUsername, "field 'tvUsername'", TextView.class);
    // The view is fetched once as a plain View and then cast to CheckBox, so the same object
    // serves as both the stored field and the click target.
    view = Utils.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'onClickBtnFollow'");
    target.btnFollow = Utils.castView(view, R.id.btnFollow, "field 'btnFollow'", CheckBox.class);
    view2131362064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickBtnFollow();
      }
    });
    target.followersCount = Utils.findRequiredViewAsType(source, R.id.followersCount, "field 'followersCount'", TextView.class);
    // Same pattern for rootLayer: one lookup, cast to ConstraintLayout for the field, kept as a
    // plain View for the listener.
    view = Utils.findRequiredView(source, R.id.rootLayer, "field 'rootLayer' and method 'onClickOpenUserProfile'");
    target.rootLayer = Utils.castView(view, R.id.rootLayer, "field 'rootLayer'", ConstraintLayout.class);
    view2131363166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickOpenUserProfile();
      }
    });
    target.premiumStatusIV = Utils.findRequiredViewAsType(source, R.id.premiumStatusIV, "field 'premiumStatusIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    UsersAdapter.UsersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvUsername = null;
    target.btnFollow = null;
    target.followersCount = null;
    target.rootLayer = null;
    target.premiumStatusIV = null;

    // Listeners are removed through the stored views rather than the holder fields, because those
    // fields were nulled just above.
    view2131362064.setOnClickListener(null);
    view2131362064 = null;
    view2131363166.setOnClickListener(null);
    view2131363166 = null;
  }
}
