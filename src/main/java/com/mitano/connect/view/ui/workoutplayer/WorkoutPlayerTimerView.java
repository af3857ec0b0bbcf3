/*
 * A compound ConstraintLayout that inflates the workout-player timer layout and shows elapsed
 * time, calories, distance, lifted weight, reps and a BPM tile. The constructors inflate and bind
 * child views. Callers then attach the view model and listener and call setupViews before
 * showDistance, updateStatisticsViews, the counter update methods or updateMode, all of which rely
 * on the inner views and animation that setupViews creates. updateMode switches between recording
 * and paused: pausing stops the blinking indicator, shows the pause container and greys out text
 * and icons. Menu and Done taps go to the view model, and the close tap goes to the listener.
 */
package com.mitano.connect.view.ui.workoutplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import java.text.DecimalFormat;

public class WorkoutPlayerTimerView extends ConstraintLayout {


    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.containerPause)
    ConstraintLayout containerPause;
    @BindView(R.id.ivRecordingState)
    ImageView ivRecordingState;
    @BindView(R.id.tvRecordingState)
    TextView tvRecordingState;
    @BindView(R.id.tvWorkoutType)
    TextView tvWorkoutType;
    @BindView(R.id.tvWorkoutTimer)
    TextView tvWorkoutTimer;

    @BindView(R.id.viewCalories)
    ConstraintLayout viewCalories;
    @BindView(R.id.viewDistance)
    ConstraintLayout viewDistance;
    @BindView(R.id.viewLifted)
    ConstraintLayout viewLifted;
    @BindView(R.id.viewRests)
    ConstraintLayout viewRests;
    @BindView(R.id.viewBpm)
    ConstraintLayout viewBpm;
    @BindView(R.id.containerStatistics)
    ConstraintLayout containerStatistics;
    @BindView(R.id.tvDone)
    TextView tvDone;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.ivCloseRec)
    ImageView ivCloseRec;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    /**
     * Tile text and image views resolved in initSubLayouts; they stay null until setupViews runs.
     */
    private TextView tvCaloriesCount;
    private TextView tvCaloriesTitle;

    private TextView tvDistanceCount;
    private TextView tvDistanceTitle;

    private ImageView ivDevice;
    private TextView tvDeviceTitle;

    private TextView tvRepsCount;
    private TextView tvRepsTitle;

    private TextView tvKgCount;
    private TextView tvKgTitle;
    private WorkoutActivityViewModel workoutActivityViewModel;
    private boolean isExpanded = true;
    /**
     * Rebuilt each time recording resumes; the pause branch cancels it, so it must already exist
     * before the first pause.
     */
    private AlphaAnimation animation;
    /**
     * Shows at most one decimal and drops a trailing zero: 12.0 becomes "12" and 12.34 becomes
     * "12.3".
     */
    private DecimalFormat df = new DecimalFormat("0.#");
    private WorkoutPlayerTimerViewListener listener;

    public WorkoutPlayerTimerView(Context context) {
        super(context);
        initView(context);
    }

    public WorkoutPlayerTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public WorkoutPlayerTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * onClickCloseBtn calls this without a null check, so it must be set before the close button
     * can be tapped.
     */
    public void setWorkoutPlayerTimeViewListener(WorkoutPlayerTimerViewListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's children become children of this view;
        // ButterKnife.bind must run after inflation to find them by id.
        LayoutInflater.from(context).inflate(R.layout.view_workout_player_timer, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Receives menu and Done taps; it must be attached before either button is tapped.
     */
    public void attachViewModel(WorkoutActivityViewModel workoutActivityViewModel) {
        this.workoutActivityViewModel = workoutActivityViewModel;
    }

    /**
     * Creates the blink animation and resolves the tile views; updateMode and every counter update
     * depend on both.
     */
    public void setupViews() {
        initRecordingStatusAnimation();
        initSubLayouts();
    }

    public void showDistance() {
        viewDistance.setVisibility(VISIBLE);
        // The unit label is read from the metric preference at call time, so calling again after a
        // preference change relabels the tile.
        tvDistanceTitle.setText(CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? "Km" : "Miles");
    }

    public void updateTitle(String title) {
        tvWorkoutType.setText(title);
    }

    /**
     * Every tile reuses the same child ids (tvRestsValue, tvSettingsTitle), so each lookup is
     * scoped to its own tile container rather than to this view.
     */
    private void initSubLayouts() {
        tvCaloriesCount = viewCalories.findViewById(R.id.tvRestsValue);
        tvCaloriesCount.setVisibility(View.VISIBLE);
        tvCaloriesTitle = viewCalories.findViewById(R.id.tvSettingsTitle);

        tvKgCount = viewLifted.findViewById(R.id.tvRestsValue);
        tvKgCount.setVisibility(View.VISIBLE);
        tvKgTitle = viewLifted.findViewById(R.id.tvSettingsTitle);

        tvRepsCount = viewRests.findViewById(R.id.tvRestsValue);
        tvRepsCount.setVisibility(View.VISIBLE);
        tvRepsTitle = viewRests.findViewById(R.id.tvSettingsTitle);

        ivDevice = viewBpm.findViewById(R.id.ivSettingsImage);
        ivDevice.setVisibility(View.VISIBLE);
        tvDeviceTitle = viewBpm.findViewById(R.id.tvSettingsTitle);

        tvDistanceTitle = viewDistance.findViewById(R.id.tvSettingsTitle);
        tvDistanceCount = viewDistance.findViewById(R.id.tvRestsValue);
        tvDistanceCount.setVisibility(View.VISIBLE);
        // Distance is seeded here only; updateStatisticsViews does not reset it.
        tvDistanceCount.setText("0.0");

        updateStatisticsViews();
    }

    /**
     * Resets calories, lifted weight and reps to zero and rewrites their titles; the lifted label
     * follows the metric preference on each call.
     */
    public void updateStatisticsViews() {
        tvCaloriesCount.setText("0");
        tvCaloriesTitle.setText("Calories");

        tvKgCount.setText("0");
        tvKgTitle.setText(CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? "KG lifted" : "LB lifted");

        tvRepsCount.setText("0");
        tvRepsTitle.setText("Reps");

        // The BPM tile shows an image in place of a numeric value.
        ivDevice.setImageResource(R.mipmap.ic_launcher);
        tvDeviceTitle.setText("BPM");
    }

    private void initRecordingStatusAnimation() {
        // Fades from opaque to transparent over 500 ms and then reverses, repeating indefinitely,
        // so the indicator blinks on a one-second cycle.
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        ivRecordingState.setAnimation(animation);
    }

    /**
     * Done and the menu button share the top bar and are shown one at a time.
     */
    public void showDoneTopButton(boolean isVisible) {
        tvDone.setVisibility(isVisible ? VISIBLE : GONE);
        ivMenu.setVisibility(isVisible ? GONE : VISIBLE);
    }

    public void setMoreBtnVisibility(boolean isVisible) {
        ivMenu.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setRepsLayerVisibility(boolean isVisible) {
        viewRests.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setLiftedLayerVisibility(boolean isVisible) {
        viewLifted.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.ivMenu)
    public void onIvMenuClick(View view) {
        workoutActivityViewModel.onMenuClick();
    }

    @OnClick(R.id.ivCloseRec)
    public void onClickCloseBtn() {
        listener.onCloseBtnClick();
    }

    @OnClick(R.id.tvDone)
    public void onDoneClick(View view) {
        workoutActivityViewModel.showOrderingExercisesViews(false);
    }

    public void updateTimer(int timer) {
        setHours(tvWorkoutTimer, timer);
    }

    /**
     * The cast truncates rather than rounds: 152.9 becomes "152".
     */
    public void updateCalories(double count) {
        tvCaloriesCount.setText(String.valueOf((int) count));
    }

    /**
     * Shows the raw float text, for example 1.5f becomes "1.5", with no rounding, unlike updateKg.
     */
    public void updateDistance(float count) {
        tvDistanceCount.setText(String.valueOf(count));
    }

    public void updateReps(int count) {
        tvRepsCount.setText(String.valueOf(count));
    }

    public void updateKg(double count) {
        tvKgCount.setText(df.format(count));
    }

    /**
     * count is in seconds. For 3725: hrs = 1, mins = (3725 % 3600) / 60 = 2, sec = 5, giving
     * "01:02:05". Hours are not capped, so 100 hours or more shows three digits.
     */
    public static void setHours(TextView textView, int count) {
        int mins = (count % 3600) / 60;
        int sec = count % 60;
        int hrs = count / 3600;
        String buffer = String.format("%02d", hrs) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", sec);
        textView.setText(buffer);
    }

    /**
     * A null isPause throws when it is unboxed in updateRecordingStatus.
     */
    public void updateMode(Boolean isPause) {
        updateRecordingStatus(isPause);
        updateViews(isPause);
    }

    private void updateViews(Boolean isPause) {
        root.setBackground(ContextCompat.getDrawable(getContext(), isPause ? R.drawable.recording_top_timer_gradient_disabled : R.mipmap.bg_onboarding));
        ImageUtils.setTint(ivCloseRec, isPause ? R.color.grey7E8A94 : R.color.colorWhiteFE);
        // When paused, the logo is tinted transparent, which hides it while keeping its space in
        // the layout.
        ImageUtils.setTint(ivLogo, isPause ? R.color.colorTransparent : R.color.colorWhiteFE);
        ImageUtils.setTint(ivMenu, !isPause ? R.color.colorWhiteFE : R.color.grey7E8A94);
        tvWorkoutTimer.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
        tvRecordingState.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhite55Alpha));
        tvCaloriesCount.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
        tvKgCount.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
        tvRepsCount.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
        tvCaloriesTitle.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
        tvKgTitle.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
        tvRepsTitle.setTextColor(getResources().getColor(isPause ? R.color.grey6 : R.color.colorWhiteFE));
    }

    private void updateRecordingStatus(boolean isPause) {
        if (isPause) {
            tvRecordingState.setText("Paused");
            // Both detaches and stops the animation; resuming builds a fresh one instead of
            // restarting the cancelled instance.
            ivRecordingState.clearAnimation();
            animation.cancel();

        } else {
            tvRecordingState.setText("Recording");
            initRecordingStatusAnimation();
        }
        // While paused, the blinking dot is hidden and the pause container takes its place.
        ivRecordingState.setVisibility(isPause ? GONE : VISIBLE);

        containerPause.setVisibility(isPause ? VISIBLE : GONE);


    }

    /**
     * Registering a click handler makes the root clickable, so taps on it are consumed here and do
     * not pass to views underneath.
     */
    @OnClick(R.id.root)
    public void onRootClick(View view) {
    }

    /**
     * Carries the close-button tap, the only event not routed through the view model.
     */
    public interface WorkoutPlayerTimerViewListener {

        void onCloseBtnClick();
    }
}
