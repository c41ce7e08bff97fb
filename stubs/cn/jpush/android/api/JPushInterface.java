// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush Android SDK is not served).
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 极光推送入口。没有极光服务器：推送由 {@link #deliver} 在本机送达，和 SDK 一样以应用内广播
 * 交给应用的接收器（JPushMessageReceiver 子类、旧式 BroadcastReceiver），广播的 action 即回调：
 * <ul>
 * <li>{@link #ACTION_NOTIFICATION_RECEIVED} → onNotifyMessageArrived（deliver 同时在通知栏显示通知）</li>
 * <li>{@link #ACTION_NOTIFICATION_OPENED} → onNotifyMessageOpened（点击该通知时发出）</li>
 * <li>{@link #ACTION_NOTIFICATION_DISMISSED} → onNotifyMessageDismiss（划掉该通知时发出）</li>
 * <li>{@link #ACTION_REGISTRATION_ID} / {@link #ACTION_CONNECTION_CHANGE} /
 * {@link #ACTION_NOTIFICATION_SETTINGS_CHECK} → onRegister / onConnected / onNotificationSettingsCheck（init 发出）</li>
 * <li>{@link #ACTION_ALIAS_RESULT} → onAliasOperatorResult（setAlias 发出）</li>
 * <li>{@link #ACTION_MESSAGE_RECEIVED}、{@link #ACTION_NOTIFICATION_CLICK_ACTION}、{@link #ACTION_TAG_RESULT}、
 * {@link #ACTION_CHECK_TAG_RESULT}、{@link #ACTION_MOBILE_NUMBER_RESULT}、{@link #ACTION_COMMAND_RESULT} → 其余回调</li>
 * </ul>
 * 通知内容放在 EXTRA_ALERT / EXTRA_NOTIFICATION_TITLE / EXTRA_EXTRA / EXTRA_MSG_ID / EXTRA_NOTIFICATION_ID。
 * 注册 ID、别名和已上报打开的消息 ID 存在 SharedPreferences "jpush"。
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    public static final String ACTION_NOTIFICATION_SETTINGS_CHECK = "cn.jpush.android.intent.NOTIFICATION_SETTINGS_CHECK";
    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";
    public static final String ACTION_TAG_RESULT = "cn.jpush.android.intent.TAG_RESULT";
    public static final String ACTION_CHECK_TAG_RESULT = "cn.jpush.android.intent.CHECK_TAG_RESULT";
    public static final String ACTION_MOBILE_NUMBER_RESULT = "cn.jpush.android.intent.MOBILE_NUMBER_RESULT";
    public static final String ACTION_COMMAND_RESULT = "cn.jpush.android.intent.COMMAND_RESULT";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_ACTION_EXTRA = "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA";
    public static final String EXTRA_NOTIFICATION_SETTINGS_ON = "cn.jpush.android.NOTIFICATION_SETTINGS_ON";
    public static final String EXTRA_SOURCE = "cn.jpush.android.SOURCE";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_CMD = "cn.jpush.android.CMD";

    private static final String CHANNEL_ID = "jpush";
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger();

    /** 注册设备：首次生成注册 ID 并保存，随后广播注册 ID、连接状态和通知开关。 */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        String registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            // The registration ID is made on the device from the first 19 hex digits of a random
            // UUID and kept in prefs, whereas JPush gets it from its server.
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        send(app, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, registrationId));
        // Connection is always reported as up because no connection is made here, while JPush
        // reports its real link state.
        send(app, new Intent(ACTION_CONNECTION_CHANGE).putExtra(EXTRA_CONNECTION_CHANGE, true));
        boolean enabled = Build.VERSION.SDK_INT < 24 || ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        send(app, new Intent(ACTION_NOTIFICATION_SETTINGS_CHECK).putExtra(EXTRA_NOTIFICATION_SETTINGS_ON, enabled).putExtra(EXTRA_SOURCE, 0));
    }

    /** 设置别名（服务端按别名推送），结果经 onAliasOperatorResult 回调，带回 sequence。 */
    public static void setAlias(Context context, int sequence, String alias) {
        Context app = context.getApplicationContext();
        prefs(app).edit().putString("alias", alias).apply();
        // The alias is only saved locally and the result always carries error code 0, whereas
        // JPush sends the alias to its server and can report a non-zero error code.
        send(app, new Intent(ACTION_ALIAS_RESULT).putExtra(EXTRA_SEQUENCE, sequence).putExtra(EXTRA_ERROR_CODE, 0).putExtra(EXTRA_ALIAS, alias));
    }

    /** 当前设置的别名，未设置时为 null。 */
    public static String getAlias(Context context) {
        return prefs(context.getApplicationContext()).getString("alias", null);
    }

    /** 上报通知被打开（厂商通道点击），记下消息 ID。 */
    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        SharedPreferences prefs = prefs(context.getApplicationContext());
        Set<String> opened = new HashSet<>(prefs.getStringSet("opened_msg_ids", new HashSet<String>()));
        // The platform argument is ignored, and the ID only goes into a local set in prefs,
        // whereas JPush reports the open to its server.
        opened.add(msgId);
        prefs.edit().putStringSet("opened_msg_ids", opened).apply();
    }

    /**
     * 一条通知推送到达本机：在通知栏显示（点击发 ACTION_NOTIFICATION_OPENED，划掉发
     * ACTION_NOTIFICATION_DISMISSED），并广播 ACTION_NOTIFICATION_RECEIVED。没有 msgId / notificationId 时补上。
     */
    public static void deliver(Context context, NotificationMessage message) {
        Context app = context.getApplicationContext();
        if (message.notificationId == 0) {
            message.notificationId = NOTIFICATION_IDS.incrementAndGet();
        }
        if (TextUtils.isEmpty(message.msgId)) {
            message.msgId = String.valueOf(System.currentTimeMillis()) + message.notificationId;
        }
        String title = TextUtils.isEmpty(message.notificationTitle)
                ? String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager())) : message.notificationTitle;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = app.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message.notificationContent)
                .setAutoCancel(true)
                .setContentIntent(pending(app, ACTION_NOTIFICATION_OPENED, message))
                .setDeleteIntent(pending(app, ACTION_NOTIFICATION_DISMISSED, message));
        manager.notify(message.notificationId, builder.build());
        send(app, notificationIntent(ACTION_NOTIFICATION_RECEIVED, message));
    }

    private static PendingIntent pending(Context app, String action, NotificationMessage message) {
        Intent intent = notificationIntent(action, message).setPackage(app.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(app, message.notificationId * 2 + (ACTION_NOTIFICATION_OPENED.equals(action) ? 0 : 1), intent, flags);
    }

    private static Intent notificationIntent(String action, NotificationMessage message) {
        return new Intent(action)
                .putExtra(EXTRA_MSG_ID, message.msgId)
                .putExtra(EXTRA_NOTIFICATION_ID, message.notificationId)
                .putExtra(EXTRA_NOTIFICATION_TITLE, message.notificationTitle)
                .putExtra(EXTRA_ALERT, message.notificationContent)
                .putExtra(EXTRA_EXTRA, message.notificationExtras);
    }

    /** 只发给本应用的接收器（清单里声明了该 action 的 receiver）。 */
    private static void send(Context app, Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
