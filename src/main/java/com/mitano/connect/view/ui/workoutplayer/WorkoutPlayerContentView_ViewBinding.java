/*
 * Wires the views of a WorkoutPlayerContentView to its fields and click handlers, and later undoes
 * that wiring. The constructor looks up each view in source by resource id and stores thirteen of
 * them in target fields. It also gives seven views debouncing click listeners that call target
 * methods. Five of those clickable views have no target field and are kept only here, so unbind
 * can detach their listeners. unbind may run once, after construction; it clears the target fields
 * and all listeners so that neither side keeps the other reachable.
 */
package com.mitano.connect.view.ui.workoutplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutPlayerContentView_ViewBinding implements Unbinder {
  /**
   * Stays non-null while bindings are live; unbind sets it to null and checks it to detect a
   * second call.
   */
  private WorkoutPlayerContentView target;

  /**
   * Each view that gets a click listener is held in a field like this one so unbind can remove the
   * listener. Only tvTimer and ivComplete are also stored in target fields; the other five exist
   * only here.
   */
  private View tvTimerView;

  private View ivCompleteView;

  private View btnAddRestView;

  private View btnAddExerciseView;

  private View imageView5View;

  private View containerWeightStatsView;

  private View ivEditView;

  public WorkoutPlayerContentView_ViewBinding(WorkoutPlayerContentView target) {
    // Uses the target itself as the root of every lookup, for when the target is the view that
    // holds the inflated children.
    this(target, target);
  }

  public WorkoutPlayerContentView_ViewBinding(final WorkoutPlayerContentView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id is
    // absent or the view has another type. A layout change therefore fails at bind time instead of
    // at first use.
    target.rvExercises = Utils.findRequiredViewAsType(source, R.id.rvExercises, "field 'rvExercises'", RecyclerView.class);
    target.containerSingleItem = Utils.findRequiredViewAsType(source, R.id.containerSingleItem, "field 'containerSingleItem'", ConstraintLayout.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'tvPosition'", TextView.class);
    target.tvUpNext = Utils.findRequiredViewAsType(source, R.id.tvUpNext, "field 'tvUpNext'", TextView.class);
    target.ivWorkoutImage = Utils.findRequiredViewAsType(source, R.id.ivWorkoutImage, "field 'ivWorkoutImage'", ImageView.class);
    // Field and id names differ here: tvExerciseName is read from R.id.tvExercise, and
    // tvTimeTarget below from R.id.tvToGo.
    target.tvExerciseName = Utils.findRequiredViewAsType(source, R.id.tvExercise, "field 'tvExerciseName'", TextView.class);
    target.layoutWeightLifted = Utils.findRequiredViewAsType(source, R.id.layoutWeightLifted, "field 'layoutWeightLifted'", ConstraintLayout.class);
    target.layoutRepsTarget = Utils.findRequiredViewAsType(source, R.id.layoutRepsTarget, "field 'layoutRepsTarget'", ConstraintLayout.class);
    // The timer is both a field and a click target. It is found once as a plain View, cast for the
    // field, kept in tvTimerView, then given its listener.
    view = Utils.findRequiredView(source, R.id.tvTimer, "field 'tvTimer' and method 'onTimeClick'");
    target.tvTimer = Utils.castView(view, R.id.tvTimer, "field 'tvTimer'", TextView.class);
    tvTimerView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after the
    // current click, so a quick double tap runs onTimeClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick();
      }
    });
    target.tvTimeTarget = Utils.findRequiredViewAsType(source, R.id.tvToGo, "field 'tvTimeTarget'", TextView.class);
    target.layoutAddExercise = Utils.findRequiredViewAsType(source, R.id.layoutAddExercise, "field 'layoutAddExercise'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ivComplete, "field 'ivComplete' and method 'onCompleteClick'");
    target.ivComplete = Utils.castView(view, R.id.ivComplete, "field 'ivComplete'", LinearLayout.class);
    ivCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
    target.tvExerciseSet = Utils.findRequiredViewAsType(source, R.id.tvExerciseSet, "field 'tvExerciseSet'", TextView.class);
    // For click-only views the description names only the method, since the target has no field
    // for them.
    view = Utils.findRequiredView(source, R.id.btnAddRest, "method 'onBtnAddRestClick'");
    btnAddRestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddRestClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddExercise, "method 'onAddExercisesFullscreen'");
    btnAddExerciseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExercisesFullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView5, "method 'onAddExercisesImageFullscreen'");
    imageView5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddExercisesImageFullscreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.containerWeightStats, "method 'onContainerEditExerciseClick'");
    containerWeightStatsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerEditExerciseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEdit, "method 'onIvEditExerciseClick'");
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvEditExerciseClick();
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutPlayerContentView target = this.target;
    // A second unbind throws here instead of failing later on already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the target drop its references to the views.
    target.rvExercises = null;
    target.containerSingleItem = null;
    target.tvPosition = null;
    target.tvUpNext = null;
    target.ivWorkoutImage = null;
    target.tvExerciseName = null;
    target.layoutWeightLifted = null;
    target.layoutRepsTarget = null;
    target.tvTimer = null;
    target.tvTimeTarget = null;
    target.layoutAddExercise = null;
    target.ivComplete = null;
    target.tvExerciseSet = null;

    // Removing each listener breaks the path from the view, through the anonymous listener, back
    // to the target.
    tvTimerView.setOnClickListener(null);
    tvTimerView = null;
    ivCompleteView.setOnClickListener(null);
    ivCompleteView = null;
    btnAddRestView.setOnClickListener(null);
    btnAddRestView = null;
    btnAddExerciseView.setOnClickListener(null);
    btnAddExerciseView = null;
    imageView5View.setOnClickListener(null);
    imageView5View = null;
    containerWeightStatsView.setOnClickListener(null);
    containerWeightStatsView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
  }
}
