/*
 * Holds three notification switches that Gson maps to the JSON keys hype, comments and new_follows
 * as integers, while callers read them as booleans.
 */
package com.mitano.connect.model.setting;

import com.google.gson.annotations.SerializedName;

public class NotificationsSetting {
    @SerializedName("hype")
    private int hype;
    @SerializedName("comments")
    private int comments;
    @SerializedName("new_follows")
    private int newFollows;

    public NotificationsSetting(int hype, int comments, int newFollows) {
        this.hype = hype;
        this.comments = comments;
        this.newFollows = newFollows;
    }

    /**
     * Encodes true as 1 and false as 0, the exact values the getters test for.
     */
    public NotificationsSetting(boolean hype, boolean comments, boolean newFollows) {
        this.hype = hype ? 1 : 0;
        this.comments = comments ? 1 : 0;
        this.newFollows = newFollows ? 1 : 0;
    }

    public boolean getHype() {
        // Only the value 1 reads as enabled, so a stored 0, 2 or -1 all give false; setters should
        // pass 1 or 0.
        return hype == 1;
    }

    public void setHype(int hype) {
        this.hype = hype;
    }

    public boolean getComments() {
        return comments == 1;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public boolean getNewFollows() {
        return newFollows == 1;
    }

    public void setNewFollows(int newFollows) {
        this.newFollows = newFollows;
    }
}
