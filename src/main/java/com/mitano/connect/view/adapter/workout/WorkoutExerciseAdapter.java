/*
 * Shows a workout's exercise list in a RecyclerView, drawing each WrappedExercise as an exercise
 * row, a rest row, a round header or an add-exercise row. The kind of row is chosen from the
 * entry's exercise id and flags. getItemViewType and onBindViewHolder apply the same test, so each
 * bind casts to the holder that was created for that type. Row taps, deletes, long presses and
 * drag moves go to a WorkoutEventsListener, and drag moves also swap the rows' stored order
 * numbers. The holders read the adapter's list and ordering flag directly, so refreshAdapter,
 * removeItem and initOrderingExercises each notify the adapter to make rows rebind with the new
 * state.
 */
package com.mitano.connect.view.adapter.workout;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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
import com.mitano.connect.utils.helper.DayNightManager;
import com.mitano.connect.view.ui.draganddroplist.ItemTouchHelperAdapter;
import com.mitano.connect.view.ui.swipereveallayout.SwipeRevealLayout;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerContentView;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkoutExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * must stay in step.
     */
    private static final int TYPE_EXERCISE = 0;
    private static final int TYPE_REST = 1;
    private static final int TYPE_ROUND = 2;
    private static final int TYPE_ADD_EXERCISE = 3;
    /**
     * The slide offset that counts as fully closed; the swipe listener treats any other offset as
     * a row being swiped.
     */
    private static final float SLIDE_FULL_CLOSED = 0.0F;
    private WorkoutEventsListener listener;
    /**
     * Owned by the adapter: refreshAdapter copies entries in, while moves and removals change it
     * in place. Holders index it by adapter position.
     */
    private List<WrappedExercise> exerciseList;
    /**
     * When true, rows show the drag handle, swiping is locked, and taps on exercise and rest rows
     * no longer reach onEditListExercise.
     */
    private boolean orderingEnable = false;

    public WorkoutExerciseAdapter(WorkoutEventsListener listener) {
        this.exerciseList = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Each view type gets its own layout. Only exercise rows receive the listener argument; the
     * other holders use the adapter's listener field.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;

        switch (viewType) {
            case TYPE_EXERCISE:
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_wokrout_exercise_item, parent, false);
                holder = new WorkoutExerciseViewHolder(itemView, listener);
                break;
            case TYPE_REST:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_wokrout_exercise_rest_item, parent, false);
                holder = new WorkoutRestViewHolder(itemView);
                break;
            case TYPE_ROUND:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_exercise_round_item, parent, false);
                holder = new WorkoutRoundViewHolder(itemView);
                break;
            case TYPE_ADD_EXERCISE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_wokrout_add_exercise_item, parent, false);
                holder = new WorkoutAddNewExerciseViewHolder(itemView);
            default:
                break;
        }
        return holder;
    }

    /**
     * The branches mirror getItemViewType, so each cast matches the holder that onCreateViewHolder
     * built for this position; changing one test without the other causes a ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WrappedExercise wrappedExercise = exerciseList.get(position);
        Exercise exercise = wrappedExercise.getExercise();

        // rest and round items share the rest exercise id
        if (exercise.getId() == WorkoutActivityViewModel.REST_ID_IN_DB) {
            if (exercise.isRound()) {
                ((WorkoutRoundViewHolder) holder).bind(wrappedExercise);
            } else {
                ((WorkoutRestViewHolder) holder).bind(position);
            }
        } else if (exercise.isAddExercise()) {
            ((WorkoutAddNewExerciseViewHolder) holder).bind(exercise);
        } else {
            ((WorkoutExerciseViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return exerciseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isAddExercise is tested only when the id is not the rest id, so an entry with the rest
        // id is a round or a rest whatever its other flags are.
        Exercise exercise = exerciseList.get(position).getExercise();

        if (exercise.getId() == WorkoutActivityViewModel.REST_ID_IN_DB) {
            if (exercise.isRound()) {
                return TYPE_ROUND;
            } else {
                return TYPE_REST;
            }
        } else if (exercise.isAddExercise()) {
            return TYPE_ADD_EXERCISE;
        } else {
            return TYPE_EXERCISE;
        }
    }

    //    Public Methods

    public void refreshAdapter(List<WrappedExercise> list) {
        // A null list is ignored and the current rows stay. Otherwise the entries are copied into
        // the adapter's own list, so later structural changes to the caller's list do not reach
        // the adapter until the next refresh.
        if (list != null) {
            this.exerciseList.clear();
            this.exerciseList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * All remaining rows are rebound so their position numbers and the row-count and last-row swipe
     * locks are updated. An invalid position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        this.exerciseList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, this.exerciseList.size());
    }

    public void initOrderingExercises(boolean orderingEnable) {
        // A full refresh is needed because every row's handle visibility, swipe lock and tap
        // behaviour read this flag during bind.
        this.orderingEnable = orderingEnable;
        notifyDataSetChanged();
    }

    //    Getters

    public boolean isSwipeRevealEnable() {
        // Swiping needs more than two rows; with two rows or fewer, every exercise and rest row is
        // drag-locked when bound.
        return this.exerciseList.size() > 2;
    }

    public boolean isOrderingEnable() {
        return orderingEnable;
    }

    /**
     * onDelete, onEditListExercise and onFinishCurrentExerciseClick receive the adapter position
     * of the tapped row. updateSelectedExerciseList receives a copy of the list after each
     * accepted move.
     */
    public interface WorkoutEventsListener {
        void onAddExercises();

        void onAddRest();

        void onDelete(int position);

        void onEditListExercise(int position);

        void onFinishCurrentExerciseClick(int position);

        void onStartOrderingExercises();

        void updateSelectedExerciseList(List<WrappedExercise> selectedExercises);

        void updateTimerWorkoutPosition();
    }

    //    ItemTouchHelperAdapter

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The dragged entry must not be a round, add or no-result entry, and the target may not be
        // the last index; otherwise the move is dropped without any callback.
        if (isDraggingAvailable(toPosition, exerciseList.get(fromPosition))) {
            // Order numbers are swapped before the entries so each index keeps its number.
            // Example: when indexes 1 and 2 hold numbers 1 and 2, the moved entry takes 2 and the
            // other takes 1; after the list swap, index 1 still holds 1 and index 2 holds 2.
            changeMovedItems(fromPosition, toPosition);
            // A swap matches notifyItemMoved only when from and to are neighbouring rows.
            Collections.swap(this.exerciseList, fromPosition, toPosition);
            // The listener gets a copy, so its changes to that list cannot alter the adapter's
            // rows; it is told before the view is notified.
            listener.updateSelectedExerciseList(new ArrayList<>(exerciseList));
            listener.updateTimerWorkoutPosition();
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    private void changeMovedItems(int fromPosition, int toPosition) {
        int fromOrder = this.exerciseList.get(fromPosition).getPosition();
        int toOrder = this.exerciseList.get(toPosition).getPosition();
        this.exerciseList.get(toPosition).setPosition(fromOrder);
        this.exerciseList.get(fromPosition).setPosition(toOrder);
    }

    private boolean isDraggingAvailable(int toPosition, WrappedExercise exerciseAtPosition) {
        Exercise exercise = exerciseAtPosition.getExercise();
        return !exercise.isRound() && !exercise.isAddExercise() && !exercise.isNoResultView()
                && !isDraggingToLastPosition(toPosition);
    }

    private boolean isDraggingToLastPosition(int toPosition) {
        // No entry can be dropped onto the last index: with five rows, a move to index 4 is
        // refused.
        return toPosition == exerciseList.size() - 1;
    }

    /**
     * Splits value into whole sixties and a remainder and prints each part as at least two digits.
     * For example, 125 gives 02:05 and 59 gives 00:59, while 6000 gives 100:00.
     */
    public static void setHours(TextView tv, int value) {
        int hours = value / 60;
        int minutes = value % 60;
        String hoursString = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
        tv.setText(hoursString);
    }


    //    ViewHolders

    public class WorkoutAddNewExerciseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both the text button and the image call onAddExercises, and btnAddRest calls onAddRest,
         * all through the adapter's listener.
         */
        @BindView(R.id.btnAddExercise)
        TextView btnAddExercise;
        @BindView(R.id.imageView5)
        ImageView addExerciseImage;

        public WorkoutAddNewExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Nothing here depends on the entry, so every add row looks the same.
         */
        public void bind(Exercise exercise) {
        }

        @OnClick(R.id.btnAddExercise)
        public void onAddExercisesClick() {
            listener.onAddExercises();
        }

        @OnClick({R.id.imageView5})
        public void onAddExercisesImageClick() {
            listener.onAddExercises();
        }

        @OnClick({R.id.btnAddRest})
        public void onAddRestClick() {
            listener.onAddRest();
        }
    }

    public class WorkoutExerciseViewHolder extends BaseWorkoutExercisesViewHolder {

        @BindView(R.id.ivWorkoutExerciseCircle)
        CircleImageView ivWorkoutExercise;
        @BindView(R.id.ivWorkoutExerciseStatus)
        ImageView ivWorkoutStatus;
        @BindView(R.id.ivWorkoutExerciseBackground)
        ImageView ivWorkoutBackground;
        @BindView(R.id.tvWorkoutExerciseName)
        TextView tvExerciseName;
        @BindView(R.id.tvWorkoutExercisePosition)
        TextView tvExercisePosition;
        @BindView(R.id.tvWorkoutExerciseTime)
        TextView tvExerciseTime;
        @BindView(R.id.tvWorkoutExerciseLifted)
        TextView tvExerciseLifted;
        @BindView(R.id.tvWorkoutExerciseSetPosition)
        TextView tvSetPosition;
        @BindView(R.id.tvWorkoutExerciseDistance)
        TextView tvDistance;
        @BindView(R.id.tvWorkoutExerciseDistanceTitle)
        TextView tvDistanceTitle;
        @BindView(R.id.layoutDelete)
        FrameLayout layoutDelete;
        @BindView(R.id.containerExercise)
        ConstraintLayout containerExercise;
        @BindView(R.id.ivOrdering)
        ImageView ivOrdering;
        @BindView(R.id.ivCircleSeparator)
        ImageView ivCircleSeparator;
        SwipeRevealLayout swipeRevealLayout;
        /**
         * Set from the constructor argument and used by this holder's click handlers; the
         * long-press handler in the base class uses the adapter's listener instead.
         */
        private WorkoutEventsListener listener;

        public WorkoutExerciseViewHolder(@NonNull View itemView, WorkoutEventsListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The item view itself must be a SwipeRevealLayout, or this cast throws.
            swipeRevealLayout = (SwipeRevealLayout) itemView;
            this.listener = listener;
        }

        public void bind(int position) {
            final WrappedExercise wrappedExercise = exerciseList.get(position);
            final Exercise exercise = wrappedExercise.getExercise();

            // Shows the entry's stored order number plus one, not the adapter position, so it
            // follows the numbers that drag moves swap.
            tvExercisePosition.setText(String.valueOf(wrappedExercise.getPosition() + 1));
            // A set position of 0 is passed as 1, so the label starts at the first set.
            tvSetPosition.setText(ConvertUtils.getPositionSuffix(wrappedExercise.getSetPosition() == 0 ? 1 :
                    wrappedExercise.getSetPosition()) + " set");
            ivOrdering.setVisibility(orderingEnable ? View.VISIBLE : View.GONE);

            setupDistance(exercise);
            setupWeight(exercise);
            setupTimer(wrappedExercise, exercise);
            setupImages(wrappedExercise, exercise);
            preCheckSwipeLayout(swipeRevealLayout, wrappedExercise, position);
            setupLongClickListener(containerExercise);

            tvExerciseName.setText(exercise.getName());
        }

        private void setupDistance(Exercise exercise) {
            // getIsDistanceRequired must equal exactly 1 for the distance layout; any other value
            // shows the reps count.
            boolean isDistanceRequired = exercise.getIsDistanceRequired() == 1f;
            final String repsPerSet = exercise.getDefaultRepsPerSet();
            // Reps text that is empty, contains N/A, or contains a dash such as 8-12 is read as 0.
            // Any other non-numeric text makes Double.valueOf throw NumberFormatException.
            String reps = TextUtils.isEmpty(repsPerSet) ? "0" : repsPerSet;
            if (reps.contains("N/A") || reps.contains("-")) {
                reps = "0";
            }
            double repsDouble = Double.valueOf(reps);

            if (isDistanceRequired) {
                float distance = exercise.getDistance();
                boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
                // Only exactly 1 takes the singular unit: 1 shows Km or Mile, while 2.5 or 0 shows
                // Kms or Miles.
                boolean isPlural = distance != 1;
                String measure = isMetric ? (isPlural ? "Kms" : "Km") : isPlural ? "Miles" : "Mile";
                tvDistanceTitle.setText(measure);
                // With the metric setting off, the stored distance is passed to getMilesFromKm, so
                // it is treated as kilometres.
                tvDistance.setText(String.valueOf(isMetric ? ConvertUtils.formatDistance(distance) :
                        ConvertUtils.formatDistance(ConvertUtils.getMilesFromKm(distance))));
                tvDistanceTitle.setVisibility(View.VISIBLE);
            } else {
                // Reps are truncated toward zero, so 10.7 shows as 10.
                tvDistance.setText(String.valueOf((int) repsDouble));
                // INVISIBLE keeps the unit label's space in the layout, unlike GONE.
                tvDistanceTitle.setVisibility(View.INVISIBLE);
            }
        }

        private void setupWeight(Exercise exercise) {
            final String lifted = exercise.getAsKGlifted();
            final boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();

            // Bodyweight exercises show N/A whatever their lifted value is.
            if (isBodyweight(exercise)) {
                tvExerciseLifted.setText("N/A");
            } else if (!TextUtils.isEmpty(lifted) && lifted.matches(WorkoutPlayerContentView.STRING_CONTAINS_NUMBER_REG_EX)) {
                double doubleLifted = lifted.contains("N/A") ? 0.0 : exercise.getAsKGliftedDouble();
                // When metric, the value goes through getKgFromLbRounded, so it is taken as
                // pounds. Either way it is rounded to the nearest whole number before the unit is
                // appended.
                long liftedLong = Math.round(isMetric ? ConvertUtils.getKgFromLbRounded(doubleLifted) : doubleLifted);
                tvExerciseLifted.setText(liftedLong + (isMetric ? "kg" : "lb"));
            } else {
                tvExerciseLifted.setText("0" + (isMetric ? "kg" : "lb"));
            }
        }

        private boolean isBodyweight(Exercise exercise) {
            // A null discipline counts as not bodyweight.
            return exercise.getDiscipline1() != null &&
                    exercise.getDiscipline1().equals(WorkoutUtils.WorkoutType.bodyweight.getTypeTitle());
        }

        private void setupTimer(WrappedExercise wrappedExercise, Exercise exercise) {
            // A nonzero time value wins and is truncated to int. A zero value falls back to the
            // default set length only on rows that are completed or not playing, so the row being
            // played without a value shows 00:00.
            if (wrappedExercise.getTimeValue() == 0) {
                String setLengthString = exercise.getDefaultSetLengthS();
                if ((wrappedExercise.isCompleted() || !wrappedExercise.isCurrentlyPlaying()) &&
                        !TextUtils.isEmpty(setLengthString) && !setLengthString.contains("#VALUE!")) {
                    // Integer.valueOf throws NumberFormatException for non-integer text such as
                    // 30.5.
                    setHours(tvExerciseTime, Integer.valueOf(setLengthString));
                } else {
                    setHours(tvExerciseTime, 0);
                }
            } else {
                setHours(tvExerciseTime, (int) wrappedExercise.getTimeValue());
            }
        }

        private void setupImages(WrappedExercise wrappedExercise, Exercise exercise) {
            final String darkImage = exercise.getIconWhite();
            final String lightImage = exercise.getIconOrange();
            // Day mode picks the orange icon and night mode the white one, but the playing row
            // always uses the white one.
            String imagePath = DayNightManager.INSTANCE.isDayMode(itemView.getResources()) ? lightImage : darkImage;
            imagePath = wrappedExercise.isCurrentlyPlaying() ? darkImage : imagePath;

            ImageUtils.loadImageByUrlFromCacheWithNetworkBackup(imagePath, ivWorkoutExercise);

            // Rows that are neither playing nor completed get the grey tint; the playing and
            // completed rows get the transparent colour.
            boolean isOtherExerciseActive = !wrappedExercise.isCurrentlyPlaying() &&
                    !wrappedExercise.isCompleted();

            ImageUtils.setTint(ivWorkoutExercise, isOtherExerciseActive ? R.color.grey_13 : R.color.colorTransparent);

            ivWorkoutBackground.setImageResource(wrappedExercise.isCurrentlyPlaying() ?
                    R.mipmap.bg_onboarding : R.drawable.bg_exercise_not_active);

            ivWorkoutStatus.setImageResource(wrappedExercise.isCompleted() ?
                    R.mipmap.ic_workout_exercise_status_completed : R.drawable.bg_exercise_not_active);
        }

        /**
         * getAdapterPosition can be NO_POSITION (-1) while the row is being removed or a layout is
         * pending; such a tap is ignored.
         */
        @OnClick({R.id.layoutDelete})
        public void onDeleteClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onDelete(getAdapterPosition());
        }

        @OnClick(R.id.containerExercise)
        public void onExerciseClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // While ordering is on, the tap is ignored.
            if (!orderingEnable) {
                listener.onEditListExercise(getAdapterPosition());
            }
        }

        @OnClick(R.id.containerWorkoutExerciseImages)
        public void onCompleteExerciseClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onFinishCurrentExerciseClick(getAdapterPosition());

        }
    }

    /**
     * Unlike exercise rows, rest rows use the adapter's listener and number themselves by adapter
     * position.
     */
    public class WorkoutRestViewHolder extends BaseWorkoutExercisesViewHolder {

        @BindView(R.id.containerWorkoutExerciseImages)
        ImageView ivRest;
        @BindView(R.id.tvWorkoutExerciseName)
        TextView tvExerciseName;
        @BindView(R.id.tvWorkoutExercisePosition)
        TextView tvExercisePosition;
        @BindView(R.id.tvWorkoutExerciseTime)
        TextView tvExerciseTime;
        @BindView(R.id.layoutDelete)
        FrameLayout layoutDelete;
        @BindView(R.id.containerExercise)
        ConstraintLayout containerExercise;
        @BindView(R.id.ivOrdering)
        ImageView ivOrdering;
        SwipeRevealLayout swipeRevealLayout;

        public WorkoutRestViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root view must be a SwipeRevealLayout, or this cast throws.
            swipeRevealLayout = (SwipeRevealLayout) itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            final WrappedExercise wrappedExercise = exerciseList.get(position);
            boolean isCurrentlyPlaying = wrappedExercise.isCurrentlyPlaying();

            // Uses the adapter position plus one, not the stored order number that exercise rows
            // show.
            tvExercisePosition.setText(String.valueOf(position + 1));
            tvExerciseName.setText(isCurrentlyPlaying ? "Resting..." : "Rest");
            // The rest image shows only on the playing rest row; INVISIBLE keeps its space
            // otherwise.
            ivRest.setVisibility(isCurrentlyPlaying ? View.VISIBLE : View.INVISIBLE);
            ivOrdering.setVisibility(orderingEnable ? View.VISIBLE : View.GONE);

            preCheckSwipeLayout(swipeRevealLayout, wrappedExercise, position);
            setupLongClickListener(containerExercise);
            setupTimer(wrappedExercise);
        }

        private void setupTimer(WrappedExercise wrappedExercise) {
            // Unlike exercise rows, a zero time value always falls back to the default set length,
            // playing or not.
            if (wrappedExercise.getTimeValue() == 0) {
                String setLengthString = wrappedExercise.getExercise().getDefaultSetLengthS();
                if (!TextUtils.isEmpty(setLengthString) && !setLengthString.contains("#VALUE!")) {
                    setHours(tvExerciseTime, Integer.valueOf(setLengthString));
                } else {
                    setHours(tvExerciseTime, 0);
                }
            } else {
                setHours(tvExerciseTime, (int) wrappedExercise.getTimeValue());
            }
        }

        @OnClick(R.id.containerExercise)
        public void onExerciseClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (!orderingEnable) {
                listener.onEditListExercise(getAdapterPosition());
            }
        }

        @OnClick(R.id.layoutDelete)
        public void onDeleteClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onDelete(getAdapterPosition());
        }
    }

    /**
     * Round header: it has no swipe or long-click handling and shows the set position as the round
     * number, so set position 3 reads round 3.
     */
    public class WorkoutRoundViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvRoundTitle)
        TextView tvRoundTitle;

        public WorkoutRoundViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(WrappedExercise wrappedExercise) {
            tvRoundTitle.setText("round " + (wrappedExercise.getSetPosition()));
        }
    }

    /**
     * Shared by exercise and rest rows. swipeExerciseEnable belongs to each holder; the swipe
     * listener sets it while the row is partly open, and the long-click listener reads it.
     */
    private class BaseWorkoutExercisesViewHolder extends RecyclerView.ViewHolder {
        boolean swipeExerciseEnable = false;

        public BaseWorkoutExercisesViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void preCheckSwipeLayout(SwipeRevealLayout swipeRevealLayout, WrappedExercise wrappedExercise, int position) {
            // Ordering mode, or a list of two rows or fewer, locks swiping and skips the swipe
            // listener and the closing step below.
            if (orderingEnable || !isSwipeRevealEnable()) {
                swipeRevealLayout.setLockDrag(true);
            } else {
                setupSwipeLayout(swipeRevealLayout, wrappedExercise, position);
            }
        }

        void setupSwipeLayout(SwipeRevealLayout swipeRevealLayout, WrappedExercise wrappedExercise, int position) {
            // The last row can never be swiped open.
            if (position == exerciseList.size() - 1) {
                swipeRevealLayout.setLockDrag(true);
            } else {
                swipeRevealLayout.setLockDrag(false);
            }
            // Rows that are not playing are closed on every bind, so a recycled holder does not
            // keep a previous row's open state; the playing row keeps whatever state it has.
            if (!wrappedExercise.isCurrentlyPlaying()) {
                swipeRevealLayout.close(false);
            }

            swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    swipeExerciseEnable = false;
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    // Any offset other than exactly 0.0 counts as swiped, so a row that is only
                    // slightly open still blocks the long press; onClosed also clears the flag.
                    boolean isFullClose = slideOffset == SLIDE_FULL_CLOSED;
                    swipeExerciseEnable = !isFullClose;
                }
            });
        }

        void setupLongClickListener(ConstraintLayout containerExercise) {
            containerExercise.setOnLongClickListener(v -> {
                // A long press starts ordering only when the row is not swiped. Returning false
                // while swiped leaves the press unconsumed.
                if (!swipeExerciseEnable) {
                    listener.onStartOrderingExercises();
                    return true;
                }
                return false;
            });
        }
    }
}
