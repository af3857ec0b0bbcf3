/*
 * Binds a WorkoutPlayerTimerView to its inflated layout. The constructor looks up each required
 * child by id, casts it into the target's fields, and attaches click listeners that forward taps
 * on root, Done, menu and close to the target's handlers. The four views that get listeners are
 * kept in fields so unbind can detach them later. unbind clears every field and listener and can
 * succeed only once.
 */
package com.mitano.connect.view.ui.workoutplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class WorkoutPlayerTimerView_ViewBinding implements Unbinder {
  private WorkoutPlayerTimerView target;

  /**
   * These views carry click listeners and are retained so unbind can remove those listeners after
   * the target's fields are cleared.
   */
  private View view2131363163;

  private View view2131363480;

  private View view2131362691;

  private View view2131362661;

  public WorkoutPlayerTimerView_ViewBinding(WorkoutPlayerTimerView target) {
    // The view acts as both the owner of the fields and the source for id lookups.
    this(target, target);
  }

  public WorkoutPlayerTimerView_ViewBinding(final WorkoutPlayerTimerView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the description names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onRootClick'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", ConstraintLayout.class);
    view2131363163 = view;
    // A debouncing listener suppresses a second click delivered before the first has been handled,
    // so rapid taps do not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootClick(p0);
      }
    });
    // Combines the lookup with a checked cast, failing if the view is missing or of another type.
    target.containerPause = Utils.findRequiredViewAsType(source, R.id.containerPause, "field 'containerPause'", ConstraintLayout.class);
    target.ivRecordingState = Utils.findRequiredViewAsType(source, R.id.ivRecordingState, "field 'ivRecordingState'", ImageView.class);
    target.tvRecordingState = Utils.findRequiredViewAsType(source, R.id.tvRecordingState, "field 'tvRecordingState'", TextView.class);
    target.tvWorkoutType = Utils.findRequiredViewAsType(source, R.id.tvWorkoutType, "field 'tvWorkoutType'", TextView.class);
    target.tvWorkoutTimer = Utils.findRequiredViewAsType(source, R.id.tvWorkoutTimer, "field 'tvWorkoutTimer'", TextView.class);
    target.viewCalories = Utils.findRequiredViewAsType(source, R.id.viewCalories, "field 'viewCalories'", ConstraintLayout.class);
    target.viewDistance = Utils.findRequiredViewAsType(source, R.id.viewDistance, "field 'viewDistance'", ConstraintLayout.class);
    target.viewLifted = Utils.findRequiredViewAsType(source, R.id.viewLifted, "field 'viewLifted'", ConstraintLayout.class);
    target.viewRests = Utils.findRequiredViewAsType(source, R.id.viewRests, "field 'viewRests'", ConstraintLayout.class);
    target.viewBpm = Utils.findRequiredViewAsType(source, R.id.viewBpm, "field 'viewBpm'", ConstraintLayout.class);
    target.containerStatistics = Utils.findRequiredViewAsType(source, R.id.containerStatistics, "field 'containerStatistics'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'onDoneClick'");
    target.tvDone = Utils.castView(view, R.id.tvDone, "field 'tvDone'", TextView.class);
    view2131363480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'onIvMenuClick'");
    target.ivMenu = Utils.castView(view, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    view2131362691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCloseRec, "field 'ivCloseRec' and method 'onClickCloseBtn'");
    target.ivCloseRec = Utils.castView(view, R.id.ivCloseRec, "field 'ivCloseRec'", ImageView.class);
    view2131362661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The close handler takes no View, so p0 is not forwarded.
        target.onClickCloseBtn();
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    WorkoutPlayerTimerView target = this.target;
    // The null check makes unbind single-use; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the target's references to its child views; any later use of these fields in the
    // target would hit null.
    target.root = null;
    target.containerPause = null;
    target.ivRecordingState = null;
    target.tvRecordingState = null;
    target.tvWorkoutType = null;
    target.tvWorkoutTimer = null;
    target.viewCalories = null;
    target.viewDistance = null;
    target.viewLifted = null;
    target.viewRests = null;
    target.viewBpm = null;
    target.containerStatistics = null;
    target.tvDone = null;
    target.ivMenu = null;
    target.ivCloseRec = null;
    target.ivLogo = null;

    // Listeners are cleared through the retained references because the target's fields are
    // already null at this point.
    view2131363163.setOnClickListener(null);
    view2131363163 = null;
    view2131363480.setOnClickListener(null);
    view2131363480 = null;
    view2131362691.setOnClickListener(null);
    view2131362691 = null;
    view2131362661.setOnClickListener(null);
    view2131362661 = null;
  }
}
