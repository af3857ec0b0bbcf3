/*
 * Shows one of three exercise lists, picked by the int stored under EXERCISES_FRAGMENT_TYPE, and
 * lets the user add or remove exercises from a selection held by the activity. onCreateView reads
 * that mode, fetches the activity-scoped WorkoutActivityViewModel, builds the adapter, and then
 * subscribes to the LiveData for that mode. The adapter reports clicks back here. Added exercises
 * first get defaults from preferences, then both adds and removes go to the view model as
 * WrappedExercise objects. The selection map is observed in every mode, so the checked state
 * matches whatever other fragments of the same activity change.
 */
package com.mitano.connect.view.fragment.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.exercise.WrappedExercise;
import com.mitano.connect.utils.intent.IntentActionUtils;
import com.mitano.connect.view.adapter.exercise.ExerciseAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationlessFragment;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's click listener: the adapter is built with `this`, so add, remove and
 * suggest taps all land in this class.
 */
public class ExercisesListFragment extends BaseTransactionAnimationlessFragment implements ExerciseAdapter.OnExerciseAdapterClickListener {

    /**
     * Bundle key for the list mode, written by newInstance and read in onCreateView.
     */
    public static final String EXERCISES_FRAGMENT_TYPE = "type";

    /**
     * Mode values. Any other value matches no case in initObservers, so only the selection-map
     * observer is registered and no list data is ever supplied.
     */
    public static final int ALL = 0;
    public static final int WORKOUT_TYPE = 1;
    public static final int RECENT = 2;

    @BindView(R.id.recyclerViewExercises)
    RecyclerView rvExercises;

    @BindView(R.id.loading)
    ProgressBar loadingProgress;

    private ExerciseAdapter exerciseAdapter;
    /**
     * Holds ALL only until onCreateView overwrites it from the arguments.
     */
    private int fragmentType = ALL;
    private WorkoutActivityViewModel workoutActivityViewModel;

    /**
     * Puts the mode in the fragment arguments rather than a field, so it is still there when the
     * framework re-creates the fragment.
     */
    public static ExercisesListFragment newInstance(int type) {
        ExercisesListFragment exercisesListFragment = new ExercisesListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(EXERCISES_FRAGMENT_TYPE, type);
        exercisesListFragment.setArguments(bundle);
        return exercisesListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_exercises_list, container, false);
        ButterKnife.bind(this, rootView);
        // Must be read before setupViews and initObservers, because both branch on the mode.
        fragmentType = getArguments().getInt(EXERCISES_FRAGMENT_TYPE);
        // Scoped to the activity, so every fragment of that activity shares this view model
        // instance and sees the same selection.
        workoutActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkoutActivityViewModel.class);
        setupViews();
        initObservers();
        return rootView;
    }

    @Override
    public void onExerciseAdded(Exercise exercise, int position) {
        addDefParamsForExercise(exercise);
        // In RECENT mode the list is rebuilt, deduplicated and sorted by name, so the adapter
        // position is replaced by -1 instead of being passed on. The false and 0L are the same
        // constants used when removing.
        workoutActivityViewModel.onExerciseAdded(new WrappedExercise(exercise,
                fragmentType == RECENT ? -1 : position, false, 0L));
    }

    @Override
    public void onExerciseRemoved(Exercise exercise, int position) {
        workoutActivityViewModel.onExerciseRemoved(new WrappedExercise(exercise,
                fragmentType == RECENT ? -1 : position, false, 0L));
    }

    /**
     * Changes the exercise in place before it is wrapped. A zero distance or an empty string
     * counts as "no default", and in that case the exercise keeps its current value. For example,
     * reps "" leaves the existing reps untouched.
     */
    private void addDefParamsForExercise(Exercise exercise) {
        final float distance = CorePreferencesImpl.getPreferences().getDefaultExerciseDistance();
        if (distance != 0) {
            exercise.setDistance(distance);
        }

        // add default reps
        final String reps = CorePreferencesImpl.getPreferences().getDefaultExerciseReps();
        if (reps.length() > 0) {
            exercise.setDefaultRepsPerSet(reps);
        }

        // add default weight
        final String weight = CorePreferencesImpl.getPreferences().getDefaultExerciseWeightLBS();
        if (weight.length() > 0) {
            exercise.setAsKGlifted(weight);
        }
    }

    private void setupViews() {
        // Only the workout-type list shows a spinner. The first list emission hides it again.
        if(fragmentType == WORKOUT_TYPE){
            loadingProgress.setVisibility(View.VISIBLE);
        }

        exerciseAdapter = new ExerciseAdapter(this);

        rvExercises.setAdapter(exerciseAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        rvExercises.setLayoutManager(layoutManager);
    }

    private void initObservers() {
        // Registered for every mode, so selection marks refresh no matter which list is shown.
        workoutActivityViewModel.getMapExerciseSelection().observe(getViewLifecycleOwner(), map -> exerciseAdapter.updateExerciseMap(map));

        switch (fragmentType){
            case WORKOUT_TYPE: {
                // Each emission hides the spinner and replaces the whole adapter list.
                workoutActivityViewModel.getFilteredWorkoutExercisesList().observe(getViewLifecycleOwner(), (List<Exercise> it) -> {
                    loadingProgress.setVisibility(View.GONE);
                    exerciseAdapter.refreshAdapter(it);
                });

                // Re-binds only the one row whose selection changed, not the full list.
                workoutActivityViewModel.getUpdatedSelectionExercisePosition().observe(getViewLifecycleOwner(), it -> {
                    exerciseAdapter.notifyItemChanged(it);
                });
                break;
            }
            case RECENT: {
                // Collapses repeats using Exercise.equals and keeps the first occurrence, then
                // sorts by name. For example, entries wrapping B, A, B become [A, B].
                workoutActivityViewModel.getRecentExercises().observe(getViewLifecycleOwner(), (List<WrappedExercise> it) -> {
                    final List<Exercise> recentExercises = new ArrayList<>();

                    for(WrappedExercise wrappedExercise : it){
                        final Exercise exercise = wrappedExercise.getExercise();
                        if(!recentExercises.contains(exercise)) {
                            recentExercises.add(exercise);
                        }
                    }

                    Collections.sort(recentExercises, (exercise, exercise2) -> exercise.getName().compareTo(exercise2.getName()));
                    exerciseAdapter.refreshAdapter(recentExercises);
                });
                break;
            }
            case ALL: {
                workoutActivityViewModel.getAllExercises().observe(getViewLifecycleOwner(), it -> {
                    exerciseAdapter.refreshAdapter(it);
                });

                workoutActivityViewModel.getUpdatedSelectionExercisePosition().observe(getViewLifecycleOwner(), it -> {
                    exerciseAdapter.notifyItemChanged(it);
                });
                break;
            }
        }
    }

    /**
     * Hides the keyboard first so it does not stay over the screen, then starts an email intent
     * whose message and address both come from string resources.
     */
    @Override
    public void onClickSuggest() {
        hideKeyboardFrom(getContext(), rvExercises);

        final Intent mail = IntentActionUtils.sendMessageToEmail(getResources().getString(R.string.exercise_search_mail_message),
                getResources().getString(R.string.truconnect_email_suggestion));
        startActivity(mail);
    }
}
