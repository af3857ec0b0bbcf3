/*
 * Unwraps the NotificationsSetting object held under the JSON key "data". Gson allocates the class
 * without calling this constructor, so a parsed instance takes the field only from the JSON.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.setting.NotificationsSetting;

public class NotificationsSettingResponse {

    @SerializedName("data")
    private NotificationsSetting notificationsSetting;

    public NotificationsSettingResponse(NotificationsSetting notificationsSetting) {
        this.notificationsSetting = notificationsSetting;
    }

    public NotificationsSetting getNotificationsSetting() {
        return notificationsSetting;
    }

    public void setNotificationsSetting(NotificationsSetting notificationsSetting) {
        this.notificationsSetting = notificationsSetting;
    }
}
