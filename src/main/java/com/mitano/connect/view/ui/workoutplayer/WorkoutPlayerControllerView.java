/*
 * Shows the play, pause/stop, previous, next, fullscreen and photo controls of the workout player
 * and forwards each tap to a WorkoutActivityViewModel. Every constructor inflates the controller
 * layout into this view and binds its children. attachViewModel must then be called before any
 * tap, because each click handler calls the model directly. Callers push state back through
 * updateMode, updateFullscreenIcon and updateControllerButtons. isBlackMode and isFullscreen are
 * stored so that either icon update can redraw using the other's latest value.
 */
package com.mitano.connect.view.ui.workoutplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

public class WorkoutPlayerControllerView extends ConstraintLayout {
    private WorkoutActivityViewModel workoutActivityViewModel;
    private boolean isBlackMode;
    private boolean isRepeat;
    private boolean isFullscreen;

    @BindView(R.id.ivPlay)
    ImageView ivPlay;

    @BindView(R.id.tvRecordTitle)
    TextView tvPlayTitle;

    @BindView(R.id.ivPauseStop)
    ImageView ivStop;

    @BindView(R.id.ivNext)
    ImageView ivNext;

    @BindView(R.id.ivPrevious)
    ImageView ivPrevious;

    @BindView(R.id.ivFullscreen)
    ImageView ivFullscreen;

    @BindView(R.id.ivPhoto)
    ImageView ivPhoto;

    public WorkoutPlayerControllerView(Context context) {
        super(context);
        initView(context);
    }

    public WorkoutPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WorkoutPlayerControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attach set to true must come before bind, since binding looks up the
        // inflated children by id and throws if any is missing.
        LayoutInflater.from(context).inflate(R.layout.view_workout_player_controller, this, true);
        ButterKnife.bind(this);
    }

    public void attachViewModel(WorkoutActivityViewModel viewModel) {
        this.workoutActivityViewModel = viewModel;
    }

    /**
     * Picks one of four icons; for example, black mode with isFullscreen false shows
     * ic_fullscreen_black. The stored value lets updateMode redraw the icon later.
     */
    public void updateFullscreenIcon(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isBlackMode) {
            ivFullscreen.setImageResource(isFullscreen ? R.mipmap.ic_list_black : R.mipmap.ic_fullscreen_black);
        } else {
            ivFullscreen.setImageResource(isFullscreen ? R.mipmap.ic_list : R.mipmap.ic_fullscreen);
        }
    }

    /**
     * Only clickability changes, not alpha. Enabling also makes ivNext and ivPrevious clickable
     * even if updateControllerButtons had turned them off, while their alpha stays at 0.5.
     */
    public void enableController(boolean enable) {
        ivFullscreen.setClickable(enable);
        ivNext.setClickable(enable);
        ivPhoto.setClickable(enable);
        ivPlay.setClickable(enable);
        ivPrevious.setClickable(enable);
        ivStop.setClickable(enable);
    }

    /**
     * Each handler dereferences workoutActivityViewModel, so a tap before attachViewModel throws a
     * NullPointerException.
     */
    @OnClick(R.id.ivPhoto)
    public void onPhotoClick(View view) {
        workoutActivityViewModel.onTakePhotoClick(false, getContext());
    }

    @OnClick(R.id.ivFullscreen)
    public void onFullscreenClick(View view) {
        workoutActivityViewModel.onFullscreenClick();
    }

    @OnClick(R.id.ivPauseStop)
    public void onPauseStop(View view) {
        workoutActivityViewModel.onStopClick();
    }

    @OnClick(R.id.ivPlay)
    public void onRecordClick(View view) {
        workoutActivityViewModel.onPlayClick(getContext());
    }

    @OnClick(R.id.ivPrevious)
    public void onPreviousClick(View view) {
        workoutActivityViewModel.onPreviousClick();
    }

    @OnClick(R.id.ivNext)
    public void onNextClick(View view) {
        workoutActivityViewModel.onNextClick(getContext());
    }

    /**
     * isBlack is unboxed, so null throws. true shows the recording icon, sets the title to
     * continue and tints next, previous, photo and fullscreen grey9. false shows pause_recording,
     * sets the title to pause and removes those tints. ivStop is never tinted. isBlackMode is set
     * before updateFullscreenIcon so that icon follows the new mode.
     */
    public void updateMode(Boolean isBlack) {
        this.isBlackMode = isBlack;
        ivPlay.setImageResource(isBlack ? R.mipmap.recording : R.mipmap.pause_recording);
        updateFullscreenIcon(isFullscreen);
        tvPlayTitle.setText(isBlack ? "continue" : "pause");
        setTintOrRemove(isBlack, ivNext);
        setTintOrRemove(isBlack, ivPrevious);
        setTintOrRemove(isBlack, ivPhoto);
        setTintOrRemove(isBlack, ivFullscreen);
    }

    private void setTintOrRemove(Boolean isBlack, ImageView imageView) {
        if (isBlack) {
            ImageUtils.setTint(imageView, R.color.grey9);
        } else {
            ImageUtils.removeTint(imageView);
        }
    }

    /**
     * pair.first selects the button (true for next, false for previous) and pair.second says
     * whether it is active. For example, (true, false) sets ivNext to alpha 0.5 and unclickable.
     * Both values are unboxed, so a null element throws.
     */
    public void updateControllerButtons(Pair<Boolean, Boolean> pair) {
        boolean isNext = pair.first;
        boolean active = pair.second;

        if (isNext) {
            updateImage(ivNext, active);
        } else {
            updateImage(ivPrevious, active);
        }
    }

    /**
     * An inactive button is dimmed to half opacity and stops taking clicks.
     */
    private void updateImage(ImageView imageView, boolean active) {
        imageView.setAlpha(active ? 1f : 0.5f);
        imageView.setClickable(active);
    }
}
