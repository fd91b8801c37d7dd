// Stand-in for Huawei HMS RemoteMessage (not served); a push message: its data payload and an optional notification.
package com.huawei.hms.push;

/**
 * Holds the data string and, only when a body is given, a notification wrapping it.
 */
public class RemoteMessage {
    private final String mData;
    private final Notification mNotification;

    public RemoteMessage(String data, String notificationBody) {
        mData = data;
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + mData + ", notification=" + (mNotification == null ? null : mNotification.getBody()) + "}";
    }

    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
