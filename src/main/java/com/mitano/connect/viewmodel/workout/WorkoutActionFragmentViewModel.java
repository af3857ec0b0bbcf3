/*
 * Runs per-workout actions (like, dislike, delete, share) through the inherited API executor and
 * decides from the stored user whether a workout may be repeated. Like, dislike and delete report
 * their outcome as true or false on their own holder, so observers read success or failure from
 * the value rather than from a separate error holder. Share only writes a log line. The repeat
 * check publishes the activity on one holder or true on a forbidden holder, never both for one
 * call.
 */
package com.mitano.connect.viewmodel.workout;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.user.User;
import com.mitano.connect.networking.repository.OtherRepository;
import com.mitano.connect.networking.repository.WorkoutRepository;
import com.mitano.connect.viewmodel.base.BaseViewModel;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

public class WorkoutActionFragmentViewModel extends BaseViewModel {

    private SingleLiveEvent<Boolean> likeWorkoutLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> dislikeWorkoutLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Activity> repeatWorkoutLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> repeatWorkoutForbiddenLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> deleteWorkoutLiveData = new SingleLiveEvent<>();

    /**
     * Preferences singleton that supplies the current user for checkWorkoutPaidStatus.
     */
    private CorePreferencesImpl pref = CorePreferencesImpl.getPreferences();

    /**
     * Success and failure post to the same holder: true on success, false on failure.
     */
    public void likeWorkout(int workoutId) {
        apiExecutor.rxApiExecute(WorkoutRepository.likeWorkout(workoutId),
                okHttpResponse -> likeWorkoutLiveData.setValue(true),
                throwable -> likeWorkoutLiveData.setValue(false));
    }

    public void dislikeWorkout(int workoutId) {
        apiExecutor.rxApiExecute(WorkoutRepository.dislikeWorkout(workoutId),
                okHttpResponse -> dislikeWorkoutLiveData.setValue(true),
                throwable -> dislikeWorkoutLiveData.setValue(false));
    }

    /**
     * Reports the outcome the same way as like and dislike: true on success, false on failure.
     */
    public void deleteActivity(int workoutId) {
        apiExecutor.rxApiExecute(WorkoutRepository.deleteWorkout(workoutId),
                responseBody -> deleteWorkoutLiveData.setValue(true),
                throwable -> deleteWorkoutLiveData.setValue(false));
    }

    /**
     * The result is only logged; no holder is set, so the UI gets no feedback either way.
     */
    public void shareWorkout() {
        apiExecutor.rxApiExecute(OtherRepository.share(),
                responseBody -> Log.i("Share log", "Workout shared successful!"),
                throwable -> Log.i("Share log", "Workout shared failed!"));
    }

    /**
     * The user is read from preferences on every call, so a subscription stored after an earlier
     * refusal is seen on the next call. Example: a premium activity and a user without a
     * subscription publish true on the forbidden holder, and the activity holder stays untouched.
     */
    public void checkWorkoutPaidStatus(Activity selectedActivity) {
        User user = pref.getUserInfo().getUser();

        // Premium workouts can only be repeated by users with a subscription
        boolean isAllowed = !selectedActivity.isPremium() || user.hasSubscription();

        if (isAllowed)
            repeatWorkoutLD.setValue(selectedActivity);
        else
            repeatWorkoutForbiddenLD.setValue(true);
    }

    public SingleLiveEvent<Boolean> getDeleteWorkoutLiveData() {
        return deleteWorkoutLiveData;
    }

    /**
     * The declared type is MutableLiveData even though the field is a SingleLiveEvent, which
     * compiles because SingleLiveEvent is assignable to MutableLiveData; callers see only the
     * wider type.
     */
    public MutableLiveData<Boolean> getLikeWorkoutLiveData() {
        return likeWorkoutLiveData;
    }

    public MutableLiveData<Boolean> getDislikeWorkoutLiveData() {
        return dislikeWorkoutLiveData;
    }

    public SingleLiveEvent<Activity> getRepeatWorkoutLD() {
        return repeatWorkoutLD;
    }

    public SingleLiveEvent<Boolean> getRepeatWorkoutForbiddenLD() {
        return repeatWorkoutForbiddenLD;
    }
}
