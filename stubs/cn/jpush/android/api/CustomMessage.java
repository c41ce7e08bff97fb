// Stand-in for JPush's cn.jpush.android.api.CustomMessage (the JPush Android SDK is not served).
package cn.jpush.android.api;

/** 自定义消息（不弹通知），由 ACTION_MESSAGE_RECEIVED 广播带来。 */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message + ", extra=" + extra + "}";
    }
}
