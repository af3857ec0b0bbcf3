/*
 * Shows one workout activity: the owner header, counters, like and follow state, premium badge and
 * three tabs (breakdown, leaderboard, comments) that are switched through selectedTab. The workout
 * comes from fragment arguments. onCreateView locates the leaderboard and comments child fragments
 * and fills the views. loadContent registers observers, requests the exercise breakdown and
 * preloads an image for sharing. Like, follow and comment actions update the local Activity and
 * counters at once while the requests go through the view models. Repeat and share reuse the
 * inherited flows. A host activity view model supplies the share bitmap and external repeat
 * requests.
 */
package com.mitano.connect.view.fragment.workout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.BackPressedListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.response.BreakdownResponse;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.workout.WorkoutDetailsParams;
import com.mitano.connect.utils.AnimUtils;
import com.mitano.connect.utils.ImageUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.alert.AlertDialogManager;
import com.mitano.connect.view.adapter.exercise.BreakdownExerciseAdapter;
import com.mitano.connect.view.fragment.comment.CommentsFragment;
import com.mitano.connect.view.ui.PremiumStatusTextView;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.workout.WorkoutDetailsViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class WorkoutDetailsFragment extends WorkoutActionFragment implements BackPressedListener,
        AlertDialogManager.AddCommentClickListener {

    public static final String TAG_WORKOUT_DETAILS_FRAGMENT = "TAG_WORKOUT_DETAILS_FRAGMENT";

    private static final String KEY_PARAMS = "PARAMS";

    /**
     * Tab ids are only compared with selectedTab, and TAB_COMMENTS also with the page from
     * WorkoutDetailsParams; their numeric values carry no other meaning.
     */
    public static final int TAB_BOARD = 3;
    public static final int TAB_COMMENTS = 2;
    public static final int TAB_STATS = 1;
    public static final int TAB_BREAKDOWN = 0;

    /**
     * Set only from WorkoutDetailsParams; loadContent acts on it only when it equals TAB_COMMENTS.
     */
    private int initialPage = 0;
    /**
     * Drives showSelectedTab; the default 0 is TAB_BREAKDOWN.
     */
    private int selectedTab = 0;

    @BindView(R.id.activity_rating_tv)
    TextView activityTitle;
    @BindView(R.id.breakdownExerciseLayer)
    LinearLayout breakdownExerciseLayer;
    @BindView(R.id.breakdownExerciseRV)
    RecyclerView breakdownExerciseRV;
    @BindView(R.id.btnBoard)
    CheckBox btnBoard;
    @BindView(R.id.btnBreakdown)
    CheckBox btnBreakdown;
    @BindView(R.id.descTxt)
    TextView descTxt;
    @BindView(R.id.descriptionLayer)
    ConstraintLayout descriptionRoot;
    @BindView(R.id.equipmentLayer)
    ConstraintLayout equipmentRoot;
    @BindView(R.id.equipmentTxt)
    TextView equipmentTxt;
    @BindView(R.id.follow_btn)
    Button followBtn;
    @BindView(R.id.postTime)
    TextView postTime;
    @BindView(R.id.workoutImg)
    ImageView workoutImg;

    @BindView(R.id.btnComments)
    CheckBox btnComments;
    @BindView(R.id.btnRepeat)
    Button btnRepeat;
    @BindView(R.id.repeat_layer)
    ConstraintLayout repeatLayer;
    @BindView(R.id.repeatCountTxt)
    TextView repeatCountTxt;
    /**
     * Looked up by id in the child fragment manager in setupComments, not bound by ButterKnife.
     */
    private CommentsFragment commentsFragment;
    @BindView(R.id.checkboxLike)
    CheckBox checkboxLike;
    @BindView(R.id.hypeCountTxt)
    TextView hypeCountTxt;
    @BindView(R.id.commentCountTxt)
    TextView commentCountTxt;
    @BindView(R.id.iv_comment)
    View ivComment;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_image)
    CircleImageView userAvatar;
    @BindView(R.id.addCommentBtn)
    LinearLayout addCommentBtn;
    @BindView(R.id.premiumStatusTV)
    PremiumStatusTextView premiumStatusTV;

    private WorkoutDetailsParams params;
    private Activity activity;

    private WorkoutLeaderboardListFragment leaderboardListFragment;

    private WorkoutDetailsViewModel workoutDetailsViewModel;
    private MainActivityViewModel mainActivityViewModel;

    private BreakdownExerciseAdapter breakdownExerciseAdapter;

    /**
     * Image passed to shareWorkout. It is filled either by the host view model observer or by the
     * Glide load in checkEmptyShareBitmap, and sharing does nothing while it is null.
     */
    private Bitmap workoutShareBitmap;

    public static final WorkoutDetailsFragment newInstance(Activity mActivity) {
        WorkoutDetailsFragment f = new WorkoutDetailsFragment();
        Bundle args = new Bundle();
        // getDataFromArguments reads this key only when no PARAMS entry exists.
        args.putParcelable("key.activity", mActivity);
        f.setArguments(args);
        return f;
    }

    public static WorkoutDetailsFragment newInstance(WorkoutDetailsParams params) {
        WorkoutDetailsFragment fragment = new WorkoutDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is discarded; this fragment inflates and binds its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_fragment_details, container, false);
        ButterKnife.bind(this, rootView);

        // Scoped to the host activity, so the share bitmap and repeat events are shared with other
        // users of that activity; the details view model belongs to this fragment alone.
        mainActivityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
        workoutDetailsViewModel = ViewModelProviders.of(this).get(WorkoutDetailsViewModel.class);

        // Order matters: activity must be read before setupComments and initViews dereference it.
        // commentsFragment must be set before initViews calls showSelectedTab, which reads its
        // view.
        getDataFromArguments();
        setupComments();
        initViews();
        return rootView;
    }

    private void setupComments() {
        // If the layout has no fragment with this id, the next line throws on null.
        commentsFragment = (CommentsFragment) getChildFragmentManager().findFragmentById(R.id.commentsFragment);
        commentsFragment.setWorkoutId(activity.getId());
    }

    @Override
    public void onStop() {
        super.onStop();
        // workoutImg is passed only as the view that hideKeyboardFrom works from.
        hideKeyboardFrom(getContext(), workoutImg);
    }

    @Override
    public void loadContent() {
        // Runs this class's private initObservers; the base class registers its own observers
        // separately in onActivityCreated.
        initObservers();

        workoutDetailsViewModel.getWorkoutBreakdown(activity.getId());

        checkEmptyShareBitmap();

        // Opening with page TAB_COMMENTS switches straight to the comments tab once content loads.
        if (initialPage == TAB_COMMENTS) {
            onCommentsBtnClicked();
        }
    }

    private void getDataFromArguments() {
        // Without arguments, both params and activity stay null.
        if (getArguments() == null) return;

        params = getArguments().getParcelable(KEY_PARAMS);

        // A params object wins over the plain activity entry, and only it supplies initialPage.
        if (params != null) {
            activity = params.getActivity();
            initialPage = params.getPage();
        } else {
            activity = getArguments().getParcelable("key.activity");
        }
    }

    private void initObservers() {
        // Routes to the private onDeleteWorkout(Boolean) result handler, not to the inherited
        // onDeleteWorkout(int) action.
        workoutDetailsViewModel.getDeleteWorkoutLiveData().observe(this, this::onDeleteWorkout);
        workoutDetailsViewModel.getBreakdownResponseLiveData().observe(this, this::setupBreakdown);
        workoutDetailsViewModel.getBreakdownResponseErrorLiveData().observe(this, error -> {
            Toast.makeText(requireContext().getApplicationContext(), "Error while loading breakdown", Toast.LENGTH_SHORT).show();
        });
        // These use the fragment as lifecycle owner, so they are removed when it is destroyed.
        mainActivityViewModel.getWorkoutShareBitmap().observe(this, bitmap -> workoutShareBitmap = bitmap);
        // The emitted value is ignored; any repeat event from the host view model repeats this
        // fragment's activity.
        mainActivityViewModel.getRepeatWorkoutLiveData().observe(this, aBoolean -> onRepeatWorkoutClicked(activity));
    }

    private void onDeleteWorkout(Boolean result) {
        if (result) {
            // After a successful delete the screen goes back first; the toast uses the application
            // context rather than the fragment.
            getActivity().onBackPressed();
            Toast.makeText(getActivity().getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Error while deleting", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        // Must run before showSelectedTab, which hides or shows this child's view.
        leaderboardListFragment = (WorkoutLeaderboardListFragment) getChildFragmentManager().findFragmentById(R.id.workoutLeaderboardListFragment);
        leaderboardListFragment.loadLeaderboardList(activity.getId());

        setupTabs();
        // For video workouts setupTabs has already called showSelectedTab once, so this second
        // call repeats the same result.
        showSelectedTab();

        ImageUtils.loadImageByUrlFromNetwork(activity.getPreviewWorkoutImage(), workoutImg);

        followBtn.setText(activity.isFollowed() ? R.string.following : R.string.follow);

        setUserInfo();

        setupRepeatButtonsVisibility();
        setupBreakdownAdapter();

        setupFollowBtn();

        setupPremiumStatusView();
    }

    private void setupPremiumStatusView() {
        premiumStatusTV.setPremiumStatus(activity.isPremium());
        premiumStatusTV.setVisibility(activity.isPremium() ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing true hides the repeat button, false shows it; handleBackPressed always passes false.
     */
    private void updateViewsVisibility(boolean commentsEnabled) {
        btnRepeat.setVisibility(commentsEnabled ? View.GONE : View.VISIBLE);
    }

    private void setupFollowBtn() {
        ProfileData profileData = CorePreferencesImpl.getPreferences().getUserInfo();
        // Without stored user info the follow button keeps the visibility set in the layout.
        if (profileData != null && profileData.getUser() != null) {
            boolean anotherUserActivity =
                    CorePreferencesImpl.getPreferences().getUserInfo().getUser().getId() != activity.getUserId();
            followBtn.setVisibility(anotherUserActivity ? View.VISIBLE : View.GONE);
        }
    }

    private void setUserInfo() {
        // Owner name, title and time need owner data, but counters and the like icon are set in
        // every case.
        if (activity.getUser() != null && activity.getUser().getUser() != null) {
            // Only a null medium URL is checked; the chain assumes image data and an image are
            // present.
            if (activity.getUser().getUser().getImageData().getImage().getMediumUrl() != null) {
                ImageUtils.loadImageByUrlFromNetwork(
                        activity.getUser().getUser().getImageData().getImage().getMediumUrl(),
                        userAvatar);
            }
            setActivityOwnerName();
            setActivityTitle();
            setElapsedTime();
        }
        setupCounters();

        checkboxLike.setButtonDrawable(activity.isLiked() ? R.drawable.ic_hype_heart_selected : R.drawable.ic_hype_heart);
    }

    private void setupRepeatButtonsVisibility() {
        // Events hide both the repeat button and the repeat counter layer; other activities show
        // both.
        btnRepeat.setVisibility(activity.isEvent() ? View.GONE : View.VISIBLE);
        repeatLayer.setVisibility(!activity.isEvent() ? View.VISIBLE : View.GONE);
    }

    private void setupTabs() {
        // Video workouts have no breakdown tab, so the comments button gets the left-rounded
        // background and becomes the selected tab.
        if (activity.isVideoWorkout()) {
            btnBreakdown.setVisibility(View.GONE);
            btnComments.setBackgroundResource(R.drawable.bg_btn_transparent_grey_rounded_left_white);

            selectedTab = TAB_COMMENTS;
            showSelectedTab();
        }
    }

    private void showSelectedTab() {
        // Exactly one of the three checkboxes is checked and one content panel visible; the
        // add-comment button appears only on the comments tab.
        btnBreakdown.setChecked(selectedTab == TAB_BREAKDOWN);
        btnBoard.setChecked(selectedTab == TAB_BOARD);
        btnComments.setChecked(selectedTab == TAB_COMMENTS);

        breakdownExerciseLayer.setVisibility(selectedTab == TAB_BREAKDOWN ? View.VISIBLE : View.GONE);
        leaderboardListFragment.getView().setVisibility(selectedTab == TAB_BOARD ? View.VISIBLE : View.GONE);
        commentsFragment.getView().setVisibility(selectedTab == TAB_COMMENTS ? View.VISIBLE : View.GONE);

        addCommentBtn.setVisibility(selectedTab == TAB_COMMENTS ? View.VISIBLE : View.GONE);
    }

    private void setupBreakdownAdapter() {
        // The adapter is created once and reused. The layout manager and adapter are attached on
        // every call, so setupBreakdown can call this again without creating a new adapter.
        if (breakdownExerciseAdapter == null) {
            breakdownExerciseAdapter = new BreakdownExerciseAdapter(getContext());
        }

        breakdownExerciseRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        breakdownExerciseRV.setAdapter(breakdownExerciseAdapter);
    }

    public void setActivityOwnerName() {
        String ownerName = activity.getUser().getUser().getFullname();
        userName.setText(ownerName);
    }

    public void setElapsedTime() {
        String elapsedTime = TimeUtils.getActivityElapsedInterval(activity.getCreatedAt());
        postTime.setText(elapsedTime);
    }

    public void setActivityTitle() {
        // An empty formatted title hides the title view and leaves its text unchanged.
        activityTitle.setVisibility(activity.getActivityTitleFormated().length() > 0 ? View.VISIBLE :
                View.GONE);
        if (activity.getActivityTitleFormated().length() > 0) {
            activityTitle.setText(activity.getActivityTitleFormated());
        }
    }

    public void changeLikeState() {
        // Optimistic toggle: the flag, the count and the icon change first, then the request goes
        // through the inherited like or dislike. For example, a liked workout with 5 likes becomes
        // unliked with 4, and a dislike is sent. A failed request only shows the base class toast
        // and does not roll these back.
        if (activity.isLiked()) {
            activity.setLiked(false);
            activity.setLikesCount(activity.getLikesCount() - 1);
            checkboxLike.setButtonDrawable(R.drawable.ic_hype_heart);
            onClickDislike(activity.getId());
        } else {
            activity.setLiked(true);
            activity.setLikesCount(activity.getLikesCount() + 1);
            checkboxLike.setButtonDrawable(R.drawable.ic_hype_heart_selected);
            onClickLike(activity.getId());
        }
    }

    private void setupCounters() {
        hypeCountTxt.setText(String.valueOf(activity.getLikesCount()));
        commentCountTxt.setText(String.valueOf(activity.getCommentsCount()));
        repeatCountTxt.setText(String.valueOf(activity.getRepeatsCount()));
    }

    private void changeFollowingStatus() {
        // Flips only the local flag and label; clickFollow has already chosen follow or unfollow
        // from the old state.
        activity.setFollow(!activity.isFollowed());
        followBtn.setText(activity.isFollowed() ? R.string.following : R.string.follow);
    }

    private void setupBreakdown(BreakdownResponse result) {
        setupBreakdownAdapter();
        // Data comes from the response, but the description comes from the local activity.
        breakdownExerciseAdapter.refreshList(result.getBreakdownList());

        setBreakdownDescription();
        setBreakdownEquipment(result);
    }

    private void setBreakdownDescription() {
        descTxt.setText(activity.hasDescription() ? activity.getDescription() : "");
    }

    private void setBreakdownEquipment(BreakdownResponse result) {
        // With no equipment the section is hidden and its text cleared.
        equipmentRoot.setVisibility(result.hasEquipments() ? View.VISIBLE : View.GONE);
        equipmentTxt.setText(result.hasEquipments() ? result.getAllEquipments() : "");
    }

    private void openMoreBtnMenu() {
        // The owner and event flags are passed to the menu builder, which decides which options to
        // offer.
        boolean isUserWorkoutOwnerVisible = activity.getUserId() == CorePreferencesImpl.getPreferences().getUserInfo().getUser().getId();
        new AlertDialogManager().showWorkoutMoreBtnMenu(getContext(), isUserWorkoutOwnerVisible, activity.isEvent(), type -> {
            switch (type) {
                case LIKE_DISLIKE:
                    clickLike();
                    break;
                case COMMENT:
                    onCommentsBtnClicked();
                    break;
                case REPEAT:
                    onRepeatWorkoutClicked(activity);
                    break;
                case SHARE:
                    onClickShareWorkout();
                    break;
                case DELETE:
                    // Goes through the details view model, whose result is observed in
                    // initObservers, instead of the inherited onDeleteWorkout(int) that uses the
                    // base view model.
                    workoutDetailsViewModel.deleteActivity(activity.getId());
                    break;
            }
        }).show();
    }

    private void checkEmptyShareBitmap() {
        // Only when no share bitmap exists yet and the activity has at least one image. The first
        // image's medium URL is loaded.
        if (workoutShareBitmap == null && activity.getImageData() != null && !activity.getImageData().getImages().isEmpty()) {
            String imageUrl = activity.getImageData().getImages().get(0).getMediumUrl();

            Glide.with(requireContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Arrives asynchronously; a share tapped before this point is skipped
                            // because the bitmap is still null.
                            workoutShareBitmap = resource;
                        }
                    });
        }
    }

    /* Actions */
    @OnClick(R.id.btnBreakdown)
    public void onBreakdownBtnClick() {
        // Each tab handler only sets selectedTab and redraws; the content of every tab was loaded
        // up front.
        selectedTab = TAB_BREAKDOWN;
        showSelectedTab();
    }

    @OnClick(R.id.btnBoard)
    public void onBoardBtnClick() {
        selectedTab = TAB_BOARD;
        showSelectedTab();
    }

    @OnClick(R.id.btnComments)
    public void onCommentsBtnClicked() {
        selectedTab = TAB_COMMENTS;
        showSelectedTab();
    }

    @OnClick(R.id.ivRepeat)
    public void onRepeatWorkoutViewClick() {
        // Like every other repeat entry point, this goes through the inherited paid-status check
        // before any screen opens.
        onRepeatWorkoutClicked(activity);
    }

    @OnClick(R.id.backBtn)
    public void onBackClick() {
        requireActivity().onBackPressed();
    }

    @OnClick(R.id.follow_btn)
    public void clickFollow() {
        // The request direction comes from the state before changeFollowingStatus flips it.
        if (activity.isFollowed()) {
            mainActivityViewModel.unfollowProfile(activity.getUserId());
        } else {
            mainActivityViewModel.followProfile(activity.getUserId());
        }
        changeFollowingStatus();
    }

    @OnClick({R.id.checkboxLike, R.id.iconHype})
    public void clickLike() {
        // The pulse animation, then the local like toggle, then a counter refresh so the hype
        // count text matches.
        AnimUtils.pulseAnim(checkboxLike, 1.3f, 200, 1);
        changeLikeState();
        setupCounters();
    }

    @OnClick({R.id.ivShare, R.id.shareBtn})
    public void onClickShareWorkout() {
        // A snapshot of workoutImg goes to the host view model; the share itself uses
        // workoutShareBitmap and is skipped while that is null.
        mainActivityViewModel.setSharedBitmap(ImageUtils.viewToBitmap(workoutImg));
        if (workoutShareBitmap != null) {
            shareWorkout(workoutShareBitmap, activity.getId());
        }
    }

    @OnClick(R.id.card_more_btn)
    public void clickMoreBtn() {
        openMoreBtnMenu();
    }

    @OnClick({R.id.btnRepeat, R.id.repeat_layer})
    public void onRepeatBtnClick() {
        onRepeatWorkoutClicked(activity);
    }

    @Override
    public boolean handleBackPressed() {
        // Pops one child back stack entry and consumes the press; with an empty stack it returns
        // false so the host handles back.
        if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
            getChildFragmentManager().popBackStack();
            updateViewsVisibility(false);
            return true;
        }
        return false;
    }

    @OnClick(R.id.addCommentBtn)
    public void clickAddComment() {
        // The dialog passes the entered text back through onAddComment on this fragment.
        new AlertDialogManager().showAddCommentDialog(getActivity(), this);
    }

    @OnClick({R.id.iv_comment, R.id.commentsIcon})
    public void handleCommentIconClick() {
        selectedTab = TAB_COMMENTS;
        showSelectedTab();
    }

    @Override
    public void onAddComment(String comment) {
        // The comment is sent and the local count raised by one at once. For example, 3 comments
        // show as 4 before the list is reloaded through updateData.
        commentsFragment.sendComment(comment);
        activity.setCommentsCount(activity.getCommentsCount() + 1);
        setupCounters();
        commentsFragment.updateData();
    }

    /**
     * Kept empty here, as in the base class.
     */
    @Override
    public void openWorkoutDetailsOnComments(Activity activity, Bitmap previewImage) {
    }
}
