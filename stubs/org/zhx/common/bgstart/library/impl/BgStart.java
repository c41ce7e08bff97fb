// Stand-in for org.zhx.common.bgstart.library.impl.BgStart (bgstart library, not served).
package org.zhx.common.bgstart.library.impl;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import org.zhx.common.bgstart.library.CustomActivityManager;

/**
 * 从后台打开界面。Android 10 起系统拦下后台启动 Activity，除非应用有悬浮窗权限；
 * 没有权限时改发一条带全屏 Intent 的高优先级通知，由用户（或系统）拉起界面。
 */
public class BgStart {
    private static final BgStart INSTANCE = new BgStart();

    public static BgStart getInstance() {
        return INSTANCE;
    }

    /** @param className 目标界面的类名，用作通知的 tag */
    public void startActivity(Context context, Intent intent, String className) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (Build.VERSION.SDK_INT < 29 || !CustomActivityManager.isAppBackGround() || canDrawOverlays(context)) {
            context.startActivity(intent);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("bgstart", "后台启动", NotificationManager.IMPORTANCE_HIGH));
        PendingIntent pending = PendingIntent.getActivity(context, className.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context, "bgstart")
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentIntent(pending)
                .setFullScreenIntent(pending, true)
                .setAutoCancel(true)
                .build();
        manager.notify(className, 0, notification);
    }

    /** 悬浮窗权限（后台启动的豁免）：看 AppOps，默认模式时看权限本身。 */
    private static boolean canDrawOverlays(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED || (mode == AppOpsManager.MODE_DEFAULT
                && context.checkSelfPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);
    }
}
