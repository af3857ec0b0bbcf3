/*
 * Edits one workout exercise's values in three circle controls (distance or reps, time, and
 * weight) and sends each change to a WorkoutActivityViewModel shared with the hosting activity.
 * User actions call into the view model: plus and minus buttons, keyboard Done, the time picker,
 * save, delete and back. The view model's LiveData streams then write the resulting values back
 * into the circles, so the fragment keeps little state beyond isDistance and the current exercise.
 * onCreateView must bind views, find the circle children, then register observers, in that order,
 * because the observers write into the circle fields. On save, the current texts are also stored
 * as preference defaults, with distance kept in kilometres and weight in pounds.
 */
package com.mitano.connect.view.fragment.exercise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.exercise.WrappedExercise;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.utils.helper.DayNightManager;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerContentView;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerTimerView;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import java.text.DecimalFormat;

public class EditExerciseFragment extends BaseTransactionAnimationFragment {

    @BindView(R.id.layoutFirst)
    ConstraintLayout layoutFirst;
    @BindView(R.id.layoutSecond)
    ConstraintLayout layoutSecond;
    @BindView(R.id.layoutThird)
    ConstraintLayout layoutThird;
    @BindView(R.id.etEditWorkoutChangeExercise)
    TextView etChangeExercise;
    @BindView(R.id.ivExerciseThumbnail)
    ImageView ivWorkoutType;
    @BindView(R.id.tvWorkoutTitle)
    TextView tvExerciseName;
    @BindView(R.id.tvEditWorkoutUnitsValue)
    TextView tvMeasurement;
    @BindView(R.id.btnSaveChanges)
    Button btnSaveChanges;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.switchEditWorkoutUpdateAllSets)
    SwitchCompat switchUpdateAllStats;
    @BindView(R.id.ivEditWorkoutDelete)
    ImageView ivDelete;

    private WorkoutActivityViewModel workoutActivityViewModel;
    /**
     * True when the first circle shows distance, false for reps; set by setupDistanceRepsView and
     * by the distance/reps observer, and read by saveDefaultValues and the distance-unit observer
     * to pick the label and the storage path.
     */
    private boolean isDistance;
    /**
     * Exercise last delivered by the edit-selected observer; it stays null until then, which
     * initCirecleLayouts treats as not a rest exercise.
     */
    private Exercise exercise;
    /**
     * Children of the three circle layouts, looked up in initCircleViews; every circle uses the
     * same child ids, so each lookup is scoped to its own layout.
     */
    private EditText etMiddleFirst;
    private EditText etMiddleSecond;
    private EditText etMiddleThird;
    private ImageView ivTopFirst;
    private TextView tvBottomFirst;
    private ImageView ivMinusFirst;
    private ImageView ivPlusFirst;
    private ImageView ivTopSecond;
    private TextView tvBottomSecond;
    private ImageView ivMinusSecond;
    private ImageView ivPlusSecond;
    private ImageView ivTopThird;
    private TextView tvBottomThird;
    private ImageView ivMinusThird;
    private ImageView ivPlusThird;
    /**
     * A new picker is built on each show-timer event; only the latest one is kept, and that one is
     * dismissed in onDestroy.
     */
    private AlertDialog dialogTimePicker;
    private AlertDialogManager alertDialogManager;
    /**
     * Distance shows one or two decimals: 3.456 becomes 3.46 and 3 becomes 3.0.
     */
    private DecimalFormat formatDistance = new DecimalFormat("0.0#");
    /**
     * Weight and typed values show exactly one decimal, so 12.34 becomes 12.3; the plain format
     * below drops decimals and is used for reps, so 10.0 becomes 10.
     */
    private DecimalFormat formatDecimal = new DecimalFormat("0.0");
    private DecimalFormat format = new DecimalFormat("0");


    public static EditExerciseFragment newInstance() {
        return new EditExerciseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity, so this fragment shares one view model instance and its LiveData
        // with everything else using that activity.
        workoutActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkoutActivityViewModel.class);

        View view = inflater.inflate(R.layout.layout_fragment_edit_exercise, container, false);
        // Must run before initViews, which reads the bound layouts and text views.
        ButterKnife.bind(this, view);

        // Makes the window resize when the keyboard opens so the edit circles stay reachable; the
        // mode is set on the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews(view);

        // Registered after initViews because the observers write into the circle edit texts found
        // there.
        initObservers();

        return view;
    }

    @Override
    public void loadContent() {
        // This fragment doesn't have fragment specific content
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is dropped and a picker still on screen is dismissed along with the
        // fragment.
        if (alertDialogManager != null) {
            alertDialogManager = null;
        }

        if (dialogTimePicker != null) {
            dialogTimePicker.dismiss();
            dialogTimePicker = null;
        }


    }

    @OnClick(R.id.tvEditWorkoutUnitsValue)
    public void onChangeMeasurement() {
        // New labels and converted values appear only when the view model posts them to the
        // measurement observers registered in initObservers.
        workoutActivityViewModel.onChangeMeasurement();
    }

    @OnClick(R.id.btnSaveChanges)
    public void onBtnSaveChangesClick() {
        saveChanges();
    }

    @OnClick(R.id.tvSave)
    public void onTvSaveClick() {
        saveChanges();
    }

    @OnClick(R.id.ivEditWorkoutDelete)
    public void onDeleteClick() {
        // Passes the update-all-sets switch state along with the delete request.
        workoutActivityViewModel.onDeleteEditedExercise(switchUpdateAllStats.isChecked());
    }

    @OnClick(R.id.btnEditWorkoutBack)
    public void onBackClicked() {
        // The view model is told first, then the keyboard is hidden, then the activity's back
        // handling runs, which may remove this fragment.
        workoutActivityViewModel.onBackPressedInEditExercise();

        hideKeyboardFrom(getContext(), etMiddleFirst);

        getActivity().onBackPressed();
    }

    @OnClick(R.id.ivClearSearch)
    public void onClickSearchClear(View view) {
        // Empties the exercise search text and drops focus so the keyboard stays closed.
        etChangeExercise.setText("");
        hideKeyboardFrom(getContext(), view);
        etChangeExercise.clearFocus();
    }


    private void saveChanges() {
        // Defaults are written from the current texts before the view model saves, so they match
        // what is on screen at that moment.
        saveDefaultValues();

        hideKeyboardFrom(getContext(), etMiddleFirst);

        workoutActivityViewModel.onSaveChangesClick(switchUpdateAllStats.isChecked(), getContext());
    }

    private void initViews(View view) {

        // Initial label comes from preferences; later changes arrive through the measurement
        // observer.
        tvMeasurement.setText(CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? "Kgs & Kms"
                : "Miles & Lbs");

        etChangeExercise.setOnClickListener(v -> workoutActivityViewModel.onChangeExerciseClick());

        initTimePickerDialog();
        initCircleViews();

        view.setOnTouchListener((v, event) -> true); // Consume all touches on the root view

    }

    private void initCirecleLayouts() {
        // A rest exercise shows only the time circle, with distance/reps and weight hidden; GONE
        // rather than INVISIBLE lets the layout close the gap.
        boolean isRestExercise = exercise != null && exercise.getId() == WorkoutActivityViewModel.REST_ID_IN_DB;
        layoutFirst.setVisibility(isRestExercise ? View.GONE : View.VISIBLE);
        layoutThird.setVisibility(isRestExercise ? View.GONE : View.VISIBLE);
    }

    private void initCircleViews() {
        // First Layout
        ivTopFirst = layoutFirst.findViewById(R.id.ivEditValueImage);
        etMiddleFirst = layoutFirst.findViewById(R.id.etValue);
        tvBottomFirst = layoutFirst.findViewById(R.id.tvEditCircleTitle);
        ivMinusFirst = layoutFirst.findViewById(R.id.ivEditMinus);
        ivPlusFirst = layoutFirst.findViewById(R.id.ivEditPlus);
        // Second Layout
        ivTopSecond = layoutSecond.findViewById(R.id.ivEditValueImage);
        etMiddleSecond = layoutSecond.findViewById(R.id.etValue);
        tvBottomSecond = layoutSecond.findViewById(R.id.tvEditCircleTitle);
        ivMinusSecond = layoutSecond.findViewById(R.id.ivEditMinus);
        ivPlusSecond = layoutSecond.findViewById(R.id.ivEditPlus);
        // Third Layout
        ivTopThird = layoutThird.findViewById(R.id.ivEditValueImage);
        etMiddleThird = layoutThird.findViewById(R.id.etValue);
        tvBottomThird = layoutThird.findViewById(R.id.tvEditCircleTitle);
        ivMinusThird = layoutThird.findViewById(R.id.ivEditMinus);
        ivPlusThird = layoutThird.findViewById(R.id.ivEditPlus);

        // Init listeners
        // First Layout
        ivMinusFirst.setOnClickListener(view -> workoutActivityViewModel.onExerciseDistanceRepsChanged(false));
        ivPlusFirst.setOnClickListener(view -> workoutActivityViewModel.onExerciseDistanceRepsChanged(true));
        // Second Layout
        ivMinusSecond.setOnClickListener(view -> workoutActivityViewModel.onExerciseTimeChanged(false));
        ivPlusSecond.setOnClickListener(view -> workoutActivityViewModel.onExerciseTimeChanged(true));
        // Third Layout
        ivMinusThird.setOnClickListener(view -> workoutActivityViewModel.onExerciseWeightChanged(false));
        ivPlusThird.setOnClickListener(view -> workoutActivityViewModel.onExerciseWeightChanged(true));
        // Clicking a circle layout focuses its edit text and shows the keyboard
        setCircleViewClickListener(layoutFirst, etMiddleFirst);
        setCircleViewClickListener(layoutSecond, etMiddleSecond);
        setCircleViewClickListener(layoutThird, etMiddleThird);
        // Second edit text could not be editable
        lockEditText(etMiddleSecond, false);
        setDoneActions();

        setShadowForButtons();
    }

    private void setShadowForButtons() {
        addShadowOrRemove(ivMinusFirst);
        addShadowOrRemove(ivPlusFirst);
        addShadowOrRemove(ivMinusSecond);
        addShadowOrRemove(ivPlusSecond);
        addShadowOrRemove(ivMinusThird);
        addShadowOrRemove(ivPlusThird);
    }

    private void addShadowOrRemove(ImageView imageView) {
        // Shadow backgrounds are applied only in day mode; in night mode the background is
        // cleared.
        if (DayNightManager.isDayMode(getResources())) {
            imageView.setBackground(getResources().getDrawable(R.drawable.circle_shadow));
        } else {
            imageView.setBackground(null);
        }
    }

    private void setCircleViewClickListener(ConstraintLayout layout, EditText editText) {
        // Tapping anywhere on a circle focuses its field and opens the keyboard, so the small text
        // field need not be hit exactly.
        layout.setOnClickListener(view -> {
            editText.requestFocus();
            showKeyboardFor(getContext(), editText);
        });
    }

    private void setDoneActions() {
        // The value is sent on every editor action, as -1 for actions other than Done; returning
        // false lets TextView's own handling of the action still run.
        etMiddleFirst.setOnEditorActionListener((textView, actionId, event) -> {
            double distanceReps = handleActionDone(actionId, etMiddleFirst);
            workoutActivityViewModel.updateExerciseDistanceReps(distanceReps);
            return false;
        });

        etMiddleThird.setOnEditorActionListener((textView, actionId, event) -> {
            double weight = handleActionDone(actionId, etMiddleThird);
            workoutActivityViewModel.updateExerciseWeight(weight);
            return false;
        });
    }

    /**
     * Returns -1 for any action other than Done, or when parsing throws. On Done an empty field
     * becomes 0 and a parsed number is rewritten with one decimal, so 7.25 is shown as 7.2 but
     * returned unrounded.
     */
    private double handleActionDone(int actionId, EditText editText) {
        double d = -1;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                String str = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    d = ConvertUtils.stringToDouble(str);
                    editText.setText(formatDecimal.format(d));
                } else {
                    d = 0;
                    editText.setText(formatDecimal.format(0));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return d;
    }

    private void initTimePickerDialog() {
        alertDialogManager = new AlertDialogManager();
    }

    private void initObservers() {
        workoutActivityViewModel.getOnWeightMeasurementChanged().observe(this, pair -> {
            // The pair's flag picks the KG or LB label and its weight is shown as received, with
            // one decimal.
            if (pair == null) {
                return;
            }

            boolean isMetric = pair.first;
            double weight = pair.second;

            etMiddleThird.setText(formatDecimal.format(weight));
            tvBottomThird.setText(isMetric ? "KG" : "LB");
        });

        workoutActivityViewModel.getOnWeightChanged().observe(this, weight -> {
            if (weight == null) {
                return;
            }
            etMiddleThird.setText(formatDecimal.format(weight));
        });

        workoutActivityViewModel.getOnMeasurementChanged().observe(this, isMetric -> {
            tvMeasurement.setText(isMetric ? "Kgs & Kms" : "Miles & Lbs");
        });

        workoutActivityViewModel.getEditSelectedExercise().observe(this, edit -> {
            // The pair's second value is the wrapped exercise; each delivery rebuilds all three
            // circles from it.
            setupExerciseView(edit.second);
        });

        workoutActivityViewModel.getShowTimerPicker().observe(this, default_total_time -> {
            // The picked hours, minutes and seconds are sent as total seconds: 1 h 2 min 3 s gives
            // 3600 + 120 + 3 = 3723.
            dialogTimePicker = alertDialogManager.getTimeWorkoutConfigAlertPicker(getActivity(), default_total_time,
                    (hours, minutes, seconds) -> workoutActivityViewModel.updateExerciseTime((
                            (hours * 3600) +
                                    (minutes * 60) +
                                    (seconds))));

            dialogTimePicker.show();
        });

        workoutActivityViewModel.getOnTimeChanged().observe(this, time -> {
            if (time == null) {
                return;
            }

            // Renders the seconds value into the field through the same helper setupTimeView uses.
            WorkoutPlayerTimerView.setHours(etMiddleSecond, time);
        });

        workoutActivityViewModel.getOnDistanceRepsChanged().observe(this, distanceReps -> {
            if (distanceReps == null) {
                return;
            }

            // distance - true, reps - false
            isDistance = distanceReps.first;
            @SuppressWarnings("UnnecessaryLocalVariable")
            double distance = distanceReps.second;

            // The unit setting is read at this point: a distance held in kilometres is converted
            // with getMilesFromKm when imperial and then shown with at most two decimals, while
            // reps ignore the unit and show as whole numbers.
            final boolean IS_METRIC = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
            updateDistanceTitle(IS_METRIC, isDistance, distance);

            etMiddleFirst.setText(isDistance ?
                    formatDistance.format(IS_METRIC ? distance : ConvertUtils.getMilesFromKm(distance))
                    : format.format(distanceReps.second));
        });


        workoutActivityViewModel.getShowSaveEditUi().observe(this, show -> {
            // INVISIBLE keeps the button's space so the layout does not shift.
            btnSaveChanges.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        });

        workoutActivityViewModel.getOnDistanceMeasurementChanged().observe(this, distance -> {
            if (distance == null) {
                return;
            }

            boolean isMetric = distance.first;
            double d = distance.second;

            // Reuses the current isDistance flag, so the label still reads Reps when the first
            // circle shows reps.
            updateDistanceTitle(isMetric, isDistance, d);

            etMiddleFirst.setText(formatDistance.format(isMetric ? d : ConvertUtils.getMilesFromKm(d)));
        });

        workoutActivityViewModel.getHideDeleteIcon().observe(this, hide -> {
            ivDelete.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        });

        workoutActivityViewModel.getIsNavigateBack().observe(this, isNavigateBack -> {
            // The actual back navigation is left to the activity.
            if (isNavigateBack) {
                getActivity().onBackPressed();
            }
        });

    }

    private void updateDistanceTitle(boolean isMetric, boolean isDistance, double distance) {
        // Only exactly 1 is singular, so 1.0 gives Km or Mile while 0 and 2.5 give Kms or Miles;
        // when isDistance is false the label is Reps whatever the value.
        boolean plural = distance != 1;
        String str = isDistance ? (isMetric ? plural ? "Kms" : "Km" : (plural ? "Miles" : "Mile")) : "Reps";
        tvBottomFirst.setText(str);
    }

    private void setupExerciseView(WrappedExercise wrappedExercise) {
        // Stored so initCirecleLayouts can detect a rest exercise.
        exercise = wrappedExercise.getExercise();

        initCirecleLayouts();


        ImageUtils.loadImageByUrlFromCacheWithNetworkBackup(exercise.getIconOrange(), ivWorkoutType);

        boolean isMeasurementMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();

        tvExerciseName.setText(exercise.getName());

        setupDistanceRepsView(isMeasurementMetric, exercise);

        setupTimeView(wrappedExercise);

        setupWeight(isMeasurementMetric, exercise);

    }

    private void setupDistanceRepsView(boolean isMeasurementMetric, Exercise exercise) {
        // distance - true, reps - false
        isDistance = exercise.getIsDistanceRequired() == 1;
        // A getIsDistanceRequired value of 1 selects distance; any other value selects reps.
        if (isDistance) {
            setupDistanceView(isMeasurementMetric, exercise);
        } else {
            setupRepsView(exercise);
        }
    }

    private void setupDistanceView(boolean metric, Exercise e) {
        boolean isDistanceRequired = e.getIsDistanceRequired() == 1;

        double distance = e.getDistance();
        updateDistanceTitle(metric, isDistanceRequired, distance);

        ivTopFirst.setImageResource(R.mipmap.ic_workout_distance);

        // Distance is held in kilometres and converted to miles for imperial display before
        // ConvertUtils.formatDistance.
        etMiddleFirst.setText(String.valueOf(ConvertUtils.formatDistance(metric ? distance : ConvertUtils.getMilesFromKm(distance))));
    }

    private void setupRepsView(Exercise exercise) {
        ivTopFirst.setImageResource(R.mipmap.ic_workout_reps);
        String defaultRepsPerSet = exercise.getDefaultRepsPerSet();
        if (TextUtils.isEmpty(defaultRepsPerSet)) {
            defaultRepsPerSet = "0";
        }
        // Text holding N/A or a dash, such as the range 8-12, counts as 0 reps; otherwise it is
        // parsed and shown truncated to an int, so 12.7 shows as 12.
        double reps = defaultRepsPerSet.contains("N/A") || defaultRepsPerSet.contains("-") ?
                0 : Double.valueOf(defaultRepsPerSet);

        etMiddleFirst.setText(String.valueOf((int) reps));
        tvBottomFirst.setText("REPS");

    }

    private void setupTimeView(WrappedExercise wrappedExercise) {
        ivTopSecond.setImageResource(R.mipmap.ic_workout_time);
        // The wrapped exercise's time value is truncated to whole seconds.
        int seconds = (int) wrappedExercise.getTimeValue();
        WorkoutPlayerTimerView.setHours(etMiddleSecond, seconds);
        tvBottomSecond.setText("TIME");
    }

    private void setupWeight(boolean isMetric, Exercise exercise) {
        ivTopThird.setImageResource(R.mipmap.ic_workout_lifted);

        boolean validWeight = true;
        String weightLBS = exercise.getAsKGlifted();
        // An empty value, or one that fails the number pattern, shows 0.0 and skips parsing.
        if (TextUtils.isEmpty(weightLBS) || !weightLBS.matches(
                WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX)) {
            validWeight = false;
            etMiddleThird.setText(formatDecimal.format(0));
        }

        if (validWeight) {
            String weight = "0.0";
            if (!weightLBS.contains("N/A")) {
                // The stored value is treated as pounds: it is converted to kilograms for metric
                // display and shown as is otherwise, in both cases with one decimal.
                double weightKg = Double.valueOf(weightLBS);
                weight = formatDecimal.format(isMetric ? ConvertUtils.getKgFromLbRounded(weightKg) : weightKg);
            }
            etMiddleThird.setText(weight);
        }


        String weightUnits = isMetric ? "KG" : "LB";
        tvBottomThird.setText(weightUnits);
    }

    private void lockEditText(EditText editText, boolean changeExercise) {
        // Focus is cleared and disabled so the keyboard never opens for this field, while
        // clickable stays on so taps still reach the listener; the flag picks whether a tap
        // changes the exercise or opens the time picker.
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(true);
        editText.setOnClickListener(view -> {
            if (changeExercise) {
                workoutActivityViewModel.onChangeExerciseClick();
            } else {
                workoutActivityViewModel.onTimerPickerEditTextFocused();
            }
        });
    }

    private void saveDefaultValues() {
        try {
            if (isDistance) {
                // Distance is saved in kilometres, so typed miles are converted first in imperial
                // mode; a parse failure here also skips the weight save, since both share one try.
                double distance = ConvertUtils.stringToDouble(etMiddleFirst.getText().toString().trim());
                if (!CorePreferencesImpl.getPreferences().getIsMeasurementMetric()) {
                    distance = ConvertUtils.getKmFromMiles(distance);
                }
                CorePreferencesImpl.getPreferences().setDefaultExerciseDistance((float) distance);
            } else {
                // Reps are saved as the raw field text, untrimmed.
                CorePreferencesImpl.getPreferences().setDefaultExerciseReps(etMiddleFirst.getText().toString());
            }
            // Weight is saved as text in pounds, so typed kilograms are converted and rounded
            // first in metric mode.
            double weight = ConvertUtils.stringToDouble(etMiddleThird.getText().toString().trim());

            if (CorePreferencesImpl.getPreferences().getIsMeasurementMetric()) {
                weight = ConvertUtils.getLbFromKgRounded(weight);
            }

            CorePreferencesImpl
                    .getPreferences()
                    .setDefaultExerciseWeightLBS(String.valueOf(weight));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
