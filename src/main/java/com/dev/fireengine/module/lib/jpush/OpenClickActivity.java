/*
 * Serves as a pass-through screen for a tapped push notification: it reads the notification JSON
 * from the intent, reports the open to JPush, picks a target from the extras, starts LoginActivity
 * with matching extras and then finishes itself. onNotificationOpened finds and parses the
 * payload. handleExtras chooses between a vehicle route, a fire route with highlighting and a
 * fallback firealarmId lookup. The two openLoginActivity methods build the intents, and a missing
 * payload or a parse failure falls back to LoginActivity without an alarm id.
 */
package com.dev.fireengine.module.lib.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dev.fireengine.module.ui.activity.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

public class OpenClickActivity extends Activity {
    private static final String TAG = "OpenClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNotificationOpened();
        // finish runs right after the next screen has been started, so this activity closes at
        // once and sets no layout of its own.
        finish();
    }

    private String parseCarId(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.contains("carId=")) {
                // Adding 6, the length of "carId=", puts startIndex on the value's first
                // character; for "app/car/detail?carId=42&t=1" the next '&' ends the value and
                // "42" is returned, while a value at the end of the URL runs to the end.
                int startIndex = url.indexOf("carId=") + 6;
                int endIndex = url.indexOf("&", startIndex);
                
                if (endIndex == -1) {
                    return url.substring(startIndex);
                } else {
                    return url.substring(startIndex, endIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty URL or one without the key gives an empty string, which handleExtras treats as
        // no id.
        return "";
    }

    private String parseFireId(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.contains("fireId=")) {
                // Same scheme as parseCarId with the 7-character "fireId=" key:
                // "fire/home?fireId=9" yields "9".
                int startIndex = url.indexOf("fireId=") + 7;
                int endIndex = url.indexOf("&", startIndex);
                
                if (endIndex == -1) {
                    return url.substring(startIndex);
                } else {
                    return url.substring(startIndex, endIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String platform(byte platform) {
        String name = "jpush";
        // Codes without a case, such as 0 or 7, keep the default name; the result is used only in
        // the debug log.
        switch (platform) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
        }
        return name;
    }

    private void onNotificationOpened() {
        Log.d(TAG, "\u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5\uff08\u5e94\u7528\u5728\u540e\u53f0\u6216\u88ab\u6740\u6b7b\u72b6\u6001\uff09");
        String data = null;
        // A URI on the intent takes priority; the JMessageExtra extra is read only when there is
        // no URI or it is empty.
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w(TAG, "msg content is " + String.valueOf(data));
        if (TextUtils.isEmpty(data)) {
            openLoginActivityForFire("", false);
            return;
        }

        try {
            JSONObject obj = new JSONObject(data);
            String msgId = obj.optString("msg_id");
            // optInt gives 0 for a missing rom_type, which stays 0 after the byte cast and maps to
            // the default name.
            byte platform = (byte) obj.optInt("rom_type");

            String title = obj.optString("n_title");
            String content = obj.optString("n_content");
            String extras = obj.optString("n_extras");
            Log.d(TAG, "msgId: " + msgId);
            Log.d(TAG, "title: " + title);
            Log.d(TAG, "content: " + content);
            Log.d(TAG, "extras: " + extras);
            Log.d(TAG, "platform: " + platform(platform));

            // 统计推送打开率
            JPushInterface.reportNotificationOpened(this, msgId, platform);

            // 处理extras数据
            handleExtras(extras);

        } catch (JSONException e) {
            // Malformed JSON skips the open report and the extras handling and falls back to a
            // plain login screen.
            Log.w(TAG, "parse notification error", e);
            openLoginActivityForFire("", false);
        }
    }

    private void handleExtras(String extras) {
        if (TextUtils.isEmpty(extras)) {
            Logger.info(TAG, "extras\u4e3a\u7a7a\uff0c\u6253\u5f00\u767b\u5f55\u9875\u9762");
            openLoginActivityForFire("", false);
            return;
        }

        try {
            JSONObject extrasObj = new JSONObject(extras);
            String url = extrasObj.optString("url");
            Logger.info(TAG, "\u4eceextras\u4e2d\u89e3\u6790\u5230URL: " + url);

            // The car route is tested before the fire route, so a URL containing both paths is
            // handled as a car alert.
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("car/detail")) {
                    String carId = parseCarId(url);
                    Logger.info(TAG, "\u8f66\u8f86\u9884\u8b66\u63a8\u9001\uff0ccarId: " + carId);
                    // An empty carId, and likewise an empty fireId below, does not return, so
                    // control falls through to the firealarmId lookup.
                    if (!TextUtils.isEmpty(carId)) {
                        openLoginActivityForCar(carId);
                        return;
                    }
                } else if (url.contains("fire/home")) {
                    String fireId = parseFireId(url);
                    Logger.info(TAG, "\u706b\u8b66\u63a8\u9001\uff0cfireId: " + fireId);
                    if (!TextUtils.isEmpty(fireId)) {
                        openLoginActivityForFire(fireId, true);
                        return;
                    }
                }
            }

            // optString returns "" for a missing key, so without a firealarmId the login screen
            // opens with no id and no highlight.
            String fireAlarmId = extrasObj.optString("firealarmId");
            Logger.info(TAG, "\u4f7f\u7528\u65e7\u65b9\u5f0f\u83b7\u53d6firealarmId: " + fireAlarmId);
            openLoginActivityForFire(fireAlarmId, false);

        } catch (Exception e) {
            Logger.info(TAG, "\u5904\u7406extras\u5931\u8d25: " + e.getMessage());
            e.printStackTrace();
            openLoginActivityForFire("", false);
        }
    }

    private void openLoginActivityForFire(String fireAlarmId, boolean shouldHighlight) {
        try {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // The firealarmId extra is added only for a non-empty id, while shouldHighlightAlarm
            // is set on every call.
            if (!TextUtils.isEmpty(fireAlarmId)) {
                loginIntent.putExtra("firealarmId", fireAlarmId);
            }
            loginIntent.putExtra("shouldHighlightAlarm", shouldHighlight);
            // CLEAR_TOP closes activities above an existing LoginActivity in its task instead of
            // stacking another copy on top.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);

            Logger.info(TAG, "\u8df3\u8f6c\u5230\u767b\u5f55\u9875\uff0cfireAlarmId: " + fireAlarmId + ", shouldHighlight: " + shouldHighlight);

        } catch (Exception e) {
            Logger.info(TAG, "\u8df3\u8f6c\u767b\u5f55\u9875\u5931\u8d25: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void openLoginActivityForCar(String carId) {
        try {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // carId is non-empty here because handleExtras checks it before calling; fromPush is
            // set on every car route intent.
            loginIntent.putExtra("carId", carId);
            loginIntent.putExtra("fromPush", true);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);

            Logger.info(TAG, "\u8df3\u8f6c\u5230\u767b\u5f55\u9875\uff08\u8f66\u8f86\u9884\u8b66\uff09\uff0ccarId: " + carId);

        } catch (Exception e) {
            Logger.info(TAG, "\u8df3\u8f6c\u767b\u5f55\u9875\u5931\u8d25: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
