/*
 * Wires RewardsFragment to its layout. The constructor finds five required views and assigns them
 * to the fragment's bound fields, then attaches debouncing click listeners. Both the back and
 * close-text buttons call clickBackBtn, and the share button calls clickShareBtn. Each button view
 * is kept in its own field so unbind can detach its listener. unbind clears the target first, then
 * the fields and listeners, and a second call throws IllegalStateException.
 */
package com.mitano.connect.view.fragment.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

import nl.dionsegijn.konfetti.KonfettiView;

public class RewardsFragment_ViewBinding implements Unbinder {
  private RewardsFragment target;

  /**
   * Back button view, held so unbind can remove its listener. The next two fields do the same for
   * the close-text and share buttons.
   */
  private View view7f0a018c;

  private View view7f0a018e;

  private View view7f0a05b4;

  @UiThread
  public RewardsFragment_ViewBinding(final RewardsFragment target, View source) {
    this.target = target;

    // One local is reused for each button lookup, and its value is copied into the matching field
    // before the listener is attached.
    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ConstraintLayout.class);
    target.konfettiView = Utils.findRequiredViewAsType(source, R.id.konfettiView, "field 'konfettiView'", KonfettiView.class);
    target.rewardsRV = Utils.findRequiredViewAsType(source, R.id.rewardsRV, "field 'rewardsRV'", RecyclerView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'clickBackBtn'");
    view7f0a018c = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on back or close
    // sends one close request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn();
      }
    });
    // Bound separately to the close text button but runs the same handler as the back button.
    view = Utils.findRequiredView(source, R.id.closeTxtBtn, "method 'clickBackBtn'");
    view7f0a018e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareWorkoutBtn, "method 'clickShareBtn'");
    view7f0a05b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the exception above.
    this.target = null;

    target.rootLayout = null;
    target.konfettiView = null;
    target.rewardsRV = null;
    target.dateTv = null;
    target.blurView = null;

    view7f0a018c.setOnClickListener(null);
    view7f0a018c = null;
    view7f0a018e.setOnClickListener(null);
    view7f0a018e = null;
    view7f0a05b4.setOnClickListener(null);
    view7f0a05b4 = null;
  }
}
