/*
 * Runs a live workout screen. It builds an ordered list of wrapped exercises from the user's
 * picks, from custom pre-workout preferences, or from a past activity's breakdown. It then plays
 * them one at a time on a one-second RxJava timer and keeps header totals for time, calories,
 * reps, weight and distance in LiveData for the views. selectedExercisesDisplayList is the shared
 * state that most methods read and change in place; it is built with an add-exercise stub as its
 * final entry, so the last real exercise sits at size-2, and currentWorkoutPosition indexes the
 * entry being played. Edits go to a detached session copy that is compared with the listed entry
 * until it is saved or deleted, and header totals are then recomputed. Stopping fills the results
 * LiveData and a WorkoutSummary, saving packs an ActivityRequest with simplified exercises into
 * onWorkoutUploadPrepared, and repeat workouts also push their progress to the server every five
 * seconds.
 */
package com.mitano.connect.viewmodel.workout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.mitano.connect.datasource.db.DatabaseExercisesHelper;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.breakdown.Breakdown;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.exercise.ExerciseSimplified;
import com.mitano.connect.model.exercise.WrappedExercise;
import com.mitano.connect.model.request.ActivityRequest;
import com.mitano.connect.model.response.RecentExercisesResponse;
import com.mitano.connect.model.workout.WorkoutSelectedImageWrapper;
import com.mitano.connect.model.workout.WorkoutSummary;
import com.mitano.connect.model.workout.WorkoutUploadWrapper;
import com.mitano.connect.networking.repository.ExerciseRepository;
import com.mitano.connect.networking.repository.WorkoutRepository;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.LeaderboardUtils;
import com.mitano.connect.utils.LocationDistanceCalculator;
import com.mitano.connect.utils.SerializationUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.VibrateUtils;
import com.mitano.connect.utils.WorkoutImageProvider;
import com.mitano.connect.utils.WorkoutUtils;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerContentView;
import com.mitano.connect.viewmodel.FilterCommunicatorViewModel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Extends FilterCommunicatorViewModel; accessors such as get_selectedWorkoutType(),
 * get_selectedImage(), get_workoutSummaryData() and the apiExecutor field are inherited from it
 * and hold state shared with the filter and summary screens.
 */
public class WorkoutActivityViewModel extends FilterCommunicatorViewModel {
    /**
     * Id used to load the rest exercise in initExerciseSelection; round markers built in
     * setExercisesForDisplay reuse it, so round checks test both this id and isRound(), and
     * entries with this id are skipped when calories, reps and weight are summed.
     */
    public static final int REST_ID_IN_DB = 276;

    /**
     * Position given to the trailing add-exercise stub by addExerciseStub; calculateEstimateTime
     * and populateExercises compare against it to leave the stub out of estimates and uploads.
     */
    public static final int ADD_EXERCISES_POSITION = -2;

    /**
     * Unfiltered lists loaded from the database; the filter methods read these and post their
     * results into the filtered lists, so an empty search text restores the full content.
     */
    private MutableLiveData<List<Exercise>> originalAllExercises = new MutableLiveData<>();
    /**
     * Template rest exercise loaded from the database; createRest and addCustomRestsAndPosition
     * clone it, so it must be loaded before a rest is inserted.
     */
    private MutableLiveData<Exercise> restExercise = new MutableLiveData<>();
    private MutableLiveData<List<Exercise>> originalWorkoutExercisesList = new MutableLiveData<>();

    /**
     * Created empty by initDataHolders and replaced with a new empty map after every
     * onAddSetsClicked run.
     */
    private MutableLiveData<Map<Exercise, Integer>> mapExerciseSelection = new MutableLiveData<>();

    private MutableLiveData<List<Exercise>> filteredAllExercises = new MutableLiveData<>();
    private MutableLiveData<List<Exercise>> filteredWorkoutExercisesList = new MutableLiveData<>();
    private MutableLiveData<Integer> countSelectedItems = new MutableLiveData<>();
    /**
     * Exercises picked on the add-exercise screen, or the rows mapped from a repeat breakdown;
     * onAddSetsClicked consumes them and then resets this to an empty list.
     */
    private MutableLiveData<List<WrappedExercise>> selectedExercises = new MutableLiveData<>();
    /**
     * Recent exercises from the server, extended with each batch of picks in
     * addSelectedExercisesToRecentList.
     */
    private MutableLiveData<List<WrappedExercise>> recentExercises = new MutableLiveData<>();

    /**
     * Grows with every onAddSetsClicked call; with custom rounds this whole accumulated list, not
     * only the latest picks, is repeated in each round.
     */
    private MutableLiveData<List<WrappedExercise>> exercisesAddedInCurrentWorkout = new MutableLiveData<>();

    private MutableLiveData<Boolean> isAddExerciseFromEdit = new MutableLiveData<>();
    private MutableLiveData<Boolean> isAddExerciseSkipVisible = new MutableLiveData<>();
    /**
     * Holds the number of round markers, posted from the background thread during list building.
     */
    private MutableLiveData<Integer> workoutRoundsCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> closeRecordingLiveData = new MutableLiveData<>();

    private MutableLiveData<Integer> updatedSelectionExercisePosition = new MutableLiveData<>();
    private MutableLiveData<Boolean> isAddExerciseAfterPreworkout = new MutableLiveData<>();
    private MutableLiveData<Boolean> closeWorkoutFromAddExercise = new MutableLiveData<>();

    private MutableLiveData<Boolean> showWorkoutUi = new MutableLiveData<>();
    private MutableLiveData<Boolean> showFullscreenMode = new MutableLiveData<>();
    private MutableLiveData<Boolean> showMenu = new MutableLiveData<>();
    private MutableLiveData<Boolean> showAddExercise = new MutableLiveData<>();
    private MutableLiveData<Integer> updateWorkoutInRecyclerView = new MutableLiveData<>();
    private MutableLiveData<Integer> updateWorkoutInFullscreenView = new MutableLiveData<>();
    private MutableLiveData<Integer> removeExerciseInRecyclerView = new MutableLiveData<>();

    /**
     * Start and end indexes of the list range that shifted after a rest was inserted, for the
     * recycler adapter.
     */
    private MutableLiveData<Pair<Integer, Integer>> rangeChangedRecyclerView = new MutableLiveData<>();
    private MutableLiveData<Double> caloriesBurned = new MutableLiveData<>();
    private MutableLiveData<Double> currentWorkoutKgsData = new MutableLiveData<>();
    private MutableLiveData<Integer> currentWorkoutRepsData = new MutableLiveData<>();

    private MutableLiveData<Boolean> isBlackModeOn = new MutableLiveData<>();

    /**
     * Each value pairs a flag telling which end of the list is being reported with whether
     * movement toward that end is still possible; see updateNavigationButtons.
     */
    private MutableLiveData<Pair<Boolean, Boolean>> updateControllerButtons = new MutableLiveData<>();

    private MutableLiveData<Boolean> showWorkoutResults = new MutableLiveData<>();
    private MutableLiveData<String> headerTitle = new MutableLiveData<>();

    /**
     * Seconds of the entry being played, the summed seconds of finished entries, and their sum;
     * calculateTotalTime unboxes the first two, so initStarterTimer must give them values first.
     */
    private MutableLiveData<Integer> currentlyExerciseTime = new MutableLiveData<>();
    private MutableLiveData<Integer> timerTotalTime = new MutableLiveData<>();
    private MutableLiveData<Integer> completedExercisesTime = new MutableLiveData<>();

    private MutableLiveData<Boolean> showOrderingExercisesView = new MutableLiveData<>();

    private MutableLiveData<Boolean> navigateEditExercise = new MutableLiveData<>();
    private MutableLiveData<Integer> showTimerPicker = new MutableLiveData<>();
    private MutableLiveData<Boolean> onMeasurementChanged = new MutableLiveData<>();
    private MutableLiveData<Double> onWeightChanged = new MutableLiveData<>();
    private MutableLiveData<Integer> onTimeChanged = new MutableLiveData<>();
    private MutableLiveData<Pair<Boolean, Double>> onDistanceRepsChanged = new MutableLiveData<>();
    private MutableLiveData<Pair<Boolean, Double>> onWeightMeasurementChanged = new MutableLiveData<>();
    private MutableLiveData<Pair<Boolean, Double>> onDistanceMeasurementChanged = new MutableLiveData<>();
    private MutableLiveData<Boolean> showSaveEditUi = new MutableLiveData<>();
    private MutableLiveData<Boolean> hideDeleteIcon = new MutableLiveData<>();
    private MutableLiveData<Boolean> isNavigateBack = new MutableLiveData<>();
    private MutableLiveData<Integer> workoutExercisesNotCompletedCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> isExerciseFirstRowSelected = new MutableLiveData<>();

    /**
     * Completed and estimated workout lengths in seconds shown on the results screen;
     * getWorkoutSumTime picks one by isLengthFirstRowSelected.
     */
    private MutableLiveData<Integer> workoutLengthCompleted = new MutableLiveData<>();
    private MutableLiveData<Integer> workoutLengthEstimated = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLengthFirstRowSelected = new MutableLiveData<>();
    private MutableLiveData<Boolean> editNewExerciseSelected = new MutableLiveData<>();
    private MutableLiveData<WorkoutUploadWrapper> onWorkoutUploadPrepared = new MutableLiveData<>();
    private MutableLiveData<String> workoutTile = new MutableLiveData<>();

    /**
     * Set to true just before the list is replaced from outside, so observers can treat that
     * update as a silent refresh.
     */
    private MutableLiveData<Boolean> coldUpdateSelectedExerciseList = new MutableLiveData<>();
    private MutableLiveData<List<WrappedExercise>> selectedExercisesDisplayList = new MutableLiveData<>();
    /**
     * Index in the display list paired with the entry being edited, or with the replacement
     * exercise once one is chosen from the add screen.
     */
    private MutableLiveData<Pair<Integer, WrappedExercise>> editSelectedExercise = new MutableLiveData<>();
    /**
     * Detached copy built by getWrappedSessionExercise; the plus and minus handlers change it, and
     * checkIfShowSave compares it with editSelectedExercise.
     */
    private MutableLiveData<WrappedExercise> editExerciseSession = new MutableLiveData<>();

    /**
     * Index of the playing entry in selectedExercisesDisplayList; every playback method reads it
     * and playExercise may move it past a round marker.
     */
    private int currentWorkoutPosition;
    private boolean isPlaying;
    /**
     * Summed seconds of every non-round entry except the playing one, set by
     * calculateHeaderExercisesSumTime; the live repeat upload adds the current entry's seconds to
     * it.
     */
    private long previousExercisesTime;
    /**
     * Running reps and weight totals for the header, built up by calculateHeaderRepsWeight and
     * rebuilt from zero by recalculateHeaderRepsWeightAfterEdit.
     */
    private int currentWorkoutReps;
    private double currentWorkoutKgLifted;
    /**
     * Calorie multiplier for the selected workout type and the user's weight after convertLbToKg,
     * both set in initPreferencesInfo and used in the formula seconds / 3600 * userWeight *
     * workoutMultiplier.
     */
    private double workoutMultiplier;
    private double userWeight;
    /**
     * Both flags are forced false for repeat workouts in initPreferencesInfo, so custom rests,
     * rounds, sets, reps and durations apply only to newly built workouts.
     */
    private boolean isCustomRestTimeApplied;
    private boolean isCustomWorkoutApplied;
    private boolean isRepeatWorkout;

    /**
     * Id of the activity being repeated; it stays -1 for a new workout, and onSaveWorkoutClicked
     * sends null in that case.
     */
    private int repeatWorkoutId = -1;
    /**
     * The one-second playback subscription and the five-second live repeat upload subscription;
     * both are disposed in onCleared.
     */
    private Disposable timerDisposable;
    private Disposable repeatDisposable;
    /**
     * Sent with the saved activity so the server can tell whether a repeated workout's exercise
     * list was altered; deletions set it to true.
     */
    private boolean isRepeatWorkoutChanged;


    //Validation Location
    private MutableLiveData<Boolean> exercisesWithLocationTrackingExistLD = new MutableLiveData<>();

    /**
     * Asks the view to show distance in the timer header when the selected workout type requires
     * distance.
     */
    private MutableLiveData<Boolean> showDistanceInTheTimerHeaderLD = new MutableLiveData<>();

    private MutableLiveData<Boolean> startLocationTrackingLD = new MutableLiveData<>();
    private MutableLiveData<Float> totalLocationLD = new MutableLiveData<>();
    private MutableLiveData<Boolean> stopLocationTrackingLD = new MutableLiveData<>();

    /**
     * Sum of distances in kilometres rebuilt by calculateTotalDistanceOfAllExercises and passed
     * into both WorkoutSummary builders.
     */
    float totalDistanceInKm = 0;
    private LocationDistanceCalculator locationDistanceCalculator = new LocationDistanceCalculator();
    /**
     * Guards startLocationTrackingIfNeed so the start event is sent once per tracking run;
     * stopLocationTracking clears it.
     */
    private boolean isLocationTrackingEnabled = false;
    private boolean isLocationTrackingExercisesExist = false;
    //Validation Location


    @Override
    protected void onCleared() {
        // Disposes both interval subscriptions so no tick or upload runs after the ViewModel is
        // gone; isPlaying is cleared only when the timer was still live.
        super.onCleared();
        if(timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            isPlaying=false;
        }
        if(repeatDisposable != null && !repeatDisposable.isDisposed()) {
            repeatDisposable.dispose();
        }
    }

    /* Fetching Recent Workouts */

    private void getRecentWorkouts() {
        // Errors are swallowed, so recentExercises simply stays unset when the request fails.
        apiExecutor.rxApiExecute(ExerciseRepository.getRecentExercises(),
                this::handleRecentWorkoutsResponse, throwable -> {});
    }

    /**
     * Wraps each recent exercise with position 0 and time 0; a null list from the response yields
     * an empty list rather than leaving the LiveData unset.
     */
    private void handleRecentWorkoutsResponse(RecentExercisesResponse response) {
        List<Exercise> items = response.getRecentExercises();
        List<WrappedExercise> wrappedExercises = new ArrayList<>();
        if(items != null) {
            for(Exercise exercise : items) {
                wrappedExercises.add(new WrappedExercise(exercise, 0, false, 0));
            }
        }

        recentExercises.setValue(wrappedExercises);
    }

    /* Fetching Recent Workouts */


    public void initStarterTimer(){
        // Must run before the first calculateTotalTime call, which unboxes both values and would
        // fail on null.
        currentlyExerciseTime.setValue(0);
        completedExercisesTime.setValue(0);
    }

    /**
     * Sets up either a new workout from the stored workout type or a repeat of the given activity;
     * initPreferencesInfo runs last because it reads isRepeatWorkout and the selected type set
     * here.
     */
    public void init(Context context, Activity activity, Intent intent) {
        initDataHolders();
        getRecentWorkouts();

        // Stays null unless a workout type's title equals the stored preference text; the match
        // also sets the selected type, header title and default image.
        WorkoutUtils.WorkoutType repeatType = null;
        if (activity == null) {
            String workoutTypeText = CorePreferencesImpl.getPreferences().getSelectedWorkoutType();
            for (WorkoutUtils.WorkoutType workoutType : WorkoutUtils.WorkoutType.values()) {
                if (workoutType.getTypeTitle()
                        .equals(workoutTypeText)) {

                    repeatType = workoutType;
                    get_selectedWorkoutType().setValue(workoutType);
                    headerTitle.setValue(workoutType.getTypeTitle() + " workout");
                    getDefaultWorkoutImage(workoutType.getId());
                    break;
                }
            }

            // Starts the three background database loads that feed the add-exercise screen and the
            // rest template.
            initExerciseSelection(context);

            // Types flagged to skip selection go straight to a generic single-exercise workout in
            // fullscreen; others open the add-exercise screen with the skip option shown.
            if(repeatType.isShouldSkipExerciseSelection()) {
                isAddExerciseSkipVisible.setValue(false);
                isAddExerciseFromEdit.setValue(false);
                showFullscreenViewWithGenericWorkout(context);
            } else {
                isAddExerciseSkipVisible.setValue(true);
                isAddExerciseFromEdit.setValue(false);
                showFullscreenMode.setValue(false);
                showWorkoutUi.setValue(false);
                isAddExerciseAfterPreworkout.setValue(true);
            }

            // Only reached with an existing display list, for example when init runs again on a
            // ViewModel that already holds a workout.
            if(selectedExercisesDisplayList!=null) {
                if (selectedExercisesDisplayList.getValue() != null) {
                    checkIfLocationTrackingIsNecessary(selectedExercisesDisplayList.getValue());
                }
            }




        } else {
            // Repeat mode: the past activity's id drives the breakdown request, the live uploads
            // and the saved request.
            isRepeatWorkout = true;
            repeatWorkoutId = activity.getId();
            WorkoutUtils.WorkoutType workoutType = WorkoutUtils.WorkoutType.getWorkoutById(activity.getWorkoutType());
            get_selectedWorkoutType().setValue(workoutType);
            // The header title names the activity's owner only when the nested user objects are
            // present; otherwise headerTitle keeps its earlier value.
            if(activity.getUser() !=null && activity.getUser().getUser() != null) {
                String title = activity.getUser().getUser().getFullname() + "'s " + workoutType.getTypeTitle() + " workout";
                headerTitle.setValue(title);
            }
            initExerciseSelection(context);
            // The breakdown arrives asynchronously and fills selectedExercises through
            // mapBreakdownIntoExercise.
            loadWorkoutExercises(repeatWorkoutId);

            // Uses the medium URL of the first image in the activity's image data as the repeat
            // image.
            if(activity.getImageData() != null && activity.getImageData().getImages() != null) {
                get_selectedImage().getValue()
                        .setRepeatWorkoutImageUrl(activity.getImageData().getImages().get(0).getMediumUrl());
            }

        }

        initPreferencesInfo();
    }


    /**
     * After the repeat countdown, builds the display list from the loaded breakdown and starts the
     * five-second live uploads.
     */
    public void onRepeatCountDownFinished(Context context) {
        onAddSetsClicked(false, context);
        startLiveRepeatWorkout();
    }

    /**
     * One-shot signal telling the view to close the recording screen.
     */
    public void closeRecording() {
        closeRecordingLiveData.setValue(true);
    }

    private void loadWorkoutExercises(int activityId) {
        // Failures are ignored, leaving selectedExercises empty so the repeat list holds only the
        // stub.
        apiExecutor.rxApiExecute(WorkoutRepository.getWorkoutBreakdown(activityId),
                breakdownResponse -> mapBreakdownIntoExercise(breakdownResponse.getBreakdownList()),
                throwable -> {});
    }

    /**
     * Turns each breakdown row into a fresh Exercise carrying its recorded reps, weight, time,
     * distance, MET value and round flag, then wraps it with its list index as position.
     */
    private void mapBreakdownIntoExercise(List<Breakdown> breakdowns) {
        List<WrappedExercise> wrappedExercises = new ArrayList<>();
        for(int i=0; i < breakdowns.size(); i++) {
            Breakdown breakdown = breakdowns.get(i);
            Exercise exercise = new Exercise();
            exercise.setId(breakdown.getExerciseId());
            exercise.setName(breakdown.getExerciseName());
            exercise.setIsDistanceRequired(breakdown.getIsDistanceRequired());
            exercise.setDefaultRepsPerSet(String.valueOf(breakdown.getrEPSCount()));
            exercise.setDistance((float) breakdown.getDistance());
            exercise.setAsKGlifted(String.valueOf(breakdown.getkGCount()));
            exercise.setDefaultSetLengthS(String.valueOf(breakdown.getTimerValue()));
            exercise.setIconWhite(breakdown.getWhiteImageUrl());
            exercise.setIconOrange(breakdown.getOrangeImageUrl());
            exercise.setMetValue((float) breakdown.getmETValue());
            exercise.setIsRound(breakdown.isRound());

            WrappedExercise wrappedExercise = new WrappedExercise(exercise, i, false , 0);
            // The repeat counts keep the recorded targets apart from the editable exercise fields;
            // runTimer compares elapsed seconds with getRepeatTimeCount to advance automatically.
            wrappedExercise.setExerciseSetPosition(breakdown.getSetNumber());
            wrappedExercise.setRepeatRepsCount(String.valueOf(breakdown.getrEPSCount()));
            wrappedExercise.setRepeatKgCount(String.valueOf(breakdown.getkGCount()));
            wrappedExercise.setRepeatTimeCount(String.valueOf(breakdown.getTimerValue()));
            wrappedExercise.setRepeatDistanceCount((float) breakdown.getDistance());
            wrappedExercise.setRepeatExercise(true);
            wrappedExercises.add(wrappedExercise);
        }

        // Sets the location flags before the list is published, so observers of selectedExercises
        // see them already set.
        checkIfLocationTrackingIsNecessary(wrappedExercises);
        selectedExercises.setValue(wrappedExercises);
    }

    /**
     * Creates each holder only when empty, so a second init call keeps the user's selection and
     * image.
     */
    private void initDataHolders() {
        if(mapExerciseSelection.getValue() == null) {
            mapExerciseSelection.setValue(new HashMap<>());
        }
        if(selectedExercises.getValue() == null) {
            selectedExercises.setValue(new ArrayList<>());
        }
        if(get_selectedImage().getValue() == null) {
            get_selectedImage().setValue(new WorkoutSelectedImageWrapper());
        }
    }

    private void initPreferencesInfo() {
        // The stored user weight is passed through convertLbToKg before being used in the calorie
        // formula.
        userWeight
                = ConvertUtils.convertLbToKg(CorePreferencesImpl.getPreferences().getUserWeight());
        workoutMultiplier = WorkoutUtils.WorkoutType.getCaloriesMultiplier(get_selectedWorkoutType().getValue());
        // Custom rests apply only when this is not a repeat and a non-zero custom rest time is
        // stored.
        isCustomRestTimeApplied = !isRepeatWorkout && CorePreferencesImpl.getPreferences()
                .getCustomRestAppliedTime() != 0;
        isCustomWorkoutApplied =
                !isRepeatWorkout && CorePreferencesImpl.getPreferences().getIsCustomWorkoutApplied();
    }

    /**
     * Puts the camera photo Uri back into the image wrapper after the activity is recreated and
     * re-sets the value so observers are notified.
     */
    public void restoreInstanceState(Uri photoUri) {
        WorkoutSelectedImageWrapper workoutSelectedImageWrapper = get_selectedImage().getValue();
        workoutSelectedImageWrapper.setCameraPhotoUri(photoUri);
        get_selectedImage().setValue(workoutSelectedImageWrapper);
    }

    /**
     * When no workout list exists yet, backing out of the picker starts the generic workout
     * instead of leaving an empty player.
     */
    public void onBackPressed(Context context) {
        if(selectedExercisesDisplayList.getValue() == null) {
            showFullscreenViewWithGenericWorkout(context);
        }
    }

    @Override
    public void onTakePhotoClick(boolean isFromTakePhoto, Context context) {
        // When the photo flow was not started from the take-photo action, playback is toggled
        // through onPlayClick.
        super.onTakePhotoClick(isFromTakePhoto, context);
        if(!isFromTakePhoto) {
            onPlayClick(context);
        }
    }

    private void calculateHeaderExercisesSumTime() {
        // Reset first because the loop below sums into the field; round markers and the playing
        // entry are left out.
        previousExercisesTime = 0;
        List<WrappedExercise> wrappedExercises = selectedExercisesDisplayList.getValue();
        for (int j = 0; j < wrappedExercises.size(); j++) {
            WrappedExercise exercise = wrappedExercises.get(j);
            if (j != currentWorkoutPosition && !exercise.getExercise().isRound()) {
                previousExercisesTime += exercise.getTimeValue();
            }
        }
    }
    /**
     * Toggles fullscreen; showFullscreenMode must already hold a value because unboxing null
     * throws.
     */
    public void onFullscreenClick() {
        boolean showFullscreenUi = showFullscreenMode.getValue();
        showFullscreenMode.setValue(!showFullscreenUi);
    }

    /**
     * Used when returning to the screen: if the timer subscription is gone, the seconds spent away
     * are added to the current entry before the timer restarts.
     */
    public void onResume(boolean isSubscribed, long breakTime, Context context) {
        if (!isSubscribed) {
            updateCurrentExerciseTime(breakTime);
            runTimer(context);
            isPlaying = true;
        }
    }

    private void updateCurrentExerciseTime(long breakTime) {
        WrappedExercise wrappedExercise =
                selectedExercisesDisplayList.getValue().get(currentWorkoutPosition);
        // breakTime is added to the same seconds counter the timer increments, so it must be in
        // seconds.
        wrappedExercise.setTimeValue(wrappedExercise.getTimeValue() + breakTime);
    }

    /**
     * The isPlaying guard keeps a second interval subscription from being created while one is
     * running.
     */
    public void startTimer(Context context) {
        if (!isPlaying) {
            runTimer(context);
            isPlaying = true;
        }
    }

    public void onPreviousClick() {
        // At index 0 there is nothing earlier to step back to.
        if (currentWorkoutPosition != 0) {
            playPreviousExercise();
        }
    }

    /**
     * Marks the current entry done and moves to the next one, or stops the timer at the last real
     * entry.
     */
    public void onNextClick() {
        finishCurrentExercise(true);
    }

    public void onNextClick(Context context) {
        performVibrate(context);
        finishCurrentExercise(true);
    }

    /**
     * Vibrates only in repeat mode; the flag passed tells VibrateUtils whether the current entry
     * is the rest exercise.
     */
    private void performVibrate(Context context) {
        if(isRepeatWorkout) {
            VibrateUtils.vibrate(context,
                    selectedExercisesDisplayList.getValue().get(currentWorkoutPosition).getExercise().getId()
                            == REST_ID_IN_DB);
        }
    }

    /**
     * Toggles pause: pausing freezes distance tracking, disposes the timer and switches on black
     * mode, and resuming reverses all three; timerDisposable must exist whenever isPlaying is
     * true.
     */
    public void onPlayClick(Context context) {
        if(isPlaying) {
            locationDistanceCalculator.pause();
            isPlaying = false;
            timerDisposable.dispose();
            isBlackModeOn.setValue(true);
        } else {
            locationDistanceCalculator.resume();
            startTimer(context);
            isBlackModeOn.setValue(false);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Shows or hides the exercise ordering view.
     */
    public void showOrderingExercisesViews(boolean onOff) {
        showOrderingExercisesView.setValue(onOff);
    }

    /**
     * Runs only once some time has been recorded; it ends the current entry without advancing and
     * fills the results fields before choosing a screen.
     */
    public void onStopClick()
    {
        if(timerTotalTime.getValue() != null) {
            if(timerTotalTime.getValue() > 0) {
                stopTimer();
                finishCurrentExercise(false);
                prepareResultInfo();
                // With every exercise done the summary is built at once; otherwise the results
                // screen lets the user choose between the completed and estimated figures first.
                if(workoutExercisesNotCompletedCount.getValue() == 0) {
                    get_isSHowFilterWorkout().setValue(true);
                    stopLocationTracking();
                    calculateWorkoutSummary();
                } else {
                    showWorkoutResults.setValue(true);
                }
            }
        }
    }



    //Location Validation

    private void checkIfLocationTrackingIsNecessary(List<WrappedExercise> exercises) {
        // Switches on the header distance display for distance workout types, then stops at the
        // first exercise needing distance and sets both tracking flags; neither flag is ever reset
        // to false here.
        boolean isCurrentWorkoutIsDistance = get_selectedWorkoutType().getValue().isDistanceRequired();
        if(isCurrentWorkoutIsDistance) {
            showDistanceInTheTimerHeaderLD.setValue(true);
        }
        for(WrappedExercise exercise : exercises){
            if(exercise.getExercise().isDistanceRequired()){
                isLocationTrackingExercisesExist=true;
                exercisesWithLocationTrackingExistLD.setValue(true);
                return;
            }

            Log.d(" Location tracking", " Exercises with required tracking is "+isLocationTrackingExercisesExist);


        }
    }


    /**
     * Starts tracking once per run; later ticks on distance exercises skip the start event because
     * isLocationTrackingEnabled is already true.
     */
    private void startLocationTrackingIfNeed(){
        if(!isLocationTrackingEnabled) {
            isLocationTrackingEnabled = true;
            locationDistanceCalculator.resume();
            startLocationTrackingLD.setValue(true);
        }
    }

    /**
     * Called on every tick of a non-distance entry, so it stops the calculator and posts the stop
     * event each second while such an entry plays.
     */
    private void stopLocationTracking(){
        locationDistanceCalculator.stop();

        isLocationTrackingEnabled = false;
        stopLocationTrackingLD.setValue(true);
    }

    /**
     * Each GPS fix is passed to the calculator, which builds the running distance that runTimer
     * reads.
     */
    public void newLocationReceived(double latitude, double longitude){
        locationDistanceCalculator.calculateDistanceBetween(latitude, longitude);
    }

    /**
     * Rebuilds the distance total from scratch: the playing entry counts whatever its type,
     * completed entries count only if they require distance.
     */
    private void calculateTotalDistanceOfAllExercises(){
        if(selectedExercisesDisplayList != null && selectedExercisesDisplayList.getValue()!= null) {

            boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
            totalDistanceInKm = 0;
            for (WrappedExercise wrappedExercise : selectedExercisesDisplayList.getValue()) {
                if ((wrappedExercise.isCurrentlyPlaying()) || (wrappedExercise.isCompleted() && wrappedExercise.getExercise().isDistanceRequired())) {
                    totalDistanceInKm += wrappedExercise.getExercise().getDistance();
                }
            }
            // The total stays in kilometres in totalDistanceInKm but is published in miles when
            // the user's measurement preference is not metric.
            totalLocationLD.setValue(isMetric ? totalDistanceInKm : ConvertUtils.getMilesFromKmRounded(totalDistanceInKm));
        }
    }

    //Location Validation
    public void onMenuClick() {
        // One-shot signal to open the menu.
        showMenu.setValue(true);
    }

    /**
     * Inserts a rest right after the current entry, publishes the changed list and range, then
     * finishes the current entry so playback moves onto the new rest.
     */
    public void onAddRestClicked() {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        createRest(exerciseList);
        selectedExercisesDisplayList.setValue(exerciseList);
        updateNavigationButtons(exerciseList);

        // Pair of the inserted index (current + 1) and the new list size, so the adapter can
        // refresh everything from the rest onward.
        rangeChangedRecyclerView.setValue(new Pair<>(currentWorkoutPosition + 1,
                exerciseList.size()));
        onNextClick();
    }

    public void onAddExercises() {
        isAddExerciseFromEdit.setValue(false);
        isAddExerciseSkipVisible.setValue(false);
        showAddExercise.setValue(true);
    }


    /**
     * Clones the rest template so each inserted rest has its own Exercise that can be edited
     * without touching others; restExercise must be loaded or the clone input is null.
     */
    private void createRest(List<WrappedExercise> exerciseList) {
        Exercise customRestExercise = (Exercise) SerializationUtils
                .cloneObject(restExercise.getValue());
        WrappedExercise restExercise = new WrappedExercise(customRestExercise, 0, false, 0);
        exerciseList.add(currentWorkoutPosition + 1, restExercise);
    }

    /**
     * Starts a one-exercise workout using the workout type's generic exercise, but only when there
     * is no list or it is empty; returns whether it started one so callers can fall back.
     */
    private boolean showFullscreenViewWithGenericWorkout(Context context) {
        if(selectedExercisesDisplayList.getValue() == null || selectedExercisesDisplayList.getValue().size() == 0) {
            Exercise genericExercise = getGenericExercise(context);
            WrappedExercise wrapperGenericExercise
                    = new WrappedExercise(genericExercise, 0, true, 0);
            List<WrappedExercise> exerciseList = new ArrayList<>();
            exerciseList.add(wrapperGenericExercise);
            // The stub makes the generic entry sit at size-2, so finishCurrentExercise treats it
            // as the last real entry and stops rather than advancing.
            addExerciseStub(exerciseList);
            selectedExercisesDisplayList.setValue(exerciseList);
            playExercise(exerciseList, false);
            showFullscreenMode.setValue(true);
            showWorkoutUi.setValue(true);
            startTimer(context);


            return true;
        }
        return false;
    }

    private Exercise getGenericExercise(Context context) {
        // Looks up the generic exercise id configured on the selected workout type in the local
        // database.
        return DatabaseExercisesHelper.INSTANCE
                .getExerciseById(context, get_selectedWorkoutType().getValue().getGenericExerciseId());
    }

    private void runTimer(Context context) {
        // Ticks once a second on the main thread; each tick updates distance tracking, adds a
        // second to the playing entry, refreshes total time and calories, and in repeat mode moves
        // on once the recorded time is reached.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    WrappedExercise wrappedExercise
                            = selectedExercisesDisplayList.getValue().get(currentWorkoutPosition);

                    //Validation Location
                    if (wrappedExercise.getExercise().isDistanceRequired()) {
                        // Both the wrapper and its Exercise get the calculator's running
                        // kilometres, so the list and the uploaded data agree.
                        startLocationTrackingIfNeed();
                        wrappedExercise.setDistance(locationDistanceCalculator.getTotalDistanceInKm());
                        wrappedExercise
                                .getExercise().setDistance(locationDistanceCalculator.getTotalDistanceInKm());
                        calculateTotalDistanceOfAllExercises();
                    } else {
                        stopLocationTracking();
                    }
                    //Validation Location


                    long time = updateExerciseTimer(wrappedExercise);
                    // currentlyExerciseTime must be set before calculateTotalTime, which adds it
                    // to completedExercisesTime.
                    currentlyExerciseTime.setValue((int) time);
                    calculateTotalTime();
                    handleTimeTickEvent(wrappedExercise, time);

                    if (isRepeatWorkout) {
                        // A missing repeat time counts as 0, so such an entry finishes on its
                        // first tick.
                        String timeStr = wrappedExercise.getRepeatTimeCount();
                        int repeatTime = timeStr == null ? 0 : Integer.valueOf(timeStr);
                        // The isCompleted check stops the same entry from being finished again on
                        // later ticks, for example after the timer stops on the last entry.
                        if (time >= repeatTime && !wrappedExercise.isCompleted()) {
                            finishCurrentExercise(true);
                            VibrateUtils.vibrate(context, false);
                        }
                    }
                });
    }

    /**
     * Recomputes calories from the new seconds and asks the list to redraw the playing row.
     */
    private void handleTimeTickEvent(WrappedExercise wrappedExercise, long time) {
        calculateHeaderCalories(wrappedExercise, time);
        updateWorkoutInRecyclerView.setValue(currentWorkoutPosition);
    }

    /**
     * Adds one second to the entry's stored time and returns the new value.
     */
    private long updateExerciseTimer(WrappedExercise wrappedExercise) {
        long time = wrappedExercise.getTimeValue() + 1;
        wrappedExercise.setTimeValue(time);
        return time;
    }

    /**
     * Marks the current entry done and adds its reps and weight to the header, then advances only
     * if a real entry follows; with 3 exercises plus the stub (size 4) position 1 advances to 2,
     * and position 2 stops the timer.
     */
    public void finishCurrentExercise(boolean shouldPlayNext) {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        updatePreviousExerciseState(exerciseList);
        if (currentWorkoutPosition < exerciseList.size() - 2) {
            if(shouldPlayNext) {
                currentWorkoutPosition++;
                updateWorkoutInRecyclerView.setValue(currentWorkoutPosition);
                playExercise(exerciseList, false);
            }
            // Runs even when shouldPlayNext is false, so a stop still counts the just-finished
            // entry in completedExercisesTime.
            recalculateCompletedExercisesTime();
        } else {
            stopTimer();
        }
    }

    /**
     * Raises the cold-update flag before swapping in the given list, so observers can skip
     * animations for this change.
     */
    public void coldUpdateExerciseList(List<WrappedExercise> exercisesToUse) {
        coldUpdateSelectedExerciseList.setValue(true);
        selectedExercisesDisplayList.setValue(exercisesToUse);
    }

    /**
     * Toggles completion of one entry; an entry not playing gets its default set length as time
     * when marked done and 0 when unmarked, and the default set length must parse as an integer.
     */
    public void markCurrentExerciseCompleted(int positionForUpdate) {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        WrappedExercise exerciseToUpdate = exerciseList.get(positionForUpdate);
        exerciseToUpdate.setCompleted(!exerciseToUpdate.isCompleted());
        if(!exerciseToUpdate.isCurrentlyPlaying()) {
            long timeValue = exerciseToUpdate.isCompleted() ?
                    Integer.valueOf(exerciseToUpdate.getExercise().getDefaultSetLengthS()) : 0;
            exerciseToUpdate.setTimeValue(timeValue);
        }
        exerciseList.set(positionForUpdate, exerciseToUpdate);
        recalculateCompletedExercisesTime();
        calculateTotalTime();
        updateWorkoutInRecyclerView.setValue(positionForUpdate);
    }

    /**
     * Sums seconds of finished entries only; the playing entry is left out because
     * calculateTotalTime adds its seconds separately.
     */
    public void recalculateCompletedExercisesTime() {
        int time = 0;
        for(WrappedExercise wrappedExercise : selectedExercisesDisplayList.getValue()) {
            if(wrappedExercise.isCompleted() && !wrappedExercise.isCurrentlyPlaying()) {
                time += (int) wrappedExercise.getTimeValue();
            }
        }
        completedExercisesTime.setValue(time);
    }

    public void calculateTotalTime() {
        // Both values must be non-null here; for example 300 completed seconds plus 42 current
        // seconds gives a total of 342.
        long totalTime = completedExercisesTime.getValue() + currentlyExerciseTime.getValue();
        timerTotalTime.setValue((int) totalTime);
    }

    /**
     * Pauses playback and tracking; it is skipped when no timer was ever started.
     */
    private void stopTimer() {
        if (timerDisposable != null) {
            isPlaying = false;
            timerDisposable.dispose();
            isBlackModeOn.setValue(true);
            stopLocationTracking();
        }
    }

    /**
     * Closes the current entry and steps back one place; playExercise may step back again over a
     * round marker.
     */
    private void playPreviousExercise() {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        updatePreviousExerciseState(exerciseList);
        currentWorkoutPosition--;
        playExercise(exerciseList, true);
        recalculateCompletedExercisesTime();
    }

    /**
     * Starts the entry at currentWorkoutPosition; a round marker there is skipped one step in the
     * direction of travel, so moving forward from index 2 onto a marker at 3 plays index 4.
     */
    private void playExercise(List<WrappedExercise> exerciseList, boolean isPreviousSelected) {
        WrappedExercise wrappedExerciseForPlay = exerciseList.get(currentWorkoutPosition);
        if (wrappedExerciseForPlay.getExercise() != null && wrappedExerciseForPlay.getExercise().isRound()) {
            currentWorkoutPosition = isPreviousSelected ? currentWorkoutPosition - 1
                    : currentWorkoutPosition + 1;
        }
        // Only the new entry is flagged here; the previous one was unflagged by
        // updatePreviousExerciseState.
        exerciseList.get(currentWorkoutPosition).setCurrentlyPlaying(true);
        updateWorkoutInRecyclerView.setValue(currentWorkoutPosition);
        updateWorkoutInFullscreenView.setValue(currentWorkoutPosition);

        updateNavigationButtons(exerciseList);
    }

    /**
     * Posts two values in turn: the first covers the start of the list (index 0, or 1 when index 0
     * is a round marker) and the second the last real entry at size-2, with the second Pair
     * element false at that end.
     */
    private void updateNavigationButtons(List<WrappedExercise> exerciseList) {
        if (currentWorkoutPosition == 0
                || currentWorkoutPosition == 1 && exerciseList.get(0).getExercise()
                .isRound()) {
            updateControllerButtons.setValue(new Pair<>(false, false));
        } else {
            updateControllerButtons.setValue(new Pair<>(false, true));
        }
        // size-2 because the final entry is the add-exercise stub.
        if (currentWorkoutPosition == exerciseList.size() - 2) {
            updateControllerButtons.setValue(new Pair<>(true, false));
        } else {
            updateControllerButtons.setValue(new Pair<>(true, true));
        }
    }

    /**
     * Clears the playing flag and, the first time the entry is finished, adds its reps and weight
     * to the header and marks it completed, so stepping back and forth does not count the same
     * entry twice.
     */
    private void updatePreviousExerciseState(List<WrappedExercise> exerciseList) {
        WrappedExercise wrappedExercise = exerciseList.get(currentWorkoutPosition);
        wrappedExercise.setCurrentlyPlaying(false);
        if (!wrappedExercise.isCompleted()) {
            calculateHeaderRepsWeight(wrappedExercise);
            wrappedExercise.setCompleted(true);
        }
        updateWorkoutInRecyclerView.setValue(currentWorkoutPosition);
    }

    /**
     * Adds one finished entry to the header totals; rest entries add nothing.
     */
    private void calculateHeaderRepsWeight(WrappedExercise wrappedExercise) {
        Exercise exercise = wrappedExercise.getExercise();
        if (exercise.getId() == REST_ID_IN_DB) {
            return;
        }
        String repsNumber = exercise.getDefaultRepsPerSet();
        // Reps text that is empty or holds N/A or a dash (a range such as 8-12) adds no reps or
        // weight; otherwise the text must parse as a number.
        if (!TextUtils.isEmpty(repsNumber) && !repsNumber.contains("N/A") && !repsNumber.contains("-")) {
            double reps = Double.valueOf(repsNumber);

            String kgLifted = exercise.getAsKGlifted();
            if (!TextUtils.isEmpty(kgLifted)
                    && kgLifted.matches(WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX)) {
                // Weight counts once per rep: 10 reps at a converted weight of 20 adds 200 to the
                // running total.
                currentWorkoutKgLifted += exercise.getConvertedKgLifted() * reps;
                currentWorkoutKgsData.setValue(currentWorkoutKgLifted);
            }

            currentWorkoutReps += reps;
            currentWorkoutRepsData.setValue(currentWorkoutReps);
        }
    }

    /**
     * Fills the results screen: completed length from the timer total, estimated length from
     * calculateEstimateTime, the open count, and default row choices of planned exercises and
     * completed length.
     */
    private void prepareResultInfo() {
        int notCompletedExerciseCount = getNotCompletedExerciseCount(selectedExercisesDisplayList.getValue());
        int estimateWorkoutTime = calculateEstimateTime(selectedExercisesDisplayList.getValue());
        workoutLengthCompleted.setValue(timerTotalTime.getValue());
        workoutLengthEstimated.setValue(estimateWorkoutTime);
        workoutExercisesNotCompletedCount.setValue(notCompletedExerciseCount);

        isExerciseFirstRowSelected.setValue(false);
        isLengthFirstRowSelected.setValue(true);
    }

    /**
     * Finished and playing entries contribute their real seconds, others their default set length;
     * with a finished 60 s entry, a playing 30 s entry and an untouched 45 s default, the estimate
     * is 135.
     */
    private int calculateEstimateTime(List<WrappedExercise> exerciseList) {
        int estimateTime = 0;
        for(WrappedExercise wrappedExercise : exerciseList) {
            if(wrappedExercise.getPosition() != ADD_EXERCISES_POSITION) {
                if (wrappedExercise.isCompleted() || wrappedExercise.isCurrentlyPlaying()) {
                    estimateTime += wrappedExercise.getTimeValue();
                } else {
                    estimateTime += getDefaultSetLengthFromExercise(wrappedExercise);
                }
            }
        }
        return estimateTime;
    }

    /**
     * Counts unfinished entries, skipping ones without a name and ones named Resting; onStopClick
     * uses a zero count to skip the results screen.
     */
    private int getNotCompletedExerciseCount(List<WrappedExercise> exerciseList) {
        int notCompletedCount = 0;
        for (WrappedExercise wrappedExercise : exerciseList) {
            if(wrappedExercise.getExercise().getName()!= null) {
                if (!"Resting".equals(wrappedExercise.getExercise().getName()) && !wrappedExercise.isCompleted()) {
                    notCompletedCount++;
                }
            }
        }
        return notCompletedCount;
    }


    /**
     * Returns the default set length in seconds, or 0 when it is null, empty or holds #VALUE!;
     * other text that is not an integer makes parseInt throw.
     */
    private int getDefaultSetLengthFromExercise(WrappedExercise wrappedExercise) {
        String timeValue = wrappedExercise.getExercise().getDefaultSetLengthS();
        return timeValue != null && !timeValue.contains("#VALUE!") && !TextUtils.isEmpty(timeValue)
                ? Integer.parseInt(timeValue) : 0;
    }

    /**
     * In repeat mode, sends a progress snapshot to the server every five seconds with time,
     * calories, reps, weight and the finished exercises.
     */
    private void startLiveRepeatWorkout() {
        repeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    WrappedExercise wrappedExercise =
                            selectedExercisesDisplayList.getValue().get(currentWorkoutPosition);
                    // Time is the stored sum of other entries plus the playing entry's seconds, so
                    // it depends on calculateHeaderExercisesSumTime having run after the list last
                    // changed.
                    int time = (int) (previousExercisesTime + wrappedExercise.getTimeValue()); //previousTime plus current
                    // Passing true counts calories of every entry, finished or not.
                    int sumCalories = getSumCalories(true);

                    WorkoutSummary workoutSummary = new WorkoutSummary(getSelectedWorkoutType().getValue(),
                            sumCalories, time, currentWorkoutReps, currentWorkoutKgLifted,
                            totalDistanceInKm, null, null, null);

                    ActivityRequest activityRequest = new ActivityRequest();
                    activityRequest.setWorkoutType(get_selectedWorkoutType().getValue().getId());
                    activityRequest.setTotalREPS(workoutSummary.getReps());
                    activityRequest.setTotalKgLifted(workoutSummary.getWeight());
                    activityRequest.setTotalTime(workoutSummary.getTime());
                    activityRequest.setTotalCalories(workoutSummary.getCalories());
                    activityRequest.setTotalDistance(0);
                    List<ExerciseSimplified> exercises = new ArrayList<>();
                    populateExercises(exercises);
                    activityRequest.setExercisesList(exercises);

                    // The response and any error are ignored; the next tick sends a fresh
                    // snapshot.
                    apiExecutor.rxApiExecute(
                            WorkoutRepository.startLiveRepeatWorkout(repeatWorkoutId, activityRequest),
                            responseBody -> {
                            }, throwable -> {});

                }
                );
    }

    /**
     * Stops the periodic uploads and tells the server the live repeat has ended, but only when a
     * repeat subscription was started.
     */
    private void stopLiveRepeatWorkout() {
        if(repeatWorkoutId!= 0 && repeatDisposable != null) {
            repeatDisposable.dispose();
            apiExecutor.rxApiExecute(WorkoutRepository.stopLiveRepeatWorkout(repeatWorkoutId),
                    responseBody -> {
            }, throwable -> {});
        }
    }

    /**
     * Discarding a workout ends any live repeat updates.
     */
    public void onDiscard() {
        stopLiveRepeatWorkout();
    }

    /**
     * Opens the editor for the entry at the given list index.
     */
    public void onEditExercise(int exercisePosition) {
       handleEditExercise(exercisePosition);
    }

    /**
     * Opens the editor for the entry that is playing.
     */
    public void onEditExerciseFullscreen() {
        handleEditExercise(currentWorkoutPosition);
    }

    /**
     * Re-runs playExercise on the current index so the list and fullscreen view reselect the
     * playing entry after the editor closes.
     */
    public void onBackPressedInEditExercise() {
        playExercise(selectedExercisesDisplayList.getValue(), false);
    }

    /**
     * Applies the chosen exercises row to the completion flags before building the summary, since
     * calories and totals depend on which entries are marked done.
     */
    public void onFinishWorkoutClick() {
        get_isSHowFilterWorkout().setValue(true);
        onExerciseResultsRowClicked(isExerciseFirstRowSelected.getValue());
        calculateWorkoutSummary();
    }

    /**
     * Collects the chosen length, calories, reps, weight and distance into the WorkoutSummary that
     * the filter and save screens read.
     */
    private void calculateWorkoutSummary() {
        boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
        int timeSum = getWorkoutSumTime();
        int calories =  getSumCalories(false);
        // The weight goes through getLbFromKgRounded when the metric preference is on and is
        // passed through unchanged otherwise.
        double weightSum
                 = isMetric ? ConvertUtils.getLbFromKgRounded(currentWorkoutKgLifted) : currentWorkoutKgLifted;

        WorkoutSummary workoutSummary = new WorkoutSummary(getSelectedWorkoutType().getValue(), calories, timeSum,
                currentWorkoutReps, weightSum, totalDistanceInKm, null,null, null);

        Log.d("DISTANCE",String.valueOf(workoutSummary.getDistance()));

        get_workoutSummaryData().setValue(workoutSummary);
    }

    /**
     * Chooses the completed or estimated length by the length row selected on the results screen;
     * isLengthFirstRowSelected must hold a value.
     */
    private int getWorkoutSumTime() {
        int timeSum;
        if (isLengthFirstRowSelected.getValue()) {
            timeSum = workoutLengthCompleted.getValue();
        } else {
            timeSum = workoutLengthEstimated.getValue();
        }
        // Lengths under a minute are reported as 0: 45 s gives 0, 60 s gives 60.
        return timeSum <= 59 ? 0 : timeSum;
    }

    /**
     * With completed length chosen, sums stored calories of finished entries (or of all entries
     * for repeat uploads); with estimated length chosen, applies the calorie formula to the
     * estimated seconds.
     */
    private int getSumCalories(boolean isRepeatSelected) {
        boolean isCompletedSelected = isRepeatSelected ? true : getIsLengthFirstRowSelected().getValue();
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        int calories;
        if (isCompletedSelected) {
            calories = 0;
            for(WrappedExercise wrappedExercise : exerciseList) {
                if(isRepeatSelected || wrappedExercise.isCompleted()) {
                    calories += wrappedExercise.getCalories();
                }
            }
        } else {
            // For example 1800 estimated seconds, a weight of 70 and a multiplier of 8 give 0.5 *
            // 70 * 8 = 280 calories.
            calories = (int) (workoutLengthEstimated.getValue() / ( 60 * 60.0)
                    * userWeight * workoutMultiplier);
        }
        return calories;
    }


    /**
     * Records the index and entry, builds the editable copy and opens the editor; delete is hidden
     * when the entry is the last real one at size-2.
     */
    private void handleEditExercise(int exercisePosition) {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        WrappedExercise wrappedExercise = exerciseList.get(exercisePosition);
        editSelectedExercise.setValue(new Pair<>(exercisePosition, wrappedExercise));
        editExerciseSession.setValue(getWrappedSessionExercise(wrappedExercise));
        hideDeleteIcon.setValue(exercisePosition == exerciseList.size() - 2);
        navigateEditExercise.setValue(true);
    }

    /**
     * Reads the edited values from the session copy, writes them to every entry with the same id
     * or only to this one, then recomputes the header, replays the current entry and resets the
     * editor state.
     */
    public void onSaveChangesClick(boolean shouldApplyChangesToAll, Context context) {
        WrappedExercise editExercise = editExerciseSession.getValue();
        Exercise exercise = editExercise.getExercise();
        String reps = exercise.getDefaultRepsPerSet();
        float distance = exercise.getDistance();
        long time = editExercise.getTimeValue();
        String kgLifted = exercise.getAsKGlifted();
        if(shouldApplyChangesToAll) {
            applyChangesToSameExercises(exercise.getId(), reps, distance, time, kgLifted, context);
        } else {
            applyChangesToCurrentExercise(reps, distance, time, kgLifted, context);
        }
        // The calculator total is set to the edited distance, so tracking continues from the
        // user's corrected value.
        locationDistanceCalculator.setTotalDistance(distance);

        calculateHeaderExercisesSumTime();
        recalculateHeaderCaloriesAfterEdit();
        recalculateHeaderRepsWeightAfterEdit();

        calculateTotalDistanceOfAllExercises(); //Calculates total distance

        playExercise(selectedExercisesDisplayList.getValue(), false);
        clearLiveData();
    }

    /**
     * Chooses between replacing an exercise everywhere it appears and updating every copy of the
     * edited exercise in place.
     */
    private void applyChangesToSameExercises(float exerciseId, String reps,
                                             float distance, long time, String kgLifted, Context context) {
        if(editNewExerciseSelected.getValue() != null  && editNewExerciseSelected.getValue()) {
            applyChangesFromNewExercise(exerciseId, reps, distance, time, kgLifted, context);
        } else {
            applyChangesFromEditedExercise(exerciseId, reps, distance, time, kgLifted, context);
        }
    }

    /**
     * Opens the add-exercise screen in replace mode, so the next picked exercise goes to
     * handleNewExerciseAddedForEdit.
     */
    public void onChangeExerciseClick() {
        isAddExerciseSkipVisible.setValue(false);
        isAddExerciseFromEdit.setValue(true);
        showAddExercise.setValue(true);
    }

    /**
     * Every entry holding the old exercise id gets the newly chosen exercise and the edited time,
     * the chosen exercise is written to the database in the background, and the list is
     * republished.
     */
    private void applyChangesFromNewExercise(float oldExerciseId, String reps,
                                             float distance, long time, String kgLifted, Context context) {
        Pair<Integer, WrappedExercise> exerciseFromEdit = editSelectedExercise.getValue();
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        WrappedExercise wrappedExerciseToUpdate = exerciseList.get(exerciseFromEdit.first);
        Exercise newExercise = exerciseFromEdit.second.getExercise();
        float previousExerciseId = wrappedExerciseToUpdate.getExercise().getId();
        // The old id is read from the list entry before any replacement, so matching still finds
        // every copy of the exercise being replaced.
        for(WrappedExercise exerciseFromList : exerciseList) { //Updating the same exercise for future changes
            Exercise exerciseToUpdate = exerciseFromList.getExercise();
            if(exerciseToUpdate.getId() == previousExerciseId) {
                exerciseFromList.setTimeValue(time);
                exerciseFromList.setExercise(newExercise);
            }
        }
        wrappedExerciseToUpdate.setExercise(newExercise);
        wrappedExerciseToUpdate.setTimeValue(time);
        // The database write runs on the io scheduler with no error handler, and the list is
        // published without waiting for it.
        Completable.fromAction(() -> updateExerciseInDb(reps, distance, time, kgLifted,context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        selectedExercisesDisplayList.setValue(exerciseList);
    }

    /**
     * Copies the edited reps, time, distance and weight into every entry whose exercise id
     * matches, then saves the values to the database in the background.
     */
    private void applyChangesFromEditedExercise(float oldExerciseId, String reps, float distance,
                                                long time, String kgLifted, Context context) {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        for(WrappedExercise exerciseFromList : exerciseList) { //Updating the same exercise for future changes
            Exercise exerciseToUpdate = exerciseFromList.getExercise();
            if(exerciseToUpdate.getId() == oldExerciseId) {
                exerciseToUpdate.setDefaultRepsPerSet(reps);
                exerciseToUpdate.setDefaultSetLengthS(String.valueOf(time));
                exerciseToUpdate.setDistance(distance);
                exerciseToUpdate.setAsKGlifted(kgLifted);
                exerciseFromList.setTimeValue(time);
                exerciseFromList.setExercise(exerciseToUpdate);
            }
        }
        Completable.fromAction(() -> updateExerciseInDb(reps, distance, time, kgLifted,context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        selectedExercisesDisplayList.setValue(exerciseList);
    }

    /**
     * Changes a single entry: the database write runs first, and only after it completes is the
     * replacement swapped in and the header recomputed on the main thread.
     */
    private void applyChangesToCurrentExercise(String reps, float distance,
                                               long time, String kgLifted, Context context) {
        Completable.fromAction(() -> updateExerciseInDb(reps, distance, time, kgLifted, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // When a replacement was picked, it goes into the edited slot with time reset
                    // to 0, and the flag is cleared so the next edit starts fresh.
                    if(editNewExerciseSelected.getValue() != null  && editNewExerciseSelected.getValue()) {
                        Pair<Integer, WrappedExercise> exerciseFromEdit = editSelectedExercise.getValue();
                        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
                        WrappedExercise wrappedExerciseToUpdate = exerciseList.get(exerciseFromEdit.first);
                        Exercise newExercise = exerciseFromEdit.second.getExercise();
                        wrappedExerciseToUpdate.setExercise(newExercise);
                        wrappedExerciseToUpdate.setTimeValue(0);
                        editNewExerciseSelected.setValue(false);
                    }
                    int position = editSelectedExercise.getValue().first;
                    calculateHeaderExercisesSumTime();
                    recalculateHeaderCaloriesAfterEdit();
                    recalculateHeaderRepsWeightAfterEdit();
                    calculateTotalDistanceOfAllExercises();

                    updateWorkoutInRecyclerView.setValue(position);
                });
    }

    /**
     * Runs on the io thread; it writes the edited values into the Exercise held by
     * editSelectedExercise and its time into that wrapper before storing the exercise in the local
     * database.
     */
    private void updateExerciseInDb(String reps, float distance, long time, String kgLifted, Context context) {
        Exercise exercise = editSelectedExercise.getValue().second.getExercise();
        exercise.setDefaultRepsPerSet(reps);
        exercise.setDefaultSetLengthS(String.valueOf(time));
        exercise.setDistance(distance);
        exercise.setAsKGlifted(kgLifted);
        editSelectedExercise.getValue().second.setTimeValue(time);
        DatabaseExercisesHelper.INSTANCE.updateExercise(exercise, context);
    }

    /**
     * Deletes either every entry with the edited exercise's id or only the edited one, marks the
     * repeat as changed and closes the editor.
     */
    public void onDeleteEditedExercise(boolean shouldDeleteSameExercises) {
        if(shouldDeleteSameExercises) {
            deleteAllSameExercises();
        } else {
            deleteCurrentExercise();
        }
        isRepeatWorkoutChanged = true;


        clearLiveData();
    }

    /**
     * Removes the edited entry by its stored index; if it was the playing entry, the next entry
     * slides into that index and is started.
     */
    private void deleteCurrentExercise() {
        Pair<Integer, WrappedExercise> exerciseFromEdit = editSelectedExercise.getValue();
        WrappedExercise wrappedExercise = exerciseFromEdit.second;
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        boolean shouldStartNextExercise = wrappedExercise.isCurrentlyPlaying();
        exerciseList.remove(exerciseFromEdit.first.intValue());
        removeExerciseInRecyclerView.setValue(exerciseFromEdit.first.intValue());

        calculateHeaderExercisesSumTime();
        recalculateHeaderCaloriesAfterEdit();
        recalculateHeaderRepsWeightAfterEdit();
        updateNavigationButtons(exerciseList);

        if(shouldStartNextExercise) {
            playExercise(exerciseList, false);
        }
    }

    /**
     * Removes entries whose id matches the edited exercise while more than two entries remain,
     * keeping one real entry plus the stub; with [A, A, stub] only the first A is removed.
     */
    private void deleteAllSameExercises() {
        Pair<Integer, WrappedExercise> exerciseFromEdit = editSelectedExercise.getValue();
        WrappedExercise wrappedExercise = exerciseFromEdit.second;
        Exercise exerciseToDelete = wrappedExercise.getExercise();
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        boolean shouldStartNextExercise = wrappedExercise.isCurrentlyPlaying();
        Iterator<WrappedExercise> iterator = exerciseList.iterator();
        while (iterator.hasNext() && exerciseList.size() > 2) {
            WrappedExercise wrappedExerciseFromList = iterator.next();
            Exercise exerciseFromList = wrappedExerciseFromList.getExercise();
            if (exerciseFromList.getId() == exerciseToDelete.getId()) {
                iterator.remove();
            }
        }
        selectedExercisesDisplayList.setValue(exerciseList);

        calculateHeaderExercisesSumTime();
        recalculateHeaderCaloriesAfterEdit();
        recalculateHeaderRepsWeightAfterEdit();
        updateNavigationButtons(exerciseList);

        if(shouldStartNextExercise) {
            playExercise(exerciseList, false);
        }
    }

    /**
     * Resets the editor state after save or delete; isNavigateBack is set to true and then false
     * so observers get one back-navigation pulse and a later observer does not see a stale true.
     */
    private void clearLiveData() {
        isNavigateBack.setValue(true);
        isAddExerciseSkipVisible.setValue(false);
        isAddExerciseFromEdit.setValue(false);
        isNavigateBack.setValue(false);
        showSaveEditUi.setValue(false);
        onDistanceRepsChanged.setValue(null);
        // Re-sends the stored measurement preference, which onChangeMeasurement may have flipped
        // while editing.
        onMeasurementChanged.setValue(CorePreferencesImpl.getPreferences().getIsMeasurementMetric());
        onDistanceMeasurementChanged.setValue(null);
        onWeightChanged.setValue(null);
        onTimeChanged.setValue(null);
    }

    /**
     * currentWorkoutPosition moves back by one when an earlier entry is removed. After removing
     * the playing entry, the next one slides into that index and is started.
     */
    public void onDeleteWorkoutClick(int positionToRemove) {
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();
        WrappedExercise wrappedExercise = exerciseList.get(positionToRemove);
        // Read before removal, because afterwards the index points at the next entry.
        boolean shouldStartNextExercise = wrappedExercise.isCurrentlyPlaying();
        exerciseList.remove(positionToRemove);
        if(positionToRemove < currentWorkoutPosition) {
            currentWorkoutPosition--;
        }
        removeExerciseInRecyclerView.setValue(positionToRemove);
        updateNavigationButtons(exerciseList);
        calculateHeaderExercisesSumTime();
        recalculateHeaderCaloriesAfterEdit();
        recalculateHeaderRepsWeightAfterEdit();
        isRepeatWorkoutChanged = true;

        if(shouldStartNextExercise) {
            playExercise(exerciseList, false);
        }
    }

    /**
     * Steps the edited weight up or down by a fixed amount that depends on the measurement
     * preference; a decrease that would go below zero sets 0, so 3 minus 5 gives 0.
     */
    public void onExerciseWeightChanged(boolean isWeightIncreased) {
        boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
        WrappedExercise wrappedExercise = editExerciseSession.getValue();
        Exercise exercise = wrappedExercise.getExercise();
        String kgLifted = exercise.getAsKGlifted();
        double multiplier = isMetric ? 5.5125 : 5;
        // Non-numeric weight text starts from 0 rather than being parsed.
        double kgValue =
                !TextUtils.isEmpty(kgLifted) && kgLifted.matches(WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX)
                        ? exercise.getAsKGliftedDouble() : 0;

        if(isWeightIncreased) {
            kgValue += multiplier;
        } else {
            if(kgValue - multiplier >= 0) {
                kgValue = kgValue - multiplier;
            } else {
                kgValue = 0;
            }
        }
        exercise.setAsKGliftedDouble(kgValue);
        checkIfShowSave();

        // Sends the unrounded converted weight so the field shows the exact stepped value.
        onWeightChanged.setValue((double) exercise.getConvertedKgLiftedNotRound());
    }

    public void updateExerciseWeight(double newWeight) {
        // -1 means the weight dialog gave no value, so nothing is changed.
        if(newWeight == -1) {
            return;
        }
        WrappedExercise wrappedExercise = editExerciseSession.getValue();
        Exercise exercise = wrappedExercise.getExercise();
        exercise.setConvertedKgLifted(newWeight);
        onWeightChanged.setValue((double) exercise.getConvertedKgLiftedNotRound());
        checkIfShowSave();
    }

    /**
     * Opens the time picker preset to the session's current seconds.
     */
    public void onTimerPickerEditTextFocused() {
        WrappedExercise wrappedExercise = editExerciseSession.getValue();
        checkIfShowSave();
        showTimerPicker.setValue((int) wrappedExercise.getTimeValue()); //Time in seconds
    }

    /**
     * Steps the edited time by one second, never below 0, and keeps the default set length text
     * and the time value in step.
     */
    public void onExerciseTimeChanged(boolean isUptimeIncreased) {
        WrappedExercise wrappedExercise = editExerciseSession.getValue();
        int updatedTime = (int) wrappedExercise.getTimeValue();
        updatedTime = isUptimeIncreased ? updatedTime + 1 : updatedTime - 1;
        if(updatedTime < 0) {
            updatedTime = 0;
        }
        wrappedExercise.getExercise().setDefaultSetLengthS(String.valueOf(updatedTime));
        wrappedExercise.setTimeValue(updatedTime);
        checkIfShowSave();
        onTimeChanged.setValue(updatedTime);
    }

    /**
     * Sets the edited time from the picker, updating both the default set length text and the time
     * value.
     */
    public void updateExerciseTime(int newTime) {
        WrappedExercise wrappedExercise = editExerciseSession.getValue();
        wrappedExercise.getExercise().setDefaultSetLengthS(String.valueOf(newTime));
        wrappedExercise.setTimeValue(newTime);
        checkIfShowSave();
        onTimeChanged.setValue(newTime);
    }

    /**
     * Changes distance for distance exercises and reps for others, by one unit, clamped at 0.
     */
    public void onExerciseDistanceRepsChanged(boolean isDistanceIncreased) {
        Exercise exercise = editExerciseSession.getValue().getExercise();
        boolean shouldChangeDistance = exercise.getIsDistanceRequired() == 1;
        String reps = exercise.getDefaultRepsPerSet();
        // Empty reps text counts as 0, so an increase from empty gives 1.
        double distance = shouldChangeDistance ? exercise.getDistance() :
                TextUtils.isEmpty(reps) ? 0 : Double.valueOf(reps);

        if(isDistanceIncreased) {
            distance++;
        } else {
            distance--;
        }
        if(distance < 0) {
            distance = 0;
        }
        onDistanceRepsChanged.setValue(new Pair<>(shouldChangeDistance, distance));

        if(shouldChangeDistance) {
            exercise.setDistance((float) distance);
        } else {
            // Reps are stored from a double, so 10 increased becomes 11.0; 0 is stored as an empty
            // string.
            exercise.setDefaultRepsPerSet(distance == 0 ? "" : String.valueOf(distance));
        }
        checkIfShowSave();
    }

    /**
     * Sets distance or reps from the dialog; -1 means no value was entered.
     */
    public void updateExerciseDistanceReps(double newDistance) {
        if(newDistance == -1) {
            return;
        }

        Exercise exercise = editExerciseSession.getValue().getExercise();
        boolean shouldChangeDistance = exercise.getIsDistanceRequired() == 1;
        double distance = newDistance;
        boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
        if(shouldChangeDistance) {
            // Distances typed in miles are converted to kilometres before being stored, so stored
            // distance stays in km.
            if(!isMetric) {
                distance = ConvertUtils.getKmFromMiles(distance);
            }
            exercise.setDistance((float) distance);
        } else {
            exercise.setDefaultRepsPerSet(distance == 0 ? "" : String.valueOf(distance));
        }
        checkIfShowSave();
        onDistanceRepsChanged.setValue(new Pair<>(shouldChangeDistance, distance));
    }

    /**
     * Flips the stored measurement preference itself, then sends the new unit and the converted
     * weight and, for distance exercises, the distance for redisplay.
     */
    public void onChangeMeasurement() {
        boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
        CorePreferencesImpl.getPreferences().setMeasurementMetric(!isMeasurementMetric);
        Exercise exercise = editExerciseSession.getValue().getExercise();
        checkIfShowSave();
        onMeasurementChanged.setValue(!isMeasurementMetric);
        updateWeightOnMeasurement(exercise, !isMeasurementMetric);
        if(exercise.getIsDistanceRequired() == 1) {
            updateDistanceMeasurement(exercise, !isMeasurementMetric);
        }
    }

    /**
     * Sends the stored kilometre distance with the new unit flag so the view can convert it for
     * display.
     */
    private void updateDistanceMeasurement(Exercise exercise, boolean isMetric) {
        float distance = exercise.getDistance();
        onDistanceMeasurementChanged.setValue(new Pair<>(isMetric, (double) distance));
    }

    /**
     * Weight text that is not numeric counts as 0; when switching to metric the value is passed
     * through getKgFromLbRounded before it is sent.
     */
    private void updateWeightOnMeasurement(Exercise exercise, boolean isMetric) {
        String kgLiftedStr = exercise.getAsKGlifted();
        double kgLifted
                = !TextUtils.isEmpty(kgLiftedStr) && kgLiftedStr
                .matches(WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX) ?
                Double.valueOf(kgLiftedStr) : 0;
        onWeightMeasurementChanged.setValue(new Pair<>(isMetric,
                isMetric ? ConvertUtils.getKgFromLbRounded(kgLifted) : kgLifted));
    }

    /**
     * Shows save once the session copy differs from the listed entry in time, weight, distance or
     * reps; it never hides it again, that happens in clearLiveData.
     */
    private void checkIfShowSave() {
        WrappedExercise updatedWrappedExercise = editExerciseSession.getValue();
        WrappedExercise originalWrappedExercise = editSelectedExercise.getValue().second;
        Exercise updatedExercise = updatedWrappedExercise.getExercise();
        Exercise originalExercise = originalWrappedExercise.getExercise();
        // Weight and reps texts are compared with equals on the session copy's values, so both
        // must be non-null.
        if (updatedWrappedExercise.getTimeValue() != originalWrappedExercise.getTimeValue() ||
                !updatedExercise.getAsKGlifted().equals(originalExercise.getAsKGlifted()) ||
                updatedExercise.getDistance() != originalExercise.getDistance() ||
                !updatedExercise.getDefaultRepsPerSet()
                        .equals(originalExercise.getDefaultRepsPerSet())) {
            showSaveEditUi.setValue(true);
        }
    }

    /**
     * Rebuilds reps and weight totals from zero over finished, non-rest entries, using the same
     * reps filter and weight-times-reps rule as calculateHeaderRepsWeight.
     */
    private void recalculateHeaderRepsWeightAfterEdit() {
        currentWorkoutReps = 0;
        currentWorkoutKgLifted = 0;

        for (WrappedExercise wrappedExercise : selectedExercisesDisplayList.getValue()) {
            Exercise exercise = wrappedExercise.getExercise();
            if (exercise.getId() != REST_ID_IN_DB && wrappedExercise.isCompleted()) {
                String repsNumber = exercise.getDefaultRepsPerSet();
                if (!TextUtils.isEmpty(repsNumber) && !repsNumber.contains("N/A") && !repsNumber
                        .contains("-")) {
                    double reps = Double.valueOf(repsNumber);
                    String kgLifted = exercise.getAsKGlifted();
                    if (!TextUtils.isEmpty(kgLifted)
                            && kgLifted.matches(WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX)) {
                        currentWorkoutKgLifted += exercise.getConvertedKgLifted()*reps;

                    }
                    currentWorkoutReps += reps;
                }
            }
        }
        currentWorkoutKgsData.setValue(currentWorkoutKgLifted);
        currentWorkoutRepsData.setValue(currentWorkoutReps);
    }

    /**
     * Recomputes stored calories for every non-rest entry from its seconds with the calorie
     * formula, whether or not it is finished.
     */
    private void recalculateHeaderCaloriesAfterEdit() {
        for (WrappedExercise wrappedExercise : selectedExercisesDisplayList.getValue()) {
            if (wrappedExercise.getExercise().getId() == REST_ID_IN_DB) {
                continue;
            }
            double time = wrappedExercise.getTimeValue();
            double calories = time / (60 * 60.0) * userWeight * workoutMultiplier;
            wrappedExercise.setCalories(calories);
        }
    }

    /**
     * Updates the playing entry's calories from its seconds, then sums stored calories over the
     * whole list for the header; rest entries leave everything unchanged.
     */
    private void calculateHeaderCalories(WrappedExercise wrappedExercise, long time) {
        if (wrappedExercise.getExercise().getId() == REST_ID_IN_DB) {
            return;
        }
        double calories = time / (60 * 60.0) * userWeight * workoutMultiplier;
        Log.d("Calories burned: ", String.valueOf(calories));
        wrappedExercise.setCalories(calories);
        // The header sum includes every entry's stored calories, not only finished ones.
        double caloriesSum = 0;
        for (WrappedExercise wrappedExerciseFromList : selectedExercisesDisplayList.getValue()) {
            caloriesSum += wrappedExerciseFromList.getCalories();
        }
        Log.d("Calories total burned: ", String.valueOf(caloriesSum));
        caloriesBurned.setValue(caloriesSum);
    }

    /**
     * Skipping the picker starts the generic workout, which runs only while the list is empty.
     */
    public void onSkipClicked(Context context) {
        isAddExerciseAfterPreworkout.setValue(false);
        showFullscreenViewWithGenericWorkout(context);
    }

    /**
     * Backing out of the picker closes the workout when the picker was opened right after the
     * pre-workout step or to replace an exercise; otherwise it shows the generic workout or, if a
     * list exists, resumes it.
     */
    public void onBackClicked(Context context) {
        if((isAddExerciseAfterPreworkout.getValue() != null && isAddExerciseAfterPreworkout.getValue())
                || (isAddExerciseFromEdit.getValue() != null && isAddExerciseFromEdit.getValue())) {
            closeWorkoutFromAddExercise.setValue(true);
        } else {
            if(!showFullscreenViewWithGenericWorkout(context)) {
                showWorkoutUi.setValue(true);
                startTimer(context);
            }
        }
    }

    /**
     * Rebuilds the display list from the picks and existing entries on the io thread, then
     * publishes it, starts playback and the timer, and clears the selection on the main thread.
     */
    public void onAddSetsClicked(boolean isRepeatWorkoutChanged, Context context) {
        List<WrappedExercise> currentDisplayList = selectedExercisesDisplayList.getValue();
        // The list is copied here, on the main thread, so the background work edits its own copy
        // and the observed list only changes when the result is published.
        List<WrappedExercise> displayListCopy = currentDisplayList == null ? null : new ArrayList<>(currentDisplayList);
        Single.fromCallable(() -> {
            // Stored for the save request; postValue is used because this block runs off the main
            // thread.
            this.isRepeatWorkoutChanged = isRepeatWorkoutChanged;
            isAddExerciseAfterPreworkout.postValue(false);

            List<WrappedExercise> exerciseList = displayListCopy;
            if(exerciseList == null) {
                exerciseList = new ArrayList<>();
            }

            //Drop the trailing 'ADD EXERCISE' stub, it is added again below
            if(exerciseList.size() > 0) {
                exerciseList.remove(exerciseList.size() - 1);
            }

            // Returns the accumulated list of all picks in this workout, which the custom rounds
            // branch repeats.
            List<WrappedExercise> recentAndAdded = addSelectedExercisesToRecentList();

            //Custom Workout
            //Preworkout
            removeCustomRestsOrRounds(exerciseList);
            // Rests and round markers were removed first, so this step and
            // addCustomRestsAndPosition rebuild them from scratch without duplicates.
            setExercisesForDisplay(exerciseList, recentAndAdded);

            //Custom Workout
            //Preworkout
            List<WrappedExercise> wrappedExercisesWithAddedRests = addCustomRestsAndPosition(exerciseList);
            // Re-adds the stub so the last real entry is again at size-2.
            addExerciseStub(wrappedExercisesWithAddedRests);

            return wrappedExercisesWithAddedRests;

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((exerciseList, throwable) -> {
                            // On failure the error is logged and the old list stays as it was.
                            if (throwable != null) {
                                Log.e("AddSets Error", "RX Error 'onAddSetsClicked'", throwable);
                                return;
                            }
                            selectedExercisesDisplayList.setValue(exerciseList);
                            // Tracking flags are checked against the published list before
                            // playback begins.
                            checkIfLocationTrackingIsNecessary(selectedExercisesDisplayList.getValue());
                            calculateHeaderExercisesSumTime();
                            // Playback resumes at the stored currentWorkoutPosition within the
                            // rebuilt list.
                            playExercise(exerciseList, false);
                            showFullscreenMode.setValue(true);
                            showWorkoutUi.setValue(true);
                            startTimer(context);
                            // Resets the picker state so the next add-exercise session starts
                            // empty.
                            mapExerciseSelection.setValue(new HashMap<>());
                            selectedExercises.setValue(new ArrayList<>());
                        }
                );
    }


    /*
    * Custom Workout
    * */
    private List<WrappedExercise> addSelectedExercisesToRecentList() {
        // Appends the current picks to the recent list and to the list of everything added in this
        // workout, then returns the latter.
        List<WrappedExercise> selectedExercisesList = selectedExercises.getValue();
        List<WrappedExercise> recentList = recentExercises.getValue();
        List<WrappedExercise> fullList = exercisesAddedInCurrentWorkout.getValue();
        if(recentList == null) {
            recentList = new ArrayList<>();
        }
        // selectedExercises must hold a list; initDataHolders creates one during init.
        recentList.addAll(selectedExercisesList);
        recentExercises.postValue(recentList);
        if(fullList == null) {
            fullList = new ArrayList<>();
        }
        fullList.addAll(selectedExercisesList);
        exercisesAddedInCurrentWorkout.postValue(fullList);
        return fullList;
    }

    /**
     * Drops rests added by the custom rest setting and every round marker; rests the user inserted
     * with onAddRestClicked are not flagged and stay.
     */
    private void removeCustomRestsOrRounds(List<WrappedExercise> exercises) {
        Iterator<WrappedExercise> iterator = exercises.iterator();
        while (iterator.hasNext()) {
            WrappedExercise wrappedExercise = iterator.next();
            if (wrappedExercise.isDefaultRestAdded() ||
                    wrappedExercise.getExercise().isRound()) {
                iterator.remove();
            }
        }
    }
    /**
     * Renumbers positions so exercises after a round marker share its number, and appends a cloned
     * rest after each non-rest exercise when custom rest time is on.
     */
    private List<WrappedExercise> addCustomRestsAndPosition(List<WrappedExercise> exercises) {
        List<WrappedExercise> updatedWrappedExercises = new ArrayList<>();
        for(int j = 0; j < exercises.size(); j++) {
            WrappedExercise wrappedExercise = exercises.get(j);
            if(wrappedExercise.getExercise().isRound()) {
                if(j != 0) {
                    // Positions are read from the input list, which already holds the numbers set
                    // earlier in this loop, so inserted rests do not shift the count.
                    wrappedExercise.setPosition(exercises.get(j - 1).getPosition() + 1);
                } else {
                    wrappedExercise.setPosition(0);
                }
                updatedWrappedExercises.add(wrappedExercise);
            } else {
                if(j != 0) {
                    WrappedExercise exerciseToCheck = exercises.get(j - 1);
                    int currentPosition = exerciseToCheck.getPosition();
                    // An exercise right after a round marker takes the marker's number, otherwise
                    // the previous number plus one: [round, A, B] gets 0, 0, 1 and [A, B, C] gets
                    // 0, 1, 2.
                    currentPosition = exerciseToCheck.getExercise().isRound() ? currentPosition : (currentPosition + 1);
                    wrappedExercise.setPosition(currentPosition);
                } else {
                    wrappedExercise.setPosition(0);
                }
                updatedWrappedExercises.add(wrappedExercise);
                // Inserted rests get position 0 and the default-rest flag, so
                // removeCustomRestsOrRounds can take them out on the next rebuild.
                if (isCustomRestTimeApplied && wrappedExercise.getExercise().getId() != REST_ID_IN_DB) {
                    WrappedExercise restExercise =
                            new WrappedExercise((Exercise) SerializationUtils
                                    .cloneObject(this.restExercise.getValue()), 0, false, 0);
                    restExercise.setDefaultRestAdded(true);
                    updatedWrappedExercises.add(restExercise);
                }
            }
        }
        return updatedWrappedExercises;
    }

    /**
     * Appends the new entries to the list in one of three ways (custom rounds or sets, repeat
     * breakdown, or plain picks), then clones every Exercise and assigns set numbers.
     */
    private void setExercisesForDisplay(List<WrappedExercise> exerciseList, List<WrappedExercise> recentAndCurrentExercises) {
        if (isCustomWorkoutApplied) {
            List<WrappedExercise> exercisesWithRounds = new ArrayList<>();
            int roundCount = CorePreferencesImpl.getPreferences().getCustomRoundsCount();
            // With rounds, the list is replaced by all exercises added in this workout, repeated
            // once per round behind a round marker; two rounds of A and B give [R1, A, B, R2, A,
            // B].
            if (roundCount != 0) {
                exerciseList.clear();
                exerciseList.addAll(recentAndCurrentExercises);
                workoutRoundsCount.postValue(roundCount);
                for (int i = 0; i < roundCount; i++) {
                    Exercise roundExercise = new Exercise();
                    roundExercise.setId(REST_ID_IN_DB);
                    roundExercise.setIsRound(true);
                    WrappedExercise wrappedRoundExercise
                            = new WrappedExercise(roundExercise, 0, false, 0);
                    // Round markers are flagged completed so the not-completed count and
                    // completed-time logic pass over them.
                    wrappedRoundExercise.setCompleted(true); //We need ignore round in calculations
                    wrappedRoundExercise.setPosition(i + 1);
                    exercisesWithRounds.add(wrappedRoundExercise);
                    exercisesWithRounds.addAll(createExercisesWithSetsApplied(exerciseList));
                }
                exerciseList.clear();
                exerciseList.addAll(exercisesWithRounds);
            } else {
                // Custom workout without rounds: only the latest picks are added, each repeated by
                // the sets setting.
                exercisesWithRounds.addAll(
                        createExercisesWithSetsApplied(selectedExercises.getValue()));
                exerciseList.addAll(exercisesWithRounds);
            }
        } else if (isRepeatWorkout) {
            // Repeat mode: breakdown rows are used as loaded; round markers among them are reset
            // to not playing, time 0 and completed.
            List<WrappedExercise> wrappedExercisesWithRounds = selectedExercises.getValue();
            List<WrappedExercise> exercises = new ArrayList<>();
            if(getRepeatRoundExercisesCount(wrappedExercisesWithRounds) != 0) {
                for (WrappedExercise wrappedExercise : wrappedExercisesWithRounds) {
                    Exercise exercise = wrappedExercise.getExercise();
                    if (exercise.getId() == REST_ID_IN_DB && exercise.isRound()) {
                        wrappedExercise.setCurrentlyPlaying(false);
                        wrappedExercise.setTimeValue(0);
                        wrappedExercise.setCompleted(true); //We need ignore round in calculations
                        exercises.add(wrappedExercise);
                    } else {
                        exercises.add(wrappedExercise);
                    }
                }
            } else {
                exercises.addAll(wrappedExercisesWithRounds);
            }
                exerciseList.addAll(exercises);
        } else {
            exerciseList.addAll(selectedExercises.getValue());
        }
        // Set numbers are counted per exercise id across the whole new list.
        Map<Float, Integer> updateSetsMap = new HashMap<>();
        for (WrappedExercise wrappedExercise : exerciseList) {
            createExerciseForDisplay(wrappedExercise,
                    wrappedExercise.getExercise(), updateSetsMap);
        }
    }

    /**
     * Counts round markers in the repeat list and posts that count for the rounds display.
     */
    private int getRepeatRoundExercisesCount(List<WrappedExercise> wrappedExercisesWithRounds) {
        int repeatRoundsCount = 0;
        for (WrappedExercise wrappedExercise : wrappedExercisesWithRounds) {
            Exercise exercise = wrappedExercise.getExercise();
            if (exercise.getId() == REST_ID_IN_DB && exercise.isRound()) {
                repeatRoundsCount++;
            }
        }
        workoutRoundsCount.postValue(repeatRoundsCount);

        return repeatRoundsCount;
    }

    /**
     * Clones each exercise as many times as the stored sets setting, in order; 2 exercises with 3
     * sets give A, A, A, B, B, B, and a setting of 0 or less gives one clone each.
     */
    private List<WrappedExercise> createExercisesWithSetsApplied(List<WrappedExercise> exerciseList) {
        List<WrappedExercise> exercisesWithSetsApplied = new ArrayList<>();
        int setsCount = CorePreferencesImpl.getPreferences().getCustomSetsPerExercise();
        for (WrappedExercise wrappedEntityExercise : exerciseList) {
            if (setsCount > 0) {
                for (int i = 0; i < setsCount; i++) {
                    exercisesWithSetsApplied.add(
                            (WrappedExercise) SerializationUtils.cloneObject(wrappedEntityExercise));
                }
            } else {
                exercisesWithSetsApplied.add(
                        (WrappedExercise) SerializationUtils.cloneObject(wrappedEntityExercise));
            }
        }
        return exercisesWithSetsApplied;
    }

    /**
     * Gives the entry its own Exercise clone so later edits to one entry do not reach other
     * entries sharing the source object.
     */
    private void createExerciseForDisplay(WrappedExercise wrappedExercise, Exercise exercise,
            Map<Float, Integer> updateSetsMap) {
        Exercise exerciseClone = (Exercise) SerializationUtils.cloneObject(exercise);
        // Pre-workout duration and reps overrides apply only to custom workouts that are not
        // repeats.
        if (isCustomWorkoutApplied && !isRepeatWorkout) {
            updateExerciseDurationFromPreWorkout(exerciseClone);
            updateExerciseRepsFromPreWorkout(exerciseClone);
        }
        wrappedExercise.setExercise(exerciseClone);
        // Repeat entries keep the set numbers taken from the breakdown.
        if (!isRepeatWorkout) {
            updateSetPosition(exerciseClone, wrappedExercise, updateSetsMap);
        }
    }

    /**
     * Overrides the set length only when intervals are on and a non-zero custom duration is
     * stored.
     */
    private void updateExerciseDurationFromPreWorkout(Exercise exerciseClone) {
        if (CorePreferencesImpl.getPreferences().getIsIntervalsApplied()) {
            int setDurationFromCustomWorkout
                    = CorePreferencesImpl.getPreferences().getCustomSetDuration();
            if (setDurationFromCustomWorkout != 0) {
                exerciseClone.setDefaultSetLengthS(String.valueOf(setDurationFromCustomWorkout));
            }
        }
    }

    /**
     * Overrides reps only when a non-zero custom reps value is stored.
     */
    private void updateExerciseRepsFromPreWorkout(Exercise exerciseClone) {
        int repsFromCustomWorkout
                = CorePreferencesImpl.getPreferences().getCustomRepsPerSet();
        if (repsFromCustomWorkout != 0) {
            exerciseClone.setDefaultRepsPerSet(String.valueOf(repsFromCustomWorkout));
        }
    }

    /**
     * Numbers each exercise's sets in list order: the first time an id is seen it gets 1, later
     * ones count up, so A, B, A get 1, 1, 2.
     */
    private void updateSetPosition(Exercise exercise,
            WrappedExercise wrappedExercise, Map<Float, Integer> updateSetsMap) {
        float id = exercise.getId();
        Integer setPosition = updateSetsMap.get(id);

        if (setPosition != null) {
            setPosition = setPosition + 1;
            wrappedExercise.setExerciseSetPosition(setPosition);
            updateSetsMap.put(id, setPosition);
        } else {
            wrappedExercise.setExerciseSetPosition(1);
            updateSetsMap.put(id, 1);
        }
    }

    /**
     * Appends the add-exercise stub with ADD_EXERCISES_POSITION as position, making it the list's
     * last entry.
     */
    private void addExerciseStub(List<WrappedExercise> wrappedExercisesWithAddedRests) {
        Exercise exerciseAdd = new Exercise();
        exerciseAdd.setAddExercise(true);
        WrappedExercise stubExercise = new WrappedExercise(exerciseAdd, ADD_EXERCISES_POSITION, false, 0);
        wrappedExercisesWithAddedRests.add(stubExercise);
    }
    /*
     * Custom Workout
     * */



    public void initExerciseSelection(Context context) {
        // Three independent background loads; subscribe with a result-or-error callback, so on
        // failure the callbacks receive a null result and that null is stored in the LiveData.
        Single.fromCallable(() -> DatabaseExercisesHelper.INSTANCE.getAllExercises(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((allExercisesList, throwable) -> {
                    originalAllExercises.setValue(allExercisesList);
                    filteredAllExercises.setValue(allExercisesList);
                });

        Single.fromCallable(() -> DatabaseExercisesHelper.INSTANCE.getWorkoutTypeListMap(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((workoutTypeListMap, throwable) -> {
                    List<Exercise> exercisesList = WorkoutUtils.WorkoutType.getExercisesForThisWorkoutType(
                            workoutTypeListMap, get_selectedWorkoutType().getValue());
                    originalWorkoutExercisesList.setValue(exercisesList);
                    filteredWorkoutExercisesList.setValue(exercisesList);
                });

        Single.fromCallable(() -> DatabaseExercisesHelper.INSTANCE.getExerciseById(context, REST_ID_IN_DB))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((exercise, throwable) -> restExercise.setValue(exercise));




    }

    public void onFilterTextChanged(String filterText) {
        // Filters both exercise lists on the io thread; results are posted back, and errors are
        // only logged.
        Completable.fromAction(() -> filterAllExercises(filterText))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {},
                        throwable -> Log.e("InitExercises Error", "RX Error 'filterAllExercises'"));
        Completable.fromAction(() -> filterWorkoutTypeExercise(filterText))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {},
                        throwable -> Log.e("InitExercises Error", "RX Error 'filterWorkoutTypeExercise'"));
    }

    private void filterAllExercises(String filterText) {
        // Splits on single whitespace characters, so two spaces in a row give an empty word, which
        // every name contains.
        String[] searchingWords = filterText.split("\\s");
        // Empty text restores the unfiltered list instead of searching.
        if (filterText.isEmpty()) {
            filteredAllExercises.postValue(originalAllExercises.getValue());
        } else {
            List<Exercise> searchedExercises
                    = getSearchedExercises(originalAllExercises.getValue(), searchingWords);
            filteredAllExercises.postValue(searchedExercises);
        }
    }

    private void filterWorkoutTypeExercise(String filterText) {
        String[] searchingWords = filterText.split("\\s");
        if(filterText.isEmpty()) {
            filteredWorkoutExercisesList.postValue(originalWorkoutExercisesList.getValue());
        } else {
            List<Exercise> searchedExercises = getSearchedExercises(originalWorkoutExercisesList.getValue(), searchingWords);
            filteredWorkoutExercisesList.postValue(searchedExercises);
        }
    }

    /**
     * An exercise matches only when its lowercase name contains every search word after
     * non-alphanumeric characters are stripped; push up matches a name such as Push-Ups because
     * both push and up occur in it.
     */
    private List<Exercise> getSearchedExercises(List<Exercise> exercises, String[] searchingWords) {
        List<Exercise> searchedExercise = new ArrayList<>();
        for (Exercise exercise : exercises) {
            boolean containsSearchedText = false;
            for(String text : searchingWords) {
                containsSearchedText = exercise.getName().toLowerCase()
                        .contains(text.replaceAll("[^a-zA-Z0-9]", "").toLowerCase());
                if(!containsSearchedText) {
                    break;
                }
            }
            if (containsSearchedText) {
                searchedExercise.add(exercise);
            }
        }
        return searchedExercise;
    }

    /**
     * Routes a pick either to the replace-in-editor flow or to the multi-select list, based on how
     * the picker was opened.
     */
    public void onExerciseAdded(WrappedExercise wrappedExercise) {
        if(isAddExerciseFromEdit.getValue() != null && isAddExerciseFromEdit.getValue()) {
            handleNewExerciseAddedForEdit(wrappedExercise);
        } else {
            handleNewExerciseAdded(wrappedExercise);
        }
    }

    /**
     * Counts the pick and appends it; with position -1 it first looks for an equal exercise
     * already picked and sends that entry's position so the picker can update that row.
     */
    private void handleNewExerciseAdded(WrappedExercise wrappedExercise) {
        Integer currentSelectedItems = countSelectedItems.getValue();
        int selectedItemsCount = currentSelectedItems == null ? 0 : currentSelectedItems;
        countSelectedItems.setValue(selectedItemsCount + 1);

        List<WrappedExercise> selectedItems = selectedExercises.getValue();

        if (wrappedExercise.getPosition() == -1) {
            for(WrappedExercise wrappedExerciseFromList : selectedItems) {
                if(wrappedExerciseFromList.getExercise().equals(wrappedExercise.getExercise())) {
                    updatedSelectionExercisePosition.setValue(wrappedExerciseFromList.getPosition());
                    break;
                }
            }
            selectedItems.add(wrappedExercise);
            selectedExercises.setValue(selectedItems);
        } else {
            selectedItems.add(wrappedExercise);
            selectedExercises.setValue(selectedItems);
        }
    }

    /**
     * Puts the newly picked exercise into the editor in place of the old one; the save handlers
     * then swap it into the list at the stored index.
     */
    private void handleNewExerciseAddedForEdit(WrappedExercise wrappedExercise) {
        Pair<Integer, WrappedExercise> exerciseFromEdit = editSelectedExercise.getValue();
        int selectedPosition = exerciseFromEdit.first;
        hideDeleteIcon.setValue(true);
        showSaveEditUi.setValue(true);
        editNewExerciseSelected.setValue(true);

        editExerciseSession.setValue(getWrappedSessionExercise(wrappedExercise));

        // Keeps the original index but pairs it with the new exercise, so the save handlers know
        // both where to write and what to write.
        editSelectedExercise.setValue(new Pair<>(selectedPosition, wrappedExercise));
        showAddExercise.setValue(false);
    }

    /**
     * Builds a detached Exercise with only id, reps, distance, weight and distance flag, plus the
     * entry's position and time, so edits do not touch the listed entry until saved.
     */
    private WrappedExercise getWrappedSessionExercise(WrappedExercise wrappedExercise) {
        Exercise exerciseFromList = wrappedExercise.getExercise();
        Exercise sessionExercise = new Exercise();
        sessionExercise.setId(exerciseFromList.getId());
        sessionExercise.setDefaultRepsPerSet(exerciseFromList.getDefaultRepsPerSet());
        sessionExercise.setDistance(exerciseFromList.getDistance());
        sessionExercise.setAsKGlifted(exerciseFromList.getAsKGlifted());
        sessionExercise.setIsDistanceRequired(exerciseFromList.getIsDistanceRequired());
        return new WrappedExercise(sessionExercise, wrappedExercise.getPosition(),
                false, wrappedExercise.getTimeValue());
    }

    /**
     * Removes every picked entry equal to the given exercise, lowering the count each time; the
     * removed position is sent only when the match was the last item in the list.
     */
    public void onExerciseRemoved(WrappedExercise wrappedExercise) {

        Integer currentSelectedItems = countSelectedItems.getValue();
        int selectedItemsCount = currentSelectedItems == null ? 0 : currentSelectedItems;

        List<WrappedExercise> selectedItems = selectedExercises.getValue();
        Iterator<WrappedExercise> iterator = selectedItems.iterator();

        while (iterator.hasNext()) {
            WrappedExercise selectedExerciseFromList = iterator.next();
            if (wrappedExercise.getExercise().equals(selectedExerciseFromList.getExercise())) {
                int positionToUpdate = selectedExerciseFromList.getPosition();
                iterator.remove();
                countSelectedItems.setValue(--selectedItemsCount);
                if(!iterator.hasNext()) {
                    updatedSelectionExercisePosition.setValue(positionToUpdate);
                    break;
                }
            }
        }
        selectedExercises.setValue(selectedItems);
    }

    /**
     * Marks entries done up to and including the current index for the first row, or all entries
     * for the second, then recomputes header time, calories, reps and weight.
     */
    public void onExerciseResultsRowClicked(boolean isExercisesFirstRowSelected) {
        isExerciseFirstRowSelected.setValue(isExercisesFirstRowSelected);
        List<WrappedExercise> exerciseList = selectedExercisesDisplayList.getValue();

        if(isExercisesFirstRowSelected) {
            for(int i = 0; i < exerciseList.size(); i++) {
                // With the current index at 2, entries 0 to 2 become completed and the rest are
                // cleared.
                exerciseList.get(i).setCompleted(i <= currentWorkoutPosition);
            }
        } else {
            for(WrappedExercise exercise : exerciseList) {
                exercise.setCompleted(true);
            }
        }
        selectedExercisesDisplayList.setValue(exerciseList);
        calculateHeaderExercisesSumTime();
        recalculateHeaderCaloriesAfterEdit();
        recalculateHeaderRepsWeightAfterEdit();
    }

    /**
     * Picks completed or estimated length for getWorkoutSumTime and getSumCalories.
     */
    public void onLengthResultsRowClicked(boolean isLengthFirstRowSelected) {
        this.isLengthFirstRowSelected.setValue(isLengthFirstRowSelected);
    }

    public void initTitle() {
        // Joins the time-of-day text, the selected workout type's string form and one character
        // built from a Unicode code point.
        workoutTile.setValue(
                TimeUtils.getTimeOfDayText() + " " + getSelectedWorkoutType().getValue() +
                        new String(Character.toChars(0x1f4aa))
        );
    }

    /**
     * Replaces the title with the text the user typed.
     */
    public void onTitleChanged(String newTitle) {
        workoutTile.setValue(newTitle);
    }


    /**
     * Packs the stored WorkoutSummary, filter choices, images and finished exercises into a
     * WorkoutUploadWrapper; the summary must already be built by onStopClick or
     * onFinishWorkoutClick.
     */
    public void onSaveWorkoutClicked(String title, String description) {
        CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
        WorkoutSummary workoutSummary = get_workoutSummaryData().getValue();
        // Distance is rounded to two decimals, so 3.14159 becomes 3.14.
        double roundDistance = Math.round(workoutSummary.getDistance() * 100.0)/100.0D;
        ActivityRequest activityRequest = new ActivityRequest();
        activityRequest.setTitle(title);
        activityRequest.setDescription(description);
        activityRequest.setWorkoutType(get_selectedWorkoutType().getValue().getId());
        activityRequest.setTotalBPM(0);
        activityRequest.setTotalREPS(workoutSummary.getReps());
        activityRequest.setTotalKgLifted(workoutSummary.getWeight());
        // No selected summary layout is sent as filter layout 0.
        if(get_filterSelectedSummaryLayout().getValue() == null) {
            activityRequest.setFilterLayout(0);
        } else {
            activityRequest.setFilterLayout(get_filterSelectedSummaryLayout().getValue().first.getType().getId());
        }
        if(get_filterColorSelected().getValue() != null && get_filterColorSelected().getValue().first != null) {
            activityRequest.setFilterType(LeaderboardUtils.LeaderboardColorFilterType.getIdByBackground(get_filterColorSelected().getValue().first));
        }
        activityRequest.setTotalTime(workoutSummary.getTime());
        activityRequest.setPrivate(false);
        activityRequest.setTotalCalories(workoutSummary.getCalories());
        activityRequest.setTotalDistance(roundDistance);
        activityRequest.setLocation("");
        activityRequest.setPlanned(false);
        activityRequest.setPlatform("android");
        activityRequest.setCreatedAt(TimeUtils.getCurrentFormattedTime());
        // Both repeat fields are sent in the request; the wrapper below carries null instead of -1
        // for a new workout and a 1 or 0 changed flag only for repeats.
        activityRequest.setRepeatWorkoutId(repeatWorkoutId);
        activityRequest.setRepeatWorkoutChanged(isRepeatWorkoutChanged);

        ArrayList<ExerciseSimplified> exercises = new ArrayList<>();
        populateExercises(exercises);
        // The random stock image URL from the image wrapper is sent with the request.
        activityRequest.setStockImage(get_selectedImage().getValue().getRandomImageUrl());

        // Live repeat uploads stop before the final upload is prepared.
        stopLiveRepeatWorkout();
        WorkoutImageProvider.clear();


        List<File> allImagesToSend = new ArrayList<>();
        allImagesToSend.add(get_workoutFileImage().getValue());

        // The rest of the upload is handed to observers of onWorkoutUploadPrepared, with the
        // finished and original images taken from the superclass state.
        onWorkoutUploadPrepared.setValue(new WorkoutUploadWrapper(activityRequest, exercises,
                get_originalWorkoutFileImage().getValue(),
                repeatWorkoutId == -1 ? null : repeatWorkoutId,
                isRepeatWorkout ? (isRepeatWorkoutChanged ? 1 : 0) : null,
                allImagesToSend));
    }

    /**
     * Adds one ExerciseSimplified per finished entry, skipping the stub; distance and weight are
     * rounded to two decimals and reps and calories truncated to whole numbers.
     */
    private void populateExercises(List<ExerciseSimplified> exercises) {
        for (WrappedExercise wrappedExercise : selectedExercisesDisplayList.getValue()) {
            if (wrappedExercise.getPosition() != ADD_EXERCISES_POSITION && wrappedExercise.isCompleted()) {
                Exercise exercise = wrappedExercise.getExercise();
                boolean shouldCalculateDistance = exercise.getIsDistanceRequired() == 1;
                double exerciseReps = getReps(exercise);
                double exerciseDistance = exercise.getDistance();
                double exerciseKgs = getExerciseWeight(exercise);
                int calories = (int) wrappedExercise.getCalories();
                int time = (int) wrappedExercise.getTimeValue();
                // Marks round markers so the server can rebuild the round structure when the
                // workout is repeated.
                boolean isExerciseRound = exercise.getId() == REST_ID_IN_DB && exercise.isRound();
                exercises.add(new ExerciseSimplified((int) exercise.getId(),
                        Math.round(exerciseDistance * 100.0) / 100.0, Math.round(exerciseKgs*100.0)/100.0,
                        (int) exerciseReps, shouldCalculateDistance,
                        calories, time, wrappedExercise.getSetPosition(), isExerciseRound));
            }
        }
    }

    /**
     * Reps as a number; empty text, N/A or anything with a dash gives 0, so 8-12 yields 0.
     */
    private double getReps(Exercise exercise) {
        String repsNumber = exercise.getDefaultRepsPerSet();
        double reps;
        if (!TextUtils.isEmpty(repsNumber)) {
            if (repsNumber.contains("N/A") || repsNumber.contains("-")) {
                reps = 0;
            } else {
                reps = Double.valueOf(repsNumber);
            }
        } else {
            reps = 0;
        }
        return reps;
    }

    /**
     * Weight as a number when the text matches the numeric pattern used across this class,
     * otherwise 0.
     */
    private double getExerciseWeight(Exercise exercise) {
        double weight;
        String kgLifted = exercise.getAsKGlifted();
        if (!TextUtils.isEmpty(kgLifted)
                && kgLifted.matches(WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX)) {
            weight = Double.valueOf(kgLifted);
        } else {
            weight = 0;
        }
        return weight;
    }

    /**
     * Sets currentWorkoutPosition to the last entry flagged as playing; with none flagged the old
     * value stays.
     */
    public void setCurrentWorkoutPosition() {
        for(int i = 0; i < selectedExercisesDisplayList.getValue().size(); i++) {
            if( selectedExercisesDisplayList.getValue().get(i).isCurrentlyPlaying()){
                currentWorkoutPosition = i;
            }
        }
    }

    /**
     * Index to show in the fullscreen player, sent by playExercise.
     */
    public MutableLiveData<Integer> getUpdateWorkoutInFullscreenView() {
        return updateWorkoutInFullscreenView;
    }

    public MutableLiveData<List<WrappedExercise>> getSelectedExercisesDisplayList() {
        return selectedExercisesDisplayList;
    }

    public MutableLiveData<Integer> getUpdatedSelectionExercisePosition() {
        return updatedSelectionExercisePosition;
    }

    /**
     * Returns the filtered list, not the unfiltered one, so observers follow the search text.
     */
    public MutableLiveData<List<Exercise>> getAllExercises() {
        return filteredAllExercises;
    }

    public MutableLiveData<List<Exercise>> getFilteredWorkoutExercisesList() {
        return filteredWorkoutExercisesList;
    }

    public MutableLiveData<Map<Exercise, Integer>> getMapExerciseSelection() {
        return mapExerciseSelection;
    }

    public MutableLiveData<List<WrappedExercise>> getSelectedExercises() {
        return selectedExercises;
    }

    public MutableLiveData<Boolean> getShowWorkoutUi() {
        return showWorkoutUi;
    }

    public MutableLiveData<Boolean> getShowFullscreenMode() {
        return showFullscreenMode;
    }

    /**
     * Index of a row to redraw; sent on every timer tick and on each state change.
     */
    public MutableLiveData<Integer> getUpdateWorkoutInRecyclerView() {
        return updateWorkoutInRecyclerView;
    }

    public MutableLiveData<Integer> getCurrentlyExerciseTime() {
        return currentlyExerciseTime;
    }

    public MutableLiveData<Boolean> getIsBlackModeOn() {
        return isBlackModeOn;
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getUpdateControllerButtons() {
        return updateControllerButtons;
    }

    public MutableLiveData<Boolean> getShowMenu() {
        return showMenu;
    }

    public MutableLiveData<Integer> getRemoveExerciseInRecyclerView() {
        return removeExerciseInRecyclerView;
    }

    public MutableLiveData<Double> getCaloriesBurned() {
        return caloriesBurned;
    }

    public MutableLiveData<Double> getCurrentWorkoutKgsData() {
        return currentWorkoutKgsData;
    }

    public MutableLiveData<Integer> getCurrentWorkoutRepsData() {
        return currentWorkoutRepsData;
    }

    /**
     * Range to refresh after a rest is inserted.
     */
    public MutableLiveData<Pair<Integer, Integer>> getRangeChangedRecyclerView() {
        return rangeChangedRecyclerView;
    }

    public MutableLiveData<Boolean> getShowWorkoutResults() {
        return showWorkoutResults;
    }

    public MutableLiveData<Boolean> getShowAddExercise() {
        return showAddExercise;
    }

    public MutableLiveData<Boolean> getNavigateEditExercise() {
        return navigateEditExercise;
    }

    public MutableLiveData<Pair<Integer, WrappedExercise>> getEditSelectedExercise() {
        return editSelectedExercise;
    }

    public MutableLiveData<Integer> getOnTimeChanged() {
        return onTimeChanged;
    }

    public MutableLiveData<Pair<Boolean, Double>> getOnDistanceRepsChanged() {
        return onDistanceRepsChanged;
    }

    public MutableLiveData<Integer> getShowTimerPicker() {
        return showTimerPicker;
    }

    public MutableLiveData<Boolean> getOnMeasurementChanged() {
        return onMeasurementChanged;
    }

    public MutableLiveData<Double> getOnWeightChanged() {
        return onWeightChanged;
    }

    public MutableLiveData<Pair<Boolean, Double>> getOnWeightMeasurementChanged() {
        return onWeightMeasurementChanged;
    }

    /**
     * True once the edited values differ from the listed entry; reset by clearLiveData.
     */
    public MutableLiveData<Boolean> getShowSaveEditUi() {
        return showSaveEditUi;
    }

    public MutableLiveData<Pair<Boolean, Double>> getOnDistanceMeasurementChanged() {
        return onDistanceMeasurementChanged;
    }

    public MutableLiveData<Boolean> getHideDeleteIcon() {
        return hideDeleteIcon;
    }

    public MutableLiveData<Boolean> getIsNavigateBack() {
        return isNavigateBack;
    }

    public MutableLiveData<Integer> getWorkoutExercisesNotCompletedCount() {
        return workoutExercisesNotCompletedCount;
    }

    public MutableLiveData<Boolean> getIsExerciseFirstRowSelected() {
        return isExerciseFirstRowSelected;
    }

    public MutableLiveData<Integer> getWorkoutLengthCompleted() {
        return workoutLengthCompleted;
    }

    public MutableLiveData<Integer> getWorkoutLengthEstimated() {
        return workoutLengthEstimated;
    }

    public MutableLiveData<Boolean> getIsLengthFirstRowSelected() {
        return isLengthFirstRowSelected;
    }

    public MutableLiveData<List<WrappedExercise>> getRecentExercises() {
        return recentExercises;
    }

    public MutableLiveData<Boolean> getIsAddExerciseFromEdit() {
        return isAddExerciseFromEdit;
    }

    /**
     * Carries the prepared upload to the view, which performs the actual send.
     */
    public MutableLiveData<WorkoutUploadWrapper> getOnWorkoutUploadPrepared() {
        return onWorkoutUploadPrepared;
    }

    public MutableLiveData<String> getHeaderTitle() {
        return headerTitle;
    }

    public MutableLiveData<Boolean> getIsAddExerciseAfterPreworkout() {
        return isAddExerciseAfterPreworkout;
    }

    public MutableLiveData<Boolean> getCloseWorkoutFromAddExercise() {
        return closeWorkoutFromAddExercise;
    }

    public MutableLiveData<String> getWorkoutTile() {
        return workoutTile;
    }

    public MutableLiveData<Integer> getWorkoutRoundsCount() {
        return workoutRoundsCount;
    }

    public MutableLiveData<Boolean> getIsAddExerciseSkipVisible() {
        return isAddExerciseSkipVisible;
    }

    /**
     * Total workout seconds, as set by calculateTotalTime.
     */
    public MutableLiveData<Integer> getTimerTotalTime() {
        return timerTotalTime;
    }

    public MutableLiveData<Integer> getCompletedExercisesTime() {
        return completedExercisesTime;
    }

    public MutableLiveData<Boolean> getShowOrderingExercisesView() {
        return showOrderingExercisesView;
    }

    public MutableLiveData<Boolean> getColdUpdateSelectedExerciseList() {
        return coldUpdateSelectedExerciseList;
    }

    public MutableLiveData<Boolean> getCloseRecordingLiveData() {
        return closeRecordingLiveData;
    }


    //Location validation
    public MutableLiveData<Boolean> getExercisesWithLocationTrackingExistLD() {
        // True once an exercise needing distance is found in the list.
        return exercisesWithLocationTrackingExistLD;
    }
    public MutableLiveData<Boolean> getStartLocationTrackingLD() {
        return startLocationTrackingLD;
    }
    /**
     * Running total distance, in kilometres or miles depending on the measurement preference.
     */
    public MutableLiveData<Float> getTotalLocationLD() {
        return totalLocationLD;
    }
    public MutableLiveData<Boolean> getStopLocationTrackingLD() {
        return stopLocationTrackingLD;
    }
    public MutableLiveData<Boolean> getShowDistanceInTheTimerHeaderLD() {
        return showDistanceInTheTimerHeaderLD;
    }

}
