/*
 * Lists workout types in a RecyclerView that the user can narrow by typing, and stores the picked
 * type in the activity-scoped PreWorkoutActivityViewModel before leaving. onCreateView binds the
 * views and sets up the adapter and the filter field. The list stays empty until loadContent
 * registers the observer that feeds items into the adapter. The adapter reports taps back through
 * onWorkoutClick.
 */
package com.mitano.connect.view.fragment.workout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.utils.WorkoutUtils;
import com.mitano.connect.view.adapter.workout.WorkoutSelectionAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.viewmodel.preworkout.PreWorkoutActivityViewModel;

public class WorkoutSelectionFragment extends BaseTransactionAnimationFragment implements WorkoutSelectionAdapter.WorkoutSelectionListener {

    @BindView(R.id.etWorkoutFilter)
    EditText etFilter;
    @BindView(R.id.recyclerWorkout)
    RecyclerView rv;

    private WorkoutSelectionAdapter workoutSelectionAdapter;
    private PreWorkoutActivityViewModel preWorkoutActivityViewModel;

    public static WorkoutSelectionFragment newInstance() {
        return new WorkoutSelectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_workout_selection, container, false);
        ButterKnife.bind(this, view);
        // Scoped to the activity, so the selection made here is visible to the screen that opened
        // this one.
        preWorkoutActivityViewModel = ViewModelProviders.of(getActivity()).get(PreWorkoutActivityViewModel.class);
        setupViews();
        return view;
    }

    @Override
    public void loadContent() {
        // Items reach the adapter only after this registers the observer; the observer is tied to
        // the fragment's own lifecycle, not the view's.
        initObservers();
    }

    @OnClick(R.id.ivBack)
    public void onBackClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onWorkoutClick(WorkoutUtils.WorkoutType workoutType) {
        preWorkoutActivityViewModel.handleWorkoutItemSelected(workoutType);
        // The selection is handed to the view model before navigating back, so the previous screen
        // can read it on return.
        getActivity().onBackPressed();
    }

    private void setupViews() {
        workoutSelectionAdapter = new WorkoutSelectionAdapter(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(workoutSelectionAdapter);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filter = etFilter.getText().toString().trim();
                // The trimmed text goes to the adapter's Filter, which performs the filtering on a
                // worker thread and publishes the results afterwards, so typing does not wait on
                // it.
                workoutSelectionAdapter.getFilter().filter(filter);
            }
        });

        etFilter.setOnEditorActionListener((view, i, keyEvent) -> {
            // Done hides the keyboard and returns true to consume the action; other actions return
            // false and get the default handling.
            if (i == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardFrom(getContext(), etFilter);
                return true;
            }
            return false;
        });
    }

    private void initObservers() {
        preWorkoutActivityViewModel.getWorkoutItems().observe(this, workoutItems -> workoutSelectionAdapter.refreshAdapter(workoutItems));
    }
}
