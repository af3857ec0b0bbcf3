/*
 * Connects a WorkoutActivity to its layout with ButterKnife. The constructor looks up each
 * required view under a root view, stores it in the activity's fields, and attaches debounced
 * click listeners that forward two buttons to activity methods. unbind reverses this by nulling
 * the fields and detaching the listeners, and it may run only once per binding.
 */
package com.mitano.connect.view.activity.workout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerContentView;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerControllerView;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerTimerView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WorkoutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private WorkoutActivity target;

  /**
   * The finish-workout button, kept so unbind can detach its listener.
   */
  private View view2131362660;

  /**
   * The repeat-cancel button, kept for the same reason.
   */
  private View view2131361948;

  /**
   * Binds against the window's decor view, so every id is searched in the whole window hierarchy.
   * The window's content must already be set, or the required lookups fail.
   */
  public WorkoutActivity_ViewBinding(WorkoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WorkoutActivity_ViewBinding(final WorkoutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent or the view has another type. The quoted
    // text names the field in that error message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.viewWorkoutTimer, "field 'headerView'", WorkoutPlayerTimerView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.viewWorkoutPlayerContent, "field 'contentView'", WorkoutPlayerContentView.class);
    target.controllerView = Utils.findRequiredViewAsType(source, R.id.viewWorkoutPlayerController, "field 'controllerView'", WorkoutPlayerControllerView.class);
    target.containerFragments = Utils.findRequiredViewAsType(source, R.id.containerFragments, "field 'containerFragments'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.activity_workout_player, "field 'root'", ConstraintLayout.class);
    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.ivBlur, "field 'ivBlur'", ImageView.class);
    target.layoutBlackMask = Utils.findRequiredViewAsType(source, R.id.layoutBlackMask, "field 'layoutBlackMask'", FrameLayout.class);
    target.layoutRepeatWorkout = Utils.findRequiredViewAsType(source, R.id.layoutRepeatWorkoutIntro, "field 'layoutRepeatWorkout'", ConstraintLayout.class);
    target.tvRepeatWorkoutCountDown = Utils.findRequiredViewAsType(source, R.id.tvRepeatWorkoutCountDown, "field 'tvRepeatWorkoutCountDown'", TextView.class);
    target.tvRepeaetWorkoutTitle = Utils.findRequiredViewAsType(source, R.id.tvRepeatWorkoutTitle, "field 'tvRepeaetWorkoutTitle'", TextView.class);
    target.tvRepeatWorkoutUsername = Utils.findRequiredViewAsType(source, R.id.tvRepeatWorkoutUsername, "field 'tvRepeatWorkoutUsername'", TextView.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btnFinishWorkout, "method 'onRepeatWorkoutClose'");
    view2131362660 = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // dispatched, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatWorkoutClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRepeatWorkoutCancel, "method 'onBtnRepeatWorkoutCancel'");
    view2131361948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRepeatWorkoutCancel();
      }
    });
  }

  @Override
  public void unbind() {
    WorkoutActivity target = this.target;
    // A second unbind reaches this point after target was nulled, and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.contentView = null;
    target.controllerView = null;
    target.containerFragments = null;
    target.root = null;
    target.ivBlur = null;
    target.layoutBlackMask = null;
    target.layoutRepeatWorkout = null;
    target.tvRepeatWorkoutCountDown = null;
    target.tvRepeaetWorkoutTitle = null;
    target.tvRepeatWorkoutUsername = null;
    target.ivUserAvatar = null;

    // The listeners are removed because each anonymous listener holds the activity; leaving them
    // in place would keep the activity reachable through the buttons.
    view2131362660.setOnClickListener(null);
    view2131362660 = null;
    view2131361948.setOnClickListener(null);
    view2131361948 = null;
  }
}
