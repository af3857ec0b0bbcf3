/*
 * Supplies empty bodies for the LeaderboardView.LeaderboardListener callbacks it implements, so
 * concrete leaderboard fragments inherit no-op handlers and override only the actions they
 * support. LeaderboardDetailsFragment, for instance, calls shareLeaderboard and openFilters from
 * its buttons and gets these empty bodies unless it overrides them.
 */
package com.mitano.connect.view.fragment.leaderboard;

import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.view.fragment.base.BaseTransactionAnimationFragment;
import com.mitano.connect.view.ui.leaderboard.LeaderboardView;

public abstract class LeaderboardActionFragment extends BaseTransactionAnimationFragment implements LeaderboardView.LeaderboardListener {
    @Override
    public void shareLeaderboard() {

    }

    @Override
    public void addLeaderboardToFavorite(int leaderboardId) {

    }

    @Override
    public void deleteLeaderboardFromFavorite(int leaderboardId) {

    }

    @Override
    public void openFilters() {

    }

    @Override
    public void openLeaderboardDetails(int leaderboardId) {

    }

    @Override
    public void emptyBtnClick() {

    }

    @Override
    public void openTeamsLeaderboardDetails(LeaderboardWrapper wrapper) {

    }

    @Override
    public void repeatWorkout() {

    }
}
