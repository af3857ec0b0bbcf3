/*
 * Shows the workouts explore tab as two swappable lists: a vertical list of categories loaded page
 * by page, and a search result list. onCreate registers fragment-scoped observers that push view
 * model results into the adapters, and onCreateView binds the views, builds both adapters and
 * requests category page 1 plus an empty search. Search text and search-mode flags come from the
 * activity-scoped MainActivityViewModel and decide which list is visible. Scroll listeners request
 * further pages using the shared loading and last-page flags. Item clicks hide the keyboard where
 * shown and hand navigation to the activity-scoped view models.
 */
package com.mitano.connect.view.fragment.explore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.interfaces.ExploreWorkoutClickListener;
import com.mitano.connect.interfaces.ProgramListener;
import com.mitano.connect.model.activity.Activity;
import com.mitano.connect.model.event.coolEvent.CoolEvent;
import com.mitano.connect.model.event.virtualEvent.VirtualEvent;
import com.mitano.connect.model.explore.ExploreItem;
import com.mitano.connect.model.explore.ExploreSearchItem;
import com.mitano.connect.model.program.Program;
import com.mitano.connect.model.quickWorkout.QuickWorkout;
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity;
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity;
import com.mitano.connect.view.activity.preWorkout.PreWorkoutActivity;
import com.mitano.connect.view.adapter.explore.CoolEventAdapter;
import com.mitano.connect.view.adapter.explore.ExploreItemAdapter;
import com.mitano.connect.view.adapter.explore.ExploreSearchAdapter;
import com.mitano.connect.view.adapter.explore.QuickWorkoutHorizontalListAdapter;
import com.mitano.connect.view.adapter.explore.VirtualEventAdapter;
import com.mitano.connect.view.fragment.workout.WorkoutActionFragment;
import com.mitano.connect.view.ui.listener.EndlessRecyclerViewScrollListener;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.explore.ExploreViewModel;
import com.mitano.connect.viewmodel.explore.ExploreWorkoutViewModel;

import java.util.List;

public class ExploreWorkoutsFragment extends WorkoutActionFragment implements ExploreWorkoutClickListener, ProgramListener,
        QuickWorkoutHorizontalListAdapter.QuickWorkoutListener, CoolEventAdapter.CoolEventItemListener,
        VirtualEventAdapter.VirtualEventItemListener {

    @BindView(R.id.exploreWorkoutVerticalList)
    RecyclerView exploreWorkoutVerticalList;
    @BindView(R.id.nestedScroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.searchRV)
    RecyclerView searchRV;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Scoped to this fragment, unlike the two activity-scoped view models, so its data and paging
     * state belong to this tab alone.
     */
    private ExploreWorkoutViewModel exploreWorkoutViewModel;

    private ExploreItemAdapter exploreItemAdapter;

    private MainActivityViewModel mainActivityViewModel;

    private ExploreViewModel exploreViewModel;

    private ExploreSearchAdapter searchWorkoutAdapter;

    /**
     * Loading flag for the search list, set from getIsLoading; the search scroll listener reads it
     * to avoid starting a second request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * The query now applied to the search list; starting at an empty string lets the first empty
     * query sent by the activity be skipped as unchanged.
     */
    private String filterQuery = "";

    /**
     * Set by updateData so the next category delivery goes into a fresh adapter; cleared once that
     * delivery is handled.
     */
    private boolean isRefreshingListData = false;
    /**
     * Loading flag for the category list, read by the category scroll listener.
     */
    private boolean isWorkoutLoading = false;
    private boolean isWorkoutLastPage = false;
    /**
     * Next category page to request; it starts at 1 and rises by one with each delivered page.
     */
    private Integer page = 1;

    public static ExploreWorkoutsFragment newInstance() {
        return new ExploreWorkoutsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity so this fragment shares search text, refresh signals and
        // navigation with the hosting activity.
        mainActivityViewModel = ViewModelProviders.of(requireActivity())
                .get(MainActivityViewModel.class);

        this.exploreWorkoutViewModel = ViewModelProviders.of(this).get(ExploreWorkoutViewModel.class);
        this.exploreViewModel = ViewModelProviders.of(requireActivity()).get(ExploreViewModel.class);
        // Observers here use the fragment as owner, so they stay registered across view
        // recreation; results that arrive later still reach the adapters rebuilt in onCreateView.
        initObservers();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_explore_workouts, container, false);
        ButterKnife.bind(this, rootView);

        // Reset because a recreated view gets empty adapters, so loading must restart from the
        // first page.
        page = 1;

        setupAdapters();

        exploreWorkoutViewModel.getWorkoutExploreItems(page);
        exploreWorkoutViewModel.getSearchWorkouts("");

        return rootView;
    }

    /**
     * Requests page 1 again; the result replaces the category list.
     */
    public void updateData() {
        if (exploreWorkoutViewModel != null) {
            isRefreshingListData = true;
            page = 1;
            exploreWorkoutViewModel.getWorkoutExploreItems(page);
        }
    }

    private void initObservers() {
        exploreWorkoutViewModel.getExploreItemListLiveData().observe(this, this::handleWorkoutsCategories);

        exploreWorkoutViewModel.getWorkoutSearchListLiveData().observe(this, this::handleSearchWorkouts);

        exploreWorkoutViewModel.getShowSubscriptionScreenLD().observe(this, it -> openSubscriptionScreen());
        exploreWorkoutViewModel.getStartQuickWorkoutRecordingLD().observe(this, this::startCustomWorkoutRecordingFlow);

        // Both loading observers drive the same progress bar, so it shows while either load runs.
        exploreWorkoutViewModel.getIsLoading().observe(this, isLoading -> {
            this.isLoading = isLoading;
            progressBar.setVisibility(this.isLoading || this.isWorkoutLoading ? View.VISIBLE : View.GONE);
        });

        exploreWorkoutViewModel.getIsWorkoutCategoriesLoading().observe(this, isLoading -> {
            this.isWorkoutLoading = isLoading;
            progressBar.setVisibility(this.isLoading || this.isWorkoutLoading ? View.VISIBLE : View.GONE);
        });

        exploreWorkoutViewModel.getWorkoutExploreItemsErrorLiveData().observe(this, it -> {
        });

        exploreWorkoutViewModel.getWorkoutSearchErrorLiveData().observe(this, it -> {
        });

        exploreWorkoutViewModel.getIsLastPageLiveData().observe(this, isLastPage -> {
            this.isLastPage = isLastPage;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These observe with the fragment's view as owner, so they stay active only while the
        // views and adapters exist.
        mainActivityViewModel.getExploreSearchWorkoutLiveData().observe(getViewLifecycleOwner(), this::handleSearchQuery);
        mainActivityViewModel.getIsExploreSearchEnable().observe(getViewLifecycleOwner(), this::showSearchList);
        mainActivityViewModel.getRefreshWorkoutExploreTabLD().observe(getViewLifecycleOwner(), it -> updateData());
    }

    private void showSearchList(boolean show) {
        checkListsVisibility(show);
    }

    private void handleSearchQuery(String query) {
        // Ignores a repeated query so the current results and paging are not thrown away.
        if (!(filterQuery.equals(query))) {
            filterQuery = query;
            searchWorkoutAdapter.clearData();
            // Shows the search list only for a non-empty query; for example, changing "run" to ""
            // clears the results and brings back the category list.
            checkListsVisibility(!isEmptySearch());

            // Paging in the view model is cleared before the new request so results for the new
            // query do not continue the old query's pages.
            exploreWorkoutViewModel.clearPagingData();

            exploreWorkoutViewModel.getSearchWorkouts(query);

        }
    }

    private void checkListsVisibility(boolean searchEnable) {
        // The two lists are exclusive: exactly one of the category scroll view and the search list
        // is visible.
        nestedScroll.setVisibility(searchEnable ? View.GONE : View.VISIBLE);
        searchRV.setVisibility(searchEnable ? View.VISIBLE : View.GONE);
    }

    private boolean isEmptySearch() {
        // Both null and "" count as no search.
        return filterQuery == null || filterQuery.equals("");
    }

    private void handleSearchWorkouts(List<ExploreSearchItem> data) {
        // Rebuilds the adapter if a result arrives before setupAdapters has run.
        if (searchWorkoutAdapter == null) {
            setupSearchAdapter();
        }

        searchWorkoutAdapter.updateData(data);
    }

    private void handleWorkoutsCategories(@NonNull List<ExploreItem> items) {
        if (exploreItemAdapter == null) {
            setupCategoryAdapter();
        } else if (isRefreshingListData) {
            exploreItemAdapter = new ExploreItemAdapter(this, this, this, this, this);
            exploreWorkoutVerticalList.setAdapter(exploreItemAdapter);
        }
        isRefreshingListData = false;

        exploreItemAdapter.updateData(items);
        // Advances only after a page arrives; for example, after page 1 is delivered page becomes
        // 2, and the next scroll load requests page 2.
        page++;
    }

    private void setupAdapters() {
        setupCategoryAdapter();
        setupSearchAdapter();
    }

    private void setupCategoryAdapter() {
        exploreItemAdapter = new ExploreItemAdapter(this, this, this, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        // Auto-measure is turned off for both layout managers.
        layoutManager.setAutoMeasureEnabled(false);

        exploreWorkoutVerticalList.setLayoutManager(layoutManager);
        // Scroll listeners are added each time the view is set up, and each new view gets its own
        // RecyclerViews.
        exploreWorkoutVerticalList.addOnScrollListener(workoutVerticalListScrollListener(layoutManager));
        exploreWorkoutVerticalList.setAdapter(exploreItemAdapter);
    }

    private void setupSearchAdapter() {
        searchWorkoutAdapter = new ExploreSearchAdapter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);

        searchRV.setLayoutManager(layoutManager);
        searchRV.addOnScrollListener(scrollListener(layoutManager));
        searchRV.setAdapter(searchWorkoutAdapter);
    }

    private EndlessRecyclerViewScrollListener scrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Requests more results for the current query; the page number is not passed here,
                // so the view model tracks search paging itself.
                ExploreWorkoutsFragment.this.exploreWorkoutViewModel.getSearchWorkouts(ExploreWorkoutsFragment.this.filterQuery);
            }

            @Override
            public boolean isLoading() {
                return ExploreWorkoutsFragment.this.isLoading;
            }

            @Override
            public boolean isLastPage() {
                return ExploreWorkoutsFragment.this.isLastPage;
            }

            @Override
            public int visibleThreshold() {
                // Passes 3 as the threshold to EndlessRecyclerViewScrollListener for the search
                // list; the category list uses the same value.
                return 3;
            }
        };
    }

    private EndlessRecyclerViewScrollListener workoutVerticalListScrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Requests the page held in the page field, which handleWorkoutsCategories
                // advances after each delivery.
                ExploreWorkoutsFragment.this.exploreWorkoutViewModel.getWorkoutExploreItems(ExploreWorkoutsFragment.this.page);
            }

            @Override
            public boolean isLoading() {
                return ExploreWorkoutsFragment.this.isWorkoutLoading;
            }

            @Override
            public boolean isLastPage() {
                return ExploreWorkoutsFragment.this.isWorkoutLastPage;
            }

            @Override
            public int visibleThreshold() {
                return 3;
            }
        };
    }

    private void openSubscriptionScreen() {
        // Users who have already used their trial go to the full subscription screen; the others
        // go to the trial offer.
        if (CorePreferencesImpl.getPreferences().getUserInfo().getUser().isTrialUsed()) {
            startActivity(getActivity(), SubscriptionActivity.class);
        } else {
            startActivity(getActivity(), TrialSubscriptionActivity.class);
        }
        // Replaces the default transition with the swipe-from-top enter animation.
        requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate);
    }

    private void startCustomWorkoutRecordingFlow(QuickWorkout quickWorkout) {
        Intent preWorkoutScreenIntent = new Intent(requireContext(), PreWorkoutActivity.class);
        // Sends a custom-recording flag and the chosen workout to PreWorkoutActivity under these
        // keys.
        preWorkoutScreenIntent.putExtra("is.custom.workout.recording", true);
        preWorkoutScreenIntent.putExtra("quick.workout", quickWorkout);
        startActivity(preWorkoutScreenIntent);
    }

    @Override
    public void onClickOpenWorkoutDetails(Activity activity, Bitmap image) {
        // Every workout and program click hides the keyboard opened by the search field before
        // navigating.
        hideKeyboardFrom(requireContext(), searchRV);
        // The bitmap is stored before the details request so the image is already in place when
        // the details arrive.
        mainActivityViewModel.setSharedBitmap(image);
        mainActivityViewModel.getWorkoutDetails(activity.getId());
    }

    @Override
    public void openWorkoutDetails(Activity activity, Bitmap image) {
        hideKeyboardFrom(requireContext(), searchRV);
        mainActivityViewModel.openWorkoutDetails(activity, image);
    }

    @Override
    public void openProfile(Activity activity) {
        hideKeyboardFrom(requireContext(), searchRV);
        mainActivityViewModel.openProfileClicked(activity);
    }

    @Override
    public void openWorkoutDetailsOnComments(Activity activity, Bitmap image) {
        hideKeyboardFrom(requireContext(), searchRV);
        // Comment clicks go to the activity-scoped ExploreViewModel instead of
        // MainActivityViewModel.
        exploreViewModel.onWorkoutCommentsClicked(activity);
    }

    @Override
    public void onProgramClick(Program program) {
        hideKeyboardFrom(requireContext(), searchRV);
        mainActivityViewModel.onProgramClicked(program);
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onQuickWorkoutClick(@NonNull QuickWorkout quickWorkout) {
        hideKeyboardFrom(requireContext(), searchRV);
        // The view model decides the outcome; its LiveData either opens the subscription screen or
        // starts the recording flow observed above.
        exploreWorkoutViewModel.onCustomWorkoutClicked(quickWorkout);
    }

    @Override
    public void onEventItemClicked(@NonNull CoolEvent item) {
        // Event clicks go straight to the activity view model without hiding the keyboard.
        mainActivityViewModel.onCoolEventClicked(item);
    }

    @Override
    public void onVirtualEventItemClicked(@NonNull VirtualEvent item) {
        mainActivityViewModel.onVirtualEventClicked(item);
    }

}
