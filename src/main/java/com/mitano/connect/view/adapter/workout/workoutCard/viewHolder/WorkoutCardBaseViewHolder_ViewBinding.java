/*
 * Binds a WorkoutCardBaseViewHolder's view fields and click handlers to the children of a card
 * layout, and releases them again in unbind. The constructor looks up each required child of
 * source by id, assigns the matching field on target, and attaches listeners that forward events
 * to the holder's methods. Every view that gets a listener is also kept in one of this binding's
 * View fields, so unbind can detach it without another lookup. unbind may run once per binding;
 * the subclass bindings below call this constructor first and this unbind last.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.PremiumStatusTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WorkoutCardBaseViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, which is how a second unbind call is detected
   * and rejected.
   */
  private WorkoutCardBaseViewHolder target;

  /**
   * Each of these View fields keeps one view that received a listener in the constructor, so
   * unbind can remove exactly that listener later.
   */
  private View view2131362652;

  private View view2131362688;

  private View view2131362592;

  private View view2131363603;

  private View view2131362709;

  private View view2131363248;

  private View view2131362662;

  private View view2131362211;

  private View view2131362701;

  private View view2131363139;

  private View view2131362926;

  private View view2131361919;

  public WorkoutCardBaseViewHolder_ViewBinding(final WorkoutCardBaseViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in the message, when
    // source has no child with the id, so a layout missing any of these children fails while
    // binding rather than at click time.
    view = Utils.findRequiredView(source, R.id.ivBackground, "field 'ivBackground' and method 'clickWorkoutImage'");
    // castView checks the view against ImageView and throws if the layout holds a view of another
    // type under this id.
    target.ivBackground = Utils.castView(view, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    view2131362652 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click's re-enable has
    // run, so a quick double tap calls clickWorkoutImage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWorkoutImage();
      }
    });
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'postTime'", TextView.class);
    // The like checkbox is both a holder field and an event source, so it is looked up once,
    // stored on the holder, and then given a listener, as ivBackground is.
    view = Utils.findRequiredView(source, R.id.checkboxLike, "field 'checkBoxLike' and method 'checkedLike'");
    target.checkBoxLike = Utils.castView(view, R.id.checkboxLike, "field 'checkBoxLike'", CheckBox.class);
    view2131362688 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkedLike();
      }
    });
    target.hypeCountTxt = Utils.findRequiredViewAsType(source, R.id.hypeCount, "field 'hypeCountTxt'", TextView.class);
    target.commentCountTxt = Utils.findRequiredViewAsType(source, R.id.commentsCount, "field 'commentCountTxt'", TextView.class);
    target.repeatCountTxt = Utils.findRequiredViewAsType(source, R.id.repeatCount, "field 'repeatCountTxt'", TextView.class);
    target.imageLayer = Utils.findRequiredViewAsType(source, R.id.imageLayer, "field 'imageLayer'", ConstraintLayout.class);
    target.premiumStatusTV = Utils.findRequiredViewAsType(source, R.id.premiumStatusTV, "field 'premiumStatusTV'", PremiumStatusTextView.class);
    target.trophyIV = Utils.findRequiredViewAsType(source, R.id.trophyIV, "field 'trophyIV'", ImageView.class);
    // Views bound only for a method, like this one, are kept in a View field for unbind but never
    // written to the holder.
    view = Utils.findRequiredView(source, R.id.hypeLayout, "method 'clickHype'");
    view2131362592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHype();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtn, "method 'clickViewBtn'");
    view2131363603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickViewBtn();
      }
    });
    // ivShare and shareCount both forward to clickShareWorkout, so tapping either the icon or the
    // count has the same effect.
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'clickShareWorkout'");
    view2131362709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareWorkout();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareCount, "method 'clickShareWorkout'");
    view2131363248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareWorkout();
      }
    });
    // layoutCommentsTouch and commentsIcon both forward to onCommentsClick.
    view = Utils.findRequiredView(source, R.id.layoutCommentsTouch, "method 'onCommentsClick'");
    view2131362662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commentsIcon, "method 'onCommentsClick'");
    view2131362211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentsClick();
      }
    });
    // layoutRepeatTouch and repeatIcon both forward to onRepeatWorkoutClick.
    view = Utils.findRequiredView(source, R.id.layoutRepeatTouch, "method 'onRepeatWorkoutClick'");
    view2131362701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatWorkoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeatIcon, "method 'onRepeatWorkoutClick'");
    view2131363139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatWorkoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'clickMoreBtn'");
    view2131362926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreBtn();
      }
    });
    // This lookup passes the numeric id directly rather than an R.id constant; the view found
    // under it calls clickOpenProfile.
    view = Utils.findRequiredView(source, 2131361919, "method 'clickOpenProfile'");
    view2131361919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOpenProfile();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field cleared before any other work, so a second unbind
    // call throws at the check instead of running twice.
    WorkoutCardBaseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the holder's fields means the holder no longer references views of the unbound
    // layout.
    target.ivBackground = null;
    target.userAvatar = null;
    target.userName = null;
    target.activityTitle = null;
    target.postTime = null;
    target.checkBoxLike = null;
    target.hypeCountTxt = null;
    target.commentCountTxt = null;
    target.repeatCountTxt = null;
    target.imageLayer = null;
    target.premiumStatusTV = null;
    target.trophyIV = null;

    // Removing each listener drops the anonymous listener objects, which capture target, so the
    // views stop referencing the holder.
    view2131362652.setOnClickListener(null);
    view2131362652 = null;
    ((CompoundButton) view2131362688).setOnCheckedChangeListener(null);
    view2131362688 = null;
    view2131362592.setOnClickListener(null);
    view2131362592 = null;
    view2131363603.setOnClickListener(null);
    view2131363603 = null;
    view2131362709.setOnClickListener(null);
    view2131362709 = null;
    view2131363248.setOnClickListener(null);
    view2131363248 = null;
    view2131362662.setOnClickListener(null);
    view2131362662 = null;
    view2131362211.setOnClickListener(null);
    view2131362211 = null;
    view2131362701.setOnClickListener(null);
    view2131362701 = null;
    view2131363139.setOnClickListener(null);
    view2131363139 = null;
    view2131362926.setOnClickListener(null);
    view2131362926 = null;
    view2131361919.setOnClickListener(null);
    view2131361919 = null;
  }
}
