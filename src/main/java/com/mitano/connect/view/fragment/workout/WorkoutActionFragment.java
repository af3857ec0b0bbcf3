/*
 * Base fragment that forwards workout item actions to a fragment-scoped view model: like, dislike,
 * delete, repeat and share. It reacts to the view model's LiveData with error toasts or
 * navigation. A repeat request first asks the view model to check paid status. The answer arrives
 * on one of two streams: one opens the repeat screen with the workout, the other opens a
 * subscription screen. Sharing keeps the bitmap in a field until the link generator calls back,
 * then shares the image together with the generated URL. The view model is created in
 * onActivityCreated, and every action method below depends on it.
 */
package com.mitano.connect.view.fragment.workout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.modules.branchIo.BranchIoLinkGenerator;
import com.mitano.connect.utils.intent.IntentActionUtils;
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity;
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity;
import com.mitano.connect.view.activity.repeatWorkout.preRepeat.PreRepeatWorkoutActivity;
import com.mitano.connect.view.activity.workout.WorkoutActivity;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.workout.WorkoutActionFragmentViewModel;

public abstract class WorkoutActionFragment extends BaseTransactionAnimationFragment implements WorkoutItemListener,
        BranchIoLinkGenerator.SharingAction {
    public static final String REPEAT_WORKOUT = "REPEAT_WORKOUT";

    private WorkoutActionFragmentViewModel workoutActionFragmentViewModel;

    private Bitmap sharedImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment. The action methods dereference it, so they
        // cannot run before this point without failing.
        workoutActionFragmentViewModel = ViewModelProviders.of(this).get(WorkoutActionFragmentViewModel.class);
        initObservers();
    }

    private void initObservers() {
        // Like and dislike observers react only to failure (false); success gives no feedback, and
        // both failures show the same error text.
        workoutActionFragmentViewModel.getLikeWorkoutLiveData().observe(this, result -> {
            if (!result) {
                Toast.makeText(getContext(), getResources().getString(R.string.toast_error_hype_workout), Toast.LENGTH_SHORT).show();
            }
        });
        workoutActionFragmentViewModel.getDislikeWorkoutLiveData().observe(this, result -> {
            if (!result) {
                Toast.makeText(getContext(), getResources().getString(R.string.toast_error_hype_workout), Toast.LENGTH_SHORT).show();
            }
        });
        // Emits the Activity to repeat once the paid-status check allows it.
        workoutActionFragmentViewModel.getRepeatWorkoutLD().observe(this, this::openRepeatWorkoutScreen);
        // The emitted value is ignored; any emission means repeating is not allowed and leads to a
        // subscription screen.
        workoutActionFragmentViewModel.getRepeatWorkoutForbiddenLD().observe(this, result -> openSubscriptionScreen());
    }

    private void openSubscriptionScreen() {
        // Users who already used the trial get the full subscription screen, others the trial
        // offer. The chain assumes stored user info with a user.
        if (CorePreferencesImpl.getPreferences().getUserInfo().getUser().isTrialUsed()) {
            startActivity(getActivity(), SubscriptionActivity.class);
        } else {
            startActivity(getActivity(), TrialSubscriptionActivity.class);
        }
        // Called right after startActivity, so the new screen enters with the swipe-from-top
        // animation while this one does not animate.
        requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate);
    }

    @Override
    public void onRepeatWorkoutClicked(Activity activity) {
        workoutActionFragmentViewModel.checkWorkoutPaidStatus(activity);
    }

    private void openRepeatWorkoutScreen(Activity activity) {
        // Video workouts go to the pre-repeat screen; all others open WorkoutActivity directly.
        Class activityClass = activity.isVideoWorkout() ? PreRepeatWorkoutActivity.class : WorkoutActivity.class;
        Intent intent = new Intent(getContext(), activityClass);
        // The workout travels as Gson JSON under REPEAT_WORKOUT, so the receiving screen must
        // parse it with the same model class.
        intent.putExtra(REPEAT_WORKOUT, new Gson().toJson(activity));
        startActivity(intent);
    }

    @Override
    public void onClickLike(int workoutId) {
        workoutActionFragmentViewModel.likeWorkout(workoutId);
    }

    @Override
    public void onClickDislike(int workoutId) {
        workoutActionFragmentViewModel.dislikeWorkout(workoutId);
    }

    @Override
    public void onDeleteWorkout(int workoutId) {
        workoutActionFragmentViewModel.deleteActivity(workoutId);
    }

    @Override
    public void shareWorkout(Bitmap bmp, int activityId) {
        workoutActionFragmentViewModel.shareWorkout();
        // The bitmap is kept until onShareWorkoutLinkGenerated runs, because the link generator
        // hands back its URL only through that callback.
        sharedImage = bmp;
        BranchIoLinkGenerator.INSTANCE.generateSharedWorkoutLink(requireContext(), activityId, this);
    }

    @Override
    public void onShareWorkoutLinkGenerated(String referralUrl) {
        IntentActionUtils.shareImageFromBitmap(getContext(), sharedImage, referralUrl);
        // Cleared after use so the bitmap is not held; a callback without a preceding shareWorkout
        // would pass null.
        sharedImage = null;
    }

    /**
     * Empty defaults for listener callbacks that subclasses override when they need them.
     */
    @Override
    public void openProfile(Activity activity) {
    }

    @Override
    public void commentWorkout() {
    }

    @Override
    public void openReward(Activity activity, Bitmap bitmap) {
    }

    @Override
    public void openWorkoutDetails(Activity activity, Bitmap bitmap) {
    }

    @Override
    public void openWorkoutDetailsOnComments(Activity activity, Bitmap previewImage) {
    }

    @Override
    public void loadContent() {
    }
}
