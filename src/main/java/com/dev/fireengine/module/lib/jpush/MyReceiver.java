/*
 * Logs every push broadcast together with a dump of its extras, then acts on a few actions. A
 * non-empty registration id is stored on the App instance, custom messages are passed to
 * onMessageReceived, and a tapped notification opens TestActivity with the same extras.
 * Received-notification and connection events are only logged. extrasToString is called before any
 * action branch runs, so the extras dump is written ahead of the action-specific handling.
 */
package com.dev.fireengine.module.lib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dev.fireengine.App;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

/**
 * Handles JPush broadcasts by their action string. Each branch reads only the extras that its
 * action carries, and any exception ends handling and is logged.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // getExtras returns null for an intent without extras; extrasToString then throws on
            // keySet, and the catch at the end logs the failure before any branch runs.
            Bundle bundle = intent.getExtras();
            Logger.info(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.info(TAG, "[MyReceiver] \u63a5\u6536Registration Id : " + regId);
                // Empty or missing ids are skipped, so a previously stored registration id is not
                // replaced by a blank value.
                if (!TextUtils.isEmpty(regId)){
                    App.getInstance().registrationId = regId;}
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: " + bundle.getString("cn.jpush.android.MESSAGE"));
                onMessageReceived(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
                // getInt yields 0 when the key is absent, so a logged ID of 0 may mean no id was
                // sent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.info(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.info(TAG, "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");
                //打开自定义的Activity
                Intent i = new Intent(context, TestActivity.class);
                // Copying every push extra lets the started activity read the same keys the
                // broadcast carried.
                i.putExtras(bundle);
                // NEW_TASK is needed because the context here is not an Activity; CLEAR_TOP closes
                // activities above an existing instance in the task instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing, so an absent flag is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.debug(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.info(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception e){
            Logger.error(TAG, "[MyReceiver] onReceive failed for " + intent.getAction() + ": " + e);
        }

    }

    private void onMessageReceived(Context context, Bundle bundle) {
    }

    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Typed getters are used for the int and boolean keys; any other key goes through
        // Bundle.get and is appended in its string form.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A non-empty EXTRA string is parsed as JSON and expanded into one line per JSON
                // key, e.g. {"a":"1","b":2} adds "value: [a - 1]" and "value: [b - 2]"; an empty
                // one only logs a warning and adds nothing.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.warn(TAG, "This message has no Extra data");
                } else {
                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String jsonKey = it.next();
                            sb.append("\nkey:" + key + ", value: [" + jsonKey + " - " + json.optString(jsonKey) + "]");
                        }
                    } catch (JSONException e) {
                        Logger.error(TAG, "Get message extra JSON error!");
                    }
                }
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }
}
