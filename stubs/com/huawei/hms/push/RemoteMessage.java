// Stand-in for Huawei HMS push (com.huawei.hms:push, not served here): a push message with its
// notification part (title and body).
package com.huawei.hms.push;

public class RemoteMessage {
    private final Notification notification;

    /** A message whose notification part has this title and body (either may be null). */
    public RemoteMessage(String title, String body) {
        this.notification = new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
