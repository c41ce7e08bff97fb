/*
 * Receives geofence broadcasts, reads the event code and fence ids from the extras, and logs them.
 * Events for a user who passes the role check are forwarded to FenceService as an
 * action_fence_status_change intent.
 */
package com.dev.fireengine.module.fence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

import com.dev.fireengine.App;
import com.dev.fireengine.module.model.UserBean;

import log.Logger;

/**
 * 接收地理围栏广播，处理进入/离开/停留三种状态
 * 仅处理消防员角色的围栏事件
 */
public class GeoFenceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GeoFenceBroadcastReceiver";

    /**
     * Used only for log output. FenceService acts on codes 1 to 3, and every other code gets a
     * fallback label.
     */
    private String statusText(int status) {
        switch (status) {
            case 1:
                return "进入围栏";
            case 2:
                return "离开围栏";
            case 3:
                return "停留在围栏内10分钟";
            case 4:
                return "定位失败";
            default:
                return "未知状态(" + status + ")";
        }
    }

    /**
     * 检查是否为消防员
     */
    private boolean isFirefighter() {
        UserBean userBean = App.getInstance().getUserBean();
        return userBean != null && userBean.getRole() != null
                && "6".equals(userBean.getRole().getId());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without extras there is no event code to forward, so the broadcast is dropped.
        if (intent == null) return;
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.error(TAG, "onReceive: bundle为空");
            return;
        }

        // getInt returns 0 when the key is missing, which is logged as an unknown status and
        // ignored by FenceService.
        int status = bundle.getInt("event");
        String customId = bundle.getString("customId");
        String fenceId = bundle.getString("fenceid");

        Logger.debug(TAG, "onReceive: 围栏事件触发");
        Logger.debug(TAG, "  - status=" + statusText(status));
        Logger.debug(TAG, "  - customId=" + customId);
        Logger.debug(TAG, "  - fenceId=" + fenceId);

        // 仅处理消防员角色的围栏事件
        if (!isFirefighter()) {
            Logger.debug(TAG, "onReceive: 非消防员或未登录，忽略围栏事件");
            return;
        }

        // 将事件转发到前台服务处理
        Intent serviceIntent = new Intent(context, FenceService.class);
        serviceIntent.setAction("action_fence_status_change");
        serviceIntent.putExtra("fence_status", status);
        serviceIntent.putExtra("fence_custom_id", customId);
        serviceIntent.putExtra("fence_id", fenceId);

        try {
            // FenceService calls startForeground in onCreate, as a service launched this way must.
            // If the start is refused, the failure is logged and the event is lost.
            ContextCompat.startForegroundService(context, serviceIntent);
            Logger.debug(TAG, "onReceive: 已启动FenceService处理围栏事件");
        } catch (Exception e) {
            Logger.error(TAG, "onReceive: 启动FenceService失败: " + e.getMessage());
        }
    }
}
