/*
 * Shows the user's activity notifications in a paged list with pull-to-refresh, and routes taps,
 * follow and gym-membership actions and navigation events to activity-scoped view models. Paging
 * uses a cursor made of the last loaded item's id and creation time. Each response stores that
 * cursor, and a scroll near the end sends it back. A refresh or update event clears the cursor and
 * sets needClearList, so the adapter replaces its rows instead of appending them. Loading and
 * error flags arrive through observers and gate the scroll listener.
 */
package com.mitano.connect.view.fragment.notification;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.activity.ActivityNotification;
import com.mitano.connect.model.user.User;
import com.mitano.connect.utils.CutoutsUtils;
import com.mitano.connect.utils.NetworkUtils;
import com.mitano.connect.view.adapter.ActivityNotificationsAdapter;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment;
import com.mitano.connect.view.fragment.profile.ProfileFragment;
import com.mitano.connect.view.fragment.program.ProgramDetailsFragment;
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment;
import com.mitano.connect.view.ui.RefreshLayout;
import com.mitano.connect.view.ui.listener.EndlessRecyclerViewScrollListener;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.notification.ActivityNotifViewModel;
import com.mitano.connect.viewmodel.profile.ProfileOldViewModel;

import java.util.List;

public class NotificationsFragment extends BaseTransactionAnimationFragment
        implements ActivityNotificationsAdapter.NotificationActionsListener, RefreshLayout.OnRefreshListener {

    private RecyclerView notificationsList;
    private ActivityNotificationsAdapter adapter;
    private ActivityNotifViewModel activityNotifViewModel;
    private ProfileOldViewModel profileOldViewModel;
    private MainActivityViewModel mainActivityViewModel;
    private View rootView;

    /**
     * Copied from the view model's loading LiveData and returned by the scroll listener's
     * isLoading().
     */
    private boolean isLoading = false;
    /**
     * Set from the error LiveData, so after an error value of true the scroll listener's
     * isLastPage() reports true until an error value of false arrives.
     */
    private boolean isLastPage = false;
    /**
     * Set by a refresh. The next non-empty response tells the adapter to clear before adding rows,
     * then resets this flag. An empty response leaves it set, so the replacement happens on the
     * next page that has items.
     */
    private boolean needClearList = false;

    /**
     * The cursor starts as an empty id and a null date for the first request in onCreateView.
     * clearLastItem sets both parts to null for a refresh.
     */
    private String lastItemId = "";
    private Integer lastItemDate;
    @BindView(R.id.swipeRefreshLayout)
    RefreshLayout swipeRefreshLayout;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.topLayer)
    LinearLayout topLayer;

    public static final NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three come from the activity's store, so their state is shared with anything else in
        // the same activity that requests them.
        activityNotifViewModel = ViewModelProviders.of(requireActivity()).get(ActivityNotifViewModel.class);
        profileOldViewModel = ViewModelProviders.of(requireActivity()).get(ProfileOldViewModel.class);
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);

        // Observers use the fragment as owner and are registered before any view exists. LiveData
        // delivers only while the fragment is at least started, which comes after onCreateView
        // binds the views these callbacks touch.
        initObservers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.activity_notifications_layout, null);
        ButterKnife.bind(this, rootView);

        initViews();

        // Requests a page with whatever cursor this fragment instance holds: the initial one the
        // first time, and the saved one if the view is created again.
        activityNotifViewModel.getNotificationsList(lastItemId, lastItemDate);

        return rootView;
    }

    private void initViews() {
        swipeRefreshLayout.setOnRefreshListener(this);
        CutoutsUtils.getInstance().adaptiveForCutoutWithDif(topLayer);
        initAdapter();
    }

    private void initObservers() {
        // Any loading update stops the pull-to-refresh spinner, including a value of true.
        activityNotifViewModel.getIsNotifsLoading().observe(this, isLoading -> {
            swipeRefreshLayout.setRefreshing(false);
            this.isLoading = isLoading;
        });
        activityNotifViewModel.getIsNotifsError().observe(this, isError -> {
            this.isLastPage = isError;
        });
        activityNotifViewModel.getActivityNotifications().observe(this, this::handleNotificationsResponse);
        mainActivityViewModel.getOpenLeaderboardInNotificationEvent().observe(this, leaderboardId -> {
            replaceFragmentInBackStackWithAnimation(R.id.container, LeaderboardDetailsFragment.newInstance(leaderboardId), "TAG_LEADERBOARD_DETAILS_FRAGMENT", true);
        });
        mainActivityViewModel.getOpenWorkoutInNotificationEvent().observe(this, params -> {
            replaceFragmentInBackStackWithAnimation(R.id.container, WorkoutDetailsFragment.newInstance(params), "TAG_WORKOUT_DETAILS_FRAGMENT", true);
        });

        // These observers, like the ones above, end with this fragment, so an instance that is gone
        // no longer acts on the activity's shared view model.
        mainActivityViewModel.getNotificationPopBackStackLiveData().observe(this, it -> handlePopBackStack());
        mainActivityViewModel.getIsNeedToUpdateNotification().observe(this, it -> handleNeedToRefreshNotifications());

        mainActivityViewModel.getOpenProgramInNotificationEvent().observe(this, program -> {
            replaceFragmentInBackStackWithAnimation(R.id.container, ProgramDetailsFragment.newInstance(program), "tag.program.details.fragment", true);
        });

        // A back press handled here first pops this fragment's child back stack if it has an
        // entry. Otherwise the press is passed back to the main view model.
        mainActivityViewModel.getHandleBackPressedInNotifications().observe(this, it -> {
            if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
                handleBackPressed();
            } else {
                mainActivityViewModel.handleBackPressedInMain();
            }
        });
    }

    private void handleBackPressed() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * The cursor is taken from this page before the loading flag is cleared, so the next page
     * request continues after this page's last item.
     */
    private void handleNotificationsResponse(List<ActivityNotification> notificationsList) {
        saveLastNotification(notificationsList);
        activityNotifViewModel.setIsNotifsLoading(false);

        // An empty page changes neither the list nor the empty view's visibility.
        if (notificationsList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            adapter.updateData(notificationsList, needClearList);
            needClearList = false;
        }
    }

    /**
     * Resets the cursor and clear flag the same way onRefresh does, but also turns the spinner on
     * itself.
     */
    private void handleNeedToRefreshNotifications() {
        clearLastItem();
        needClearList = true;
        swipeRefreshLayout.setRefreshing(true);
        activityNotifViewModel.getNotificationsList(lastItemId, lastItemDate);
    }


    private void initAdapter() {
        notificationsList = rootView.findViewById(R.id.notificationsList);
        adapter = new ActivityNotificationsAdapter(getContext(), this);
        notificationsList.setAdapter(adapter);
        // The scroll listener is built on the same layout manager that is then attached, so its
        // position checks read this list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        notificationsList.addOnScrollListener(createPaginationScrollListener(mLayoutManager));
        notificationsList.setLayoutManager(mLayoutManager);
    }

    private RecyclerView.OnScrollListener createPaginationScrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The loading flag is set and a request sent only when a connection is
                // available, so a scroll made offline can page again later.
                if (NetworkUtils.isConnectionAvailable(getContext())) {
                    activityNotifViewModel.setIsNotifsLoading(true);
                    activityNotifViewModel.getNotificationsList(lastItemId, lastItemDate);
                }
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
                // Threshold value of 8 handed to the endless scroll listener.
                return 8;
            }
        };
    }

    /**
     * For a page of 20 items the cursor becomes item 19's id and createdAt. An empty list keeps
     * the previous cursor.
     */
    private void saveLastNotification(List<ActivityNotification> notifications) {
        if (notifications.size() > 0) {
            clearLastItem();
            lastItemId = notifications.get(notifications.size() - 1).getId();
            lastItemDate = notifications.get(notifications.size() - 1).getCreatedAt();
        }
    }

    private void clearLastItem() {
        // Null, not the empty string used at start, is the reset value for both cursor parts.
        lastItemId = null;
        lastItemDate = null;

    }


    @Override
    public void loadContent() {}

    @Override
    public void onFollow(String userId) {
        // Integer.parseInt throws NumberFormatException if the id is not a decimal integer. The
        // same holds in onUnfollow.
        profileOldViewModel.followProfile(Integer.parseInt(userId));
    }

    @Override
    public void onUnfollow(String userId) {
        profileOldViewModel.unfollowProfile(Integer.parseInt(userId));
    }

    @Override
    public void onUserClicked(User user) {
        replaceFragmentInBackStackWithAnimation(R.id.container, ProfileFragment.newInstance(user.getId()), "tag.profile.fragment", true);
    }

    @Override
    public void openWorkoutDetails(Activity activity, Bitmap bitmap) {
        mainActivityViewModel.openWorkoutDetails(activity, bitmap);
    }

    @Override
    public void openWorkoutDetails(int workoutId, Bitmap bitmap) {
        // Only the id is forwarded, for the main view model to load the workout.
        mainActivityViewModel.getWorkoutDetails(workoutId);
    }

    @Override
    public void onRefresh() {
        // The clear flag is set and the cursor reset before the request, so the response replaces
        // the list starting from the first page.
        needClearList = true;
        clearLastItem();
        activityNotifViewModel.getNotificationsList(lastItemId, lastItemDate);
    }

    @OnClick(R.id.btnFindFriends)
    public void onClickFindFriends() {
        mainActivityViewModel.openExploreTab();
    }

    @Override
    public void onAcceptGymMembership(int gymId) {
        activityNotifViewModel.acceptGymMembership(gymId);
    }

    @Override
    public void onDeclineGymMembership(int gymId) {
        activityNotifViewModel.declineGymMembership(gymId);
    }
}
