/*
 * Shows a paged list of leaderboards in a RecyclerView. A scroll listener asks for more data
 * through the abstract startPaginate, using the isLoading and isLastPage flags that subclasses
 * maintain. Subclasses pass each response to handleLeaderboardResponse, which appends to
 * leaderboardList (or replaces it after a refresh) and gives the whole list to the adapter. Clicks
 * on items and the empty-state button go to an activity-scoped view model.
 */
package com.mitano.connect.view.fragment.base;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.view.adapter.leaderboard.LeaderboardAdapter;
import com.mitano.connect.view.fragment.leaderboard.LeaderboardActionFragment;
import com.mitano.connect.view.ui.listener.EndlessRecyclerViewScrollListener;
import com.mitano.connect.viewmodel.MainActivityViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLeaderboardListFragment extends LeaderboardActionFragment {
    protected LeaderboardAdapter adapterLeaderboards;
    /**
     * Holds every page loaded since the last refresh; the adapter is always refilled from this
     * list.
     */
    protected List<LeaderboardWrapper> leaderboardList = new ArrayList<>();
    /**
     * Subclasses set these around each request; the scroll listener reads them to decide whether
     * to ask for more.
     */
    protected boolean isLoading = false, isLastPage = false;
    /**
     * When a subclass sets this before reloading, the next response replaces the list instead of
     * being appended; the flag then resets.
     */
    protected boolean isRefreshingListData = false;
    private MainActivityViewModel mainActivityViewModel;

    public BaseLeaderboardListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so this fragment shares one instance with the
        // activity and its other fragments.
        mainActivityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
    }

    protected void initAdapter(RecyclerView recyclerView) {
        adapterLeaderboards = new LeaderboardAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Turns off the layout manager's auto-measure for this list.
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener(layoutManager));
        recyclerView.setAdapter(adapterLeaderboards);
    }

    private EndlessRecyclerViewScrollListener scrollListener(LinearLayoutManager layoutManager) {
        return new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Paging is delegated to the subclass's startPaginate each time the listener asks
                // for more items.
                startPaginate();
            }

            @Override
            public boolean isLoading() {
                return BaseLeaderboardListFragment.this.isLoading;
            }

            @Override
            public boolean isLastPage() {
                return BaseLeaderboardListFragment.this.isLastPage;
            }

            @Override
            public int visibleThreshold() {
                // The threshold 8 is passed to EndlessRecyclerViewScrollListener.
                return 8;
            }
        };
    }

    protected int getLeaderboardIndex(int leaderboardId) {
        // Scans the whole list and keeps the last match; for ids 3, 5, 3, a search for 3 returns
        // 2, and an id that is absent returns -1.
        int indexForUpdate = -1;
        for (int i = 0; i < leaderboardList.size(); i++) {
            if (leaderboardList.get(i).getId() == leaderboardId) indexForUpdate = i;
        }
        return indexForUpdate;
    }

    protected void updateLeaderboard(Pair<Integer, Boolean> updateMsg) {
        // The pair carries the leaderboard id first and the new starred state second.
        int updateIndex = getLeaderboardIndex(updateMsg.first);
        // leaderboard is not in this list
        if (updateIndex == -1) return;
        LeaderboardWrapper leaderboardWrapper = leaderboardList.get(updateIndex);
        leaderboardWrapper.setStarred(updateMsg.second);
        // Removing and reinserting at the same index keeps the item in its place; the adapter is
        // not refreshed here.
        leaderboardList.remove(updateIndex);
        leaderboardList.add(updateIndex, leaderboardWrapper);
    }

    protected void handleLeaderboardResponse(List<LeaderboardWrapper> data) {
        if (isRefreshingListData) {
            adapterLeaderboards.clearLeaderboards();
            leaderboardList.clear();
            isRefreshingListData = false;
        }
        // Both branches clear the adapter; leaderboardList is cleared only on refresh, so other
        // responses are appended to it.
        adapterLeaderboards.clearLeaderboards();

        // After a refresh the list holds just this page; otherwise the page is appended, so 20
        // items plus a page of 10 gives the adapter 30.
        leaderboardList.addAll(data);

        // The hook receives only the new page, not the accumulated list.
        saveLastData(data);

        adapterLeaderboards.updateData(leaderboardList,
                false,
                false);
    }

    protected void saveLastData(List<LeaderboardWrapper> data) {

    }

    protected abstract void startPaginate();

    /**
     * An empty implementation; the list's content arrives through handleLeaderboardResponse.
     */
    @Override
    public void loadContent() {

    }

    @Override
    public void repeatWorkout() {

    }

    @Override
    public void emptyBtnClick() {
        super.emptyBtnClick();
        // Runs the superclass handling first, then asks the shared view model to switch to the
        // Explore tab.
        mainActivityViewModel.openExploreTab();
    }

    @Override
    public void openTeamsLeaderboardDetails(LeaderboardWrapper clickedItem) {
        super.openTeamsLeaderboardDetails(clickedItem);
        // Runs the superclass handling first, then forwards the item through the shared view
        // model.
        mainActivityViewModel.openTeamsLeaderboardDetails(clickedItem);
    }

    @Override
    public void openLeaderboardDetails(int leaderboardId) {
        super.openLeaderboardDetails(leaderboardId);
        mainActivityViewModel.openLeaderboardDetails(leaderboardId);
    }
}
