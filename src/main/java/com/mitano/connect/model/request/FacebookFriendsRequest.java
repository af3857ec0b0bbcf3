package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Carries the Facebook access token the server uses to look up the user's Facebook friends, under
 * the same key as LoginSocialUserRequest.
 */
public class FacebookFriendsRequest {

    @SerializedName("access_token")
    private String token;

    public FacebookFriendsRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
