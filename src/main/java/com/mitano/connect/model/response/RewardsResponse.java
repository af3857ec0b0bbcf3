/*
 * Parses the "data" array into Leaderboard objects, the same element type
 * GeneralLeaderboardsResponse uses, and exposes them as the reward list.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.leaderboard.Leaderboard;

import java.util.List;

public class RewardsResponse {

    @SerializedName("data")
    private List<Leaderboard> rewardList;

    public RewardsResponse(List<Leaderboard> rewardList) {
        this.rewardList = rewardList;
    }

    public List<Leaderboard> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<Leaderboard> rewardList) {
        this.rewardList = rewardList;
    }
}
