/*
 * Request body for signing in with a social-provider access token. Gson sends the token as
 * "access_token", along with a platform string and an invitation code. Under Gson's defaults a
 * null invitation code is left out of the JSON.
 */
package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;

public class LoginSocialUserRequest {

    @SerializedName("access_token")
    private String socialToken;

    @SerializedName("platform")
    private String platform;

    @SerializedName("invitation_code")
    private String invitationCode;


    public LoginSocialUserRequest(String socialToken, String invitationCode) {
        this.socialToken = socialToken;
        // The constructor always sets the platform to "android", so callers don't need to supply
        // it. setPlatform can still replace it before the request is sent.
        this.platform = "android";
        this.invitationCode = invitationCode;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
