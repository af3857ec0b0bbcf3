/*
 * Gson model that pairs an integer type code and a repeated id with a user's ProfileData. The
 * class only stores these values and gives the type codes no meaning of its own.
 */
package com.mitano.connect.model.repeat;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.response.ProfileData;

public class Repeat {

    @SerializedName("type")
    private int type;

    @SerializedName("repeated_id")
    private int repeatedId;

    /**
     * Parsed as ProfileData, so the nested object's "data" and "meta" keys map to User and
     * UserMeta.
     */
    @SerializedName("user")
    private ProfileData userData;

    public Repeat(int type, int repeatedId, ProfileData userData) {
        this.type = type;
        this.repeatedId = repeatedId;
        this.userData = userData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRepeatedId() {
        return repeatedId;
    }

    public void setRepeatedId(int repeatedId) {
        this.repeatedId = repeatedId;
    }

    public ProfileData getUserData() {
        return userData;
    }

    public void setUserData(ProfileData userData) {
        this.userData = userData;
    }
}
