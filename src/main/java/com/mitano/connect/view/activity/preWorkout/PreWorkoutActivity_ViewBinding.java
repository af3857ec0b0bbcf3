/*
 * Binds a PreWorkoutActivity to the views of its layout with ButterKnife. The constructor looks up
 * each required view under a root view and stores a typed reference in the activity's fields.
 * Clickable views also get a debouncing listener that forwards to an activity handler, and the
 * view is kept in a private field here. unbind() later uses those private fields to detach every
 * listener. unbind() may run only once: it nulls the activity's fields, and a second call throws
 * because the target is already gone.
 */
package com.mitano.connect.view.activity.preWorkout;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;

public class PreWorkoutActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, and that null also marks the binder as already
   * unbound.
   */
  private PreWorkoutActivity target;

  /**
   * Each viewNNNN field keeps one clickable view only so unbind() can remove its listener; ibClose
   * and btnEditWorkout have no field on the activity, so these are their only references.
   */
  private View view2131362722;

  private View view2131362781;

  private View view2131362776;

  private View view2131362753;

  private View view2131362772;

  private View view2131362780;

  private View view2131362777;

  private View view2131362759;

  private View view2131362755;

  private View view2131362775;

  private View view2131362774;

  private View view2131362079;

  private View view2131362660;

  private View view2131362061;

  public PreWorkoutActivity_ViewBinding(PreWorkoutActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners can capture it; each listener keeps its own
   * reference even after unbind() clears this.target, which is why unbind() also removes the
   * listeners.
   */
  public PreWorkoutActivity_ViewBinding(final PreWorkoutActivity target, View source) {
    this.target = target;

    View view;
    // The view is found untyped and then cast, rather than found as a type in one call, because
    // the untyped view is also needed for the listener and its private field; the description
    // string names both the field and the method so a lookup failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.ivWorkoutImage, "field 'ivWorkoutImage' and method 'onWorkoutImageClick'");
    target.ivWorkoutImage = Utils.castView(view, R.id.ivWorkoutImage, "field 'ivWorkoutImage'", ImageView.class);
    view2131362722 = view;
    // The debouncing listener drops quick repeated clicks, so a double tap on the image calls
    // onWorkoutImageClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWorkoutImageClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call and get no private field, since
    // unbind() only has to null them on the activity.
    target.tvWorkoutTitle = Utils.findRequiredViewAsType(source, R.id.tvWorkoutTitle, "field 'tvWorkoutTitle'", TextView.class);
    target.layoutAdditionalContent = Utils.findRequiredViewAsType(source, R.id.layoutAdditionalContent, "field 'layoutAdditionalContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutSettings, "field 'layoutSettings' and method 'onLayoutSettingsClick'");
    target.layoutSettings = Utils.castView(view, R.id.layoutSettings, "field 'layoutSettings'", ConstraintLayout.class);
    view2131362781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutSettingsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRests, "field 'layoutRests' and method 'onLayoutRestsClick'");
    target.layoutRests = Utils.castView(view, R.id.layoutRests, "field 'layoutRests'", ConstraintLayout.class);
    view2131362776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutRestsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutDevice, "field 'layoutDevice' and method 'onLayoutDeviceClick'");
    target.layoutDevice = Utils.castView(view, R.id.layoutDevice, "field 'layoutDevice'", ConstraintLayout.class);
    view2131362753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutDeviceClick(p0);
      }
    });
    // layoutEditReps is bound as a field only, unlike its neighbours; taps on it reach no handler
    // here.
    target.layoutEditReps = Utils.findRequiredViewAsType(source, R.id.layoutEditReps, "field 'layoutEditReps'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutRepsPerSet, "field 'layoutRepsPerSet' and method 'onRepsPerSetClick'");
    target.layoutRepsPerSet = Utils.castView(view, R.id.layoutRepsPerSet, "field 'layoutRepsPerSet'", ConstraintLayout.class);
    view2131362772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepsPerSetClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSetsPerExercise, "field 'layoutSetsPerExercise' and method 'onSetsPerExerciseClick'");
    target.layoutSetsPerExercise = Utils.castView(view, R.id.layoutSetsPerExercise, "field 'layoutSetsPerExercise'", ConstraintLayout.class);
    view2131362780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetsPerExerciseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRounds, "field 'layoutRounds' and method 'onRoundsClick'");
    target.layoutRounds = Utils.castView(view, R.id.layoutRounds, "field 'layoutRounds'", ConstraintLayout.class);
    view2131362777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRoundsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutIntervalWorkout, "field 'layoutIntervalWorkout' and method 'onIntervalWorkoutClick'");
    target.layoutIntervalWorkout = Utils.castView(view, R.id.layoutIntervalWorkout, "field 'layoutIntervalWorkout'", ConstraintLayout.class);
    view2131362759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntervalWorkoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutDuration, "field 'layoutDuration' and method 'onDurationClick'");
    target.layoutDuration = Utils.castView(view, R.id.layoutDuration, "field 'layoutDuration'", ConstraintLayout.class);
    view2131362755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDurationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRestBetweenSetsDuration, "field 'layoutRestBetweenSetsDuration' and method 'onRestBetweenSetsDurationClick'");
    target.layoutRestBetweenSetsDuration = Utils.castView(view, R.id.layoutRestBetweenSetsDuration, "field 'layoutRestBetweenSetsDuration'", ConstraintLayout.class);
    view2131362775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestBetweenSetsDurationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRestBetweenRounds, "field 'layoutRestBetweenRounds' and method 'onRestBetweenRoundsClick'");
    target.layoutRestBetweenRounds = Utils.castView(view, R.id.layoutRestBetweenRounds, "field 'layoutRestBetweenRounds'", ConstraintLayout.class);
    view2131362774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestBetweenRoundsClick(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btnStartWorkout, "field 'btnStartWorkout' and method 'onStartWorkoutClick'");
    target.btnStartWorkout = Utils.castView(view, R.id.btnStartWorkout, "field 'btnStartWorkout'", Button.class);
    view2131362079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onStartWorkoutClick takes no argument, so the clicked view passed in as p0 is dropped
        // here, unlike in every other handler.
        target.onStartWorkoutClick();
      }
    });
    // A method-only binding: nothing is assigned on the activity, so the private field below is
    // the only way to reach this view again.
    view = Utils.findRequiredView(source, R.id.ibClose, "method 'onCloseClick'");
    view2131362660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEditWorkout, "method 'onBtnEditWorkoutClick'");
    view2131362061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEditWorkoutClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PreWorkoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWorkoutImage = null;
    target.tvWorkoutTitle = null;
    target.layoutAdditionalContent = null;
    target.layoutSettings = null;
    target.layoutRests = null;
    target.layoutDevice = null;
    target.layoutEditReps = null;
    target.layoutRepsPerSet = null;
    target.layoutSetsPerExercise = null;
    target.layoutRounds = null;
    target.layoutIntervalWorkout = null;
    target.layoutDuration = null;
    target.layoutRestBetweenSetsDuration = null;
    target.layoutRestBetweenRounds = null;
    target.container = null;
    target.scrollView = null;
    target.btnStartWorkout = null;

    // Listeners are removed through the private fields because the matching activity fields were
    // nulled above, and two of these views never had activity fields at all.
    view2131362722.setOnClickListener(null);
    view2131362722 = null;
    view2131362781.setOnClickListener(null);
    view2131362781 = null;
    view2131362776.setOnClickListener(null);
    view2131362776 = null;
    view2131362753.setOnClickListener(null);
    view2131362753 = null;
    view2131362772.setOnClickListener(null);
    view2131362772 = null;
    view2131362780.setOnClickListener(null);
    view2131362780 = null;
    view2131362777.setOnClickListener(null);
    view2131362777 = null;
    view2131362759.setOnClickListener(null);
    view2131362759 = null;
    view2131362755.setOnClickListener(null);
    view2131362755 = null;
    view2131362775.setOnClickListener(null);
    view2131362775 = null;
    view2131362774.setOnClickListener(null);
    view2131362774 = null;
    view2131362079.setOnClickListener(null);
    view2131362079 = null;
    view2131362660.setOnClickListener(null);
    view2131362660 = null;
    view2131362061.setOnClickListener(null);
    view2131362061 = null;
  }
}
