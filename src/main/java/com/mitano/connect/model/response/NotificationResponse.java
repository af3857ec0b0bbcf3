/*
 * Wraps the "data" array of ActivityNotification items. If the key is absent Gson leaves the list
 * null, so callers should check it before iterating.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.activity.ActivityNotification;

import java.util.List;

/**
 * Entry point class for GSON parsing
 */

public class NotificationResponse {

    @SerializedName("data")
    private List<ActivityNotification> notificationList;

    /**
     * Stores the given list as is. Gson does not call this constructor when parsing.
     */
    public NotificationResponse(List<ActivityNotification> notificationList) {
        this.notificationList = notificationList;
    }

    public List<ActivityNotification> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(List<ActivityNotification> notificationList) {
        this.notificationList = notificationList;
    }
}
