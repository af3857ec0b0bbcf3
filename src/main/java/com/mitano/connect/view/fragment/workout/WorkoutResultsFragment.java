/*
 * Shows the end-of-workout summary, where the user chooses how incomplete exercise sets and the
 * workout length are counted before finishing. It binds two containers that reuse the same row
 * layout and pulls each row's views out per container. Row taps go to the activity-scoped
 * WorkoutActivityViewModel as true for the first row and false for the second. The view model's
 * LiveData then fills the row texts and toggles the row images, so the selection state lives in
 * the view model and not in this fragment. The finish tap goes to the view model, while return and
 * close go to the activity's back handling.
 */
package com.mitano.connect.view.fragment.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.ui.workoutplayer.WorkoutPlayerTimerView;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

public class WorkoutResultsFragment extends BaseTransactionAnimationFragment {

  /**
   * These fields are package-private so that the ButterKnife binding class in this package can
   * assign them.
   */
  @BindView(R.id.tvWorkoutResultsTitle) TextView tvResultsTitle;
  @BindView(R.id.tvWorkoutResultsSubTitle) TextView tvResultsSubTitle;

  @BindView(R.id.containerExerciseResults) ConstraintLayout containerExerciseResults;
  @BindView(R.id.containerLengthResults) ConstraintLayout containerLengthResults;

  @BindView(R.id.btnFinishWorkout) Button btnFinishWorkout;

  /**
   * These are rows inside containerExerciseResults. initViews looks them up instead of binding
   * them, because both containers hold the same child ids.
   */
  private TextView tvExerciseResultsTitle;
  private TextView tvExerciseResultsSubTitle;
  private ImageView ivExerciseResults;
  private TextView tvExerciseSecondRowResults;
  private TextView tvExerciseResultsSecondRowSubTitle;
  private ImageView ivExerciseSecondRowResults;
  private ConstraintLayout containerExerciseResultsFirstRow;
  private ConstraintLayout containerExerciseResultsSecondRow;


  /**
   * The length rows mirror the exercise rows but are looked up inside containerLengthResults.
   */
  private TextView tvLengthResultsInfoTitle;

  private TextView tvLengthResultsTitle;
  private TextView tvLengthResultsSubTitle;
  private ImageView ivLengthResults;
  private TextView tvLengthSecondRowResults;
  private TextView tvLengthResultsSecondRowSubTitle;
  private ImageView ivLengthSecondRowResults;
  private ConstraintLayout containerLengthResultsFirstRow;
  private ConstraintLayout containerLengthResultsSecondRow;

  private WorkoutActivityViewModel workoutActivityViewModel;

  public static WorkoutResultsFragment newInstance() {
    return new WorkoutResultsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_fragment_workout_results, container, false);
    ButterKnife.bind(this, view);

    // Because of activity scope, the view model and its selection state are shared with the
    // hosting activity and its other fragments, and they outlive this fragment.
    workoutActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkoutActivityViewModel.class);

    // initViews runs first, so the row fields are set before any observer writes into them.
    initViews();
    initObservers();

    return view;
  }

  @Override
  public void loadContent() {
  }

  @OnClick(R.id.btnFinishWorkout)
  public void onFinishWorkoutClick() {
    workoutActivityViewModel.onFinishWorkoutClick();
  }

  /**
   * Return and close both hand the same back action to the activity.
   */
  @OnClick(R.id.tvReturn)
  public void onReturnClick() {
    getActivity().onBackPressed();
  }

  @OnClick(R.id.iv_close)
  public void onCloseClick() {
    getActivity().onBackPressed();
  }

  /**
   * Searching within each container keeps identical child ids apart. For example,
   * R.id.tvResultsTitle yields a different view in containerExerciseResults than in
   * containerLengthResults.
   */
  private void initViews() {
    tvExerciseResultsTitle = containerExerciseResults.findViewById(R.id.tvResultsTitle);
    tvExerciseResultsSubTitle = containerExerciseResults.findViewById(R.id.tvResultsSubTitle);
    ivExerciseResults = containerExerciseResults.findViewById(R.id.ivResultsExercise);

    tvExerciseSecondRowResults = containerExerciseResults.findViewById(R.id.tvResultsSecondRowTitle);
    tvExerciseResultsSecondRowSubTitle = containerExerciseResults.findViewById(R.id.tvResultsSecondRowSubTitle);
    ivExerciseSecondRowResults = containerExerciseResults.findViewById(R.id.ivSecondRow);

    containerExerciseResultsFirstRow = containerExerciseResults.findViewById(R.id.containerFirstRow);
    containerExerciseResultsSecondRow = containerExerciseResults.findViewById(R.id.containerSecondRow);

    tvLengthResultsInfoTitle = containerLengthResults.findViewById(R.id.tvResultsInfoTitle);
    tvLengthResultsTitle = containerLengthResults.findViewById(R.id.tvResultsTitle);
    tvLengthResultsSubTitle = containerLengthResults.findViewById(R.id.tvResultsSubTitle);
    ivLengthResults = containerLengthResults.findViewById(R.id.ivResultsExercise);

    tvLengthSecondRowResults = containerLengthResults.findViewById(R.id.tvResultsSecondRowTitle);
    tvLengthResultsSecondRowSubTitle = containerLengthResults.findViewById(R.id.tvResultsSecondRowSubTitle);
    ivLengthSecondRowResults = containerLengthResults.findViewById(R.id.ivSecondRow);

    containerLengthResultsFirstRow = containerLengthResults.findViewById(R.id.containerFirstRow);
    containerLengthResultsSecondRow = containerLengthResults.findViewById(R.id.containerSecondRow);

    // Passing true selects the first row and false the second. The view model decides the result
    // and reports it back through the observed LiveData.
    containerExerciseResultsFirstRow.setOnClickListener(v -> workoutActivityViewModel.onExerciseResultsRowClicked(true));
    containerExerciseResultsSecondRow.setOnClickListener(v -> workoutActivityViewModel.onExerciseResultsRowClicked(false));

    containerLengthResultsFirstRow.setOnClickListener(v -> workoutActivityViewModel.onLengthResultsRowClicked(true));
    containerLengthResultsSecondRow.setOnClickListener(v -> workoutActivityViewModel.onLengthResultsRowClicked(false));

    // The length container's info title is set to fixed text here, while the exercise container's
    // info title keeps whatever its layout defines.
    tvLengthResultsInfoTitle.setText("total workout length");
  }

  private void initObservers() {
    // Example: a count of 3 gives "3 exercise sets are incomplete…" and "Keep 3 sets ", and a
    // count of 1 switches to the singular sentence. The second row's texts never depend on the
    // count.
    workoutActivityViewModel.getWorkoutExercisesNotCompletedCount().observe(getViewLifecycleOwner(), exercisesNotCompletedCount -> {
      String resultsSubTitle = String.format("%d exercise sets are incomplete. Check the options below for accurate stats and leaderboards entries.", exercisesNotCompletedCount);
      if (exercisesNotCompletedCount == 1) {
        resultsSubTitle = String.format("%d exercise set is not completed. Check the options below for accurate stats and leaderboards entries.", exercisesNotCompletedCount);
      }
      tvResultsSubTitle.setText(resultsSubTitle);

      String resultsFirstRowTitle = String.format("Keep %d sets ", exercisesNotCompletedCount);
      tvExerciseResultsTitle.setText(resultsFirstRowTitle);

      String resultsFirstRowSubTitle = "incomplete";
      tvExerciseResultsSubTitle.setText(resultsFirstRowSubTitle);

      String resultsSecondRowTitle = "Mark all sets ";
      tvExerciseSecondRowResults.setText(resultsSecondRowTitle);

      String resultsSecondRowSubTitle = "complete";
      tvExerciseResultsSecondRowSubTitle.setText(resultsSecondRowSubTitle);
    });

    // A selected first row shows its own image and hides the second row's image. It also hides the
    // whole length container, which is shown only while the second exercise row is selected.
    workoutActivityViewModel.getIsExerciseFirstRowSelected().observe(getViewLifecycleOwner(), isSelected -> {
      ivExerciseResults.setVisibility(isSelected ? View.VISIBLE : View.GONE);
      ivExerciseSecondRowResults.setVisibility(isSelected ? View.GONE : View.VISIBLE);

      containerLengthResults.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    });

    // A null recorded length leaves the first length row's texts unchanged. Otherwise the row gets
    // its label, and WorkoutPlayerTimerView.setHours writes the length into the subtitle.
    workoutActivityViewModel.getWorkoutLengthCompleted().observe(getViewLifecycleOwner(), length -> {
      if (length != null) {
        tvLengthResultsTitle.setText("Use Recorded ");
        WorkoutPlayerTimerView.setHours(tvLengthResultsSubTitle, length);
      }
    });
    // Sets the second length row's label and shows the estimated length through
    // WorkoutPlayerTimerView.setHours.
    workoutActivityViewModel.getWorkoutLengthEstimated().observe(getViewLifecycleOwner(), length -> {
      tvLengthSecondRowResults.setText("Use Estimated ");
      WorkoutPlayerTimerView.setHours(tvLengthResultsSecondRowSubTitle, length);
    });
    // This is the same image toggle as the exercise rows, but it hides no container.
    workoutActivityViewModel.getIsLengthFirstRowSelected().observe(getViewLifecycleOwner(), isSelected -> {
      ivLengthResults.setVisibility(isSelected ? View.VISIBLE : View.GONE);
      ivLengthSecondRowResults.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    });
  }
}
