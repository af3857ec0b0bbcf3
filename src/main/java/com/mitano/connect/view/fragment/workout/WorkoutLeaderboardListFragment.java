/*
 * Shows a paged leaderboard list for one profile on top of BaseLeaderboardListFragment, whose
 * adapter is attached to leaderboardRV. A caller passes the profile id to loadLeaderboardList,
 * which registers LiveData observers and asks the fragment-scoped view model for the first page.
 * Later pages are requested through startPaginate, which uses lastItemId as a cursor; saveLastData
 * moves that cursor to the id of the last received item. The base class's isLoading and isLastPage
 * flags mirror the view model's LiveData, and star and repeat actions are forwarded to the view
 * models.
 */
package com.mitano.connect.view.fragment.workout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitano.connect.R;
import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.view.fragment.base.BaseLeaderboardListFragment;
import com.mitano.connect.viewmodel.MainActivityViewModel;
import com.mitano.connect.viewmodel.workout.WorkoutDetailsLeaderboardViewModel;

import java.util.List;

public class WorkoutLeaderboardListFragment extends BaseLeaderboardListFragment {

    @BindView(R.id.leaderboardRV)
    RecyclerView leaderboardRV;

    private WorkoutDetailsLeaderboardViewModel detailsLeaderboardsViewModel;
    private MainActivityViewModel mainActivityViewModel;
    /**
     * This is the paging cursor. It stays null until a non-empty page arrives, so the first
     * request is made without a cursor.
     */
    private Integer lastItemId;
    /**
     * Kept so that every later page is requested for the same profile as the first.
     */
    private Integer targetProfileId;

    public static WorkoutLeaderboardListFragment newInstance() {
        return new WorkoutLeaderboardListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_workout_details_leaderboards, container, false);
        ButterKnife.bind(this, view);

        // This view model is scoped to this fragment. mainActivityViewModel is scoped to the
        // activity and is shared with anything that requests it from the same activity.
        detailsLeaderboardsViewModel = ViewModelProviders.of(this).get(WorkoutDetailsLeaderboardViewModel.class);
        mainActivityViewModel = ViewModelProviders.of(requireActivity()).get(MainActivityViewModel.class);
        initAdapter(leaderboardRV);
        return view;
    }

    /**
     * Call this only after onCreateView, because it uses the view model created there and
     * getViewLifecycleOwner, which exists only once the view has been created.
     */
    public void loadLeaderboardList(Integer targetProfileId) {
        this.targetProfileId = targetProfileId;
        initObservers();
        detailsLeaderboardsViewModel.getWorkoutLeaderboards(this.targetProfileId, lastItemId);
    }

    private void initObservers() {
        // The observers are tied to the view lifecycle, so they stop delivering when the view is
        // destroyed.
        detailsLeaderboardsViewModel.getLeaderboardsLD().observe(getViewLifecycleOwner(), this::handleLeaderboardResponse);
        detailsLeaderboardsViewModel.isLoadingLD().observe(getViewLifecycleOwner(), loading -> isLoading = loading);
        detailsLeaderboardsViewModel.isLastPageLD().observe(getViewLifecycleOwner(), isLast -> isLastPage = isLast);

        detailsLeaderboardsViewModel.getWorkoutDetailsLeaderboardsErrorLD().observe(getViewLifecycleOwner(), isOccurred -> {

        });

        // The emitted value is a pair. updateLeaderboard applies it in the base class first, and
        // then its first and second parts go to the adapter's updateItem.
        detailsLeaderboardsViewModel.getLeaderboardToUpdateStarred().observe(getViewLifecycleOwner(), leaderboardItem -> {
            updateLeaderboard(leaderboardItem);
            adapterLeaderboards.updateItem(leaderboardItem.first, leaderboardItem.second);
        });
    }

    @Override
    protected void startPaginate() {
        detailsLeaderboardsViewModel.setLoading(true);
        detailsLeaderboardsViewModel.getWorkoutLeaderboards(targetProfileId, lastItemId);
    }

    @Override
    protected void saveLastData(List<LeaderboardWrapper> leaderboards) {
        detailsLeaderboardsViewModel.setLoading(false);
        if (leaderboards.size() > 0) {
            clearLastItem();
            lastItemId = leaderboards.get(leaderboards.size() - 1).getId();
        }
    }

    private void clearLastItem() {
        lastItemId = null;
    }

    @Override
    public void addLeaderboardToFavorite(int id) {
        // The base class handles the star first, and then the view model sends the change.
        super.addLeaderboardToFavorite(id);
        detailsLeaderboardsViewModel.onStarClick(id);
    }

    @Override
    public void deleteLeaderboardFromFavorite(int id) {
        super.deleteLeaderboardFromFavorite(id);
        detailsLeaderboardsViewModel.onUnstarClick(id, false);
    }

    @Override
    public void repeatWorkout() {
        mainActivityViewModel.repeatWorkout();
    }
}
