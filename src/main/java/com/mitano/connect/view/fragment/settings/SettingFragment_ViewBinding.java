/*
 * Connects SettingFragment's view fields and click methods to views in a given layout. The
 * constructor finds each required view by id, stores it in the fragment's field, and attaches
 * debounced click listeners that call the fragment's handlers. unbind reverses all of this: it
 * nulls the fields, removes the listeners and drops its own references, and it may run only once.
 */
package com.mitano.connect.view.fragment.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SettingFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View view7f0a0415;

  private View view7f0a035b;

  private View view7f0a055a;

  private View view7f0a03f7;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the description string names the
    // field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.settingsRV, "field 'recyclerView'", RecyclerView.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.ivEditProfile, "field 'avatarImg'", CircleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userNameTxt'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.userEmail, "field 'userEmail'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", ConstraintLayout.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionTv'", TextView.class);
    target.subscriptionView = Utils.findRequiredViewAsType(source, R.id.subscriptionView, "field 'subscriptionView'", ConstraintLayout.class);
    target.poweredByIV = Utils.findRequiredViewAsType(source, R.id.poweredByIV, "field 'poweredByIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.logout, "method 'onClickLogoutBtn'");
    view7f0a0415 = view;
    // The debouncing listener drops rapid repeated taps, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogoutBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBackArrow, "method 'onBackClick'");
    view7f0a035b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlProfileIcon, "method 'onClickEditAvatar'");
    view7f0a055a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.learnSubscriptionBtn, "method 'onLearnSubscriptionClick'");
    view7f0a03f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLearnSubscriptionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.avatarImg = null;
    target.progressBar = null;
    target.userNameTxt = null;
    target.userEmail = null;
    target.topBar = null;
    target.versionTv = null;
    target.subscriptionView = null;
    target.poweredByIV = null;

    // Removing the listeners stops the anonymous listeners, which hold the fragment, from keeping
    // it reachable through the views.
    view7f0a0415.setOnClickListener(null);
    view7f0a0415 = null;
    view7f0a035b.setOnClickListener(null);
    view7f0a035b = null;
    view7f0a055a.setOnClickListener(null);
    view7f0a055a = null;
    view7f0a03f7.setOnClickListener(null);
    view7f0a03f7 = null;
  }
}
