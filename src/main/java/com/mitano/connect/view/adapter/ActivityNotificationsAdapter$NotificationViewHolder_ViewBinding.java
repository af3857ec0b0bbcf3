/*
 * Binds a notification row's views to a NotificationViewHolder with ButterKnife. Three of the four
 * views are both a field and a click target, so one lookup feeds both the cast field and a
 * debounced listener that calls the holder's handler. unbind nulls the fields and detaches each
 * listener, once.
 */
package com.mitano.connect.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class ActivityNotificationsAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private ActivityNotificationsAdapter.NotificationViewHolder target;

  /**
   * These three view fields exist only so unbind can remove the listeners; they hold the follow
   * box, the message text and the icon.
   */
  private View view2131362064;

  private View view2131363497;

  private View view2131363031;

  public ActivityNotificationsAdapter$NotificationViewHolder_ViewBinding(
      final ActivityNotificationsAdapter.NotificationViewHolder target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing, and castView then fails if the view is not a
    // CheckBox, so a layout change shows up here rather than on first use.
    view = Utils.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'clickOnFollow'");
    target.btnFollow = Utils.castView(view, R.id.btnFollow, "field 'btnFollow'", CheckBox.class);
    view2131362064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMessage, "field 'tvMessage' and method 'onClickMessageTV'");
    target.tvMessage = Utils.castView(view, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    view2131363497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMessageTV();
      }
    });
    // The time label has no click handler, so it is looked up and cast in one step and needs no
    // stored view.
    target.tvTimeAgo = Utils.findRequiredViewAsType(source, R.id.tvTimeAgo, "field 'tvTimeAgo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notificationIcon, "field 'notificationIcon' and method 'onClickNotificationIcon'");
    target.notificationIcon = Utils.castView(view, R.id.notificationIcon, "field 'notificationIcon'", ImageView.class);
    view2131363031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotificationIcon();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityNotificationsAdapter.NotificationViewHolder target = this.target;
    // Nulling target before clearing makes any later unbind throw instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFollow = null;
    target.tvMessage = null;
    target.tvTimeAgo = null;
    target.notificationIcon = null;

    view2131362064.setOnClickListener(null);
    view2131362064 = null;
    view2131363497.setOnClickListener(null);
    view2131363497 = null;
    view2131363031.setOnClickListener(null);
    view2131363031 = null;
  }
}
