/*
 * Connects the six controller views of a WorkoutPlayerControllerView to its fields and click
 * methods, and undoes that connection on unbind. Each view is looked up once by id in source, cast
 * into the matching target field and remembered here. It then gets a debouncing listener that
 * passes the clicked view to the target's handler. unbind may be called once, after construction;
 * it nulls the seven target fields and detaches all six listeners.
 */
package com.mitano.connect.view.ui.workoutplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutPlayerControllerView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private WorkoutPlayerControllerView target;

  private View playView;

  private View stopView;

  private View nextView;

  private View previousView;

  private View fullscreenView;

  private View photoView;

  public WorkoutPlayerControllerView_ViewBinding(WorkoutPlayerControllerView target) {
    // Source defaults to the target, which matches initView inflating the controller layout into
    // the view itself.
    this(target, target);
  }

  public WorkoutPlayerControllerView_ViewBinding(final WorkoutPlayerControllerView target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method and appears in the exception thrown if
    // ivPlay is absent; castView throws likewise if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onRecordClick'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed on as the handler's View parameter.
        target.onRecordClick(p0);
      }
    });
    // tvRecordTitle has no click handler, so it is bound straight to its field and not kept here.
    target.tvPlayTitle = Utils.findRequiredViewAsType(source, R.id.tvRecordTitle, "field 'tvPlayTitle'", TextView.class);
    // The id ivPauseStop feeds both the field ivStop and the handler onPauseStop.
    view = Utils.findRequiredView(source, R.id.ivPauseStop, "field 'ivStop' and method 'onPauseStop'");
    target.ivStop = Utils.castView(view, R.id.ivPauseStop, "field 'ivStop'", ImageView.class);
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseStop(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onNextClick'");
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPrevious, "field 'ivPrevious' and method 'onPreviousClick'");
    target.ivPrevious = Utils.castView(view, R.id.ivPrevious, "field 'ivPrevious'", ImageView.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFullscreen, "field 'ivFullscreen' and method 'onFullscreenClick'");
    target.ivFullscreen = Utils.castView(view, R.id.ivFullscreen, "field 'ivFullscreen'", ImageView.class);
    fullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto' and method 'onPhotoClick'");
    target.ivPhoto = Utils.castView(view, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutPlayerControllerView target = this.target;
    // Rejects a second unbind before any view field, already null by then, is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.tvPlayTitle = null;
    target.ivStop = null;
    target.ivNext = null;
    target.ivPrevious = null;
    target.ivFullscreen = null;
    target.ivPhoto = null;

    // Detaching each listener stops the view from keeping the target reachable through the
    // listener that calls it.
    playView.setOnClickListener(null);
    playView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    fullscreenView.setOnClickListener(null);
    fullscreenView = null;
    photoView.setOnClickListener(null);
    photoView = null;
  }
}
