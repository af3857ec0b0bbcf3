/*
 * Connects a SettingAdapter.SettingButtonViewHolder to its button row. The icon and title fields
 * get their required views, and a debouncing click listener on settingItemRoot forwards taps to
 * clickRoot. unbind clears both fields and the listener, and throws if called a second time.
 */
package com.mitano.connect.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class SettingAdapter$SettingButtonViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.SettingButtonViewHolder target;

  /**
   * Holds the root view so that unbind can detach the listener it received.
   */
  private View view2131363164;

  public SettingAdapter$SettingButtonViewHolder_ViewBinding(
      final SettingAdapter.SettingButtonViewHolder target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.settingItemIcon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.settingItemTitle, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingItemRoot, "method 'clickRoot'");
    view2131363164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    SettingAdapter.SettingButtonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind fails the check above instead of
    // touching stale views.
    this.target = null;

    target.icon = null;
    target.title = null;

    view2131363164.setOnClickListener(null);
    view2131363164 = null;
  }
}
