/*
 * Shows a paged list of workout activity cards fed by LiveData from the activity-scoped
 * MainActivityViewModel. onCreateView binds the views and builds the adapter with an endless
 * scroll listener. onViewCreated attaches observers before asking for the first page, so the reply
 * is delivered. Each page goes through handleActivityData, which saves the last card's id and
 * creation value as the cursor for the next page. A one-shot clearList flag is set by
 * pull-to-refresh, upload completion or the empty state, and it empties the adapter before the
 * next batch is handed over. Card clicks go back to the view models, and the find-friends icon
 * goes through the Router.
 */
package com.mitano.connect.view.fragment.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.utils.NetworkUtils;
import com.mitano.connect.view.adapter.workout.workoutCard.WorkoutCardAdapter;
import com.mitano.connect.view.fragment.workout.WorkoutActionFragment;
import com.mitano.connect.view.ui.RefreshLayout;
import com.mitano.connect.view.ui.listener.EndlessRecyclerViewScrollListener;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.home.HomeViewModel;

import java.util.List;

public class FeedFragment extends WorkoutActionFragment {

    /**
     * These fields are assigned by ButterKnife.bind in onCreateView, so they are null before that
     * call and after unbind.
     */
    @BindView(R.id.swipeRefreshActivity) RefreshLayout swipeRefreshActivity;
    @BindView(R.id.rvActivity) RecyclerView rvActivity;
    @BindView(R.id.iconFindFriends) ImageView iconFindFriends;
    @BindView(R.id.workoutUploadingContainer) ConstraintLayout workoutUploadingContainer;
    @BindView(R.id.workoutUploadingFailedContainer) ConstraintLayout workoutUploadingFailedContainer;
    @BindView(R.id.emptyStateLayer) ConstraintLayout emptyStateLayer;
    @BindView(R.id.btnFollowTruTeam) LinearLayout btnFollowTruTeam;
    @BindView(R.id.followAppTeamGroup) Group followAppTeamGroup;
    @BindView(R.id.followAppTeamEmptyStateGroup) Group followAppTeamEmptyStateGroup;

    /**
     * Set by the hosting HomeFragment and may still be null, so the click handler checks it first.
     */
    private Router router;

    private WorkoutCardAdapter adapterActivity;
    /**
     * The scroll listener reads this so it does not ask for another page while one is in flight;
     * it is set true locally and then overwritten by the view model's loading flag.
     */
    private boolean isLoading = false;
    /**
     * Mirrors the view model's last-page flag, so scrolling stops asking for pages once it is
     * true.
     */
    private boolean isLastPage = false;
    /**
     * Cursor for the next page, taken from the last card received; null in both cursor fields asks
     * for the first page.
     */
    private Integer lastItemId;
    private Integer lastItemDate;
    /**
     * One-shot flag: while true, the next clearList() call empties the adapter and resets it to
     * false.
     */
    private boolean clearList = false;
    private MainActivityViewModel mainActivityViewModel;
    private HomeViewModel homeViewModel;

    public FeedFragment() { }

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    /**
     * Implemented by HomeFragment to switch its pager to the find-friends page.
     */
    interface Router {
        void toFindFriends();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.feed_layout, container, false);
        ButterKnife.bind(this, view);
        // Both view models come from the host activity, so this fragment shares their instances
        // and LiveData with HomeFragment.
        homeViewModel = ViewModelProviders.of(requireActivity()).get(HomeViewModel.class);
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);
        // initViews needs the bound views, so it must run after ButterKnife.bind.
        initViews();
        return view;
    }

    @Override
    public void loadContent() { }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers use the view lifecycle, so they are removed when the view is destroyed and
        // added again when it is recreated.
        initObservers();
        // With no connection, no first request is made here; the list loads later through refresh
        // or one of the observed events.
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            loadWorkoutList();
        }
    }

    public void setRouter(Router router) {
        this.router = router;
    }


    /**
     * Observers are attached in onViewCreated, before the request, so its result is received.
     * Passing null, null asks for the first page.
     */
    public void loadWorkoutList() {
        // The spinner shows at once and is hidden by handleActivityData or by the error,
        // refreshing and refresh-data observers.
        swipeRefreshActivity.setRefreshing(true);
        mainActivityViewModel.getMyFeed(null, null);
    }

    private void initObservers() {
        mainActivityViewModel.getFeedActivityLiveData().observe(getViewLifecycleOwner(), this::handleActivityData);
        // Copies each emitted value into the field that the scroll listener's isLastPage()
        // returns.
        mainActivityViewModel.getIsFeedLastPage().observe(getViewLifecycleOwner(), isLastPage -> this.isLastPage = isLastPage);
        mainActivityViewModel.getFeedRefreshing().observe(getViewLifecycleOwner(), isRefreshing -> swipeRefreshActivity.setRefreshing(isRefreshing));
        mainActivityViewModel.getIsFeedLoading().observe(getViewLifecycleOwner(), this::handleFeedLoading);
        // Any error emission hides the spinner, whatever its value.
        mainActivityViewModel.getIsFeedError().observe(getViewLifecycleOwner(), aBoolean -> swipeRefreshActivity.setRefreshing(false));
        mainActivityViewModel.getIsWorkoutUploading().observe(getViewLifecycleOwner(), this::handleWorkoutUploading);
        mainActivityViewModel.getIsWorkoutUploadingFailed().observe(getViewLifecycleOwner(), this::handleWorkoutUploadingFailed);
        mainActivityViewModel.getFeedEmptyStateVisibility().observe(getViewLifecycleOwner(), this::handleFeedEmptyState);
        // When an upload finishes, the feed reloads from the first page with the old cards
        // cleared.
        mainActivityViewModel.getWorkoutUploadedRefreshViewsLD().observe(getViewLifecycleOwner(), b -> handleUploadWorkoutFinished());
        mainActivityViewModel.getFollowAppTeamBannerVisibilityLD().observe(getViewLifecycleOwner(), isVisible -> followAppTeamGroup.setVisibility(isVisible? View.VISIBLE: View.GONE));
        mainActivityViewModel.getFollowAppTeamEmptyStateVisibilityLD().observe(getViewLifecycleOwner(), isVisible -> followAppTeamEmptyStateGroup.setVisibility(isVisible? View.VISIBLE: View.GONE));
        // A change in follow state is passed to HomeViewModel so the suggestion buttons can
        // update.
        mainActivityViewModel.getUpdateAllFollowViewsState().observe(getViewLifecycleOwner(), b -> homeViewModel.updateFollowButtonStateAtSuggestion());
        mainActivityViewModel.getRefreshFeedDataLD().observe(getViewLifecycleOwner(), val -> swipeRefreshActivity.setRefreshing(val));
        // Each emission of this LiveData sets the spinner to the value and also requests the first
        // page with clearList set.
        mainActivityViewModel.getRefreshFeedDataLD().observe(getViewLifecycleOwner(), val -> {
                    swipeRefreshActivity.setRefreshing(val);
                    handleSwipeToRefresh();
                });
    }

    private void initViews() {
        swipeRefreshActivity.setOnRefreshListener(this::handleSwipeToRefresh);

        initAdapter();
    }

    /**
     * Stores the view model's loading state so the scroll listener can read it.
     */
    private void handleFeedLoading(boolean isLoading) {
        NetworkUtils.isConnectionAvailable(getContext());
        this.isLoading = isLoading;
    }

    /**
     * Only sets the flag instead of clearing the adapter, so the old cards stay visible until the
     * first page arrives and handleActivityData removes them.
     */
    private void handleSwipeToRefresh() {
        clearList = true;
        mainActivityViewModel.getMyFeed(null, null);
    }

    /**
     * When the empty state is shown, the cursor and the adapter are cleared at once; clearList is
     * set first only so that clearList() acts.
     */
    private void handleFeedEmptyState(boolean visible) {
        emptyStateLayer.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            clearList = true;
            clearLastItem();
            clearList();
        }
    }

    private void handleWorkoutUploading(boolean visible) {
        if (visible) {
            workoutUploadingContainer.setVisibility(View.VISIBLE);
        } else {
            workoutUploadingContainer.setVisibility(View.GONE);
        }
    }

    private void handleWorkoutUploadingFailed(boolean visible) {
        if (visible) {
            workoutUploadingFailedContainer.setVisibility(View.VISIBLE);
        } else {
            workoutUploadingFailedContainer.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        // The adapter gets this fragment as its callback target, so card clicks come back to
        // openWorkoutDetails, openProfile, openReward and openWorkoutDetailsOnComments.
        adapterActivity = new WorkoutCardAdapter(this);
        adapterActivity.setRewardVisibility(true);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        manager.setAutoMeasureEnabled(false);

        rvActivity.setLayoutManager(manager);
        rvActivity.addOnScrollListener(scrollListener(manager));
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout of itself.
        rvActivity.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready to reuse without binding them again.
        rvActivity.setItemViewCacheSize(20);
        rvActivity.setDrawingCacheEnabled(true);
        rvActivity.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvActivity.setAdapter(adapterActivity);
    }

    /**
     * Shows the spinner and marks the list for clearing, so the old cards go only when the new
     * first page is delivered.
     */
    private void handleUploadWorkoutFinished() {
        clearList = true;
        swipeRefreshActivity.setRefreshing(true);
        mainActivityViewModel.performFeedLoading(false);
        mainActivityViewModel.getMyFeed(null, null);
    }

    /**
     * Order matters: the cursor is saved from the new page first, then the old cards are removed
     * only if a refresh set clearList; a scroll page is handed over with the existing cards kept.
     */
    private void handleActivityData(List<Activity> list) {
        swipeRefreshActivity.setRefreshing(false);
        saveLastActivity(list);
        clearList();
        adapterActivity.updateAdapter(list);
    }

    /**
     * An empty page leaves the previous cursor as it was. Example: if the last card has id 42 and
     * creation value 7999, then lastItemId is 42 and lastItemDate is 7, because the division by
     * 1000 is truncated.
     */
    private void saveLastActivity(List<Activity> list) {
        if (list.size() > 0) {
            clearLastItem();
            lastItemId = list.get(list.size() - 1).getId();
            lastItemDate = (int) (list.get(list.size() - 1).getCreatedAt() / 1000);
        }
    }

    private void clearLastItem() {
        lastItemId = null;
        lastItemDate = null;
    }

    /**
     * The overrides give the base listener the fragment's state; when it calls loadMoreItems, the
     * next page is requested with the saved cursor.
     */
    private EndlessRecyclerViewScrollListener scrollListener(LinearLayoutManager manager) {
        return new EndlessRecyclerViewScrollListener(manager) {
            @Override
            protected void loadMoreItems() {
                // Set at once so that later scroll events do not request the same page again
                // before the view model's loading flag arrives.
                isLoading = true;
                mainActivityViewModel.getMyFeed(lastItemId, lastItemDate);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public int visibleThreshold() {
                // The threshold value passed to the base scroll listener.
                return 6;
            }
        };
    }

    @OnClick(R.id.iconFindFriends)
    void onFindFriendsIconClick() {
        // Does nothing if no router has been set yet.
        if (router != null) router.toFindFriends();
    }

    @OnClick(R.id.retryBtn) public void onRetryWorkoutUploadClick() {
        mainActivityViewModel.onRetryWorkoutUploadClick();
    }

    @OnClick(R.id.btnFindFriends) public void onFindFriendsBtnClicked() {
        mainActivityViewModel.onFindFriendsFromEmptyStateClicked();
    }

    /**
     * Explicit click on follow banner close btn
     */
    @OnClick(R.id.closeFollowBannerBtn) public void onSkipFollowAppTeamClick() {
        mainActivityViewModel.skipFollowAppTeamClicked();
    }

    /**
     * Both follow views are bound to this one handler, so either click has the same effect.
     */
    @OnClick({R.id.btnFollowTruTeam, R.id.followTruTeamBtn}) public void onFollowTruTeam() {
        mainActivityViewModel.followTruTeam();
    }

    /**
     * Empties the adapter only when the flag is set and then resets it, so one refresh clears the
     * list exactly once.
     */
    private void clearList() {
        if (clearList) {
            adapterActivity.clearData();
            clearList = false;
        }
    }

    @Override
    public void openWorkoutDetails(Activity activity, Bitmap bitmap) {
        super.openWorkoutDetails(activity, bitmap);
        // Stores the card's bitmap in the shared view model before HomeViewModel is told about the
        // click.
        mainActivityViewModel.setSharedBitmap(bitmap);
        homeViewModel.onWorkoutDetailsClicked(activity);
    }

    @Override
    public void openProfile(Activity activity) {
        mainActivityViewModel.openProfileClicked(activity);
    }

    @Override
    public void openReward(Activity activity, Bitmap bitmap) {
        super.openReward(activity, bitmap);
        mainActivityViewModel.openRewardClick(activity, bitmap);
    }

    @Override
    public void openWorkoutDetailsOnComments(Activity activity, Bitmap bitmap) {
        // Comment clicks go only to HomeViewModel, without the shared bitmap step used for
        // details.
        homeViewModel.onWorkoutCommentsClicked(activity);
    }
}
