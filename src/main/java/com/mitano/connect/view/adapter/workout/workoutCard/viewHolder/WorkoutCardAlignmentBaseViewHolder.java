/*
 * Builds a workout card that adds up to six stat rows (pulse, minutes, calories, lifted weight,
 * reps, distance) and a bottom title to the shared card views of WorkoutCardBaseViewHolder. The
 * constructor binds the row layouts, then finds each row's icon and text views and sets its icon.
 * setupInfo turns each stat from the Activity into a label or an empty string, and updateLayout
 * hides a row whose label is empty. setupInfo calls setupMainViews, which reads the activity
 * stored by bind, so bind must run first.
 */
package com.mitano.connect.view.adapter.workout.workoutCard.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.WorkoutItemListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.utils.ConvertUtils;

public class WorkoutCardAlignmentBaseViewHolder extends WorkoutCardBaseViewHolder {
    @BindView(R.id.layoutMinutes)
    ConstraintLayout layoutMinutes;

    @BindView(R.id.layoutComment)
    ConstraintLayout layoutCalories;

    @BindView(R.id.layoutWeight)
    ConstraintLayout layoutLifted;

    @BindView(R.id.layoutReps)
    ConstraintLayout layoutReps;

    @BindView(R.id.layoutPulse)
    ConstraintLayout layoutPulse;

    @BindView(R.id.layoutLocation)
    ConstraintLayout layoutDistance;

    @BindView(R.id.tvBottomAlignmentText)
    TextView tvBottomText;

    /**
     * Icon and text children of each row, assigned by initAlignmentViews; every row reuses the
     * same ivIcon and tvText ids, so each lookup has to be scoped to its own layout.
     */
    protected ImageView ivAlignmentPulse;
    protected TextView tvAlignmentPulse;

    protected ImageView ivAlignmentMins;
    protected TextView tvAlignmentMins;

    protected ImageView ivAlignmentCalories;
    protected TextView tvAlignmentCalories;

    protected ImageView ivAlignmentLifted;
    protected TextView tvAlignmentLifted;

    protected ImageView ivAlignmentReps;
    protected TextView tvAlignmentReps;

    protected ImageView ivAlignmentDistance;
    protected TextView tvAlignmentDistance;


    public WorkoutCardAlignmentBaseViewHolder(View itemView, WorkoutItemListener listener, Boolean isRewardIconVisible) {
        super(itemView, listener, isRewardIconVisible);
        // This binding must finish before initAlignmentViews, which reads the bound row layouts to
        // find their children.
        ButterKnife.bind(this, itemView);
        initAlignmentViews();
    }

    @Override
    public void bind(Activity workout) {
        super.bind(workout);
    }

    private void initAlignmentViews() {
        ivAlignmentPulse = layoutPulse.findViewById(R.id.ivIcon);
        ivAlignmentPulse.setImageResource(R.mipmap.ic_bpm);
        tvAlignmentPulse = layoutPulse.findViewById(R.id.tvText);

        ivAlignmentMins = layoutMinutes.findViewById(R.id.ivIcon);
        ivAlignmentMins.setImageResource(R.mipmap.ic_time);
        tvAlignmentMins = layoutMinutes.findViewById(R.id.tvText);

        ivAlignmentCalories = layoutCalories.findViewById(R.id.ivIcon);
        ivAlignmentCalories.setImageResource(R.mipmap.ic_calories);
        tvAlignmentCalories = layoutCalories.findViewById(R.id.tvText);

        ivAlignmentLifted = layoutLifted.findViewById(R.id.ivIcon);
        ivAlignmentLifted.setImageResource(R.mipmap.ic_weight);
        tvAlignmentLifted = layoutLifted.findViewById(R.id.tvText);

        ivAlignmentReps = layoutReps.findViewById(R.id.ivIcon);
        ivAlignmentReps.setImageResource(R.mipmap.ic_reps);
        tvAlignmentReps = layoutReps.findViewById(R.id.tvText);

        ivAlignmentDistance = layoutDistance.findViewById(R.id.ivIcon);
        ivAlignmentDistance.setImageResource(R.mipmap.ic_distance);
        tvAlignmentDistance = layoutDistance.findViewById(R.id.tvText);
    }

    protected void setupInfo(Activity activity) {
        setupMainViews();

        String postfixMetric;

        // One preference read sets both the weight suffix and the distance unit, so the two always
        // agree.
        boolean isMetricUnit = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
        postfixMetric = isMetricUnit ? " kgs" : " lbs";

        double totalKgLifted = activity.getTotalKgLifted();
        String lifted = "";
        if (totalKgLifted != 0.0) {
            // Only the raw total is tested against zero, but the shown number is the converted
            // value cut to an int, so 52.7 becomes "52 kgs lifted" and 0.4 becomes "0 kgs lifted".
            lifted = (int) activity.getConvertedKgLifted() + postfixMetric + " lifted";
        }
        updateLayout(layoutLifted, tvAlignmentLifted, lifted);

        long totalCalories = activity.getTotalCalories();
        String calories = "";
        if (totalCalories != 0) {
            calories = totalCalories + " calories";
        }
        updateLayout(layoutCalories, tvAlignmentCalories, calories);

        // Integer division drops leftover seconds: 125 gives "2 mins", and anything under 60 gives
        // 0, which hides the row.
        long minutes = activity.getTotalTime() / 60;
        String totalMins = "";
        if (minutes != 0) {
            totalMins = minutes + " mins";
        }
        updateLayout(layoutMinutes, tvAlignmentMins, totalMins);

        int totalREPS = activity.getTotalREPS();
        String reps = "";
        if (totalREPS != 0) {
            reps = totalREPS + " reps";
        }
        updateLayout(layoutReps, tvAlignmentReps, reps);

        String totalBPM = activity.getTotalBPM();
        String pulse = "";
        // Only null hides the pulse row; an empty string still yields " Av.BPM", which is not
        // empty, so the row shows.
        if (totalBPM != null) {
            pulse = totalBPM + " Av.BPM";
        }
        updateLayout(layoutPulse, tvAlignmentPulse, pulse);

        double totalDistance = activity.getTotalDistance();
        String distance = "";
        if (totalDistance != 0.0) {
            String unit = isMetricUnit ? " kms" : " miles";
            distance = ConvertUtils.formatDistance(totalDistance) + unit;
        }
        updateLayout(layoutDistance, tvAlignmentDistance, distance);

        tvBottomText.setText(activity.getTitle());
    }

    /**
     * Visibility is set in both branches so a recycled card never keeps the previous activity's
     * row state; a hidden row keeps its old text, which is overwritten whenever it is shown again.
     */
    private void updateLayout(ConstraintLayout constraintLayout, TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            constraintLayout.setVisibility(View.GONE);
        } else {
            constraintLayout.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }


}
