/*
 * A custom layout for a workout player that shows either a vertical, drag-reorderable list of
 * exercises or a single-exercise panel with a timer, weight and reps or distance targets, and an
 * "up next" line. Button clicks and adapter callbacks are all forwarded to a
 * WorkoutActivityViewModel. The view model must be set through attachViewModel before any click,
 * callback or refreshListAdapter call, because each of them dereferences it. The view keeps its
 * own exercise list and rounds count, filled by refreshListAdapter, and the single-exercise panel
 * reads entries from that list by position.
 */
package com.mitano.connect.view.ui.workoutplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.exercise.WrappedExercise;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.WorkoutUtils;
import com.mitano.connect.view.adapter.workout.WorkoutExerciseAdapter;
import com.mitano.connect.view.ui.draganddroplist.ItemTouchHelperCallback;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPlayerContentView extends ConstraintLayout
        implements WorkoutExerciseAdapter.WorkoutEventsListener {

    /**
     * Matches any string with at least one digit anywhere in it; setWeightCount uses it to decide
     * whether the lifted-weight string is worth parsing.
     */
    public static String STRING_CONTAINS_NUMBER_REG_EX = ".*\\d+.*";

    @BindView(R.id.rvExercises)
    RecyclerView rvExercises;
    @BindView(R.id.ivComplete)
    LinearLayout ivComplete;
    @BindView(R.id.tvPosition)
    TextView tvPosition;
    @BindView(R.id.tvExerciseSet)
    TextView tvExerciseSet;
    @BindView(R.id.tvUpNext)
    TextView tvUpNext;
    @BindView(R.id.ivWorkoutImage)
    ImageView ivWorkoutImage;
    /**
     * Bound to the tvToGo view; it shows either the target duration of a repeated exercise or the
     * fixed text "So far".
     */
    @BindView(R.id.tvToGo)
    TextView tvTimeTarget;

    @BindView(R.id.containerSingleItem)
    ConstraintLayout containerSingleItem;

    @BindView(R.id.layoutWeightLifted)
    ConstraintLayout layoutWeightLifted;

    @BindView(R.id.tvExerciseName)
    TextView tvExerciseName;
    @BindView(R.id.layoutRepsTarget)
    ConstraintLayout layoutRepsTarget;
    @BindView(R.id.layoutAddExercise)
    CardView layoutAddExercise;

    @BindView(R.id.tvTimer)
    TextView tvTimer;

    /**
     * These views live inside included sub-layouts that reuse the ids tvSettingsTitle and
     * tvRestsValue, so they are looked up inside each container rather than bound by ButterKnife.
     */
    private TextView tvWeightTitle;
    private TextView tvWeightCount;
    private TextView tvRepsTitle;
    private TextView tvRepsCount;
    private TextView btnAddExercise;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Taken from the view model's rounds count and subtracted from the list size when the "N of M"
     * position text is built.
     */
    private int roundsCount;
    private WorkoutExerciseAdapter workoutExerciseAdapter;
    private WorkoutActivityViewModel workoutActivityViewModel;
    /**
     * Starts empty, so a single-exercise position can only be shown after refreshListAdapter or
     * updateExerciseList has supplied entries; otherwise get() throws IndexOutOfBoundsException.
     */
    private List<WrappedExercise> exercises = new ArrayList<>();


    public WorkoutPlayerContentView(Context context) {
        super(context);
        initView(context);
    }

    public WorkoutPlayerContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WorkoutPlayerContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // view, and ButterKnife.bind must follow so the bound ids can be found.
        LayoutInflater.from(context).inflate(R.layout.view_workout_player_content, this, true);
        ButterKnife.bind(this);

        tvWeightTitle = layoutWeightLifted.findViewById(R.id.tvSettingsTitle);
        tvWeightCount = layoutWeightLifted.findViewById(R.id.tvRestsValue);
        tvRepsTitle = layoutRepsTarget.findViewById(R.id.tvSettingsTitle);
        tvRepsCount = layoutRepsTarget.findViewById(R.id.tvRestsValue);
        btnAddExercise = layoutAddExercise.findViewById(R.id.btnAddExercise);
        // Initial label only; setWeightCount overwrites it for each exercise it shows.
        tvWeightTitle.setText("Default weight");

        setupRecyclerList(context);
    }

    private void setupRecyclerList(Context context) {
        // The adapter reports row events back to this view through the WorkoutEventsListener
        // methods below.
        workoutExerciseAdapter = new WorkoutExerciseAdapter(this);
        // The next step casts the item animator to SimpleItemAnimator and turns off change
        // animations, so the notifyItemChanged calls from updateWorkoutInfo redraw rows without a
        // cross-fade.
        rvExercises.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        ((SimpleItemAnimator) rvExercises.getItemAnimator()).setSupportsChangeAnimations(false);
        rvExercises.setAdapter(workoutExerciseAdapter);
        // The callback wraps the adapter so drag gestures on the list reach it as moves.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(workoutExerciseAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvExercises);
    }

    @OnClick(R.id.ivComplete)
    public void onCompleteClick() {
        // The context is passed so the view model can act on the advance to the next exercise.
        workoutActivityViewModel.onNextClick(getContext());
    }

    @OnClick(R.id.btnAddRest)
    public void onBtnAddRestClick() {
        workoutActivityViewModel.onAddRestClicked();
    }

    @OnClick(R.id.btnAddExercise)
    public void onAddExercisesFullscreen() {
        // The add-exercise button and its image both lead to the same view model call.
        workoutActivityViewModel.onAddExercises();
    }

    @OnClick(R.id.ivAddExercise)
    public void onAddExercisesImageFullscreen() {
        workoutActivityViewModel.onAddExercises();
    }

    @Override
    public void onEditListExercise(int position) {
        workoutActivityViewModel.onEditExercise(position);
    }

    @OnClick(R.id.containerEditExercise)
    public void onContainerEditExerciseClick() {
        workoutActivityViewModel.onEditExerciseFullscreen();
    }

    @OnClick(R.id.ivEditExercise)
    public void onIvEditExerciseClick() {
        workoutActivityViewModel.onEditExerciseFullscreen();
    }

    @Override
    public void onDelete(int position) {
        workoutActivityViewModel.onDeleteWorkoutClick(position);
    }

    @Override
    public void onAddRest() {
        workoutActivityViewModel.onAddRestClicked();
    }

    @Override
    public void onFinishCurrentExerciseClick(int currentPosition) {
        // The adapter supplies the row position that the view model marks as completed.
        workoutActivityViewModel.markCurrentExerciseCompleted(currentPosition);
    }

    @Override
    public void onStartOrderingExercises() {
        // Runs only when ordering is not already on. If the workout is playing, onPlayClick
        // toggles playback before the ordering views are shown.
        if (!workoutExerciseAdapter.isOrderingEnable()) {
            if (workoutActivityViewModel.isPlaying()) {
                workoutActivityViewModel.onPlayClick(getContext());
            }
            workoutActivityViewModel.showOrderingExercisesViews(true);
        }
    }

    @Override
    public void updateTimerWorkoutPosition() {
        workoutActivityViewModel.setCurrentWorkoutPosition();
    }

    @Override
    public void updateSelectedExerciseList(List<WrappedExercise> exercises) {
        // The adapter's reordered list is sent to the view model without going back through
        // refreshListAdapter.
        workoutActivityViewModel.coldUpdateExerciseList(exercises);
    }

    @Override
    public void onAddExercises() {
        workoutActivityViewModel.onAddExercises();
    }

    @OnClick(R.id.tvTimer)
    public void onTimeClick() {
        workoutActivityViewModel.onEditExerciseFullscreen();
    }

    public void attachViewModel(WorkoutActivityViewModel workoutActivityViewModel) {
        this.workoutActivityViewModel = workoutActivityViewModel;
    }

    /**
     * The adapter and this view share the same list reference after this call. The rounds count is
     * read from the view model's observable value, and a null value gives 0.
     */
    public void refreshListAdapter(List<WrappedExercise> exercises) {
        workoutExerciseAdapter.refreshAdapter(exercises);
        this.exercises = exercises;
        this.roundsCount = workoutActivityViewModel.getWorkoutRoundsCount().getValue() != null ? workoutActivityViewModel.getWorkoutRoundsCount().getValue().intValue() : 0;
    }

    public void updateExerciseList(List<WrappedExercise> exercises) {
        // Replaces only the local list; the adapter is not refreshed and roundsCount keeps its old
        // value.
        this.exercises = exercises;
    }

    public void showFullscreenView(boolean fullscreen) {
        // The list and the single-exercise container are always shown one at a time.
        rvExercises.setVisibility(fullscreen ? GONE : VISIBLE);
        containerSingleItem.setVisibility(fullscreen ? VISIBLE : GONE);
    }

    public void updateWorkoutInfo(int adapterPosition) {
        // Refreshes both the list row and the single-exercise panel for the same position, so the
        // two views stay in step.
        workoutExerciseAdapter.notifyItemChanged(adapterPosition);
        updateFullscreenView(adapterPosition);
    }

    public void initOrderingExercises(boolean initOrderingExercises) {
        workoutExerciseAdapter.initOrderingExercises(initOrderingExercises);
    }

    public void removeWorkoutItem(int adapterPosition) {
        workoutExerciseAdapter.removeItem(adapterPosition);
    }

    public void showExerciseFullscreen(int position) {
        updateFullscreenView(position);
    }

    private void updateFullscreenView(int position) {
        // The position indexes the local list, which must already hold an entry at that index.
        WrappedExercise wrappedExercise = exercises.get(position);
        Exercise exercise = wrappedExercise.getExercise();

        setNextExerciseTitle(position);

        // Rest entries are recognised by the exercise id REST_ID_IN_DB, not by a flag on the
        // wrapper.
        if (exercise.getId() == WorkoutActivityViewModel.REST_ID_IN_DB) {
            setupRestView();
            tvExerciseSet.setVisibility(INVISIBLE);
        } else {
            setupExerciseView(wrappedExercise);
        }

        ivComplete.setBackgroundResource(R.drawable.bg_complete_exercise_btn);

        // A time value of -1 means no recorded time, so the exercise's default set length string
        // is shown instead of a formatted duration.
        if (wrappedExercise.getTimeValue() == -1) {
            tvTimer.setText(exercise.getDefaultSetLengthS());
        } else {
            setHours((int) wrappedExercise.getTimeValue());
        }

        if (wrappedExercise.isRepeatExercise()) {
            // The repeat time count is a string parsed with Integer.valueOf, which throws
            // NumberFormatException if it is not a whole number.
            setTargetHours(Integer.valueOf(wrappedExercise.getRepeatTimeCount()));
        } else{
            tvTimeTarget.setText("So far");
        }

    }

    private void setNextExerciseTitle(int position) {
        // Updates only when at least two entries follow the position. With 5 entries, positions 0
        // to 2 update, while positions 3 and 4 keep whatever text was set before.
        if (position < exercises.size() - 2) {
            Exercise nextExercise = exercises.get(position + 1).getExercise();

            String nextExerciseTitle = "Up next: " + (nextExercise.getId() == WorkoutActivityViewModel.REST_ID_IN_DB
                    ? "Rest" : nextExercise.getName());
            tvUpNext.setText(nextExerciseTitle);
        }
    }

    private void setupRestView() {
        tvPosition.setText("Rest ");
        layoutWeightLifted.setVisibility(View.GONE);
        layoutRepsTarget.setVisibility(View.GONE);
        tvExerciseName.setText("Resting...");
        ivWorkoutImage.setImageResource(R.mipmap.ic_resting);
    }

    private void setupExerciseView(WrappedExercise wrappedExercise) {
        Exercise exercise = wrappedExercise.getExercise();
        // The total leaves out one entry and the rounds count. For example, 10 entries with 2
        // rounds at position 0 shows "1 of 7".
        tvPosition.setText((wrappedExercise.getPosition() + 1) + " of " + (exercises.size() - 1 - roundsCount));

        setWeightCount(exercise, wrappedExercise);
        setRepsCount(exercise, wrappedExercise);

        layoutWeightLifted.setVisibility(View.VISIBLE);
        layoutRepsTarget.setVisibility(View.VISIBLE);
        tvExerciseName.setText(exercise.getName());
        // A set position of 0 is shown as the first set.
        tvExerciseSet.setText(ConvertUtils.getPositionSuffix(wrappedExercise.getSetPosition() != 0 ? wrappedExercise.getSetPosition() : 1) + " set");
        tvExerciseSet.setVisibility(View.VISIBLE);

        ImageUtils.loadImageByUrlFromCacheWithNetworkBackup(exercise.getIconOrange(), ivWorkoutImage);
    }

    private void setWeightCount(Exercise exercise, WrappedExercise wrappedExercise) {
        String weightAsKgLifted = exercise.getAsKGlifted();
        boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();

        if (isBodyweight(exercise)) {
            tvWeightCount.setText("N/A");
        } else {
            // An empty weight string, or one with no digit, shows a zero weight in the unit chosen
            // in preferences.
            if (TextUtils.isEmpty(weightAsKgLifted) || !weightAsKgLifted.matches(STRING_CONTAINS_NUMBER_REG_EX)) {
                tvWeightCount.setText("0" + (!isMeasurementMetric ? "lb" : "kg"));
            } else {
                // A value containing "N/A" counts as 0; otherwise the exercise's parsed double is
                // used. With the metric setting it goes through getKgFromLbRounded before
                // rounding, and with the imperial setting it is rounded as it is, so 20.6 shows as
                // "21lb".
                double defaultWeight = weightAsKgLifted.contains("N/A") ? 0 : exercise.getAsKGliftedDouble();
                long roundedWeight = Math.round(isMeasurementMetric ? ConvertUtils.getKgFromLbRounded(defaultWeight) : defaultWeight);
                tvWeightCount.setText(roundedWeight + (!isMeasurementMetric ? "lb" : "kg"));
            }
        }

        if (wrappedExercise.isRepeatExercise()) {
            // The repeat target is stored in kg, so it is shown directly for metric and converted
            // with getLbFromKgRounded for imperial.
            double targetWeight = Double.valueOf(wrappedExercise.getRepeatKgCount());
            tvWeightTitle.setText(ConvertUtils.formatWeight(isMeasurementMetric ? targetWeight
                    : ConvertUtils.getLbFromKgRounded(targetWeight)) + (isMeasurementMetric ? "kg target" : "lb target"));
        } else {
            tvWeightTitle.setText("Default weight");
        }
        tvWeightCount.setVisibility(View.VISIBLE);
    }

    private boolean isBodyweight(Exercise exercise) {
        // A null discipline counts as not bodyweight.
        return exercise.getDiscipline1() != null && exercise.getDiscipline1().equals(WorkoutUtils.WorkoutType.bodyweight.getTypeTitle());
    }

    private void setRepsCount(Exercise exercise, WrappedExercise wrappedExercise) {
        // Any value other than exactly 1.0 is treated as a reps exercise.
        boolean isDistance = exercise.getIsDistanceRequired() == 1.0f;
        String repsPerSet = exercise.getDefaultRepsPerSet();

        if (TextUtils.isEmpty(repsPerSet)) {
            repsPerSet = "0"; // default value
        }
        // Values containing "N/A" or a dash count as 0, so a range such as "8-12" shows 0 reps.
        // Anything else goes to Double.valueOf, which throws on text that is not numeric.
        boolean isDefaultValue = repsPerSet.contains("N/A") || repsPerSet.contains("-");
        double reps = isDefaultValue ? 0 : Double.valueOf(repsPerSet);

        if (isDistance) {
            double distance = exercise.getDistance();
            boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
            // The plural unit is used unless the stored distance is exactly 1, and that check is
            // made before any conversion to miles.
            String measurementAppendix = isMeasurementMetric ? distance != 1 ? "Kms" : "Km" : distance != 1 ? "Miles" : "Mile";

            tvRepsCount.setText(String.valueOf(ConvertUtils.formatDistance(isMeasurementMetric ? distance : ConvertUtils.getMilesFromKm(distance))) + measurementAppendix);

            updateTitle(wrappedExercise.isRepeatExercise(), true, String.valueOf(wrappedExercise.getRepeatDistanceCount()));
        } else {
            // The cast truncates, so 12.7 reps shows as "12 reps".
            tvRepsCount.setText((int) reps + " reps");
            updateTitle(wrappedExercise.isRepeatExercise(), false, wrappedExercise.getRepeatRepsCount());
        }

        tvRepsCount.setVisibility(View.VISIBLE);
    }

    /**
     * A null target counts as 0. Distance targets keep the double's text, so 5 shows as
     * "5.0distance target". Rep targets are truncated to an int, so "12.9" gives "12reps target".
     * Non-repeat exercises get fixed labels.
     */
    private void updateTitle(boolean isRepeatExercise, boolean isDistanceExercise, String targetCount) {
        Double target;
        if (targetCount == null) {
            target = 0.0d;
        } else {
            target = Double.valueOf(targetCount);
        }
        int targetReps = target.intValue();

        if (isRepeatExercise) {
            if (isDistanceExercise) {
                tvRepsTitle.setText(String.valueOf(target) + getTitle(true));
            } else {
                tvRepsTitle.setText(String.valueOf(targetReps) + getTitle(false));
            }
        } else {
            tvRepsTitle.setText(isDistanceExercise ? "Default distance" : "Reps target");
        }
    }

    private void setHours(int value) {
        // Hours appear only when non-zero. For example, 3725 seconds gives "01:02:05" and 125
        // seconds gives "02:05".
        int minutes = (value % 3600) / 60;
        int seconds = value % 60;
        int hours = value / 3600;

        String timeString = (hours > 0 ? String.format("%02d", hours) + ":" : "") +
                String.format("%02d", minutes) + ":" +
                String.format("%02d", seconds);

        tvTimer.setText(timeString);
    }

    private void setTargetHours(int value) {
        // There is no hours field, so minutes can go past 59: 3725 seconds gives "of 62:05
        // target".
        int minutes = (value) / 60;
        int seconds = value % 60;

        String target = "of " + String.format("%02d", minutes) + ":" +
                String.format("%02d", seconds) +
                " target";

        tvTimeTarget.setText(target);
    }

    public void updateRecyclerViewRange(Pair<Integer, Integer> range) {
        // The second element is passed as an item count, not an end index, so the range (3, 2)
        // refreshes rows 3 and 4.
        workoutExerciseAdapter.notifyItemRangeChanged(range.first, range.second);
    }

    private String getTitle(boolean isDistance) {
        // No leading space is added, so callers join it straight onto the number.
        return isDistance ? "distance target" : "reps target";
    }
}
