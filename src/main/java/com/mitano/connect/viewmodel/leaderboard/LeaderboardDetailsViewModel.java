/*
 * Decides whether the leaderboard details screen needs a network load. If the caller already holds
 * a LeaderboardWrapper, checkArguments only fires leaderboardLiveData. Otherwise it requests the
 * details by id through apiExecutor and emits either the result or an error flag. All three
 * streams are SingleLiveEvents, so each emission reaches the screen once.
 */
package com.mitano.connect.viewmodel.leaderboard;

import com.mitano.connect.model.leaderboard.LeaderboarDetails;
import com.mitano.connect.model.leaderboard.LeaderboardWrapper;
import com.mitano.connect.networking.repository.LeaderboardRepository;
import com.mitano.connect.viewmodel.base.BaseLeaderboardViewModel;
import com.mitano.connect.viewmodel.base.SingleLiveEvent;

public class LeaderboardDetailsViewModel extends BaseLeaderboardViewModel {

    private SingleLiveEvent<LeaderboarDetails> leaderboarDetailsLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> leaderboarDetailsErrorLiveData = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> leaderboardLiveData = new SingleLiveEvent<>();

    /**
     * Loads the leaderboard details by id when no leaderboard was passed in,
     * otherwise signals that the passed leaderboard can be used.
     */
    public void checkArguments(LeaderboardWrapper leaderboard, int leaderboardId) {
        if (leaderboard == null) {
            getLeaderboardDetails(leaderboardId);
        } else {
            // The value true carries no data; the screen uses the leaderboard it already passed
            // in.
            leaderboardLiveData.setValue(true);
        }
    }

    private void getLeaderboardDetails(int leaderboardId) {
        // Each call starts a new request, and exactly one of the two events fires per request: the
        // details on success, true on failure.
        apiExecutor.rxApiExecute(LeaderboardRepository.getLeaderboardDetails(leaderboardId), leaderboarDetails -> leaderboarDetailsLiveData.setValue(leaderboarDetails), throwable -> leaderboarDetailsErrorLiveData.setValue(true));
    }

    public SingleLiveEvent<LeaderboarDetails> getLeaderboarDetailsLiveData() {
        return leaderboarDetailsLiveData;
    }

    public SingleLiveEvent<Boolean> getLeaderboarDetailsErrorLiveData() {
        return leaderboarDetailsErrorLiveData;
    }

    public SingleLiveEvent<Boolean> getLeaderboardLiveData() {
        return leaderboardLiveData;
    }

}
