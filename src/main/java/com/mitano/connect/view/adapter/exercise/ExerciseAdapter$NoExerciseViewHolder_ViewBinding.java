/*
 * Wires the suggest button of a NoExerciseViewHolder. The constructor finds the required
 * btnSuggest view, keeps it, and attaches a debouncing click listener that calls the holder's
 * onClickSuggest. unbind detaches that listener, drops the references and throws if called a
 * second time.
 */
package com.mitano.connect.view.adapter.exercise;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class ExerciseAdapter$NoExerciseViewHolder_ViewBinding implements Unbinder {
  private ExerciseAdapter.NoExerciseViewHolder target;

  private View view7f0a0121;

  @UiThread
  public ExerciseAdapter$NoExerciseViewHolder_ViewBinding(final ExerciseAdapter.NoExerciseViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSuggest, "method 'onClickSuggest'");
    // The button is kept so unbind can remove the listener later. The anonymous listener captures
    // the holder, so leaving it attached would keep the holder reachable through the view.
    view7f0a0121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSuggest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0121.setOnClickListener(null);
    view7f0a0121 = null;
  }
}
