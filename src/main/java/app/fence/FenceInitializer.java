/*
 * Starts geofence setup for the logged-in user. initFence checks the user record held by App: the
 * user must exist, have role id "6", and have an attached station id above zero. When the
 * initializer was built from an Activity, it asks PermissionHelper for permissions before
 * fetching; otherwise it fetches at once. Only a non-null FenceCoordinates that passes isValid
 * reaches createFence, which passes the coordinates and station id to one lazily built
 * FenceManager kept in a field. Every failure path only logs, and nothing is reported back to the
 * caller of initFence.
 */
package app.fence;

import android.app.Activity;
import android.content.Context;

import com.dev.fireengine.App;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FenceCoordinates;
import com.dev.fireengine.module.model.FenceCoordinatesResponse;
import com.dev.fireengine.module.model.UserBean;

import callback.ApiCallback;
import log.Logger;

/**
 * 围栏初始化辅助类
 * 
 * 负责初始化围栏功能
 *
 */
public class FenceInitializer {

    /**
     * Application context, kept for building the FenceManager so that it does not hold a reference
     * to a screen.
     */
    private Context context;
    /**
     * Set only when the constructor receives an Activity; null sends initFence down the path that
     * skips the permission request.
     */
    private Activity activity;
    /**
     * Created by the first createFence and reused afterwards, so repeated initFence calls on one
     * instance only replace its listener instead of creating new managers.
     */
    private FenceManager fenceManager;

    /**
     * The application context and the Activity are kept apart because PermissionHelper needs the
     * Activity itself, while FenceManager only needs a long-lived context.
     */
    public FenceInitializer(Context context) {
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

   /**
    * Each rejection returns without any callback. The coordinate fetch starts either right away or
    * after the permission grant, so a normal return does not mean a fence exists yet.
    */
   public void initFence() {
    Logger.debug("FenceInitializer", "initFence: 开始初始化围栏");
    
    // 检查用户是否登录
    UserBean userBean = App.getInstance().getUserBean();
    if (userBean == null) {
        Logger.error("FenceInitializer", "initFence: 用户未登录");
        return;
    }
    
    // 检查用户角色是否是消防员（roleId=6）
    if (userBean.getRole() == null || !"6".equals(userBean.getRole().getId())) {
        Logger.debug("FenceInitializer", "initFence: 当前用户不是消防员(roleId=" +
                (userBean.getRole() != null ? userBean.getRole().getId() : "null") + ")，跳过围栏初始化");
        return;
    }
    
    // 检查消防员是否已绑定消防站
    if (userBean.getAttached() == null || userBean.getAttached().getId() <= 0) {
        Logger.error("FenceInitializer", "initFence: 消防员未绑定消防站");

        return;
    }
    
    // Reaching this point means the user record passed all three gates: present, role id "6", and
    // attached station id above zero.
    Logger.debug("FenceInitializer", "initFence: 当前消防员已绑定消防站, firehouseId=" + userBean.getAttached().getId());
    
    // 检查是否有Activity上下文（需要request权限）
    if (activity == null) {
        // Without an Activity no permission request can be shown, so the fetch goes ahead with
        // whatever permissions the app already holds.
        Logger.warn("FenceInitializer", "initFence: 没有Activity上下文，跳过权限检查");
        // 直接获取围栏坐标
        fetchFenceCoordinates();
        return;
    }
    
    // 检查并请求所有必要的权限
    checkPermissionsAndInit();
}

    /**
     * 检查并请求定位权限
     */
    private void checkPermissionsAndInit() {
        Logger.debug("FenceInitializer", "checkPermissionsAndInit: 检查定位权限");
        
        // The outcome arrives through this callback. onDenied only logs, so a denial ends the
        // setup with no retry.
        PermissionHelper.checkAndRequest(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Logger.debug("FenceInitializer", "checkPermissionsAndInit: 所有权限已授予，开始获取围栏坐标");
                fetchFenceCoordinates();
            }

            @Override
            public void onDenied(String message) {
                Logger.warn("FenceInitializer", "checkPermissionsAndInit: 权限被拒绝 - " + message);
            }
        });
    }

    /**
     * 获取围栏坐标
     */
    private void fetchFenceCoordinates() {
        Logger.debug("FenceInitializer", "========================================");
        Logger.debug("FenceInitializer", "fetchFenceCoordinates: 🚀 开始获取围栏坐标");
        
        // Of the three callbacks, only onSuccess can lead to createFence; onFailed and onStart
        // only write logs.
        ApiCall.getFenceCoordinates(new ApiCallback<FenceCoordinatesResponse>() {
            @Override
            public void onSuccess(int type, FenceCoordinatesResponse response) {
                Logger.debug("FenceInitializer", "fetchFenceCoordinates: ✅ 后端响应成功");
                Logger.debug("FenceInitializer", "  response: " + (response != null ? "不为null" : "为null"));
                
                // A null response and a response with null data both take the else branch, which
                // logs and stops.
                if (response != null && response.getData() != null) {
                    FenceCoordinates coordinates = response.getData();
                    Logger.debug("FenceInitializer", "  coordinates: " + (coordinates != null ? "不为null" : "为null"));
                    Logger.debug("FenceInitializer", "  围栏坐标详情: " + coordinates.toString());
                    
                    // isValid is the only content check before the coordinates are turned into
                    // fence points, so an invalid payload never reaches FenceManager.
                    if (coordinates != null && coordinates.isValid()) {
                        Logger.debug("FenceInitializer", "fetchFenceCoordinates: ✅ 围栏坐标有效，准备创建围栏");
                        createFence(coordinates);
                    } else {
                        Logger.error("FenceInitializer", "fetchFenceCoordinates: ❌ 围栏坐标不完整或无效");
                        Logger.error("FenceInitializer", "  请检查数据库中的围栏坐标是否配置正确");
                    }
                } else {
                    Logger.error("FenceInitializer", "fetchFenceCoordinates: ❌ 响应数据为空");
                    Logger.error("FenceInitializer", "  response: " + (response != null ? "不为null" : "为null"));
                    Logger.error("FenceInitializer", "  response.getData(): " + (response != null && response.getData() != null ? "不为null" : "为null"));
                }
            }

            @Override
            public void onFailed(int type, String errorCode, String msg) {
                Logger.error("FenceInitializer", "fetchFenceCoordinates: ❌ 获取围栏坐标失败");
                Logger.error("FenceInitializer", "  - type: " + type);
                Logger.error("FenceInitializer", "  - errorCode: " + errorCode);
                Logger.error("FenceInitializer", "  - msg: " + msg);
                Logger.error("FenceInitializer", "  可能原因：");
                Logger.error("FenceInitializer", "    1. 网络连接失败");
                Logger.error("FenceInitializer", "    2. 后端服务异常");
                Logger.error("FenceInitializer", "    3. 数据库中未配置围栏坐标");
            }

            @Override
            public void onStart(int type) {
                Logger.debug("FenceInitializer", "fetchFenceCoordinates: ✅ 请求已发送到后端");
            }
        });
        
        Logger.debug("FenceInitializer", "========================================");
    }

    /**
     * 创建围栏
     */
    private void createFence(FenceCoordinates coordinates) {
        // The user is read again here rather than passed in, so a user record cleared since
        // initFence makes creation stop with an error log.
        Logger.debug("FenceInitializer", "createFence: 开始创建围栏");
        
        // 获取firehouseId
        UserBean userBean = App.getInstance().getUserBean();
        if (userBean == null || userBean.getAttached() == null) {
            Logger.error("FenceInitializer", "createFence: 用户信息异常");
            return;
        }
        
        // The numeric station id becomes the fence's custom id string; for example, 12 gives "12".
        String firehouseId = String.valueOf(userBean.getAttached().getId());
        
        // 创建FenceManager
        if (fenceManager == null) {
            // Reuse keeps a single GeoFenceClient, held inside FenceManager, for every createFence
            // call on this initializer.
            fenceManager = new FenceManager(context);
        }
        
        // 设置状态监听
        Logger.debug("FenceInitializer", "createFence: 设置围栏状态监听器");
        // Each call replaces the listener on the shared FenceManager. Both callbacks only log, so
        // the result goes no further than the log.
        fenceManager.setFenceStatusListener(new FenceManager.FenceStatusListener() {
            @Override
            public void onFenceCreateFailed(String error) {
                Logger.error("FenceInitializer", "========================================");
                Logger.error("FenceInitializer", "onFenceCreateFailed: ❌❌❌ 围栏创建失败！ ❌❌❌");
                Logger.error("FenceInitializer", "onFenceCreateFailed: 错误信息: " + error);
                Logger.error("FenceInitializer", "onFenceCreateFailed: 请检查：");
                Logger.error("FenceInitializer", "  1. 高德API Key是否正确");
                Logger.error("FenceInitializer", "  2. 定位权限是否设置为'始终允许'");
                Logger.error("FenceInitializer", "  3. 围栏坐标是否合法");
                Logger.error("FenceInitializer", "  4. 网络连接是否正常");
                Logger.error("FenceInitializer", "========================================");
            }

            @Override
            public void onFenceCreateSuccess() {
                Logger.debug("FenceInitializer", "========================================");
                Logger.debug("FenceInitializer", "onFenceCreateSuccess: 🎉🎉🎉 围栏创建成功！ 🎉🎉🎉");
                Logger.debug("FenceInitializer", "onFenceCreateSuccess: 围栏监听已启动");
                Logger.debug("FenceInitializer", "onFenceCreateSuccess: 现在可以检测进入/离开围栏事件");
                Logger.debug("FenceInitializer", "========================================");
            }
        });
        
        // Null coordinates or an exception are reported to the listener during this call.
        // Otherwise the listener fires later, once the SDK calls
        // FenceManager.onGeoFenceCreateFinished.
        fenceManager.createFence(coordinates, firehouseId);
    }
}
