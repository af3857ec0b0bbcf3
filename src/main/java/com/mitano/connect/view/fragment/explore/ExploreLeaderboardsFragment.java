/*
 * Shows the explore tab's leaderboard list and pages through it by cursor: each request carries
 * the current search filter and the id of the last leaderboard received, or null to start at the
 * top. View-lifecycle observers pass results and the loading flag to the base list class, and the
 * saveLastData override stores the new cursor for the next startPaginate. Search text, metric
 * changes and refresh signals from the activity-scoped MainActivityViewModel each clear the list
 * and restart from the top.
 */
package com.mitano.connect.view.fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.view.fragment.base.BaseLeaderboardListFragment;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.explore.ExploreLeaderboardViewModel;
import com.mitano.connect.viewmodel.explore.ExploreViewModel;

import java.util.List;

public class ExploreLeaderboardsFragment extends BaseLeaderboardListFragment {
    public static ExploreLeaderboardsFragment newInstance() {
        return new ExploreLeaderboardsFragment();
    }

    @BindView(R.id.leaderboardRV)
    RecyclerView leaderboardRV;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private ExploreLeaderboardViewModel exploreLeaderboardViewModel;
    private MainActivityViewModel mainActivityViewModel;
    private ExploreViewModel exploreViewModel;
    private String filter = "";
    private Integer lastItemId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so its list state is its own, while the two view models below
        // come from the activity and are shared with anything else in that activity that asks for
        // them.
        exploreLeaderboardViewModel = ViewModelProviders.of(this).get(ExploreLeaderboardViewModel.class);
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);
        exploreViewModel = ViewModelProviders.of(requireActivity()).get(ExploreViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_explore_leaderboards, container, false);
        ButterKnife.bind(this, view);
        // initAdapter has to run first because updateData, two lines below, clears
        // adapterLeaderboards.
        initAdapter(leaderboardRV);
        initObservers();
        updateData();
        return view;
    }

    private void initObservers() {
        // These observers are tied to the view lifecycle, so they detach when the view is
        // destroyed and are added again on the next onCreateView.
        exploreLeaderboardViewModel.getLeaderboardsLD().observe(getViewLifecycleOwner(), leaderboards -> {
            handleLeaderboardResponse(leaderboards);
        });
        exploreLeaderboardViewModel.isLoadingLD().observe(getViewLifecycleOwner(), isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // Copies the view model's loading flag into the inherited isLoading field.
            this.isLoading = isLoading;
        });
        exploreLeaderboardViewModel.getLeaderboardToUpdateStarred().observe(getViewLifecycleOwner(), leaderboard ->  {
            updateLeaderboard(leaderboard);
            // The emitted pair's two parts go to the adapter so the changed row is redrawn after
            // the base list copy is updated.
            adapterLeaderboards.updateItem(leaderboard.first, leaderboard.second);
        });
        mainActivityViewModel.getExploreSearchBoardLiveData().observe(getViewLifecycleOwner(), filter -> {
            handleSearch(filter);
        });
        mainActivityViewModel.getUserMeasurementMetricChanged().observe(getViewLifecycleOwner(), isChanged -> {
            checkForceRefreshList();
        });
        mainActivityViewModel.getRefreshLeaderboardExploreTabLD().observe(getViewLifecycleOwner(), forceUpdate -> updateData());
    }

    public void updateData() {
        // Does nothing if called before onCreate has created the view model.
        if (exploreLeaderboardViewModel != null) {
            isRefreshingListData = true;
            // Unlike checkForceRefreshList, this drops the current search filter, so the reload is
            // unfiltered and starts from a null cursor.
            clearLastItem();
            this.filter = "";
            leaderboardList.clear();
            adapterLeaderboards.clearLeaderboards();
            exploreLeaderboardViewModel.getExploreLeaderboards(filter, lastItemId);
        }
    }

    public void checkForceRefreshList() {
        //reload the list from the start with the current filter
        if(adapterLeaderboards != null) {
           leaderboardList.clear();
            adapterLeaderboards.clearLeaderboards();
            lastItemId = null;
            exploreLeaderboardViewModel.getExploreLeaderboards(filter, null);
        }
    }

    private void handleSearch(String filter) {
        // Repeated text is ignored: if the filter is already "run" and "run" arrives again,
        // nothing is reloaded.
        if (!this.filter.equals(filter)){
            this.filter = filter;
            clearLastItem();
            leaderboardList.clear();
            adapterLeaderboards.clearLeaderboards();
            // lastItemId is null here, so the filtered results start from the top.
            exploreLeaderboardViewModel.getExploreLeaderboards(this.filter, lastItemId);
        }
    }

    @Override
    protected void startPaginate() {
        // Setting loading first shows the progress bar through the isLoading observer before the
        // page after the stored cursor is requested.
        exploreLeaderboardViewModel.setLoading(true);
        exploreLeaderboardViewModel.getExploreLeaderboards(filter, lastItemId);
    }

    @Override
    protected void saveLastData(List<LeaderboardWrapper> leaderboards) {
        exploreLeaderboardViewModel.setLoading(false);
        // An empty batch keeps the old cursor, so a later startPaginate repeats the same request;
        // otherwise the last item's id becomes the cursor, e.g. a batch with ids 12, 9, 5 leaves
        // lastItemId at 5.
        if (leaderboards.size() > 0) {
            clearLastItem();
            lastItemId = leaderboards.get(leaderboards.size() - 1).getId();
        }
    }

    private void clearLastItem() {
        lastItemId = null;
    }

    @Override
    public void openLeaderboardDetails(int leaderboardId) {
        // Hides the soft keyboard tied to the list's window before the details screen is opened.
        hideKeyboardFrom(getContext(), leaderboardRV);
        exploreViewModel.openLeaderboardDetails(leaderboardId);
    }

    @Override
    public void addLeaderboardToFavorite(int leaderboardId) {
        // Runs the base class handling before passing the star click to the view model.
        super.addLeaderboardToFavorite(leaderboardId);
        exploreLeaderboardViewModel.onStarClick(leaderboardId);
    }

    @Override
    public void deleteLeaderboardFromFavorite(int leaderboardId) {
        super.deleteLeaderboardFromFavorite(leaderboardId);
        exploreLeaderboardViewModel.onUnstarClick(leaderboardId, false);
    }



}
