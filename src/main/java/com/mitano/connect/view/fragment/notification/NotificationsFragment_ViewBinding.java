/*
 * Connects NotificationsFragment to its inflated layout. The constructor looks up the required
 * views, assigns them to the fragment's bound fields and wires the find-friends button to
 * onClickFindFriends. unbind undoes each of these steps.
 */
package com.mitano.connect.view.fragment.notification;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.RefreshLayout;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View view7f0a010e;

  @UiThread
  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout without these views
    // fails at bind time.
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", RefreshLayout.class);
    target.topLayer = Utils.findRequiredViewAsType(source, R.id.topLayer, "field 'topLayer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnFindFriends, "method 'onClickFindFriends'");
    view7f0a010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFindFriends();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsFragment target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.swipeRefreshLayout = null;
    target.topLayer = null;

    view7f0a010e.setOnClickListener(null);
    view7f0a010e = null;
  }
}
