package com.mitano.connect.model.comment;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.user.User;

import java.util.Date;

/**
 * A comment on a workout. Gson fills only the text; the author (nested under user.data) and the
 * date (created_at in seconds) are set by the parser afterwards, so both are transient to Gson.
 */
public class Comment {

    @SerializedName("content")
    private String content;

    private transient User user;

    private transient Date date;

    public Comment(String content, User user, Date date) {
        this.content = content;
        this.user = user;
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
