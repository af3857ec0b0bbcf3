package com.mitano.connect.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Unwraps the "data" envelope around a user, as leaderboard entries carry it under "user".
 */
public class UserData {

    @SerializedName("data")
    private User user;

    public UserData(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
