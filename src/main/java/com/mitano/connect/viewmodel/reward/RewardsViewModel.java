/*
 * Drives the rewards overlay: open, close and blur requests go out on observable holders the UI
 * watches, and getRewardsLeaderboards fetches leaderboards and turns each one into a Reward with
 * the user's place. isManualOpened is set when a fetch starts and read by getPlace when the
 * response arrives, so the last fetch call decides which user entry gives the place.
 * checkIfRewardAvailable restarts the helper's timers and, on its success callback, publishes
 * either a leaderboard id or the activity id, depending on the event type. Failures from both
 * paths go to the same error holder.
 */
package com.mitano.connect.viewmodel.reward;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.leaderboard.Leaderboard;
import com.mitano.connect.model.reward.Reward;
import com.mitano.connect.networking.repository.LeaderboardRepository;
import com.mitano.connect.utils.helper.RewardsAvailableHelper;
import com.mitano.connect.viewmodel.base.BaseViewModel;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class RewardsViewModel extends BaseViewModel {

    /**
     * Carries the workout id and the manual flag, so an observer can start the matching fetch in
     * getRewardsLeaderboards.
     */
    private SingleLiveEvent<Pair<Integer, Boolean>> openRewardsFragmentLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> closeRewardsFragmentLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> closeRewardsAndOpenLeaderboardLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> rewardsAvailableLiveData = new SingleLiveEvent<>();
    private MutableLiveData<List<Reward>> rewardsLiveData = new MutableLiveData<>();
    private SingleLiveEvent<Boolean> rewardsErrorLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Integer> leaderboardAvailableLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> bottomNavigationVisibilityLD = new SingleLiveEvent<>();
    private RewardsAvailableHelper rewardsAvailableHelper = new RewardsAvailableHelper();
    /**
     * Written by getRewardsLeaderboards and read by getPlace while a response is mapped; a second
     * fetch that starts before the first one returns changes how the first response's places are
     * read.
     */
    private boolean isManualOpened = false;

    /**
     * The blur flag is published before the open event.
     */
    public void openRewardsFragment(boolean blur, Integer workoutId, boolean isManual) {
        changeBlurState(blur);
        openRewardsFragmentLiveData.setValue(new Pair<>(workoutId, isManual));
    }

    /**
     * Closing always publishes true as the blur flag, whatever blur value the fragment was opened
     * with.
     */
    public void closeRewardFragment() {
        changeBlurState(true);
        closeRewardsFragmentLiveData.setValue(true);
    }

    public void closeRewardAndOpenLeaderboard(int leaderboardId) {
        closeRewardsAndOpenLeaderboardLiveData.setValue(leaderboardId);
    }

    /**
     * The same boolean serves as blur state and as the bottom-navigation visibility value.
     */
    public void changeBlurState(boolean isBlurVisible) {
        bottomNavigationVisibilityLD.setValue(isBlurVisible);
    }

    /**
     * A manual opening queries the workout-specific endpoint and any other opening queries the
     * global one; both take workoutId. A failure sets the error holder and leaves the reward list
     * unchanged.
     */
    public void getRewardsLeaderboards(Integer workoutId, Boolean isManual) {
        isManualOpened = isManual;
        apiExecutor.rxApiExecute(
                isManual ? LeaderboardRepository.getRewardsLeaderboardsWorkout(workoutId) : LeaderboardRepository.getRewardsLeaderboardsGlobal(workoutId),
                rewardsResponse -> handleRewardsResponse(rewardsResponse.getRewardList()),
                throwable -> rewardsErrorLiveData.setValue(true));
    }

    /**
     * The helper's timers are stopped and relaunched before it is initialised with this activity.
     * Success routes to the next screen and failure sets the error holder. Both lambdas return
     * Unit.INSTANCE because the helper takes Kotlin function types.
     */
    public void checkIfRewardAvailable(Activity activity) {
        rewardsAvailableHelper.stopAndRelaunchAllTimers();
        rewardsAvailableHelper.init(activity, compositeDisposable,
                aVoid -> {
                    openNextScreenBasedOnWorkoutType(activity);
                    return Unit.INSTANCE;
                },
                throwable -> {
                    rewardsErrorLiveData.setValue(true);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Cool events are checked before virtual events, so an activity flagged as both uses the
     * cool-event leaderboard. Only the first leaderboard's id is published, and any other activity
     * publishes its own id instead.
     */
    private void openNextScreenBasedOnWorkoutType(Activity activity) {
        try {
            if (activity.isCoolEvent()) {
                List<Leaderboard> leaderboards = activity.getCoolEventData().getCoolEvent().getLeaderboard().getLeaderboards();
                leaderboardAvailableLD.setValue(leaderboards.get(0).getId());
            } else if (activity.isVirtualEvent()) {
                List<Leaderboard> leaderboards = activity.getVirtualEventData().getVirtualEvent().getLeaderboard().getLeaderboards();
                leaderboardAvailableLD.setValue(leaderboards.get(0).getId());
            } else {
                rewardsAvailableLiveData.setValue(activity.getId());
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e("openNextScreenBasedOnWorkoutType", e.getMessage());
        }
    }

    /**
     * Each leaderboard becomes one Reward in the same order. An empty response still publishes an
     * empty list.
     */
    private void handleRewardsResponse(List<Leaderboard> leaderboardList) {
        List<Reward> rewardList = new ArrayList<>();
        for (Leaderboard leaderboardItem : leaderboardList) {
            rewardList.add(new Reward(leaderboardItem.getId(),
                    leaderboardItem.getName(),
                    getPlace(leaderboardItem),
                    leaderboardItem.getType()));
        }
        rewardsLiveData.setValue(rewardList);
    }

    /**
     * A manual opening reads the place from workoutOwner, any other opening reads it from
     * userData, and a missing wrapper or user gives 0. Example: a global fetch where userData.user
     * has place 3 gives 3, while a manual fetch with a null workoutOwner gives 0 even when
     * userData is present.
     */
    private int getPlace(Leaderboard leaderboard) {
        int place = 0;
        if (isManualOpened)
            place = leaderboard.getWorkoutOwner() != null && leaderboard.getWorkoutOwner().getUser() != null ?
                    leaderboard.getWorkoutOwner().getUser().getPlace() : 0;
        else
            place = leaderboard.getUserData() != null && leaderboard.getUserData().getUser() != null ?
                    leaderboard.getUserData().getUser().getPlace() : 0;
        return place;
    }

    public SingleLiveEvent<Pair<Integer, Boolean>> getOpenRewardsFragmentLiveData() {
        return openRewardsFragmentLiveData;
    }

    public SingleLiveEvent<Boolean> getCloseRewardsFragmentLiveData() {
        return closeRewardsFragmentLiveData;
    }

    public MutableLiveData<List<Reward>> getRewardsLiveData() {
        return rewardsLiveData;
    }

    public SingleLiveEvent<Boolean> getRewardsErrorLiveData() {
        return rewardsErrorLiveData;
    }

    public SingleLiveEvent<Integer> getCloseRewardsAndOpenLeaderboardLiveData() {
        return closeRewardsAndOpenLeaderboardLiveData;
    }

    public SingleLiveEvent<Integer> getRewardsAvailableLiveData() {
        return rewardsAvailableLiveData;
    }

    public SingleLiveEvent<Integer> getLeaderboardAvailableLD() {
        return leaderboardAvailableLD;
    }

    public SingleLiveEvent<Boolean> getBottomNavigationVisibilityLD() {
        return bottomNavigationVisibilityLD;
    }
}
