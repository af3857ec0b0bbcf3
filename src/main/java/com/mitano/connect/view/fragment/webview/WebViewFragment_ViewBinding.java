/*
 * Connects one view inside the given source view to the target fragment's onBackClick through a
 * debouncing click listener, and unbind later releases that listener and both held references.
 */
package com.mitano.connect.view.fragment.webview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  private View view7f0a035b;

  public WebViewFragment_ViewBinding(final WebViewFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131362651, "method 'onBackClick'");
    view7f0a035b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // Target is cleared on the first unbind, so any second call fails here instead of touching the
    // already released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a035b.setOnClickListener(null);
    view7f0a035b = null;
  }
}
