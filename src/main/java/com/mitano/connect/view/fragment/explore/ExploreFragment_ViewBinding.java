/*
 * Connects ExploreFragment's six view fields to views found by id, and routes taps on the close
 * button to clearSearch. unbind undoes both, so the fields and the listener stop pointing at views
 * after the fragment is done with them.
 */
package com.mitano.connect.view.fragment.explore;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.mitano.connect.R;
import com.mitano.connect.view.ui.notSwipedViewPager.NotSwipedViewPager;

public class ExploreFragment_ViewBinding implements Unbinder {
  private ExploreFragment target;

  /**
   * Keeps the close button so unbind can detach its click listener.
   */
  private View view7f0a0589;

  @UiThread
  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    View view;
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.exploreViewPager = Utils.findRequiredViewAsType(source, R.id.exploreVP, "field 'exploreViewPager'", NotSwipedViewPager.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", ConstraintLayout.class);
    // Looked up as a plain View first, because the same view is stored in the field and also given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.searchCloseBtn, "field 'searchCloseBtn' and method 'clearSearch'");
    target.searchCloseBtn = Utils.castView(view, R.id.searchCloseBtn, "field 'searchCloseBtn'", ImageView.class);
    view7f0a0589 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so clearSearch is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreFragment target = this.target;
    // The target is cleared first, so calling unbind a second time throws instead of repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.tabLayout = null;
    target.exploreViewPager = null;
    target.container = null;
    target.searchLayout = null;
    target.searchCloseBtn = null;

    // Removing the listener drops the button's reference to the fragment through the click
    // handler.
    view7f0a0589.setOnClickListener(null);
    view7f0a0589 = null;
  }
}
