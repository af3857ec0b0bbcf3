/*
 * Binds one Activity to the shared parts of a workout card (background image, owner avatar and
 * name, post time, title, counters, trophy and premium badge) and turns taps on the card into
 * calls on a WorkoutItemListener. bind only stores the activity. Subclasses then call
 * setupMainViews to fill the views, and every click handler reads that stored activity, so bind
 * must run before any of them. Likes are toggled on the Activity itself (flag and count) before
 * the listener is told. Opening details or comments, or sharing, first turns a card view into a
 * Bitmap and passes it along.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.utils.AnimUtils;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.view.ui.PremiumStatusTextView;
import com.mitano.connect.view.ui.listener.SingleClickListener;
import com.mitano.connect.view.ui.progressbar.ProgressDialogKt;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

public class WorkoutCardBaseViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.checkboxLike)
    CheckBox checkBoxLike;

    @BindView(R.id.imageLayer)
    ConstraintLayout imageLayer;

    @BindView(R.id.manImageView)
    ImageView ivBackground;

    @BindView(R.id.activityTitle)
    TextView activityTitle;

    @BindView(R.id.hypeCountTxt)
    TextView hypeCountTxt;

    @BindView(R.id.commentCountTxt)
    TextView commentCountTxt;

    @BindView(R.id.repeatCountTxt)
    TextView repeatCountTxt;

    //User info
    @BindView(R.id.userAvatar)
    CircleImageView userAvatar;

    @BindView(R.id.userName)
    TextView userName;

    @BindView(R.id.postTime)
    TextView postTime;

    @BindView(R.id.premiumStatusTV)
    PremiumStatusTextView premiumStatusTV;

    @BindView(R.id.trophyIV)
    ImageView trophyIV;

    private WorkoutItemListener workoutItemListener;

    /**
     * The activity shown by this card, replaced on each bind; setupMainViews, the like logic and
     * every click handler read it.
     */
    private Activity workout;

    private boolean isRewardIconVisible = false;

    public WorkoutCardBaseViewHolder(View itemView, WorkoutItemListener workoutItemListener, Boolean isRewardIconVisible) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.workoutItemListener = workoutItemListener;
        // Unboxing: a null isRewardIconVisible throws a NullPointerException here.
        this.isRewardIconVisible = isRewardIconVisible;

    }

    public void bind(Activity workout) {
        this.workout = workout;
    }

    /**
     * Runs whenever the checkbox's checked state changes, including from clickHype, and is also
     * called directly by the more-menu LIKE_DISLIKE action.
     */
    @OnCheckedChanged(R.id.checkboxLike)
    public void checkedLike() {
        AnimUtils.pulseAnim(checkBoxLike, 1.3f, 200, 1);
        // The new like state comes from workout.isLiked, not from the checkbox's checked value, so
        // the checkbox acts only as a trigger; setupCounters then shows the adjusted likes count.
        changeLikeState(checkBoxLike);
        setupCounters();
    }

    protected void setupMainViews() {
        setWorkoutImg();
        setActivityOwnerAvatar(userAvatar);
        setActivityOwnerName(userName);
        setElapsedTime(postTime);
        setActivityTitle(activityTitle);
        setupCounters();
        setupRewardVisibility(workout);
        setupPremiumStatusView(workout.isPremium());
        // The heart drawable is chosen from the liked flag rather than the checkbox state, the
        // same way changeLikeState draws it.
        checkBoxLike.setButtonDrawable(workout.isLiked() ? R.drawable.ic_hype_heart_selected : R.drawable.ic_hype_heart);
    }

    /**
     * Flips the stored flag and moves the count by one before notifying the listener: a liked
     * activity with 5 likes becomes not liked with 4, and onClickDislike gets its id.
     */
    protected void changeLikeState(CheckBox checkBoxLike) {
        if (workout.isLiked()) {
            workout.setLiked(false);
            workout.setLikesCount(workout.getLikesCount() - 1);
            checkBoxLike.setButtonDrawable(R.drawable.ic_hype_heart);
            workoutItemListener.onClickDislike(workout.getId());
        } else {
            workout.setLiked(true);
            workout.setLikesCount(workout.getLikesCount() + 1);
            checkBoxLike.setButtonDrawable(R.drawable.ic_hype_heart_selected);
            workoutItemListener.onClickLike(workout.getId());
        }
    }

    protected void setActivityOwnerAvatar(ImageView userAvatar) {
        // The avatar loads only when the owner, its image data and the image are all present;
        // otherwise the view keeps whatever image it already had.
        if (workout.getUser() != null && workout.getUser().getUser().getImageData() != null && workout.getUser().getUser().getImageData().getImage() != null) {
            ImageUtils.loadImageByUrlFromNetwork(workout.getUser().getUser().getImageData().getImage().getMediumUrl(), userAvatar);
        }
    }

    protected void setActivityOwnerName(TextView userName) {
        if (workout.getUser() != null)
            userName.setText(workout.getUser().getUser().getFullname());
    }

    protected void setElapsedTime(TextView postTime) {
        postTime.setText(TimeUtils.getActivityElapsedInterval(workout.getCreatedAt()));
    }

    protected void setActivityTitle(TextView workoutTitle) {

        // An empty formatted title hides the title view instead of leaving a blank line.
        if (workout.getActivityTitleFormated().length() > 0) {
            workoutTitle.setVisibility(View.VISIBLE);
            workoutTitle.setText(workout.getActivityTitleFormated());
        } else {
            workoutTitle.setVisibility(View.GONE);
        }

    }

    private void setupPremiumStatusView(boolean isActive) {
        premiumStatusTV.setPremiumStatus(isActive);
        premiumStatusTV.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    private void setWorkoutImg() {
        String imgUrl = workout.getPreviewWorkoutImage();
        // A null or empty URL sets the background to the transparent color, so a recycled card
        // does not keep the previous image; otherwise Glide loads the URL, with 10 passed through
        // ConvertUtils.convertToDp.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            ImageUtils.setImageByUrlGlide(itemView.getContext(), imgUrl, ivBackground, ConvertUtils.convertToDp(itemView.getContext(), 10));
        } else {
            ivBackground.setImageResource(R.color.colorTransparent);
        }
    }

    private void setupCounters() {
        hypeCountTxt.setText(String.valueOf(workout.getLikesCount()));
        commentCountTxt.setText(String.valueOf(workout.getCommentsCount()));
        repeatCountTxt.setText(String.valueOf(workout.getRepeatsCount()));
    }

    private void setupRewardVisibility(Activity activity) {
        trophyIV.setVisibility(isRewardIconVisible ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind and captures the activity passed in, so a
        // recycled card opens the reward for its current activity, together with a snapshot of the
        // background image.
        trophyIV.setOnClickListener(new SingleClickListener(v -> {
            workoutItemListener.openReward(activity, ImageUtils.viewToBitmap(ivBackground));
            // The click callback is a Kotlin function type, so the lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
    }

    private void openWorkoutDetails() {
        Bitmap bitmap = ImageUtils.viewToBitmap(imageLayer);
        workoutItemListener.openWorkoutDetails(workout, bitmap);
    }

    private void openMoreBtnMenu() {
        // Ownership comes from comparing the activity's user id with the signed-in user's id from
        // preferences; the menu uses it with isCoolEvent to choose its options.
        final boolean isOwner = workout.getUserId() == CorePreferencesImpl.getPreferences().getUserInfo().getUser().getId();
        AlertDialogManager alertDialogManager = new AlertDialogManager();
        alertDialogManager.showWorkoutMoreBtnMenu(itemView.getContext(),
                isOwner,
                workout.isCoolEvent(),
                (workoutAction) -> {
                    // Most menu choices call the same method as the matching card button; REPEAT
                    // calls the listener directly, as onRepeatWorkoutClick does.
                    switch (workoutAction) {
                        case LIKE_DISLIKE:
                            checkedLike();
                            break;
                        case COMMENT:
                            openWorkoutDetailsOnCommentsScreen();
                            break;
                        case REPEAT:
                            workoutItemListener.onRepeatWorkoutClicked(workout);
                            break;
                        case DELETE:
                            deleteWorkout();
                            break;
                        case SHARE:
                            clickShareWorkout();
                            break;
                    }
                }).show();
    }

    private void deleteWorkout() {
    }

    @OnClick(R.id.viewHype)
    public void clickHype() {
        // Toggling the checkbox fires checkedLike through the checked-change binding, so this tap
        // follows the same like path.
        checkBoxLike.setChecked(!checkBoxLike.isChecked());
    }

    @OnClick(R.id.manImageView)
    public void clickWorkoutImage() {
        try {
            openWorkoutDetails();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.viewBtn)
    public void clickViewBtn() {
        openWorkoutDetails();
    }

    @OnClick({R.id.shareIcon, R.id.shareIconTV})
    public void clickShareWorkout() {
        // The dialog appears before the capture starts and is dismissed only after shareWorkout
        // returns.
        AlertDialog progressDialog = ProgressDialogKt.showProgressDialog(itemView.getContext());
        // The bitmap capture runs on an IO thread, and the result comes back on the main thread,
        // where the listener and dialog calls are made.
        Observable.fromCallable(() -> ImageUtils.viewToBitmap(imageLayer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    workoutItemListener.shareWorkout(bitmap, workout.getId());
                    progressDialog.dismiss();
                });
    }

    @OnClick({R.id.commentIV, 2131362211})
    public void onCommentsClick() {
        openWorkoutDetailsOnCommentsScreen();
    }

    private void openWorkoutDetailsOnCommentsScreen() {
        Bitmap bitmap = ImageUtils.viewToBitmap(imageLayer);
        workoutItemListener.openWorkoutDetailsOnComments(workout, bitmap);
    }

    @OnClick({R.id.repeatIV, 2131363139})
    public void onRepeatWorkoutClick() {
        workoutItemListener.onRepeatWorkoutClicked(workout);
    }

    @OnClick(R.id.moreBtn)
    public void clickMoreBtn() {
        openMoreBtnMenu();
    }

    @OnClick(2131361919)
    public void clickOpenProfile() {
        workoutItemListener.openProfile(workout);
    }
}
