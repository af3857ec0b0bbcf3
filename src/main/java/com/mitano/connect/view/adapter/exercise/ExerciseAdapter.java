/*
 * Feeds a RecyclerView list of exercises in which each exercise row shows how many times the user
 * picked it, and a final row offers to suggest a new exercise. refreshAdapter copies the given
 * list and appends a marker Exercise, which getItemViewType maps to the suggest layout. Pick
 * counts live in the map passed through updateExerciseMap. That map is shared with the caller, who
 * sees every change the rows make, and it must be set before any exercise row binds. Tapping a
 * row's content adds one to its count, and the swipe-revealed delete area resets the count to
 * zero; both report to the click listener.
 */
package com.mitano.connect.view.adapter.exercise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.view.ui.swipereveallayout.SwipeRevealLayout;
import com.mitano.connect.view.ui.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int EXERCISE_ITEM = 0;
    public static final int NO_EXERCISE_ITEM = 1;
    private List<Exercise> exerciseList = new ArrayList<>();
    private Map<Exercise, Integer> selectedExercisesMap;
    private OnExerciseAdapterClickListener clickListener;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public ExerciseAdapter(OnExerciseAdapterClickListener clickListener) {
        this.clickListener = clickListener;
        // Configured once here. Every bound exercise row is registered with this same helper in
        // onBindViewHolder.
        viewBinderHelper.setOpenOnlyOne(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than EXERCISE_ITEM gets the suggest layout, so NO_EXERCISE_ITEM falls
        // into the else branch.
        if (viewType == EXERCISE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_exercise_selection, parent, false);
            return new ExerciseViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_no_result_suggest, parent, false);
            return new NoExerciseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The exercise is read for every position, including the trailing marker, but only
        // exercise rows use it.
        Exercise exercise = exerciseList.get(position);
        if (holder.getItemViewType() == EXERCISE_ITEM) {
            // The exercise's icon name is the key the helper uses for this row's swipe layout.
            viewBinderHelper.bind(((ExerciseViewHolder) holder).root, exercise.getIconName());
            ((ExerciseViewHolder) holder).bind(exercise, clickListener);
        } else {
            ((NoExerciseViewHolder) holder).bind();
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the appended marker row, so after refreshAdapter with three exercises
        // it is 4.
        return exerciseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (exerciseList.get(position).isNoResultView()) {
            return NO_EXERCISE_ITEM;
        } else {
            return EXERCISE_ITEM;
        }
    }

    /**
     * A null list is ignored and the current rows stay as they are. An empty list still yields one
     * row, the marker.
     */
    public void refreshAdapter(@Nullable List<Exercise> exercises) {
        if (exercises != null) {
            this.exerciseList.clear();
            this.exerciseList.addAll(exercises);
            // This last entry is the one rendered with the suggest layout; it always goes after
            // the copied items.
            this.exerciseList.add(new Exercise(true));
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the caller's map itself, not a copy, so rows read and write counts in it directly.
     * Rows already on screen are not redrawn here.
     */
    public void updateExerciseMap(Map<Exercise, Integer> selectedExercisesMap) {
        this.selectedExercisesMap = selectedExercisesMap;
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvExerciseTitle)
        TextView tvExerciseTitle;
        @BindView(R.id.ivExerciseImage)
        ImageView ivExerciseImage;
        @BindView(R.id.containerExerciseMask)
        FrameLayout containerExercise;
        @BindView(R.id.tvExerciseCount)
        TextView tvExerciseCount;
        @BindView(R.id.containerContent)
        ConstraintLayout containerContent;
        @BindView(R.id.layoutDelete)
        FrameLayout layoutDelete;
        /**
         * The whole item view, cast in the constructor, so the root of the item layout must be a
         * SwipeRevealLayout.
         */
        SwipeRevealLayout root;

        public ExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            root = (SwipeRevealLayout) itemView;
        }

        public void bind(Exercise exercise, OnExerciseAdapterClickListener clickListener) {
            // A missing map entry counts as zero, so an exercise that was never picked shows its
            // image instead of a count.
            Integer selectedCount = selectedExercisesMap.get(exercise);
            int count = selectedCount == null?
                    0 : selectedCount;
            // A count of zero shows the icon. Any positive count hides the icon and shows the
            // count overlay, for example "2x".
            if (count == 0) {
                containerExercise.setVisibility(View.GONE);
                ivExerciseImage.setVisibility(View.VISIBLE);
            } else {
                tvExerciseCount.setText(String.valueOf(count) + "x");
                containerExercise.setVisibility(View.VISIBLE);
                ivExerciseImage.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind, so a recycled holder acts on the exercise it
            // now shows and not on the one it held before.
            containerContent.setOnClickListener(v -> handleIncreaseCountClick(exercise, clickListener));
            layoutDelete.setOnClickListener(v -> handleDeleteClick(exercise, clickListener));

            tvExerciseTitle.setText(exercise.getName());
            ImageUtils.loadImageByUrlFromCacheWithNetworkBackup(exercise.getIconWhite(), ivExerciseImage);
        }

        /**
         * Reads the count from the shared map at click time, adds one and writes it back. A row at
         * 2 then shows "3x", and the listener receives the exercise with the current adapter
         * position.
         */
        private void handleIncreaseCountClick(Exercise exercise, OnExerciseAdapterClickListener clickListener) {
            Integer selectedCount = selectedExercisesMap.get(exercise);
            int count = selectedCount == null?
                    0 : selectedCount;
            count ++;
            selectedExercisesMap.put(exercise, count);
            tvExerciseCount.setText(String.valueOf(count) + "x");
            containerExercise.setVisibility(View.VISIBLE);
            ivExerciseImage.setVisibility(View.GONE);
            clickListener.onExerciseAdded(exercise, getAdapterPosition());
        }

        /**
         * Deleting clears the whole count to zero instead of subtracting one. The listener is told
         * only when there was something to remove, so deleting an unpicked exercise only closes
         * the row.
         */
        private void handleDeleteClick(Exercise exercise, OnExerciseAdapterClickListener clickListener) {
            Integer selectedCount = selectedExercisesMap.get(exercise);
            int count = selectedCount == null?
                    0 : selectedCount;
            if (count > 0) {
                count = 0;
                selectedExercisesMap.put(exercise, count);
                clickListener.onExerciseRemoved(exercise, getAdapterPosition());
            }

            if (count == 0) {
                containerExercise.setVisibility(View.GONE);
                ivExerciseImage.setVisibility(View.VISIBLE);
                // Closes the revealed swipe layout once the count is cleared, hiding the delete
                // area again.
                root.close(true);
            } else {
                tvExerciseCount.setText(String.valueOf(count) + "x");
                ivExerciseImage.setVisibility(View.GONE);
            }
        }

    }

    public class NoExerciseViewHolder extends RecyclerView.ViewHolder {

        public NoExerciseViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {

        }
        @OnClick(R.id.btnSuggest)
        public void onClickSuggest() {
            // Calls the adapter's own listener, which is reachable because this is an inner class.
            // The binding class attaches this method to btnSuggest.
            clickListener.onClickSuggest();
        }
    }

    /**
     * Callbacks into the host screen. The positions are adapter positions taken at click time.
     */
    public interface OnExerciseAdapterClickListener {
        void onExerciseAdded(Exercise exercise, int position);
        void onExerciseRemoved(Exercise exercise, int position);
        void onClickSuggest();
    }

}
