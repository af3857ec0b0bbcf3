/*
 * Parses the "data" array of a response into a list of Leaderboard objects.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.leaderboard.Leaderboard;

import java.util.List;

public class GeneralLeaderboardsResponse {

    /**
     * Package-private, so code in this package can read it directly. Gson fills it by reflection
     * regardless of access.
     */
    @SerializedName("data")
    List<Leaderboard> leaderboardList;

    public GeneralLeaderboardsResponse(List<Leaderboard> leaderboardList) {
        this.leaderboardList = leaderboardList;
    }

    public List<Leaderboard> getLeaderboardList() {
        return leaderboardList;
    }

    public void setLeaderboardList(List<Leaderboard> leaderboardList) {
        this.leaderboardList = leaderboardList;
    }
}
