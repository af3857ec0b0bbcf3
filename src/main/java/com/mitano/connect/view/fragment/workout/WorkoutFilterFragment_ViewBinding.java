/*
 * Wires a WorkoutFilterFragment to its inflated layout through ButterKnife. The constructor looks
 * up twelve views and stores them in the fragment's fields. It also attaches click listeners to
 * five controls, and each listener forwards to one of the fragment's handlers. The five clicked
 * views are kept in the view7f0a… fields only so that unbind can detach their listeners later.
 * Construct this only after the layout has been inflated, and call unbind at most once per
 * instance.
 */
package com.mitano.connect.view.fragment.workout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.filterContent.FilterContentView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class WorkoutFilterFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields are filled. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private WorkoutFilterFragment target;

  private View view7f0a0361;

  private View view7f0a0376;

  private View view7f0a0396;

  private View view7f0a0364;

  private View view7f0a06ad;

  public WorkoutFilterFragment_ViewBinding(final WorkoutFilterFragment target, View source) {
    this.target = target;

    // This one local is reused for every click target. Each view is saved to its own field before
    // the next lookup overwrites the local.
    View view;
    // Each lookup throws if source has no view with that id or the view is not of the requested
    // class. The quoted text names the field or method in that error message.
    target.gpuImageView = Utils.findRequiredViewAsType(source, R.id.gpuimageview, "field 'gpuImageView'", GPUImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rvFilterColors, "field 'rvColors'", RecyclerView.class);
    target.rvLayout = Utils.findRequiredViewAsType(source, R.id.rvFilterLayout, "field 'rvLayout'", RecyclerView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.ivStockImageColoredBackground = Utils.findRequiredViewAsType(source, R.id.ivStockBackground, "field 'ivStockImageColoredBackground'", ImageView.class);
    target.ivStockImage = Utils.findRequiredViewAsType(source, R.id.ivStockImage, "field 'ivStockImage'", ImageView.class);
    target.ivTeamFilter = Utils.findRequiredViewAsType(source, R.id.ivTeamFilter, "field 'ivTeamFilter'", ImageView.class);
    target.workoutImgContainer = Utils.findRequiredViewAsType(source, R.id.workoutImgContainer, "field 'workoutImgContainer'", FrameLayout.class);
    target.layoutBottomReps = Utils.findRequiredViewAsType(source, R.id.layoutBottomReps, "field 'layoutBottomReps'", ConstraintLayout.class);
    target.layoutRoute = Utils.findRequiredViewAsType(source, R.id.layoutRoute, "field 'layoutRoute'", ConstraintLayout.class);
    target.filterContentView = Utils.findRequiredViewAsType(source, R.id.filterContentView, "field 'filterContentView'", FilterContentView.class);
    // The camera icon needs no typed field, so the plain lookup is enough. Its click calls
    // onCameraClick on the fragment.
    view = Utils.findRequiredView(source, R.id.ivCamera, "method 'onCameraClick'");
    view7f0a0361 = view;
    // ButterKnife's DebouncingOnClickListener ignores a repeated click that arrives before the
    // previous one has been handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGallery, "method 'onGalleryClick'");
    view7f0a0376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShuffle, "method 'onShuffleClick'");
    view7f0a0396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShuffleClick();
      }
    });
    // The close icon calls onCloseClick, and tv_done calls onNextClick.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    view7f0a0364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'onNextClick'");
    view7f0a06ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before this.target is cleared, so the fields below can still be
    // reset. A second call finds null and throws IllegalStateException.
    WorkoutFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resetting the view fields leaves the fragment holding no references to views of a layout
    // that is being torn down.
    target.gpuImageView = null;
    target.ivLogo = null;
    target.rvColors = null;
    target.rvLayout = null;
    target.root = null;
    target.ivStockImageColoredBackground = null;
    target.ivStockImage = null;
    target.ivTeamFilter = null;
    target.workoutImgContainer = null;
    target.layoutBottomReps = null;
    target.layoutRoute = null;
    target.filterContentView = null;

    // The anonymous listeners capture the fragment through the final target parameter. Clearing
    // them removes each view's reference back to it.
    view7f0a0361.setOnClickListener(null);
    view7f0a0361 = null;
    view7f0a0376.setOnClickListener(null);
    view7f0a0376 = null;
    view7f0a0396.setOnClickListener(null);
    view7f0a0396 = null;
    view7f0a0364.setOnClickListener(null);
    view7f0a0364 = null;
    view7f0a06ad.setOnClickListener(null);
    view7f0a06ad = null;
  }
}
