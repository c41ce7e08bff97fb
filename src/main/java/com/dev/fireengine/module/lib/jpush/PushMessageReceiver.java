/*
 * Handles JPush callbacks for the app. Tag, alias and mobile-number results go to the shared
 * PushCallbackDispatcher. When a notification is tapped, its JSON extras are parsed for a url or a
 * firealarmId, and the user is sent to car detail, to the home screen with an alarm highlighted,
 * to a fire detail screen chosen by role, or to login. Login is chosen whenever the app is in the
 * background or no one is logged in. When a notification arrives, its text and the user's role
 * decide whether the alarm sound starts or stops, and a list-refresh broadcast follows. Every
 * screen is opened through BgStart with the application context and FLAG_ACTIVITY_NEW_TASK,
 * because a receiver has no activity to start from.
 */
package com.dev.fireengine.module.lib.jpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dev.fireengine.App;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarDetailActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailAdminActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailFiremenActivity;
import com.dev.fireengine.module.ui.activity.login.LoginActivity;
import com.dev.fireengine.module.ui.activity.login.LoginSupplementDataActivity;
import com.dev.fireengine.utils.RoleUtils;

import org.json.JSONObject;
import org.zhx.common.bgstart.library.CustomActivityManager;
import org.zhx.common.bgstart.library.impl.BgStart;

import tagalias.PushCallbackDispatcher;

import alarm.AlarmNotifier;

import log.Logger;

public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * Used only by the android.util.Log calls; the Logger calls pass their own literal tag
     * strings.
     */
    private static final String TAG = "PushMessageReceiver";

    private void handleCustomMessage(Context context, CustomMessage customMessage) {
    }

    /**
     * Each of the four operator-result callbacks first hands the result to the singleton
     * PushCallbackDispatcher and then runs the base implementation, so the dispatcher sees every
     * result before the SDK default handling.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushCallbackDispatcher.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushCallbackDispatcher.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushCallbackDispatcher.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushCallbackDispatcher.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // Custom (in-app) messages are logged and passed to handleCustomMessage, whose body is
        // empty, so they cause no navigation.
        handleCustomMessage(context,customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Logger.log("PushMessageReceiver", "📢 ========================================");
        Logger.log("PushMessageReceiver", "📢 [onNotifyMessageOpened] 用户点击了推送通知");
        Logger.log("PushMessageReceiver", "📢 ========================================");
        Logger.log("fix","PushMessageReceiver[onNotifyMessageOpened] " + message);
        // A null message or null or empty extras skips all routing and only logs. Every later path
        // assumes the extras string is present.
        if ( message != null && message.notificationExtras != null && !message.notificationExtras.isEmpty()){ //处理应用自定义消息
                    Logger.log("PushMessageReceiver", "📢 [onNotifyMessageOpened] 通知标题: " + message.notificationTitle);
                    Logger.log("PushMessageReceiver", "📢 [onNotifyMessageOpened] 通知内容: " + message.notificationContent);
                    Logger.log("PushMessageReceiver", "📢 [onNotifyMessageOpened] Extras原始数据: " + message.notificationExtras);
                    
                    // Returns "" when the extras are not valid JSON or have no "url" key, so an
                    // empty url falls through to the firealarmId fallback below.
                    String url = parseUrl(message.notificationExtras);
                Logger.log("PushMessageReceiver", "📢 [onNotifyMessageOpened] 解析到的URL: " + url);
                
                if (!TextUtils.isEmpty(url)) {
                    Logger.log("fix","PushMessageReceiver[onNotifyMessageOpened] URL: " + url);
                    // This is a substring match, so "car/detail" anywhere in the url counts, and
                    // it is tested before "fire/home". If both appear, only the car branch runs.
                    if (url.contains("car/detail")) {
                        // 提取 carId 参数
                        String carId = extractCarId(url);
                        // If no carId is found, there is no return, and control drops to the
                        // firealarmId fallback instead of opening a car screen.
                        if (!TextUtils.isEmpty(carId)) {
                            // The background or logged-out check is the same one the fire branch
                            // uses. A carId then goes to LoginActivity instead of the detail
                            // screen.
                            if(CustomActivityManager.isAppBackGround() || !App.getInstance().isLoggedIn()){
                                jumpLoginForCarAlert(carId);
                            }else{
                                jumpCarDetail(carId);
                            }
                            return;
                        }
                    }
                    // 处理 fireId 参数（火警推送）
                    else if (url.contains("fire/home")) {
                            String fireId = extractFireId(url);
                            Logger.log("PushMessageReceiver", "🔥 [火警推送] 从URL中解析到fireId: " + fireId);
                            // As in the car branch, an empty fireId does not return and falls
                            // through to the fallback below. This branch passes
                            // shouldHighlight=true to login, while the fallback passes false.
                            if (!TextUtils.isEmpty(fireId)) {
                                // 判断应用状态
                                boolean isAppBackground = CustomActivityManager.isAppBackGround();
                                boolean isLoggedIn = App.getInstance().isLoggedIn();
                                Logger.log("PushMessageReceiver", "🔥 [火警推送] 应用状态 - 后台: " + isAppBackground + ", 已登录: " + isLoggedIn);
                                
                                if (isAppBackground || !isLoggedIn) {
                                    // 应用在后台或未登录，跳转到登录页面并携带 fireId
                                    Logger.log("PushMessageReceiver", "🔥 [火警推送] 应用在后台或未登录，调用 jumpLoginWithHighlight()");
                                    jumpLoginWithHighlight(fireId, true);
                                } else {
                                    // 应用在前台且已登录，跳转到首页并高亮显示对应火警
                                    Logger.log("PushMessageReceiver", "🔥 [火警推送] 应用在前台且已登录，调用 jumpHomeAndHighlightAlarm()");
                                    jumpHomeAndHighlightAlarm(fireId);
                                }
                                return;
                            }
                        }
                }
                
                // This fallback is reached when the url is empty, matches neither pattern, or
                // yields no id. parseFireAlarmId never returns null, only "" at worst.
                String fireAlarmId = parseFireAlarmId(message.notificationExtras);
                    // Only a foreground, logged-in user with a non-empty firealarmId reaches a
                    // detail screen. Every other combination ends in jumpLogin.
                    if (!CustomActivityManager.isAppBackGround() && App.getInstance().isLoggedIn()){//应用在前台且已登录
                        if (!TextUtils.isEmpty(fireAlarmId)){//有火警 id，按角色跳转详情
                            jumpFireDetailByRole(fireAlarmId);
                            return;
                        }
                        fireAlarmId = "";
                    }
                    //应用在后台、未登录或火警 id 为空时跳转登录页
                    jumpLogin(fireAlarmId);
        }else {
            Logger.log("PushMessageReceiver", "📢 [onNotifyMessageOpened] ❌ notificationExtras为null或为空");
            Logger.log("fix","PushMessageReceiver[onNotifyMessageOpened.notificationExtras] is null");
        }
    }

    /**
     * Picks the detail screen from the role; every admin role opens the admin detail, as the alarm
     * lists do. Any other role returns without opening anything, so targetClass is never null when
     * it is used below. All three targets get the same extras.
     */
    public static void jumpFireDetailByRole(String fireAlarmId){
        Intent intent;
        Class<?> targetClass = null;
        // The role comes from App.getRoleType(), while onNotifyMessageArrived resolves it from the
        // user bean through RoleUtils. A GUEST is sent to the supplement-data login screen instead
        // of a detail view.
        switch (App.getInstance().getRoleType()){
            case GENERAL_ADMIN: case DISTRICT_OFFICER: case DISPATCH_CENTER: case PLATFORM_MANAGE_CENTER:
            case SUPER_ADMIN:
                intent = new Intent(App.getInstance(), FireDetailAdminActivity.class);
                targetClass = FireDetailAdminActivity.class;
                break;
            case FIREMAN:
                intent = new Intent(App.getInstance(), FireDetailFiremenActivity.class);
                targetClass = FireDetailFiremenActivity.class;
                break;
            case GUEST:
                intent = new Intent(App.getInstance(), LoginSupplementDataActivity.class);
                targetClass = LoginSupplementDataActivity.class;
                break;
            default:
                return;
        }
        intent.putExtra("firealarmId", fireAlarmId);
        intent.putExtra("isEdit",true);
        intent.putExtra("fromType",1);
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BgStart.getInstance().startActivity(App.getInstance(),intent,targetClass.getName());
    }


    /**
     * Used by the extras fallback; it gives the same login intent as jumpLoginWithHighlight but
     * with highlighting off.
     */
    public static void jumpLogin(String fireAlarmId){
        jumpLoginWithHighlight(fireAlarmId, false);
    }

    /**
     * firealarmId may be "" here, since the fallback passes an empty id too. CLEAR_TOP removes any
     * activities that sit above an existing LoginActivity in the task.
     */
    public static void jumpLoginWithHighlight(String fireAlarmId, boolean shouldHighlight){
        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
        intent.putExtra("firealarmId", fireAlarmId);
        intent.putExtra("shouldHighlightAlarm", shouldHighlight);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        BgStart.getInstance().startActivity(App.getInstance(),intent,LoginActivity.class.getName());
        Logger.log("PushMessageReceiver", "跳转到登录页，fireAlarmId: " + fireAlarmId + ", shouldHighlight: " + shouldHighlight);
    }

    /**
     * 跳转到登录页面并传递 carId（车辆预警推送）
     */
    public static void jumpLoginForCarAlert(String carId){
        // This uses different extras from the fire login intent: carId and fromPush, with no
        // firealarmId or highlight flag.
        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("fromPush", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        BgStart.getInstance().startActivity(App.getInstance(),intent,LoginActivity.class.getName());
        Logger.log("PushMessageReceiver", "跳转到登录页（车辆预警），carId: " + carId);
    }

    /**
     * Any exception from building or starting the intent is logged and swallowed, so a failed
     * start never escapes the receiver callback.
     */
    public static void jumpCarDetail(String carId){
        try {
            Intent intent = new Intent(App.getInstance(), MyCarDetailActivity.class);
            // The car detail screen reads the id under the key "id", not "carId".
            intent.putExtra("id", carId);
            // With CLEAR_TOP and SINGLE_TOP together, an instance already on top of the task
            // receives the intent through onNewIntent and is not recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BgStart.getInstance().startActivity(App.getInstance(), intent, MyCarDetailActivity.class.getName());
            Logger.log("PushMessageReceiver", "跳转到车辆详情页面，车辆ID: " + carId);
        } catch (Exception e) {
            Logger.log("PushMessageReceiver", "跳转车辆详情页面失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Used only for a foreground, logged-in user opening a "fire/home" url. It sets the same extra
     * keys as the login intent, so either screen can highlight the alarm, and it swallows
     * exceptions like jumpCarDetail.
     */
    public static void jumpHomeAndHighlightAlarm(String fireAlarmId){
        try {
            Logger.log("PushMessageReceiver", "🔥 [jumpHomeAndHighlightAlarm] 开始执行，fireAlarmId: " + fireAlarmId);
            
            Intent intent = new Intent(App.getInstance(), HomeActivity.class);
            intent.putExtra("firealarmId", fireAlarmId);
            intent.putExtra("shouldHighlightAlarm", true);
            // Same flag set as car detail: a HomeActivity already on top gets onNewIntent with the
            // new firealarmId instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            Logger.log("PushMessageReceiver", "🔥 [jumpHomeAndHighlightAlarm] Intent准备完成，参数: fireAlarmId=" + fireAlarmId + ", shouldHighlight=true");
            Logger.log("PushMessageReceiver", "🔥 [jumpHomeAndHighlightAlarm] Intent flags: NEW_TASK | CLEAR_TOP | SINGLE_TOP");
            
            BgStart.getInstance().startActivity(App.getInstance(), intent, HomeActivity.class.getName());
            
            Logger.log("PushMessageReceiver", "🔥 [jumpHomeAndHighlightAlarm] 已调用 BgStart.startActivity()，等待HomeActivity响应");
        } catch (Exception e) {
            Logger.log("PushMessageReceiver", "🔥 [jumpHomeAndHighlightAlarm] ❌ 跳转失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private String parseFireAlarmId(String notificationExtras){
        String firealarmId = "";
        try {
            // optString returns "" for a missing key, and a JSON parse failure is caught. Either
            // way the caller gets "", never null.
            firealarmId = new JSONObject(notificationExtras).optString("firealarmId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firealarmId;
    }

    /**
     * 从推送额外数据中解析 URL
     */
    private String parseUrl(String notificationExtras) {
        String url = "";
        try {
            // Same contract as parseFireAlarmId: "" on missing key or invalid JSON. The value is
            // used exactly as stored.
            url = new JSONObject(notificationExtras).optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 从 URL 中提取 carId 参数
     */
    private String extractCarId(String url) {
        String carId = "";
        try {
            // This matches the first "carId=" anywhere in the string, including inside a longer
            // name such as "xcarId=", and the value is not URL-decoded.
            if (!TextUtils.isEmpty(url) && url.contains("carId=")) {
                int startIndex = url.indexOf("carId=") + "carId=".length();
                // Worked example: for "app/car/detail?carId=42&t=1", startIndex points just after
                // "carId=" and the next "&" ends the value, giving "42". For "...?carId=42" there
                // is no "&", so the rest of the string, "42", is taken.
                int endIndex = url.indexOf("&", startIndex);
                if (endIndex == -1) {
                    carId = url.substring(startIndex);
                } else {
                    carId = url.substring(startIndex, endIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carId;
    }

    /**
     * 从 URL 中提取 fireId 参数
     */
    private String extractFireId(String url) {
        String fireId = "";
        try {
            // Same first-occurrence, undecoded scan as extractCarId, keyed on "fireId=".
            if (!TextUtils.isEmpty(url) && url.contains("fireId=")) {
                int startIndex = url.indexOf("fireId=") + "fireId=".length();
                // Example: "fire/home?fireId=7&x=1" gives "7", and "fire/home?fireId=" gives "",
                // which the caller treats as no id.
                int endIndex = url.indexOf("&", startIndex);
                if (endIndex == -1) {
                    fireId = url.substring(startIndex);
                } else {
                    fireId = url.substring(startIndex, endIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fireId;
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // Reads the action value attached to the pressed notification button. A null value means
        // no action was attached, and the method returns after logging.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each recognised value, and any unrecognised one, only produces a log line. No button
        // opens a screen or changes state.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "收到通知回到哦[onNotifyMessageArrived] " + message);
        // The role is resolved from the current user bean and may be null. A null role matches
        // none of the conditions below, so only the refresh broadcast happens.
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        // The alarm starts for GENERAL_ADMIN or DISPATCH_CENTER when the text contains "待接警"
        // without "三分钟", and for FIREMAN when it contains "出警". For example, an admin notification
        // containing both "待接警" and "三分钟" does not start it.
        if ((roleType == RoleUtils.RoleType.GENERAL_ADMIN && message.notificationContent.contains("待接警") && !message.notificationContent.contains("三分钟")) ||
            (roleType == RoleUtils.RoleType.FIREMAN && message.notificationContent.contains("出警"))||
            (roleType == RoleUtils.RoleType.DISPATCH_CENTER && message.notificationContent.contains("待接警") && !message.notificationContent.contains("三分钟"))) {
            AlarmNotifier alarmNotifier = AlarmNotifier.getInstance();
            alarmNotifier.startAlarm(context);

            // 🔧 收到警情推送时，恢复报警状态（取消静音）
            SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isSilent", false);
            editor.apply();
            context.sendBroadcast(new Intent("com.example.SILENT_STATE_CHANGED"));
        }
        else if((message.notificationContent.contains("已完成") && roleType == RoleUtils.RoleType.FIREMAN) ||
                (message.notificationContent.contains("已完成") && roleType == RoleUtils.RoleType.GENERAL_ADMIN) ||
                (message.notificationContent.contains("已接警") && roleType == RoleUtils.RoleType.GENERAL_ADMIN) ||
                (message.notificationContent.contains("已完成") && roleType == RoleUtils.RoleType.DISPATCH_CENTER) ||
                (message.notificationContent.contains("已接警") && roleType == RoleUtils.RoleType.DISPATCH_CENTER)){
            /// 停止报警音

            AlarmNotifier alarmNotifier = AlarmNotifier.getInstance();
            // The alarm stops on "已完成" for FIREMAN, GENERAL_ADMIN and DISPATCH_CENTER, and on
            // "已接警" for GENERAL_ADMIN and DISPATCH_CENTER. Because this is an else-if, text that
            // meets a start condition never reaches this stop check.
            alarmNotifier.stopAlarm(context);
            System.out.println("message2停===============================");
        }
        
        // 收到通知后立即发送广播刷新警情列表（无论哪个角色都需要响应新警情通知）
        context.sendBroadcast(new Intent("com.dev.fire.newAlarm"));
        // This runs after either branch, or neither, so every arriving notification sends the
        // newAlarm refresh broadcast whatever the role or text.
        Logger.log("PushMessageReceiver", "发送新警情刷新广播，角色: " + (roleType != null ? roleType.name() : "未知") + ", 通知内容: " + (message != null ? message.notificationContent : "空"));
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration id is only logged here and is not stored.
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn,int source){
        // The base class handles the settings check first, and only the result is logged here.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
}
