/*
 * Looks up the required settingHeader TextView for a SettingAdapter.SettingTitleViewHolder and
 * nulls it on unbind. Header rows are not clickable, so nothing else is wired.
 */
package com.mitano.connect.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class SettingAdapter$SettingTitleViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.SettingTitleViewHolder target;

  public SettingAdapter$SettingTitleViewHolder_ViewBinding(
      SettingAdapter.SettingTitleViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming field 'title', if the layout lacks settingHeader or
    // that view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.settingHeader, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingAdapter.SettingTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
