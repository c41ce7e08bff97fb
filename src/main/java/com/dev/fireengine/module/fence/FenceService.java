/*
 * Uploads the user's position from a foreground service when geofence events arrive or a timer
 * fires, and stops the service when nothing is left to do. Intents sent to onStartCommand carry an
 * action string that starts or stops the periodic timer or reports a fence status. Each upload
 * starts in uploadLocation, which installs a fresh LocationListener and requests a single AMap
 * fix; that listener then calls uploadLocationToServer, retries through RetryRunnable, or falls
 * back to cached coordinates. The flags timedUploadActive, uploadPending and uploading are shared
 * with the listener, and stopIfIdle stops the service only when all three are false. Both
 * onStartCommand and uploadLocation first check the user's role and stop the service if the check
 * fails.
 */
package com.dev.fireengine.module.fence;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.UserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import callback.ApiCallback;

import base.ApiResponse;

import log.Logger;

/**
 * 前台服务：在围栏事件和定时任务中上传消防员位置
 * 1. 统一管理定时和围栏事件的上传
 * 2. 进入围栏1分钟后上传一次，然后每10分钟上传一次
 * 3. 没有定时任务、定位请求和网络上传时停止服务
 */
public class FenceService extends Service {

    private static final String TAG = "FenceService";

    /**
     * One client, created lazily by initLocationClient and reused for every upload; each
     * uploadLocation call replaces its listener, and onDestroy releases it.
     */
    private AMapLocationClient locationClient;

    /**
     * Non-null exactly while periodic uploads are scheduled; onStayedInFence reads this to decide
     * whether a timer must be started.
     */
    private Timer uploadTimer;
    /**
     * Set to true by the enter and stay handlers and by startLocationUploadTimer; set to false by
     * onLeaveFence and stopLocationUploadTimer.
     */
    private boolean inFence = false;

    /**
     * 记录定时上传是否正在进行中。
     */
    private boolean timedUploadActive = false;

    /**
     * 记录是否有待处理的上传任务（定位进行中的请求）
     */
    boolean uploadPending = false;

    /**
     * 记录是否有正在进行中的网络上传
     */
    private boolean uploading = false;

    /**
     * 定位失败时的重试次数
     */
    int retryCount = 0;
    /**
     * With retryCount starting at 0, a fix that keeps failing is attempted 1 + 3 = 4 times before
     * the cached position is used.
     */
    static final int MAX_RETRY_COUNT = 3;  // 最大重试次数
    /**
     * Delay before each retry, so three retries add about 9 seconds of waiting on top of the fix
     * attempts themselves.
     */
    static final long RETRY_DELAY_MS = 3000;  // 重试间隔3秒

    /**
     * 定位缓存：最后一次成功的定位数据
     * 用于在定位失败时作为降级方案上传
     */
    double cachedLongitude = 0.0;
    /**
     * A value of 0.0 means no fix has succeeded yet; the listener uses the cache only when both
     * coordinates are non-zero.
     */
    double cachedLatitude = 0.0;
    String cachedAddress = "";

    private static final String NOTIFICATION_CHANNEL_ID = "FenceServiceChannel";
    /**
     * The same id is used by startForeground and updateNotification, so each update replaces the
     * foreground notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate: FenceService创建");
        // On Android O and later, the channel must exist before the notification that names it is
        // posted, so it is created before startForeground.
        createNotificationChannel();
        startForeground(NOTIFICATION_ID, buildNotification("位置监控服务运行中"));
        initLocationClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy: FenceService销毁");
        // Cancelling the timer here keeps a pending TimerTask from calling uploadLocation after
        // the service is destroyed.
        stopLocationUploadTimer();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The role check runs before any action, so a logout or a role change stops the service on
        // the next command.
        if (!isFirefighter()) {
            Logger.warn(TAG, "onStartCommand: 非消防员或未登录，停止FenceService");
            stopLocationUploadTimer();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // A null intent is what the system delivers when it recreates a START_STICKY service; in
        // that case nothing is dispatched and the service just stays up.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Logger.debug(TAG, "onStartCommand: action=" + action);
            switch (action) {
                case "action_start_location_upload":
                    startLocationUploadTimer();
                    break;
                case "action_stop_location_upload":
                    stopLocationUploadTimer();
                    break;
                case "action_fence_status_change":
                    // A missing extra gives -1, which matches none of the codes handled in
                    // handleFenceStatusChange, so the event is ignored.
                    int status = intent.getIntExtra("fence_status", -1);
                    String customId = intent.getStringExtra("fence_custom_id");
                    String fenceId = intent.getStringExtra("fence_id");
                    handleFenceStatusChange(status, customId, fenceId);
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * 核心方法：上传位置
     * 这个方法是位置上传的总入口。
     * 它会启动一个异步定位请求，并在定位成功后调用 uploadLocationToServer 上传数据。
     */
    final void uploadLocation(boolean isInFence) {
        if (!isFirefighter()) {
            Logger.warn(TAG, "uploadLocation: 非消防员或未登录，取消上传并停止服务");
            stopLocationUploadTimer();
            stopForeground(true);
            stopSelf();
            return;
        }

        Logger.debug(TAG, "uploadLocation: 开始上传位置, isInFence=" + isInFence + ", retryCount=" + retryCount);
        // 检查用户登录状态
        if (App.getInstance().getUserBean() == null) {
            Logger.error(TAG, "uploadLocation: 用户未登录,取消上传");
            retryCount = 0;
            return;
        }

        // 检查定位客户端
        if (locationClient == null) {
            Logger.error(TAG, "uploadLocation: locationClient为空，尝试重新初始化");
            initLocationClient();
            if (locationClient == null) {
                Logger.error(TAG, "uploadLocation: locationClient重新初始化失败");
                retryCount = 0;
                return;
            }
        }

        // Remains true until the listener either uploads or gives up. This stops stopIfIdle from
        // ending the service while a fix is still in progress.
        uploadPending = true;
        // 设置定位监听并启动定位
        locationClient.setLocationListener(new LocationListener(this, isInFence));

        Logger.debug(TAG, "uploadLocation: 开始调用 startLocation()");
        locationClient.startLocation();
    }

    /**
     * 上传位置到服务器
     */
    final void uploadLocationToServer(double longitude, double latitude, String address, boolean isInFence) {
        // The timestamp is the device's local time when the upload is made, not the time of the
        // fix, so a cached fallback position is also stamped with the current time.
        String timestampNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        // Cleared in both onSuccess and onFailed, each of which then calls stopIfIdle, so one
        // finished request can be enough to stop the service.
        uploading = true;
        Logger.debug(TAG, "uploadLocationToServer: 上传位置到服务器");
        Logger.debug(TAG, "  - longitude=" + longitude);
        Logger.debug(TAG, "  - latitude=" + latitude);
        Logger.debug(TAG, "  - address=" + address);
        Logger.debug(TAG, "  - isInFence=" + isInFence);
        Logger.debug(TAG, "  - timestamp=" + timestampNow);

        ApiCall.uploadLocation(longitude, latitude, address, isInFence, timestampNow,
                new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(int statusCode, ApiResponse apiResponse) {
                        Logger.debug(TAG, "uploadLocationToServer: 上传成功");
                        if (apiResponse != null) {
                            Logger.debug(TAG, "  - statusCode=" + apiResponse.getStatusCode());
                            Logger.debug(TAG, "  - message=" + apiResponse.getMessage());
                        }
                        uploading = false;
                        // 上传成功后检查是否需要停止服务
                        stopIfIdle();
                    }

                    @Override
                    public void onFailed(int statusCode, String errorCode, String msg) {
                        Logger.error(TAG, "uploadLocationToServer: 上传失败");
                        Logger.error(TAG, "  - errorCode=" + errorCode);
                        Logger.error(TAG, "  - msg=" + msg);
                        uploading = false;
                        // 上传失败也检查是否需要停止服务，避免无限期保持后台
                        stopIfIdle();
                    }

                    @Override
                    public void onStart(int statusCode) {
                        Logger.verbose(TAG, "uploadLocationToServer: 开始上传");
                    }
                });
    }

    /**
     * 构建通知
     */
    private Notification buildNotification(String text) {
        Intent intent = new Intent(this, HomeActivity.class);
        // FLAG_IMMUTABLE exists only from API 23 (M); older versions fall back to
        // FLAG_UPDATE_CURRENT.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, flag);
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("消防员位置监控")
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }

    /**
     * 创建通知通道
     */
    private void createNotificationChannel() {
        // Notification channels exist only from API 26; below that the channel id passed to the
        // builder is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "位置监控服务",
                    NotificationManager.IMPORTANCE_LOW
            );
            serviceChannel.setDescription("消防员位置监控和定时上传服务");
            serviceChannel.setShowBadge(false);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
                Logger.debug(TAG, "createNotificationChannel: 通知渠道创建成功");
            }
        }
    }

    /**
     * 处理围栏状态变化（1：进入，2：离开，3：停留）
     */
    private void handleFenceStatusChange(int status, String customId, String fenceId) {
        Logger.debug(TAG, "handleFenceStatusChange: status=" + status + ", customId=" + customId + ", fenceId=" + fenceId);
        // Any other code, such as 4 or -1, is logged and ignored.
        if (status == 1) {
            onEnterFence();
        } else if (status == 2) {
            onLeaveFence();
        } else if (status == 3) {
            onStayedInFence();
        }
    }

    /**
     * 初始化定位客户端
     */
    private void initLocationClient() {
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                // Because of setOnceLocation(true), each startLocation call produces one fix and
                // one callback. setNeedAddress lets the listener read an address, the HTTP timeout
                // is 20000 ms, and cached fixes are allowed.
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                option.setHttpTimeOut(20000);
                option.setLocationCacheEnable(true);
                locationClient.setLocationOption(option);
                Logger.debug(TAG, "initLocationClient: 定位客户端初始化完成");
            }
        } catch (Exception e) {
            Logger.error(TAG, "initLocationClient error: " + e.getMessage());
        }
    }

    /**
     * 检查是否为消防员
     */
    private boolean isFirefighter() {
        UserBean userBean = App.getInstance().getUserBean();
        // True only when a user is logged in with a role whose id equals "6"; a null user or a
        // null role gives false. The broadcast receiver uses the same test.
        return userBean != null && userBean.getRole() != null
                && "6".equals(userBean.getRole().getId());
    }

    /**
     * 进入围栏时：立即上传一次并启动定时上传
     */
    private void onEnterFence() {
        Logger.debug(TAG, "onEnterFence: 消防员进入围栏");
        inFence = true;
        // Uploads once right away; the timer started next adds its first upload one minute later.
        uploadLocation(true);
        startLocationUploadTimer();
    }

    /**
     * 离开围栏时：立即上传一次并停止定时上传（如果定时器已运行）
     */
    private void onLeaveFence() {
        Logger.debug(TAG, "onLeaveFence: 消防员离开围栏");
        inFence = false;
        // The leave position is uploaded first. Stopping the timer afterwards clears
        // timedUploadActive, so stopIfIdle can stop the service once that final upload finishes.
        uploadLocation(false);
        stopLocationUploadTimer();
    }

    /**
     * 停留在围栏内时：上传一次，并且如果定时器未运行则启动它
     */
    private void onStayedInFence() {
        Logger.debug(TAG, "onStayedInFence: 消防员已在围栏内停留10分钟");
        inFence = true;
        uploadLocation(true);
        // Calling startLocationUploadTimer on a running timer would cancel it and restart the
        // 60-second delay, so an existing timer is left alone.
        if (uploadTimer == null) {
            Logger.debug(TAG, "onStayedInFence: 定时器未运行，现在启动");
            startLocationUploadTimer();
        } else {
            Logger.debug(TAG, "onStayedInFence: 定时器已在运行中");
        }
    }

    /**
     * 启动定时上传位置
     */
    private void startLocationUploadTimer() {
        // Cancelling first means repeated start commands never leave two timers running, and each
        // start restarts the schedule.
        stopLocationUploadTimer();
        Logger.debug(TAG, "startLocationUploadTimer: 启动定时上传位置(每10分钟)");

        inFence = true;
        timedUploadActive = true;
        updateNotification("定时上传位置中 (每10分钟)");
        uploadTimer = new Timer();

        // 1分钟后首次上传，之后每10分钟上传一次
        uploadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "定时上传位置触发 (每10分钟)");
                uploadLocation(true);
            }
        }, 60000L, 600000L);
    }

    /**
     * 动态检查是否满足停止服务的条件。
     * 只有当没有定时任务、没有待处理的上传请求、也没有正在进行的网络上传时，才停止服务。
     */
    final void stopIfIdle() {
        // While the timer is active this never stops the service. After a leave event the timer is
        // gone, and the service stops once the listener clears uploadPending and the network
        // callback clears uploading.
        if (!timedUploadActive && !uploadPending && !uploading) {
            Logger.debug(TAG, "stopIfIdle: 当前无任务，停止前台服务");
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * 停止定时上传位置
     */
    private void stopLocationUploadTimer() {
        // Acts only when a timer exists, so calling this with no timer changes neither the flags
        // nor the notification.
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
            inFence = false;
            timedUploadActive = false;
            Logger.debug(TAG, "stopLocationUploadTimer: 已停止定时上传位置");
            updateNotification("位置监控服务运行中");
        }
    }

    /**
     * 更新通知
     */
    private void updateNotification(String text) {
        // Failures are only logged; the service keeps running with the old notification text.
        try {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, buildNotification(text));
                Logger.verbose(TAG, "updateNotification: 通知已更新 - " + text);
            }
        } catch (Exception e) {
            Logger.error(TAG, "updateNotification error: " + e.getMessage());
        }
    }
}
