/*
 * Binds the divider holder's view field to the required divideEmpty view and clears it on unbind.
 * Divider rows have no click handling, so no listener is stored or removed.
 */
package com.mitano.connect.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class SettingAdapter$SettingDivideViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.SettingDivideViewHolder target;

  public SettingAdapter$SettingDivideViewHolder_ViewBinding(
      SettingAdapter.SettingDivideViewHolder target, View source) {
    this.target = target;

    target.view = Utils.findRequiredView(source, R.id.divideEmpty, "field 'view'");
  }

  @Override
  public void unbind() {
    SettingAdapter.SettingDivideViewHolder target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
  }
}
