/*
 * Android screen that shows the chosen workout type and lets the user edit the workout settings
 * before starting. onCreate binds the views, gets the view model, attaches its observers, then
 * calls init with the launch intent. The observers swap the workout image and title, open
 * WorkoutSelectionFragment, or launch WorkoutActivity. Row click handlers open pickers built by
 * AlertDialogManager. Each picker callback writes the value to the view model and then redraws
 * that row's text. Shared fields tie the handlers together: isDimmed gates the three time rows,
 * isEditRepsSelected limits auto-scrolling, and the two dialog fields let onDestroy dismiss open
 * pickers.
 */
package com.mitano.connect.view.activity.preWorkout;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferences;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.view.activity.base.BaseActivity;
import com.mitano.connect.view.activity.workout.WorkoutActivity;
import com.mitano.connect.view.fragment.workout.WorkoutSelectionFragment;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerTimerView;
import com.mitano.connect.viewmodel.preworkout.PreWorkoutActivityViewModel;

/**
 * Pre Workout screen is responsible for selecting the workout type and editing the workout config before the workout starts
 */
public class PreWorkoutActivity
        extends BaseActivity {

    /**
     * Main row that toggles layoutAdditionalContent; its icon switches between the disabled and
     * gradient drawables.
     */
    @BindView(R.id.layoutSettings)
    ConstraintLayout layoutSettings;

    /**
     * Main row whose tvRestsValue child shows the rest time; clicking it opens a time picker.
     */
    @BindView(R.id.layoutRests)
    ConstraintLayout layoutRests;

    /**
     * Main row that hides the additional panel and shows the launcher icon.
     */
    @BindView(R.id.layoutDevice)
    ConstraintLayout layoutDevice;

    /**
     * Holds the switch that shows or hides the seven editable rows below it.
     */
    @BindView(R.id.layoutEditReps)
    ConstraintLayout layoutEditReps;

    @BindView(R.id.layoutRepsPerSet)
    ConstraintLayout layoutRepsPerSet;

    @BindView(R.id.layoutSetsPerExercise)
    ConstraintLayout layoutSetsPerExercise;

    @BindView(R.id.layoutRounds)
    ConstraintLayout layoutRounds;

    @BindView(R.id.layoutIntervalWorkout)
    ConstraintLayout layoutIntervalWorkout;

    @BindView(R.id.layoutDuration)
    ConstraintLayout layoutDuration;

    @BindView(R.id.layoutRestBetweenSetsDuration)
    ConstraintLayout layoutRestBetweenSetsDuration;

    @BindView(R.id.layoutRestBetweenRounds)
    ConstraintLayout layoutRestBetweenRounds;

    /**
     * Panel that the Settings row shows or hides and that the Rests and Device rows always hide.
     */
    @BindView(R.id.layoutAdditionalContent)
    LinearLayout layoutAdditionalContent;

    /**
     * Supplies the current values that seed each picker and receives every value the user picks.
     */
    private PreWorkoutActivityViewModel preWorkoutActivityViewModel;

    /**
     * Holds the most recent number picker. Each click replaces it, and onDestroy dismisses
     * whatever is still held.
     */
    private AlertDialog simplePickerDialog;

    /**
     * Holds the most recent time picker, shared by the Rests row and the three time rows.
     */
    private AlertDialog timePickerDialog;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.ivWorkoutImage)
    ImageView ivWorkoutImage;

    @BindView(R.id.tvWorkoutTitle)
    TextView tvWorkoutTitle;

    @BindView(R.id.btnStartWorkout)
    Button btnStartWorkout;

    /**
     * The main rows reuse the same child ids, so these views are looked up inside their own row in
     * setupViews instead of being bound by ButterKnife.
     */
    private ImageView ivDevice;

    private ImageView ivSettings;

    private TextView tvRests;

    /**
     * Starts true so the duration and rest rows open dimmed and their click handlers return early.
     * It stays true until "Interval workout" is toggled on. setupAdditionalItemsViews starts that
     * row at "No" to match.
     */
    private boolean isDimmed = true;

    /**
     * Shows "Yes" or "No" for interval mode; only onIntervalWorkoutClick changes it after setup.
     */
    private TextView tvIntervalWorkoutValue;

    /**
     * The title, value and underline views of the three time rows are kept so updateDimColor can
     * recolour each set together.
     */
    private TextView tvDurationTitle;

    private TextView tvDurationValue;

    private TextView tvRestBetweenRoundsValue;

    private TextView tvRestBetweenRoundsTitle;

    private TextView tvRestBetweenSetsValue;

    private TextView tvRestBetweenSetsTitle;

    private View viewDurationUnderline;

    private View viewRestBetweenRoundsUnderline;

    private View viewRestBetweenSetsUnderline;

    /**
     * Builds every picker dialog; set to null in onDestroy.
     */
    private AlertDialogManager alertDialogManager;

    /**
     * Set to true by autoScrollSettings so that reopening Settings does not scroll again. Hiding
     * the panel through Settings or Rests, or clicking Device, clears it.
     */
    private boolean isEditRepsSelected;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_pre_workout);
        ButterKnife.bind(this);
        // ViewModelProviders scopes the view model to this activity, so the same instance survives
        // configuration changes.
        preWorkoutActivityViewModel = ViewModelProviders.of(this)
                .get(PreWorkoutActivityViewModel.class);
        initObservers();
        preWorkoutActivityViewModel.init(this, getIntent());
        alertDialogManager = new AlertDialogManager();
        setupViews();
    }

    /**
     * The length check protects the read of index 1. With fewer than two results, or any other
     * request code, the condition is false.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // The granted permissions are currently not acted upon
        if (requestCode == 1203 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @OnClick(R.id.btnStartWorkout)
    public void onStartWorkoutClick() {
        preWorkoutActivityViewModel.onStartRecordingBtnClicked();
    }

    @OnClick(R.id.ivClose)
    public void onCloseClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.layoutSettings)
    public void onLayoutSettingsClick(View view) {
        final boolean isHide = layoutAdditionalContent.getVisibility() == View.VISIBLE;
        // isHide true gives the disabled icon; false gives the gradient icon for the panel being
        // opened.
        ivSettings.setImageDrawable(getDrawable(isHide ? R.drawable.ic_setting_disabled : R.drawable.ic_setting_gradient));
        tvRests.setTextColor(ContextCompat.getColor(this, R.color.grey5));
        if (isHide) {
            hideAllAdditionalViews();
            isEditRepsSelected = false;
        } else {
            showAdditionalSettings(false);
            // Scrolls only on the first opening since the flag was last cleared.
            if (!isEditRepsSelected) {
                autoScrollSettings();
            }
        }
    }

    @OnClick(R.id.layoutRests)
    public void onLayoutRestsClick(View view) {
        ivSettings.setImageDrawable(getDrawable(R.drawable.ic_setting_disabled));
        tvRests.setTextColor(ContextCompat.getColor(this, R.color.colorRestSelected));
        timePickerDialog = alertDialogManager.getTimeWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.rests
                .getValue(), (hours, minutes, seconds) -> {
            // Converts the picked parts to total seconds, e.g. 1h 2m 3s gives SECONDS_IN_HOUR + 2
            // * SECONDS_IN_MINUTE + 3.
            final int timeValue = hours * TimeUtils.SECONDS_IN_HOUR + minutes * TimeUtils.SECONDS_IN_MINUTE + seconds;
            // A zero total shows "No", the same text configureMainSettingsLayout uses when the
            // stored rest time is 0.
            if (timeValue == 0) {
                tvRests.setText("No");
            } else {
                updateRestTime(hours, minutes, seconds);
            }
            // The Rests row writes the same value as the "Rest between sets duration" row.
            // setupAdditionalItemsViews fills that row from the same preference.
            preWorkoutActivityViewModel.setRestBetweenSetsDuration(timeValue, this);
        });
        timePickerDialog.show();
        hideAllAdditionalViews();
        isEditRepsSelected = false;
    }

    @OnClick(R.id.layoutDevice)
    public void onLayoutDeviceClick(View view) {
        ivSettings.setImageDrawable(getDrawable(R.drawable.ic_setting_disabled));
        tvRests.setTextColor(ContextCompat.getColor(this, R.color.grey5));
        showAdditionalSettings(true);
        isEditRepsSelected = false;
    }

    @OnClick(R.id.layoutRepsPerSet)
    public void onRepsPerSetClick(View view) {
        simplePickerDialog = alertDialogManager.getSimpleWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.repsPerSet
                .getValue(), value -> {
            preWorkoutActivityViewModel.setRepsPerSet(value);
            updateAdditionalGeneralItem(layoutRepsPerSet, value);
        });
        simplePickerDialog.show();
    }

    @OnClick(R.id.layoutSetsPerExercise)
    public void onSetsPerExerciseClick(View view) {
        simplePickerDialog = alertDialogManager.getSimpleWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.setsPerExercise
                .getValue(), value -> {
            preWorkoutActivityViewModel.setSetsPerExercise(value);
            updateAdditionalGeneralItem(layoutSetsPerExercise, value);
        });
        simplePickerDialog.show();
    }

    @OnClick(R.id.layoutRounds)
    public void onRoundsClick(View view) {
        simplePickerDialog = alertDialogManager.getSimpleWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.rounds
                .getValue(), value -> {
            preWorkoutActivityViewModel.setRounds(value);
            updateAdditionalGeneralItem(layoutRounds, value);
        });
        simplePickerDialog.show();
    }

    @OnClick(R.id.layoutDuration)
    public void onDurationClick(View view) {
        // The time rows ignore clicks until interval mode is switched on.
        if (isDimmed) {
            return;
        }
        timePickerDialog = alertDialogManager.getTimeWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.duration
                .getValue(), (hours, minutes, seconds) -> {
            final int timeValue = hours * TimeUtils.SECONDS_IN_HOUR + minutes * TimeUtils.SECONDS_IN_MINUTE + seconds;
            preWorkoutActivityViewModel.setDuration(timeValue);
            // Writes the value as zero-padded hh:mm:ss, e.g. 0, 1, 5 becomes "00:01:05".
            updateAdditionalTimeItem(layoutDuration, hours, minutes, seconds);
        });
        timePickerDialog.show();
    }

    @OnClick(R.id.layoutRestBetweenSetsDuration)
    public void onRestBetweenSetsDurationClick(View view) {
        if (isDimmed) {
            return;
        }
        timePickerDialog = alertDialogManager.getTimeWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.restBetweenSetsDuration
                .getValue(), (hours, minutes, seconds) -> {
            final int timeValue = hours * TimeUtils.SECONDS_IN_HOUR + minutes * TimeUtils.SECONDS_IN_MINUTE + seconds;
            // The Rests row calls the same setter, but only this row's text is redrawn here.
            preWorkoutActivityViewModel.setRestBetweenSetsDuration(timeValue, this);
            updateAdditionalTimeItem(layoutRestBetweenSetsDuration, hours, minutes, seconds);
        });
        timePickerDialog.show();
    }

    @OnClick(R.id.layoutRestBetweenRounds)
    public void onRestBetweenRoundsClick(View view) {
        if (isDimmed) {
            return;
        }
        timePickerDialog = alertDialogManager.getTimeWorkoutConfigAlertPicker(this, preWorkoutActivityViewModel.restBetweenRounds
                .getValue(), (hours, minutes, seconds) -> {
            final int timeValue = hours * TimeUtils.SECONDS_IN_HOUR + minutes * TimeUtils.SECONDS_IN_MINUTE + seconds;
            preWorkoutActivityViewModel.setRestBetweenRounds(timeValue);
            updateAdditionalTimeItem(layoutRestBetweenRounds, hours, minutes, seconds);
        });
        timePickerDialog.show();
    }

    @OnClick(R.id.layoutIntervalWorkout)
    public void onIntervalWorkoutClick(View view) {
        tvIntervalWorkoutValue.setText(isDimmed ? "Yes" : "No");
        CorePreferencesImpl.getPreferences().setIsIntervalsApplied(isDimmed);
        tvIntervalWorkoutValue.invalidate();
        tvIntervalWorkoutValue.requestLayout();
        // The colours chosen while dimmed are the active ones, because this click is about to
        // undim the rows.
        final int textColor = isDimmed ? ContextCompat.getColor(this, R.color.grey2) : ContextCompat.getColor(this,
                R.color.colorGreyWorkoutConfigDim);
        final int viewColor = isDimmed ? ContextCompat.getColor(this, R.color.colorBiometricsUnderline) : ContextCompat.getColor(this,
                R.color.colorGreyWorkoutConfigDim);
        updateDimColor(tvDurationTitle, tvDurationValue, viewDurationUnderline, textColor, viewColor);
        updateDimColor(tvRestBetweenRoundsTitle, tvRestBetweenRoundsValue, viewRestBetweenRoundsUnderline, textColor, viewColor);
        updateDimColor(tvRestBetweenSetsTitle, tvRestBetweenSetsValue, viewRestBetweenSetsUnderline, textColor, viewColor);
        // XOR with true flips the flag; it must run last, after all uses of the old value.
        isDimmed ^= true;
    }

    @OnClick(R.id.ivWorkoutImage)
    public void onWorkoutImageClick(View view) {
        preWorkoutActivityViewModel.onEditWorkoutTypeClicked();
    }

    @OnClick(R.id.btnEditWorkout)
    public void onBtnEditWorkoutClick(View view) {
        preWorkoutActivityViewModel.onEditWorkoutTypeClicked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (simplePickerDialog != null) {
            simplePickerDialog.dismiss();
            simplePickerDialog = null;
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
        if (alertDialogManager != null) {
            alertDialogManager = null;
        }
    }

    private void initObservers() {
        // All three observers are tied to this activity's lifecycle, so they stop delivering once
        // it is destroyed.
        preWorkoutActivityViewModel.getSelectedWorkoutItem()
                .observe(this, workoutType -> {
                    ivWorkoutImage.setImageResource(workoutType.getTypeResId());
                    tvWorkoutTitle.setText(workoutType.getTypeTitle());
                });
        preWorkoutActivityViewModel.getOnEditWorkoutTypeLD()
                .observe(this, o -> {
                    // Puts the selection fragment into R.id.container with an animation.
                    replaceFragmentInBackStackWithAnimation(R.id.container, WorkoutSelectionFragment.newInstance(),
                            WorkoutSelectionFragment.class.getCanonicalName(), true);
                });
        preWorkoutActivityViewModel.startWorkoutRecordingLD
                .observe(this, o -> startActivity(WorkoutActivity.class));
    }

    private void setupViews() {
        // The Device and Settings rows both contain an ivSettingsImage, so each lookup is scoped
        // to its own row. tvRests must be found before the Rests row is configured, because that
        // call writes into it.
        ivDevice = layoutDevice.findViewById(R.id.ivSettingsImage);
        ivSettings = layoutSettings.findViewById(R.id.ivSettingsImage);
        tvRests = layoutRests.findViewById(R.id.tvRestsValue);
        tvIntervalWorkoutValue = layoutIntervalWorkout.findViewById(R.id.tvAdditionalItemValue);
        configureMainSettingsLayout(layoutSettings, "Settings", R.drawable.ic_setting_disabled, ivSettings);
        // A drawable id of 0 selects the text branch, so the null image view is never touched.
        configureMainSettingsLayout(layoutRests, "Rests", 0, null);
        configureMainSettingsLayout(layoutDevice, "Device", R.mipmap.ic_launcher, ivDevice);
        setupAdditionalItemsViews();
    }

    /**
     * Sets the row title. With drawableId 0 it shows the stored rest time in tvRests ("No" when
     * 0). Otherwise it shows the given drawable in imageView, which must then be non-null.
     */
    private void configureMainSettingsLayout(final ConstraintLayout layout, final String title, final int drawableId,
                                             final ImageView imageView) {
        ((TextView) layout.findViewById(R.id.tvSettingsTitle)).setText(title);
        if (drawableId == 0) {
            final int restTime = CorePreferencesImpl.getPreferences()
                    .getCustomRestAppliedTime();
            if (restTime == 0) {
                tvRests.setText("No");
            } else {
                tvRests.setText(TimeUtils.getConvertedRestTime(restTime));
            }
            tvRests.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(getDrawable(drawableId));
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the edit rows from CorePreferences. The interval row always starts at "No" to match
     * isDimmed starting true, whatever interval flag is stored.
     */
    private void setupAdditionalItemsViews() {
        final CorePreferences preferences = CorePreferencesImpl.getPreferences();
        configureAdditionaItemLayout(layoutEditReps, "Edit reps, sets, rounds & time", "", true);
        configureAdditionaItemLayout(layoutRepsPerSet, "Reps per set", String.valueOf(preferences.getCustomRepsPerSet()), false);
        configureAdditionaItemLayout(layoutSetsPerExercise, "Sets per exercise", String.valueOf(preferences.getCustomSetsPerExercise()),
                false);
        configureAdditionaItemLayout(layoutRounds, "Rounds/Circuits", String.valueOf(preferences.getCustomRoundsCount()), false);
        configureAdditionaItemLayout(layoutIntervalWorkout, "Interval workout", "No", false);
        tvDurationTitle = layoutDuration.findViewById(R.id.tvAdditionalItemTitle);
        tvDurationValue = layoutDuration.findViewById(R.id.tvAdditionalItemValue);
        viewDurationUnderline = layoutDuration.findViewById(R.id.viewUnderline);
        tvRestBetweenRoundsTitle = layoutRestBetweenRounds.findViewById(R.id.tvAdditionalItemTitle);
        tvRestBetweenRoundsValue = layoutRestBetweenRounds.findViewById(R.id.tvAdditionalItemValue);
        viewRestBetweenRoundsUnderline = layoutRestBetweenRounds.findViewById(R.id.viewUnderline);
        tvRestBetweenSetsTitle = layoutRestBetweenSetsDuration.findViewById(R.id.tvAdditionalItemTitle);
        tvRestBetweenSetsValue = layoutRestBetweenSetsDuration.findViewById(R.id.tvAdditionalItemValue);
        viewRestBetweenSetsUnderline = layoutRestBetweenSetsDuration.findViewById(R.id.viewUnderline);
        // configureDimItems writes the title, a placeholder value and the dim colour. setHours
        // then receives the stored seconds for that row.
        configureDimItems(tvDurationTitle, tvDurationValue, viewDurationUnderline, "Set duration", "");
        WorkoutPlayerTimerView.setHours(tvDurationValue, preferences.getCustomSetDuration());
        configureDimItems(tvRestBetweenRoundsTitle, tvRestBetweenRoundsValue, viewRestBetweenRoundsUnderline,
                "Rest between rounds/circuits", "00:01:00");
        WorkoutPlayerTimerView.setHours(tvRestBetweenRoundsValue, preferences.getCustomRestBetweenRounds());
        configureDimItems(tvRestBetweenSetsTitle, tvRestBetweenSetsValue, viewRestBetweenSetsUnderline, "Rest between sets duration",
                "00:00:15");
        // Reads the same preference the Rests row shows (configureMainSettingsLayout).
        WorkoutPlayerTimerView.setHours(tvRestBetweenSetsValue, preferences.getCustomRestAppliedTime());
    }

    /**
     * Starts a time row in its dimmed look: title, value and underline all get
     * colorGreyWorkoutConfigDim, matching isDimmed being true.
     */
    private void configureDimItems(final TextView tvTitle, final TextView tvValue, final View viewUnderLine, final String title,
                                   final String value) {
        updateDimmedTextView(tvTitle, title, ContextCompat.getColor(this, R.color.colorGreyWorkoutConfigDim));
        updateDimmedTextView(tvValue, value, ContextCompat.getColor(this, R.color.colorGreyWorkoutConfigDim));
        viewUnderLine.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGreyWorkoutConfigDim));
        viewUnderLine.invalidate();
        viewUnderLine.requestLayout();
    }

    /**
     * Sets the text and colour, then makes the view visible, because these item views start
     * hidden.
     */
    private void updateDimmedTextView(final TextView textView, final String value, final int color) {
        textView.setText(value);
        textView.setTextColor(color);
        textView.invalidate();
        textView.requestLayout();
        textView.setVisibility(View.VISIBLE);

    }

    /**
     * Text colour goes to both text views and a separate colour to the underline, so the active
     * state can use a distinct underline colour.
     */
    private void updateDimColor(final TextView tvTitle, final TextView tvValue, final View viewUnderLine, final int textColor,
                                final int viewColor) {
        tvTitle.setTextColor(textColor);
        tvValue.setTextColor(textColor);
        viewUnderLine.setBackgroundColor(viewColor);
        tvValue.invalidate();
        tvValue.requestLayout();
        tvTitle.invalidate();
        tvTitle.requestLayout();
        viewUnderLine.invalidate();
        viewUnderLine.requestLayout();
    }

    /**
     * Posting with a 50 ms delay lets views just made visible lay out before the 250 px scroll
     * runs on the UI thread.
     */
    private void autoScrollSettings() {
        scrollView.postDelayed(() -> scrollView.smoothScrollBy(0, 250), 50);
        isEditRepsSelected = true;
    }

    private void configureAdditionaItemLayout(final ConstraintLayout layout, final String title, final String value,
                                              final boolean hasSwitch) {
        // Only the Edit reps row passes true. It gets a switch instead of a value text.
        if (hasSwitch) {
            final SwitchCompat switchCompat = layout.findViewById(R.id.switchEditReps);
            switchCompat.setVisibility(View.VISIBLE);
            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Scrolls only when the switch is turned on. Turning it off just hides the rows.
                if (isChecked) {
                    autoScrollSettings();
                }
                // Stores the switch state, then shows or hides all seven editable rows together.
                CorePreferencesImpl.getPreferences()
                        .setIsCustomWorkoutApplied(isChecked);
                layoutRepsPerSet.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layoutSetsPerExercise.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layoutRounds.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layoutIntervalWorkout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layoutDuration.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layoutRestBetweenSetsDuration.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                layoutRestBetweenRounds.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            });
        }
        ((TextView) layout.findViewById(R.id.tvAdditionalItemTitle)).setText(title);
        if (!hasSwitch) {
            final TextView valueTextView = layout.findViewById(R.id.tvAdditionalItemValue);
            valueTextView.setText(value);
            valueTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the picked count as plain digits, e.g. 12 becomes "12".
     */
    private void updateAdditionalGeneralItem(final ConstraintLayout layout, final int value) {
        final TextView textView = layout.findViewById(R.id.tvAdditionalItemValue);
        textView.setText(String.valueOf(value));
        textView.invalidate();
        textView.requestLayout();
    }

    private void updateAdditionalTimeItem(final ConstraintLayout layout, final int hours, final int minutes, final int seconds) {
        ((TextView) layout.findViewById(R.id.tvAdditionalItemValue)).setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * Drops leading zero units only, e.g. 0,0,45 gives "45s"; 0,2,5 gives "2m 5s"; 1,0,0 gives "1h
     * 0m 0s".
     */
    private void updateRestTime(final int hours, final int minutes, final int seconds) {
        String time;
        if (hours == 0) {
            if (minutes == 0) {
                time = String.format("%ds", seconds);
            } else {
                time = String.format("%dm %ds", minutes, seconds);
            }
        } else {
            time = String.format("%dh %dm %ds", hours, minutes, seconds);
        }
        tvRests.setText(time);
    }

    /**
     * Passing true hides the panel and false shows it; the Device row passes true and the Settings
     * row false.
     */
    private void showAdditionalSettings(final boolean showAll) {
        layoutAdditionalContent.setVisibility(showAll ? View.GONE : View.VISIBLE);
    }

    private void hideAllAdditionalViews() {
        layoutAdditionalContent.setVisibility(View.GONE);
    }
}
