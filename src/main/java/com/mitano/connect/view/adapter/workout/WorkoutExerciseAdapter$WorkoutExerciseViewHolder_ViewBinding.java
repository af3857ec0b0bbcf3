/*
 * Connects a workout exercise row's holder to its item view. The constructor finds fifteen views
 * by id and stores fourteen of them, cast to the holder's field types, in the holder. It then
 * attaches debounced click listeners to three views: the delete layout, the exercise container,
 * and the image container, which has no holder field. Those three views are kept here so unbind
 * can detach their listeners. Unbind also clears every holder field that was set, and it may run
 * only once.
 */
package com.mitano.connect.view.adapter.workout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class WorkoutExerciseAdapter$WorkoutExerciseViewHolder_ViewBinding implements Unbinder {
  private WorkoutExerciseAdapter.WorkoutExerciseViewHolder target;

  private View layoutDeleteClick;

  private View containerExerciseClick;

  private View completeExerciseClick;

  @UiThread
  public WorkoutExerciseAdapter$WorkoutExerciseViewHolder_ViewBinding(
      final WorkoutExerciseAdapter.WorkoutExerciseViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // the layout must supply a CircleImageView here.
    target.ivWorkoutExercise = Utils.findRequiredViewAsType(source, R.id.ivWorkoutExerciseCircle, "field 'ivWorkoutExercise'", CircleImageView.class);
    target.ivWorkoutStatus = Utils.findRequiredViewAsType(source, R.id.ivWorkoutExerciseStatus, "field 'ivWorkoutStatus'", ImageView.class);
    target.ivWorkoutBackground = Utils.findRequiredViewAsType(source, R.id.ivWorkoutExerciseBackground, "field 'ivWorkoutBackground'", ImageView.class);
    target.tvExerciseName = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseName, "field 'tvExerciseName'", TextView.class);
    target.tvExercisePosition = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExercisePosition, "field 'tvExercisePosition'", TextView.class);
    target.tvExerciseTime = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseTime, "field 'tvExerciseTime'", TextView.class);
    target.tvExerciseLifted = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseLifted, "field 'tvExerciseLifted'", TextView.class);
    target.tvSetPosition = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseSetPosition, "field 'tvSetPosition'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseDistance, "field 'tvDistance'", TextView.class);
    target.tvDistanceTitle = Utils.findRequiredViewAsType(source, R.id.tvWorkoutExerciseDistanceTitle, "field 'tvDistanceTitle'", TextView.class);
    // Found once and used both as the holder's field and as the click target, so both refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.layoutDelete, "field 'layoutDelete' and method 'onDeleteClick'");
    target.layoutDelete = Utils.castView(view, R.id.layoutDelete, "field 'layoutDelete'", FrameLayout.class);
    layoutDeleteClick = view;
    // The debounced listener ignores further clicks on any view using these listeners until a
    // re-enable posted to the main thread has run, so a quick double tap calls onDeleteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.containerExercise, "field 'containerExercise' and method 'onExerciseClick'");
    target.containerExercise = Utils.castView(view, R.id.containerExercise, "field 'containerExercise'", ConstraintLayout.class);
    containerExerciseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExerciseClick();
      }
    });
    target.ivOrdering = Utils.findRequiredViewAsType(source, R.id.ivOrdering, "field 'ivOrdering'", ImageView.class);
    target.ivCircleSeparator = Utils.findRequiredViewAsType(source, R.id.ivCircleSeparator, "field 'ivCircleSeparator'", ImageView.class);
    // The image container is looked up only for its click handler; the holder keeps no reference
    // to it.
    view = Utils.findRequiredView(source, R.id.containerWorkoutExerciseImages, "method 'onCompleteExerciseClick'");
    completeExerciseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteExerciseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkoutExerciseAdapter.WorkoutExerciseViewHolder target = this.target;
    // Clearing target first makes a second unbind throw here instead of reaching the
    // already-nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWorkoutExercise = null;
    target.ivWorkoutStatus = null;
    target.ivWorkoutBackground = null;
    target.tvExerciseName = null;
    target.tvExercisePosition = null;
    target.tvExerciseTime = null;
    target.tvExerciseLifted = null;
    target.tvSetPosition = null;
    target.tvDistance = null;
    target.tvDistanceTitle = null;
    target.layoutDelete = null;
    target.containerExercise = null;
    target.ivOrdering = null;
    target.ivCircleSeparator = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the released holder.
    layoutDeleteClick.setOnClickListener(null);
    layoutDeleteClick = null;
    containerExerciseClick.setOnClickListener(null);
    containerExerciseClick = null;
    completeExerciseClick.setOnClickListener(null);
    completeExerciseClick = null;
  }
}
