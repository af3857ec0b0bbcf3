/*
 * Shows a workout breakdown as a scrolling list of three row kinds: round headers, rest rows and
 * numbered exercise rows. getItemViewType sorts each Breakdown into a kind, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder casts the holder using the same tests in the same
 * order, so these methods must stay in step. refreshList swaps in a new list and lets DiffUtil
 * post only the rows that changed. Exercise numbering rests on the shared exerciseNumber field,
 * which onBindViewHolder resets before each exercise bind and the exercise holder then advances.
 */
package com.mitano.connect.view.adapter.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.breakdown.Breakdown;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BreakdownExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Exercise id that marks a non-round row as a rest row. The round test runs first, so a round
     * with this id still shows as a round.
     */
    private static final int EXERCISE_REST_ID = 276;
    private static final int TYPE_EXERCISE = 0;
    private static final int TYPE_REST = 1;
    private static final int TYPE_ROUND = 2;

    private Context context;
    private List<Breakdown> breakdownList = new ArrayList<>();

    /**
     * Running counter behind the number shown on exercise rows. onBindViewHolder sets it to the
     * count of exercise rows before the bound row; each exercise bind then advances it.
     */
    private int exerciseNumber = 0;
    /**
     * Formats metric distances with at most two decimals and no trailing zeros, using the default
     * locale's symbols: 2.5 gives "2.5", 3.0 gives "3" and 1.234 gives "1.23".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public BreakdownExerciseAdapter(final Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_EXERCISE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.breakdown_exercise_item, parent, false);
                holder = new BreakdownExerciseViewHolder(view);
                break;
            case TYPE_ROUND:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.breakdown_round_item, parent, false);
                holder = new BreakdownExerciseRoundViewHolder(view);
                break;
            case TYPE_REST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.breakdown_rest_exercise_item, parent, false);
                holder = new BreakdownExerciseRestViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Breakdown breakdown = breakdownList.get(position);
        // These tests follow getItemViewType in the same order, so each cast matches the holder
        // made for this position's type.
        if (breakdown.isRound()) {
            ((BreakdownExerciseRoundViewHolder) holder).bind(breakdown);
        } else if (breakdown.getExerciseId() == EXERCISE_REST_ID) {
            ((BreakdownExerciseRestViewHolder) holder).bind(breakdown);
        } else {
            // Set again on every exercise bind because rows bind out of order while scrolling. The
            // holder then adds one, so numbering starts at 1. For rows round, exercise, rest,
            // exercise, binding position 3 counts one exercise before it and shows 2.
            exerciseNumber = countExercisesBefore(position);
            ((BreakdownExerciseViewHolder) holder).bind(breakdown);
        }
    }

    /**
     * Counts exercise rows in positions 0 to position - 1 by asking getItemViewType for each, so
     * rounds and rests are skipped. The scan runs on every exercise bind and its length grows with
     * the position.
     */
    private int countExercisesBefore(final int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == TYPE_EXERCISE) count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return breakdownList.size();
    }

    public void refreshList(final List<Breakdown> breakdowns) {
        // A null or empty list is ignored, and the rows already shown stay in place.
        if (breakdowns == null || breakdowns.size() <= 0) return;

        exerciseNumber = 0;
        // The diff is computed while breakdownList still holds the old rows, because its callbacks
        // read breakdownList as the old list. Replacing the contents first would compare the new
        // list with itself.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return breakdownList.size();
            }

            @Override
            public int getNewListSize() {
                return breakdowns.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows match by id alone, so DiffUtil can report a move or a change rather than a
                // removal plus an insertion.
                return breakdownList.get(oldItemPosition).getId() == breakdowns.get(newItemPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final Breakdown newBreakdown =  breakdowns.get(newItemPosition);
                final Breakdown oldBreakdown  = breakdownList.get(oldItemPosition);
                // Only the id, name, kGCount, timer and distance are compared. A change to any
                // other field, such as the set or reps count, is not seen as a change to that row.
                return newBreakdown.getId() == oldBreakdown.getId()
                        && Objects.equals(newBreakdown.getExerciseName(), oldBreakdown.getExerciseName())
                        && Objects.equals(newBreakdown.getkGCount(), oldBreakdown.getkGCount())
                        && Objects.equals(newBreakdown.getTimerValue(), oldBreakdown.getTimerValue())
                        && Objects.equals(newBreakdown.getDistance(), oldBreakdown.getDistance());
            }
        });

        breakdownList.clear();
        breakdownList.addAll(breakdowns);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        final Breakdown breakdown = breakdownList.get(position);

        // The round test wins over the rest id, and any row that is neither is an exercise.
        if (breakdown.isRound()) {
            return TYPE_ROUND;
        }
        if (breakdown.getExerciseId() == EXERCISE_REST_ID) {
            return TYPE_REST;
        }
        return TYPE_EXERCISE;
    }

    public class BreakdownExerciseRoundViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.roundNumberTxt)
        TextView roundNumberTxt;

        public BreakdownExerciseRoundViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Breakdown breakdown) {
            setRoundNumber(breakdown);
        }

        private void setRoundNumber(final Breakdown breakdown) {
            roundNumberTxt.setText("ROUND " + breakdown.getSetNumber());
        }
    }

    public class BreakdownExerciseRestViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvWorkoutExerciseTime)
        TextView exerciseTime;

        public BreakdownExerciseRestViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Breakdown breakdown) {
            setExerciseTime(breakdown.getTimerValue(), exerciseTime);
        }
    }


    public class BreakdownExerciseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.exercisePosition)
        TextView exercisePosition;
        @BindView(R.id.tvWorkoutExerciseName)
        TextView tvExerciseName;
        @BindView(R.id.tvWorkoutExerciseLiftedSet)
        TextView tvWorkoutExerciseLiftedSet;
        @BindView(R.id.tvWorkoutExerciseTime)
        TextView tvExerciseTime;
        @BindView(R.id.tvWorkoutExerciseDistance)
        TextView tvExerciseDistance;
        @BindView(R.id.tvWorkoutExerciseDistanceTitle)
        TextView tvExerciseDistanceTitle;
        @BindView(R.id.ivWorkoutExercise)
        ImageView exerciseImage;

        public BreakdownExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Breakdown breakdown) {
            ImageUtils.loadImageByUrlFromNetwork(breakdown.getWhiteImageUrl(), exerciseImage);
            tvExerciseName.setText(breakdown.getExerciseName());
            setExercisePosition();
            setExerciseTime(breakdown.getTimerValue() == null ? 0 : breakdown.getTimerValue(), tvExerciseTime);
            setupDistance(breakdown);

            tvWorkoutExerciseLiftedSet.setText(getLiftedAndSet(breakdown));

        }

        private void setExercisePosition() {
            // The number comes from the shared counter, which onBindViewHolder sets from the
            // exercise rows before this one.
            ++exerciseNumber;
            exercisePosition.setText(String.valueOf(exerciseNumber));
        }

        private String getLiftedAndSet(final Breakdown breakdown) {
            // Joins the set number, as turned into text by ConvertUtils.getPositionSuffix, with "
            // Set" and the lifted part. The lifted part is empty for distance exercises.
            return ConvertUtils.getPositionSuffix(breakdown.getSetNumber()) + " Set" + getLiftedString(breakdown);
        }

        private String getLiftedString(final Breakdown breakdown) {
            // A kGCount of exactly 0 selects the zero text below instead of a converted value.
            boolean isAdaptiveSwapApplied = breakdown.getkGCount() == 0;
            String discipline = breakdown.getDiscipline();
            boolean isBodyWeight = discipline != null && discipline.equals("Bodyweight");
            final boolean isMetricPreference = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
            // Picks one suffix, tested in this order. Distance exercises get none. The
            // "Bodyweight" discipline gets a bullet and that word. A non-zero kGCount gets a
            // bullet and the value: metric passes it through getKgFromLbInteger, imperial rounds
            // it. Zero gets a bullet and 0 with the unit.
            return breakdown.getIsDistanceRequired() == 1 ? "" :
                    (isBodyWeight ? " \u2022 " + "Bodyweight" :
                            (!isAdaptiveSwapApplied ?
                                    " \u2022 " + (isMetricPreference ? ConvertUtils.getKgFromLbInteger(breakdown.getkGCount()) + "kg" : Math.round(breakdown.getkGCount()) + "lb") :
                                    " \u2022 " + "0" + (isMetricPreference ? "kg" : "lb")));
        }

        private void setupDistance(final Breakdown breakdown) {
            // Only the value 1 counts as distance required; any other value shows the reps count
            // instead.
            boolean isDistanceRequired = breakdown.getIsDistanceRequired() == 1;
            final String reps = String.valueOf(breakdown.getrEPSCount());
            final double distance = breakdown.getDistance();
            boolean isMultipleDistanceUsed = false;
            if (isDistanceRequired) {
                final boolean unitPreferenceIsMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
                String distanceText;
                if (unitPreferenceIsMetric) {
                    // Metric uses the singular label only for exactly 1, so 0 and 0.5 both read
                    // "Kms".
                    isMultipleDistanceUsed = distance != 1;
                    distanceText = isMultipleDistanceUsed ? "Kms" : "Km";
                } else {
                    // The label is chosen from the miles value as it is shown.
                    isMultipleDistanceUsed = !ConvertUtils.formatDistance(ConvertUtils.getMilesFromKm(distance)).equals("1");
                    distanceText = isMultipleDistanceUsed ? "Miles" : "Mile";
                }
                tvExerciseDistanceTitle.setText(distanceText);
                tvExerciseDistance.setText(unitPreferenceIsMetric ? decimalFormat.format(distance) : ConvertUtils.formatDistance(ConvertUtils.getMilesFromKm(distance)));
                // Visibility is set in both branches because holders are reused and may come from
                // a row of the other kind.
                tvExerciseDistanceTitle.setVisibility(View.VISIBLE);
            } else {
                tvExerciseDistance.setText(reps);
                // INVISIBLE keeps the title's space in the layout. Its old text stays set but is
                // hidden.
                tvExerciseDistanceTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setExerciseTime(final int timerValue, final TextView textView) {
        // Splits seconds into whole minutes and the remainder, so 125 gives "02:05". Minutes never
        // roll into hours, so 3600 gives "60:00".
        final int minutes = timerValue / 60;
        final int seconds = timerValue % 60;
        final String exerciseTime = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        textView.setText(exerciseTime);
    }
}
