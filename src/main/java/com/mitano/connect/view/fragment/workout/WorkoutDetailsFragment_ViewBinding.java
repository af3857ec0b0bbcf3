/*
 * Wires a WorkoutDetailsFragment to the views of its inflated layout. The constructor looks up
 * each required view by id, writes it into the fragment's fields, and attaches click listeners
 * that forward to the fragment's handler methods. Every view that gets a listener is also kept in
 * one of this class's own fields, so unbind can later detach those listeners and clear all
 * references. The constructor runs once against the inflated source view. unbind may succeed only
 * once afterwards.
 */
package com.mitano.connect.view.fragment.workout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitano.connect.R;
import com.mitano.connect.view.ui.PremiumStatusTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WorkoutDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private WorkoutDetailsFragment target;

  /**
   * Each viewNNN field holds one view that received a click listener so unbind can remove it. For
   * views bound only for clicks, such as the back, share and more buttons, these fields are the
   * only reference kept.
   */
  private View view2131362688;

  private View view2131363139;

  private View view2131362496;

  private View view2131362058;

  private View view2131362057;

  private View view2131362060;

  private View view2131363141;

  private View view2131361932;

  private View view2131362662;

  private View view2131362703;

  private View view2131362651;

  private View view2131362592;

  private View view2131362709;

  private View view2131363248;

  private View view2131362184;

  private View view2131362211;

  /**
   * Fields are assigned directly on target, so they must be accessible from this package. If any
   * lookup fails part way, the exception leaves the fields assigned before it in place on the
   * fragment.
   */
  public WorkoutDetailsFragment_ViewBinding(final WorkoutDetailsFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a fragment field and a listener, so one lookup serves
    // both the cast and the listener registration.
    View view;
    target.workoutImg = Utils.findRequiredViewAsType(source, R.id.workoutImg, "field 'workoutImg'", ImageView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'activityTitle'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTime, "field 'postTime'", TextView.class);
    // findRequiredView throws IllegalStateException, with the quoted description in its message,
    // when the id is absent from source. castView then fails if the found view is not the
    // requested class.
    view = Utils.findRequiredView(source, R.id.checkboxLike, "field 'checkboxLike' and method 'clickLike'");
    target.checkboxLike = Utils.castView(view, R.id.checkboxLike, "field 'checkboxLike'", CheckBox.class);
    view2131362688 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread re-enables
    // clicking. That state is shared by all such listeners, so a fast second tap on any bound view
    // is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLike();
      }
    });
    target.hypeCountTxt = Utils.findRequiredViewAsType(source, R.id.hypeCountTxt, "field 'hypeCountTxt'", TextView.class);
    target.commentCountTxt = Utils.findRequiredViewAsType(source, R.id.commentCountTxt, "field 'commentCountTxt'", TextView.class);
    // repeatLayer and btnRepeat both route to onRepeatBtnClick, so a tap on either runs the same
    // repeat logic.
    view = Utils.findRequiredView(source, R.id.repeatLayer, "field 'repeatLayer' and method 'onRepeatBtnClick'");
    target.repeatLayer = Utils.castView(view, R.id.repeatLayer, "field 'repeatLayer'", ConstraintLayout.class);
    view2131363139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatBtnClick();
      }
    });
    target.repeatCountTxt = Utils.findRequiredViewAsType(source, R.id.repeatCountTxt, "field 'repeatCountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.followBtn, "field 'followBtn' and method 'clickFollow'");
    target.followBtn = Utils.castView(view, R.id.followBtn, "field 'followBtn'", Button.class);
    view2131362496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFollow();
      }
    });
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    // The layout id and the field name differ here: descriptionLayer fills descriptionRoot. The
    // same happens on the equipment line, where equipmentLayer fills equipmentRoot.
    target.descriptionRoot = Utils.findRequiredViewAsType(source, R.id.descriptionLayer, "field 'descriptionRoot'", ConstraintLayout.class);
    target.equipmentTxt = Utils.findRequiredViewAsType(source, R.id.equipmentTxt, "field 'equipmentTxt'", TextView.class);
    target.equipmentRoot = Utils.findRequiredViewAsType(source, R.id.equipmentLayer, "field 'equipmentRoot'", ConstraintLayout.class);
    target.breakdownExerciseRV = Utils.findRequiredViewAsType(source, R.id.breakdownExerciseRV, "field 'breakdownExerciseRV'", RecyclerView.class);
    // The three checkbox tabs, btnBreakdown, btnBoard and btnComments, each get their own handler.
    // Any exclusive toggling between them is left to the fragment.
    view = Utils.findRequiredView(source, R.id.btnBreakdown, "field 'btnBreakdown' and method 'onBreakdownBtnClick'");
    target.btnBreakdown = Utils.castView(view, R.id.btnBreakdown, "field 'btnBreakdown'", CheckBox.class);
    view2131362058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBreakdownBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBoard, "field 'btnBoard' and method 'onBoardBtnClick'");
    target.btnBoard = Utils.castView(view, R.id.btnBoard, "field 'btnBoard'", CheckBox.class);
    view2131362057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBoardBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnComments, "field 'btnComments' and method 'onCommentsBtnClicked'");
    target.btnComments = Utils.castView(view, R.id.btnComments, "field 'btnComments'", CheckBox.class);
    view2131362060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentsBtnClicked();
      }
    });
    target.breakdownExerciseLayer = Utils.findRequiredViewAsType(source, R.id.breakdownExerciseLayer, "field 'breakdownExerciseLayer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRepeat, "field 'btnRepeat' and method 'onRepeatBtnClick'");
    target.btnRepeat = Utils.castView(view, R.id.btnRepeat, "field 'btnRepeat'", Button.class);
    view2131363141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addCommentBtn, "field 'addCommentBtn' and method 'clickAddComment'");
    target.addCommentBtn = Utils.castView(view, R.id.addCommentBtn, "field 'addCommentBtn'", LinearLayout.class);
    view2131361932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivComment, "field 'ivComment' and method 'handleCommentIconClick'");
    // No cast is made here, so the fragment field is typed as a plain View. Any view class under
    // this id is accepted.
    target.ivComment = view;
    view2131362662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleCommentIconClick();
      }
    });
    target.premiumStatusTV = Utils.findRequiredViewAsType(source, R.id.premiumStatusTV, "field 'premiumStatusTV'", PremiumStatusTextView.class);
    // From here on, views get only a listener and no fragment field. Their sole reference is the
    // matching viewNNN field used by unbind.
    view = Utils.findRequiredView(source, R.id.ivRepeat, "method 'onRepeatWorkoutViewClick'");
    view2131362703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatWorkoutViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackClick'");
    view2131362651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // iconHype shares clickLike with checkboxLike, so tapping either the icon or the checkbox
    // toggles the like.
    view = Utils.findRequiredView(source, R.id.iconHype, "method 'clickLike'");
    view2131362592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLike();
      }
    });
    // ivShare and shareBtn, bound just below, both call onClickShareWorkout.
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'onClickShareWorkout'");
    view2131362709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareWorkout();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareBtn, "method 'onClickShareWorkout'");
    view2131363248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareWorkout();
      }
    });
    view = Utils.findRequiredView(source, R.id.clickMoreBtn, "method 'clickMoreBtn'");
    view2131362184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreBtn();
      }
    });
    // newCommentBtn shares handleCommentIconClick with ivComment, so both entry points open
    // comments the same way.
    view = Utils.findRequiredView(source, R.id.newCommentBtn, "method 'handleCommentIconClick'");
    view2131362211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleCommentIconClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local so it can be cleared before the views are released, while the
    // fragment stays reachable for the nulling below.
    WorkoutDetailsFragment target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on views that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the fragment so it holds no views after its layout is discarded.
    // Views bound only for clicks have no fragment field to clear.
    target.workoutImg = null;
    target.userAvatar = null;
    target.userName = null;
    target.activityTitle = null;
    target.postTime = null;
    target.checkboxLike = null;
    target.hypeCountTxt = null;
    target.commentCountTxt = null;
    target.repeatLayer = null;
    target.repeatCountTxt = null;
    target.followBtn = null;
    target.descTxt = null;
    target.descriptionRoot = null;
    target.equipmentTxt = null;
    target.equipmentRoot = null;
    target.breakdownExerciseRV = null;
    target.btnBreakdown = null;
    target.btnBoard = null;
    target.btnComments = null;
    target.breakdownExerciseLayer = null;
    target.btnRepeat = null;
    target.addCommentBtn = null;
    target.ivComment = null;
    target.premiumStatusTV = null;

    // Each anonymous listener captures target, so the listener is removed before the reference is
    // dropped. Otherwise a view outliving this binding would still keep the fragment reachable and
    // could call its handlers.
    view2131362688.setOnClickListener(null);
    view2131362688 = null;
    view2131363139.setOnClickListener(null);
    view2131363139 = null;
    view2131362496.setOnClickListener(null);
    view2131362496 = null;
    view2131362058.setOnClickListener(null);
    view2131362058 = null;
    view2131362057.setOnClickListener(null);
    view2131362057 = null;
    view2131362060.setOnClickListener(null);
    view2131362060 = null;
    view2131363141.setOnClickListener(null);
    view2131363141 = null;
    view2131361932.setOnClickListener(null);
    view2131361932 = null;
    view2131362662.setOnClickListener(null);
    view2131362662 = null;
    view2131362703.setOnClickListener(null);
    view2131362703 = null;
    view2131362651.setOnClickListener(null);
    view2131362651 = null;
    view2131362592.setOnClickListener(null);
    view2131362592 = null;
    view2131362709.setOnClickListener(null);
    view2131362709 = null;
    view2131363248.setOnClickListener(null);
    view2131363248 = null;
    view2131362184.setOnClickListener(null);
    view2131362184 = null;
    view2131362211.setOnClickListener(null);
    view2131362211 = null;
  }
}
