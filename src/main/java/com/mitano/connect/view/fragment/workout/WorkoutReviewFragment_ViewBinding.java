/*
 * Connects WorkoutReviewFragment's annotated view fields and click methods to the views inside the
 * layout root it is given, and undoes all of that in unbind. The constructor finds each id with
 * Utils.findRequiredView or findRequiredViewAsType, which throw when a view is missing or has the
 * wrong type; the quoted descriptions go into that error message. Four clicked views are kept in
 * private fields so that unbind can later detach their listeners. Each listener is a
 * DebouncingOnClickListener, which ignores further clicks until the pending one has been handled,
 * so one tap calls the fragment method once.
 */
package com.mitano.connect.view.fragment.workout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.filterContent.FilterContentView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WorkoutReviewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; its null state is what marks the bindings as cleared.
   */
  private WorkoutReviewFragment target;

  private View view7f0a0116;

  private View view7f0a06ad;

  private View view7f0a0696;

  private View view7f0a0364;

  public WorkoutReviewFragment_ViewBinding(final WorkoutReviewFragment target, View source) {
    this.target = target;

    View view;
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", CircleImageView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.layoutMinutes = Utils.findRequiredViewAsType(source, R.id.layoutMinutes, "field 'layoutMinutes'", ConstraintLayout.class);
    target.layoutCalories = Utils.findRequiredViewAsType(source, R.id.layoutCalories, "field 'layoutCalories'", ConstraintLayout.class);
    target.layoutLifted = Utils.findRequiredViewAsType(source, R.id.layoutWeight, "field 'layoutLifted'", ConstraintLayout.class);
    target.layoutReps = Utils.findRequiredViewAsType(source, R.id.layoutReps, "field 'layoutReps'", ConstraintLayout.class);
    target.layoutPulse = Utils.findRequiredViewAsType(source, R.id.layoutPulse, "field 'layoutPulse'", ConstraintLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.ivWorkoutImage = Utils.findRequiredViewAsType(source, R.id.ivWorkoutImage, "field 'ivWorkoutImage'", ImageView.class);
    target.ivWorkoutImageColor = Utils.findRequiredViewAsType(source, R.id.ivWorkoutImageColor, "field 'ivWorkoutImageColor'", ImageView.class);
    target.ivWorkoutStockImageBackground = Utils.findRequiredViewAsType(source, R.id.ivWorkoutStockImageBackground, "field 'ivWorkoutStockImageBackground'", ImageView.class);
    target.ivGymLocationDefault = Utils.findRequiredViewAsType(source, R.id.ivGymLocationDefault, "field 'ivGymLocationDefault'", ImageView.class);
    target.ivGymLocationAvatar = Utils.findRequiredViewAsType(source, R.id.ivGymLocationAvatar, "field 'ivGymLocationAvatar'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    target.ivLocationArrow = Utils.findRequiredViewAsType(source, R.id.ivLocationArrow, "field 'ivLocationArrow'", ImageView.class);
    // This view is both a field and a click target, so it is looked up once, cast for the field,
    // and also stored for listener removal.
    view = Utils.findRequiredView(source, R.id.btnSaveWorkout, "field 'btnSaveWorkout' and method 'onSaveWorkoutClick'");
    target.btnSaveWorkout = Utils.castView(view, R.id.btnSaveWorkout, "field 'btnSaveWorkout'", Button.class);
    view7f0a0116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveWorkoutClick();
      }
    });
    // tvNext gets its own listener, but it calls onSaveClick, which leads to the same save
    // handling as the button.
    view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onSaveClick'");
    target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    view7f0a06ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.filterContentView = Utils.findRequiredViewAsType(source, R.id.filterContentView, "field 'filterContentView'", FilterContentView.class);
    // Only a click method is bound here, so the view is kept in a private field but assigned to no
    // fragment field.
    view = Utils.findRequiredView(source, R.id.tvDiscard, "method 'onDiscardClick'");
    view7f0a0696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardClick();
      }
    });
    // Looked up by a numeric id rather than an R constant, and bound only to onBackClick.
    view = Utils.findRequiredView(source, 2131362660, "method 'onBackClick'");
    view7f0a0364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutReviewFragment target = this.target;
    // A second unbind call fails here; the fragment calls unbind once, in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding is marked as used up before any field is reset.
    this.target = null;

    target.ivUserAvatar = null;
    target.etTitle = null;
    target.etDescription = null;
    target.layoutMinutes = null;
    target.layoutCalories = null;
    target.layoutLifted = null;
    target.layoutReps = null;
    target.layoutPulse = null;
    target.root = null;
    target.ivWorkoutImage = null;
    target.ivWorkoutImageColor = null;
    target.ivWorkoutStockImageBackground = null;
    target.ivGymLocationDefault = null;
    target.ivGymLocationAvatar = null;
    target.tvLocation = null;
    target.ivLocationArrow = null;
    target.btnSaveWorkout = null;
    target.tvNext = null;
    target.filterContentView = null;

    // Removing each listener drops the listener's reference to the fragment, so the views no
    // longer call into it.
    view7f0a0116.setOnClickListener(null);
    view7f0a0116 = null;
    view7f0a06ad.setOnClickListener(null);
    view7f0a06ad = null;
    view7f0a0696.setOnClickListener(null);
    view7f0a0696 = null;
    view7f0a0364.setOnClickListener(null);
    view7f0a0364 = null;
  }
}
