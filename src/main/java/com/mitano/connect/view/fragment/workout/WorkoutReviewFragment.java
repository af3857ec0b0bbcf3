/*
 * Shows the review step of a workout, where the user edits the title and description, sees the
 * chosen image and filter content, then saves, discards or goes back. It shares an activity-scoped
 * WorkoutActivityViewModel with the rest of the workout flow. onCreateView binds the views,
 * installs the title watcher and the observers, and only then calls initTitle, so the title the
 * view model publishes already has a listener. Typed text flows to the view model on each
 * keystroke, while LiveData updates flow back into the image, visibility and filter-content views.
 * Both save controls funnel into handleSaveClick, which submits once per fragment instance.
 */
package com.mitano.connect.view.fragment.workout;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mitano.connect.R;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.ui.filterContent.FilterContentView;
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class WorkoutReviewFragment extends BaseTransactionAnimationFragment {


    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.layoutMinutes)
    ConstraintLayout layoutMinutes;
    @BindView(R.id.layoutCalories)
    ConstraintLayout layoutCalories;
    @BindView(R.id.layoutWeight)
    ConstraintLayout layoutLifted;
    @BindView(R.id.layoutReps)
    ConstraintLayout layoutReps;
    @BindView(R.id.layoutPulse)
    ConstraintLayout layoutPulse;
    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.ivWorkoutImage)
    ImageView ivWorkoutImage;
    @BindView(R.id.ivWorkoutImageColor)
    ImageView ivWorkoutImageColor;
    @BindView(R.id.ivWorkoutStockImageBackground)
    ImageView ivWorkoutStockImageBackground;
    @BindView(R.id.ivGymLocationDefault)
    ImageView ivGymLocationDefault;
    @BindView(R.id.ivGymLocationAvatar)
    ImageView ivGymLocationAvatar;
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.ivLocationArrow)
    ImageView ivLocationArrow;
    @BindView(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;
    @BindView(R.id.filterContentView)
    FilterContentView filterContentView;
    @BindView(R.id.btnSaveWorkout)
    Button btnSaveWorkout;
    @BindView(R.id.tvNext)
    TextView tvNext;

    private WorkoutActivityViewModel workoutActivityViewModel;
    private Unbinder unbinder;

    /**
     * Last stock flag received; the filter-image observer reads it to choose which background view
     * gets the first image of the pair, and it stays false until the first emission.
     */
    private boolean isStockImageWorkout;
    /**
     * Gate that lets a save go through; it is only cleared, never set back, so the view model gets
     * at most one save call from this instance.
     */
    private boolean isNextEnabled = true;
    // lets the observed title fill etTitle once after creation and after each pause
    private boolean needHeaderTitle = true;

    public static WorkoutReviewFragment newInstance() {
        return new WorkoutReviewFragment();
    }

    @Override
    public void loadContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_review, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Scoped to the activity, not the fragment, so this screen reads and writes the same state
        // as the other workout screens.
        workoutActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkoutActivityViewModel.class);
        initViews();
        initObservers();
        // Runs after initObservers so the title observer exists when the view model sets the
        // title.
        workoutActivityViewModel.initTitle();
        return view;
    }

    private void initViews() {
        setupUserAvatar();
        setupTitleTextWatcher();
    }

    private void setupTitleTextWatcher() {
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pushes every edit, including partial text, so the view model always holds the
                // current title without waiting for save.
                workoutActivityViewModel.onTitleChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        needHeaderTitle = true;
    }

    @OnClick(R.id.tvDiscard)
    public void onDiscardClick() {
        // The callback given to the dialog finishes the whole hosting activity, dropping the
        // workout rather than just leaving this screen.
        new AlertDialogManager().showDiscardWorkoutAlert(getContext(), () -> getActivity().finish());
    }

    @OnClick(R.id.btnSaveWorkout)
    public void onSaveWorkoutClick() {
        handleSaveClick();
    }

    @OnClick(R.id.tvNext)
    public void onSaveClick() {
        handleSaveClick();
    }

    @OnClick(R.id.ivBack)
    public void onBackClick() {
        // Going back is reported to the view model as a flag instead of popping the fragment, so
        // the activity decides what is shown next.
        workoutActivityViewModel.isShowReviewScreen(false);
    }

    private void setupUserAvatar() {
        ImageUtils.setupUserAvatarToView(getContext(), ivUserAvatar);
    }

    private void initObservers() {
        workoutActivityViewModel.getWorkoutTile().observe(getViewLifecycleOwner(), title -> {
            if (needHeaderTitle) {
                // setText fires the watcher above, so the view model's onTitleChanged receives
                // this same title straight back.
                etTitle.setText(title);
                // Later emissions no longer overwrite etTitle, so text the user typed is kept.
                needHeaderTitle = false;
            }

        });

        workoutActivityViewModel.isStockWorkoutImage().observe(getViewLifecycleOwner(), isStockImage -> {
            isStockImageWorkout = isStockImage;
            // Exactly one of the two background views is visible: the stock background when the
            // flag is true, and the color view when it is false.
            ivWorkoutStockImageBackground.setVisibility(isStockImage ? View.VISIBLE : View.GONE);
            ivWorkoutImageColor.setVisibility(isStockImage ? View.GONE : View.VISIBLE);
        });

        // Both images get corners of radius 8 with margin 0.
        workoutActivityViewModel.getFilterColorSelected().observe(getViewLifecycleOwner(), pair -> {
            // The pair's second image fills the main picture view.
            Glide.with(this)
                    .load(pair.second)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0)))
                    .into(ivWorkoutImage);

            Glide.with(this)
                    .load(pair.first)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(8, 0)))
                    .into(isStockImageWorkout ? ivWorkoutStockImageBackground : ivWorkoutImageColor);
        });

        workoutActivityViewModel.getFilterContentDataMutableLiveData().observe(getViewLifecycleOwner(), filterContentData -> {

            // The view rebuilds its content from each new value, so every emission replaces what
            // was shown.
            filterContentView.buildContent(filterContentData);
        });
    }

    private void updateLocationIcons(boolean isOpen) {
        ivGymLocationDefault.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        ivGymLocationAvatar.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        ivLocationArrow.setImageResource(isOpen ? R.mipmap.ic_close : R.mipmap.ic_right_arrow_location);
        ivLocationArrow.setClickable(isOpen);
    }

    private void handleSaveClick() {
        if (isNextEnabled) {
            // Both fields are trimmed before sending, so whitespace-only input arrives as an empty
            // string; no check for empty is made here.
            workoutActivityViewModel.onSaveWorkoutClicked(etTitle.getText().toString().trim(),
                    etDescription.getText().toString().trim());
            // Cleared after the call, so a second tap on either save control is ignored, even if
            // the first save did not finish the screen.
            isNextEnabled = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before unbind because unbind sets etTitle to null.
        hideKeyboardFrom(getContext(), etTitle);
        unbinder.unbind();
    }
}
