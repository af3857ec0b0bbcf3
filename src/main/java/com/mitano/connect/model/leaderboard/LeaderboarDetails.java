/*
 * Gson fills leaderboard from the "data" key and leaves it null when that key is missing, so
 * callers null-check getLeaderboard() before reading the board.
 */
package com.mitano.connect.model.leaderboard;

import com.google.gson.annotations.SerializedName;

/**
 * Unwraps the "data" envelope of a single leaderboard's details response.
 */
public class LeaderboarDetails {

    @SerializedName("data")
    private Leaderboard leaderboard;

    public LeaderboarDetails(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }

    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(Leaderboard leaderboard) {
        this.leaderboard = leaderboard;
    }
}
