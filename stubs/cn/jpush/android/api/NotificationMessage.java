// Stand-in for JPush's cn.jpush.android.api.NotificationMessage (the JPush Android SDK is not served).
package cn.jpush.android.api;

/** 一条通知推送：标题、内容和 extras（JSON 字符串）。 */
public class NotificationMessage {
    /**
     * JPush's NotificationMessage has many more fields, but this stub keeps only these five.
     */
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public NotificationMessage(String notificationTitle, String notificationContent, String notificationExtras) {
        this.notificationTitle = notificationTitle;
        this.notificationContent = notificationContent;
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", notificationId=" + notificationId + ", notificationTitle="
                + notificationTitle + ", notificationContent=" + notificationContent + ", notificationExtras=" + notificationExtras + "}";
    }
}
