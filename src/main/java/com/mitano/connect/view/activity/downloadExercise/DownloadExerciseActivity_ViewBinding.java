/*
 * Connects DownloadExerciseActivity to its layout. It finds each required view under a root view,
 * casts it and stores it in the activity's fields. It also attaches click listeners that call
 * clickBackBtn, clickSkip, clickRetry and clickBtnDownload. The views that carry listeners are
 * kept in fields so that unbind can detach those listeners and clear every reference. unbind can
 * succeed only once.
 */
package com.mitano.connect.view.activity.downloadExercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class DownloadExerciseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind, which makes a second unbind call fail.
   */
  private DownloadExerciseActivity target;

  /**
   * This and the next three fields hold the back, skip, retry and download views only so unbind
   * can remove their click listeners.
   */
  private View view2131362651;

  private View view2131363274;

  private View view2131363148;

  private View view2131362355;

  public DownloadExerciseActivity_ViewBinding(DownloadExerciseActivity target) {
    // Uses the window's decor view as the root, so every bound id must be found within the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadExerciseActivity_ViewBinding(final DownloadExerciseActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws with this description if no view has the id, so a missing required view fails at bind
    // time and not on first use.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'clickBackBtn'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131362651 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBackBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.skipTv, "field 'skipTv' and method 'clickSkip'");
    target.skipTv = Utils.castView(view, R.id.skipTv, "field 'skipTv'", TextView.class);
    view2131363274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkip();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.exerciseIcon = Utils.findRequiredViewAsType(source, R.id.exerciseIcon, "field 'exerciseIcon'", ImageView.class);
    target.exerciseName = Utils.findRequiredViewAsType(source, R.id.exerciseName, "field 'exerciseName'", TextView.class);
    target.exerciseSavedCounter = Utils.findRequiredViewAsType(source, R.id.exerciseSavedCounter, "field 'exerciseSavedCounter'", TextView.class);
    target.exerciseTotalCounter = Utils.findRequiredViewAsType(source, R.id.exerciseTotalCounter, "field 'exerciseTotalCounter'", TextView.class);
    // This id comes from the player library's R class, so the progress bar in the layout must use
    // that id.
    target.progressBar = Utils.findRequiredViewAsType(source, com.longtailvideo.jwplayer.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.downloadingLayer = Utils.findRequiredViewAsType(source, R.id.downloadingLayer, "field 'downloadingLayer'", LinearLayout.class);
    target.startDownloadLayer = Utils.findRequiredViewAsType(source, R.id.startDownloadLayer, "field 'startDownloadLayer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.retryTv, "field 'retryTv' and method 'clickRetry'");
    target.retryTv = Utils.castView(view, R.id.retryTv, "field 'retryTv'", TextView.class);
    view2131363148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRetry();
      }
    });
    target.centerProgressbar = Utils.findRequiredViewAsType(source, R.id.centerProgressBar, "field 'centerProgressbar'", ProgressBar.class);
    // The download button has no field in the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.downloadBtn, "method 'clickBtnDownload'");
    view2131362355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnDownload();
      }
    });
  }

  @Override
  public void unbind() {
    DownloadExerciseActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to the views after unbinding.
    target.ivBack = null;
    target.skipTv = null;
    target.titleTv = null;
    target.exerciseIcon = null;
    target.exerciseName = null;
    target.exerciseSavedCounter = null;
    target.exerciseTotalCounter = null;
    target.progressBar = null;
    target.downloadingLayer = null;
    target.startDownloadLayer = null;
    target.retryTv = null;
    target.centerProgressbar = null;

    // Removing the listeners stops the views from holding callbacks into the activity.
    view2131362651.setOnClickListener(null);
    view2131362651 = null;
    view2131363274.setOnClickListener(null);
    view2131363274 = null;
    view2131363148.setOnClickListener(null);
    view2131363148 = null;
    view2131362355.setOnClickListener(null);
    view2131362355 = null;
  }
}
