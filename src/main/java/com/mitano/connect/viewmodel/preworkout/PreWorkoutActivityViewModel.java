/*
 * Holds the settings shown before a workout is recorded and persists the user's changes to them.
 * init reads optional quick-workout extras from the intent and seeds reps, sets, rounds and the
 * three durations. It also lists every WorkoutType, selects the quick workout's type or cardio,
 * and loads the rest exercise from the local database off the main thread. Setters write to
 * CorePreferences, some with a changed-by-user flag. Changing rest between sets also rewrites the
 * stored rest exercise's default set length. The screen reacts to two one-shot events: start
 * recording and edit workout type.
 */
package com.mitano.connect.viewmodel.preworkout;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mitano.connect.datasource.db.DatabaseExercisesHelper;
import com.mitano.connect.datasource.preferences.CorePreferences;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.quickWorkout.QuickWorkout;
import com.mitano.connect.utils.WorkoutUtils;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PreWorkoutActivityViewModel extends ViewModel {
    public final MutableLiveData<Integer> repsPerSet = new MutableLiveData<>();
    public final MutableLiveData<Integer> setsPerExercise = new MutableLiveData<>();
    public final MutableLiveData<Integer> rounds = new MutableLiveData<>();
    public final MutableLiveData<Integer> duration = new MutableLiveData<>();
    public final MutableLiveData<Integer> restBetweenSetsDuration = new MutableLiveData<>();
    public final MutableLiveData<Integer> restBetweenRounds = new MutableLiveData<>();

    public final MutableLiveData<List<WorkoutUtils.WorkoutType>> workoutItems = new MutableLiveData<>();
    public final MutableLiveData<WorkoutUtils.WorkoutType> selectedWorkoutItem = new MutableLiveData<>();
    /**
     * Mirrors restBetweenSetsDuration: init and updateRestsDuration set both from the same value.
     */
    public final MutableLiveData<Integer> rests = new MutableLiveData<>();
    public final SingleLiveEvent<Boolean> onEditWorkoutTypeLD = new SingleLiveEvent<>();

    public final SingleLiveEvent<Boolean> startWorkoutRecordingLD = new SingleLiveEvent<>();
    /**
     * The database exercise with id REST_ID_IN_DB; it stays unset until the load in init succeeds
     * with a real result.
     */
    private MutableLiveData<Exercise> restExercise = new MutableLiveData<>();

    /**
     * Both fields are set only by getDataFromIntent, and only when both extras are present;
     * otherwise they keep false and null.
     */
    private boolean isQuickWorkout;
    private QuickWorkout quickWorkout;

    private CorePreferences pref= CorePreferencesImpl.getPreferences();

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Calling init again re-seeds every value from the intent and preferences and starts another
     * database load.
     */
    public void init(Context context, Intent intent) {
        // Must come first, because the workout type chosen below depends on isQuickWorkout and
        // quickWorkout.
        getDataFromIntent(intent);

        rests.setValue(pref.getCustomRestAppliedTime());

        // Reps, sets and rounds start from the fixed values 10, 4 and 1, not from preferences.
        repsPerSet.setValue(10);
        setsPerExercise.setValue(4);
        rounds.setValue(1);
        duration.setValue(pref.getCustomSetDuration());
        restBetweenSetsDuration.setValue(pref.getCustomRestAppliedTime());
        restBetweenRounds.setValue(pref.getCustomRestBetweenRounds());

        workoutItems.setValue(generateWorkoutItems());

        // A quick workout maps its stored type id through getWorkoutById; when the boolean extra
        // is false or missing, cardio is used even if a quickWorkout was read.
        WorkoutUtils.WorkoutType workoutType = isQuickWorkout ?
                WorkoutUtils.WorkoutType.getWorkoutById(quickWorkout.getWorkoutType()) :
                WorkoutUtils.WorkoutType.cardio;

        selectedWorkoutItem.setValue(workoutType);
        CorePreferencesImpl.getPreferences().setSelectedWorkoutType(workoutType.getTypeTitle());

        // The lookup runs on the io scheduler and the result returns on the main thread, where
        // setValue must be called.
        Single.fromCallable(() -> DatabaseExercisesHelper.INSTANCE.getExerciseById(context, WorkoutActivityViewModel.REST_ID_IN_DB)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exercise -> {
                    // An exercise flagged isNoResultView is not stored, so restExercise stays null
                    // and later rest changes skip the database update.
                    if (!exercise.isNoResultView()) {
                        restExercise.setValue(exercise);
                    }
                }, throwable -> {
                    // A failed lookup is only logged; restExercise stays unset.
                    Log.e("Error", throwable.getMessage());
                });
    }

    private void getDataFromIntent(Intent intent) {
        if (intent != null
                && intent.hasExtra("is.custom.workout.recording")
                && intent.hasExtra("quick.workout")) {
            isQuickWorkout = intent.getBooleanExtra("is.custom.workout.recording", false);
            quickWorkout = intent.getParcelableExtra("quick.workout");
        }
    }

    public void onStartRecordingBtnClicked() {
        startWorkoutRecordingLD.setValue(true);
    }

    public void onEditWorkoutTypeClicked() {
        onEditWorkoutTypeLD.setValue(true);
    }

    /**
     * Writes to preferences only; the duration LiveData keeps its value until init reads the
     * preference again.
     */
    public void setDuration(int duration) {
        pref.setCustomSetDurationChangedByUser(true);
        pref.setCustomSetDuration(duration);
    }

    /**
     * The context is needed for the database write of the rest exercise in updateRestsDuration.
     */
    public void setRestBetweenSetsDuration(int restBetweenSetsDuration, Context context) {
        updateRestsDuration(restBetweenSetsDuration, context);
    }

    public void setRestBetweenRounds(int restAfterRound) {
        pref.setCustomRestBetweenRoundChangedByUser(true);
        pref.setCustomRestBetweenRounds(restAfterRound);
        restBetweenRounds.setValue(restAfterRound);
    }

    /**
     * These three setters write preferences only, with no changed-by-user flag and no LiveData
     * update.
     */
    public void setRepsPerSet(int repsPerSet) {
        CorePreferencesImpl.getPreferences().setCustomRepsPerSet(repsPerSet);
    }

    public void setSetsPerExercise(int setsPerExercise) {
        CorePreferencesImpl.getPreferences().setCustomSetsPerExercise(setsPerExercise);
    }

    public void setRounds(int rounds) {
        CorePreferencesImpl.getPreferences().setCustomRoundsCount(rounds);
    }

    /**
     * LiveData and preferences change before the exercise check, so they take effect even before
     * the rest exercise has loaded. For restAfterSet 30, both LiveData become 30, the applied rest
     * time becomes 30 and the exercise's default set length becomes "30".
     */
    private void updateRestsDuration(int restAfterSet, Context context) {
        restBetweenSetsDuration.setValue(restAfterSet);
        rests.setValue(restAfterSet);

        pref.setCustomRestBetweenSetsChangedByUser(true);
        pref.setCustomRestTimeApplied(restAfterSet);

        Exercise exercise = restExercise.getValue();
        // The rest exercise may not be loaded yet
        if (exercise == null) {
            return;
        }
        exercise.setDefaultSetLengthS(String.valueOf(restAfterSet));

        // The database write runs on the io scheduler and nothing waits for it.
        Completable.fromAction(() -> DatabaseExercisesHelper.INSTANCE
                .updateExercise(exercise, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void handleWorkoutItemSelected(WorkoutUtils.WorkoutType workoutType) {
        selectedWorkoutItem.setValue(workoutType);
        CorePreferencesImpl.getPreferences().setSelectedWorkoutType(workoutType.getTypeTitle());
    }

    public MutableLiveData<List<WorkoutUtils.WorkoutType>> getWorkoutItems() {
        return workoutItems;
    }

    public MutableLiveData<WorkoutUtils.WorkoutType> getSelectedWorkoutItem() {
        return selectedWorkoutItem;
    }

    /**
     * Lists every WorkoutType constant in declaration order.
     */
    private List<WorkoutUtils.WorkoutType> generateWorkoutItems() {
        List<WorkoutUtils.WorkoutType> workoutItems = new ArrayList<>();
        for (WorkoutUtils.WorkoutType type : WorkoutUtils.WorkoutType.values()) {
            workoutItems.add(type);
        }
        return workoutItems;
    }

    public SingleLiveEvent<Boolean> getOnEditWorkoutTypeLD() {
        return onEditWorkoutTypeLD;
    }

    public SingleLiveEvent<Boolean> getStartWorkoutRecordingLD() {
        return startWorkoutRecordingLD;
    }

}
