package com.mitano.connect.view.fragment.exercise;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.view.adapter.exercise.ExercisesSelectionPagerAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationlessFragment;
import com.mitano.connect.view.ui.CustomViewPager;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

/**
 * Lets the user pick exercises for a workout in one of two modes: adding to a workout, or changing
 * an exercise when opened from editing. All state is read from the activity-scoped
 * WorkoutActivityViewModel. Its edit-mode flag builds the tab pager and sets which controls show,
 * while other observers update the workout type tab, the add-sets label and the skip link. Search
 * input is trimmed and lowercased and then sent as a filter, and click handlers forward to the
 * view model. The add-sets label counts sets from the number of selected exercises and from the
 * custom sets-per-exercise and rounds in preferences.
 */
public class AddExerciseFragment extends BaseTransactionAnimationlessFragment {

    @BindView(R.id.viewPagerExercises)
    CustomViewPager viewPager;
    @BindView(R.id.etExercisesSearch)
    EditText etExerciseSearch;
    @BindView(R.id.tabExercises)
    TabLayout tabExercises;
    @BindView(R.id.layoutExplanation)
    ConstraintLayout layoutExplanation;
    @BindView(R.id.btnAddSets)
    Button btnAddSets;
    @BindView(R.id.tvSkip)
    TextView tvSkip;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Taken from the activity's scope, so the selection and mode are shared with whatever else the
     * activity hosts.
     */
    private WorkoutActivityViewModel workoutActivityViewModel;
    private ExercisesSelectionPagerAdapter exercisesSelectionPagerAdapter;

    /**
     * Copy of the last edit-mode value delivered; false until that observer first fires.
     */
    private boolean isFromEditFragment;

    public static AddExerciseFragment newInstance() {
        return new AddExerciseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_exercises_selection, container, false);
        ButterKnife.bind(this, view);
        workoutActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkoutActivityViewModel.class);
        // Resize mode shrinks the window for the keyboard, which setupViews opens straight away,
        // instead of letting it cover the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initObservers();
        setupViews();
        return view;
    }

    @OnClick(R.id.btnGotIt)
    public void onGotItClick() {
        // Persisting the flag makes setupViews keep the hint hidden on later visits.
        CorePreferencesImpl.getPreferences().setIsNeedHintOnAddExercise(false);
        layoutExplanation.setVisibility(View.GONE);
    }

    @OnClick(R.id.tvSkip)
    public void onSkipClick() {
        workoutActivityViewModel.onSkipClicked(getContext());
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        workoutActivityViewModel.onBackClicked(getContext());
    }

    @OnClick(R.id.btnAddSets)
    public void onAddSetsClick() {
        hideKeyboardFrom(getContext(), btnAddSets);
        loading.setVisibility(View.VISIBLE);
        workoutActivityViewModel.onAddSetsClicked(true, getContext());
    }

    @OnClick(R.id.ivSearchClose)
    public void onClickCloseSearch(View view) {
        // Clearing the text fires afterTextChanged, which sends an empty filter to the view model
        // and so resets the search.
        etExerciseSearch.setText("");
        hideKeyboardFrom(getContext(), view);
        etExerciseSearch.clearFocus();
    }

    /**
     * Runs on every edit-flag delivery; getSelectedWorkoutType must already hold a value here,
     * since its title is read directly.
     */
    private void setupPager(boolean isFromEditFragment) {
        tabExercises.setupWithViewPager(viewPager);
        exercisesSelectionPagerAdapter = new ExercisesSelectionPagerAdapter(getChildFragmentManager(),
                workoutActivityViewModel.getSelectedWorkoutType().getValue().getTypeTitle(),
                isFromEditFragment);
        viewPager.setAdapter(exercisesSelectionPagerAdapter);
        // Keeps up to two pages on each side alive, so switching tabs does not recreate their
        // fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(false);
        // Add mode opens on page 1, the page whose tab shows the workout type; edit mode opens on
        // page 0.
        viewPager.setCurrentItem(!isFromEditFragment ? 1 : 0);
        // The tab listener is added only after this, so the starting tab must be made bold by
        // hand.
        updateTabText(viewPager.getCurrentItem(), true);
        tabExercises.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabText(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabText(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViews() {
        etExerciseSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalized before sending, e.g. "  Squat " becomes "squat".
                workoutActivityViewModel.onFilterTextChanged(etExerciseSearch.getText().toString().trim().toLowerCase());
            }
        });
        etExerciseSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Done hides the keyboard and consumes the action; any other action returns false so
            // the default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardFrom(getContext(), etExerciseSearch);
                return true;
            }
            return false;
        });
        etExerciseSearch.requestFocus();
        // The explanation shows until the user taps Got it.
        if (CorePreferencesImpl.getPreferences().getIsNeedHintOnAddExercise()) {
            layoutExplanation.setVisibility(View.VISIBLE);
        } else {
            layoutExplanation.setVisibility(View.GONE);
        }
        showKeyboardFor(getContext(), etExerciseSearch);
    }

    private void updateTabText(int position, boolean isSelected) {
        // Reaches into the tab view structure: the TabLayout's first child holds the tab views,
        // each a LinearLayout whose child at index 1 is its title TextView.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) tabExercises.getChildAt(0)).getChildAt(position);
        TextView view = (TextView) tabs.getChildAt(1);
        view.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void initObservers() {
        // Observers use the fragment's own lifecycle rather than the view lifecycle.
        workoutActivityViewModel.getIsAddExerciseFromEdit().observe(this, isFromEdit -> {
            setupPager(isFromEdit);
            updateViews(isFromEdit);
            // Stored after the pager and views are updated; the next two observers read this value
            // on later deliveries.
            isFromEditFragment = isFromEdit;
        });
        // These two observers check the edit flag's current value each time they deliver and do
        // nothing in edit mode.
        workoutActivityViewModel.getSelectedWorkoutType().observe(this, type -> {
            if (!isFromEditFragment) {
                tabExercises.getTabAt(1).setText(type.getTypeTitle());
            }
        });
        workoutActivityViewModel.getSelectedExercises().observe(this, listSelectedExercises -> {
            if (!isFromEditFragment) {
                // Outside edit mode, the button label follows the number of selected exercises.
                updateAddButtonState(listSelectedExercises.size());
            }
        });
        // The skip link's visibility is also changed by updateViews and updateUiForSelection, so
        // the last change to run wins.
        workoutActivityViewModel.getIsAddExerciseSkipVisible().observe(this, isVisible -> tvSkip.setVisibility(isVisible ? View.VISIBLE : View.GONE));
    }

    private void updateViews(boolean isFromEdit) {
        // Edit mode hides both skip and add-sets and changes the title.
        tvSkip.setVisibility(isFromEdit ? View.GONE : View.VISIBLE);
        btnAddSets.setVisibility(isFromEdit ? View.GONE : View.VISIBLE);
        tvTitle.setText(isFromEdit ? "Change exercise" : "Add exercise");
    }

    private void updateAddButtonState(int sizeExercises) {
        // With nothing selected the button hides; the skip link is left as it is.
        if (sizeExercises > 0) {
            updateUiForSelection(sizeExercises);
        } else {
            btnAddSets.setVisibility(View.GONE);
        }
    }

    private void updateUiForSelection(int sizeExercises) {
        tvSkip.setVisibility(View.GONE);
        btnAddSets.setVisibility(View.VISIBLE);
        int count = sizeExercises;
        // Example: 3 exercises with a custom workout applied and 4 sets per exercise give 12; with
        // 2 rounds the label reads "Add 2 ROUND OF 12 sets". A sets-per-exercise value of 1 or
        // less leaves the count at the number of exercises.
        if (CorePreferencesImpl.getPreferences().getIsCustomWorkoutApplied()) {
            int setsPerExercise = CorePreferencesImpl.getPreferences().getCustomSetsPerExercise();
            if (setsPerExercise > 1) {
                count *= setsPerExercise;
            }
        }
        String round = getRoundCount();
        // Singular only when the count is exactly 1.
        String setsCountText = count == 1
                ? " set"
                : " sets";
        btnAddSets.setText("Add " + round + count + setsCountText);
    }

    private String getRoundCount() {
        int roundCount = CorePreferencesImpl.getPreferences().getCustomRoundsCount();
        // One round or fewer gives an empty prefix, e.g. "Add 3 sets".
        return roundCount > 1 ? roundCount + " ROUND OF " : "";
    }
}
