/*
 * Wraps the AMap geofence library's GeoFenceClient to register a polygon fence and relays the
 * library's creation result to one FenceStatusListener. createFence builds the client once and
 * keeps it, registers this object as the library listener, and turns the four corners into a
 * DPoint list. The points are added top-left, top-right, bottom-right, bottom-left, and the list
 * is added under the firehouse id as custom id. It then names the broadcast action and enables
 * enter, leave and stay triggers. onGeoFenceCreateFinished maps the library's error code to a
 * message and notifies the listener. The listener should be set before createFence, because
 * failures inside createFence go to whatever listener is set at that moment.
 */
package app.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.DPoint;
import com.dev.fireengine.module.fence.GeoFenceBroadcastReceiver;
import com.dev.fireengine.module.model.FenceCoordinates;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * 围栏管理类
 * 
 * 负责创建和管理地理围栏
 *
 */
public class FenceManager implements GeoFenceListener {

    /**
     * Application context, so the long-lived client and PendingIntent do not keep a reference to
     * an Activity.
     */
    private Context context;
    /**
     * Created lazily in createFence and reused afterwards, so every fence added through this
     * manager shares one client, one set of activation flags and one library listener.
     */
    private GeoFenceClient geoFenceClient;
    /**
     * Rebuilt on each createFence. Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls
     * resolve to the same system PendingIntent, updating it rather than adding new ones. On API 31
     * and above a mutability flag must be given, which is why FLAG_MUTABLE is added there.
     */
    private PendingIntent pendingIntent;
    /**
     * Single listener slot: a later setFenceStatusListener replaces the earlier one, and while it
     * is null results are only logged.
     */
    private FenceStatusListener listener;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public FenceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 创建围栏
     * 
     * @param coordinates 围栏坐标数据
     * @param firehouseId 消防站ID
     */
    public void createFence(FenceCoordinates coordinates, String firehouseId) {
        // Null coordinates fail synchronously through the listener before any library work;
        // firehouseId is not checked for null here.
        if (coordinates == null) {
            Logger.error("FenceManager", "createFence: 围栏坐标为空");
            if (listener != null) {
                listener.onFenceCreateFailed("围栏坐标为空");
            }
            return;
        }

        // An exception from any library call below is caught and passed to the listener as its
        // message, which may be null, so callers get onFenceCreateFailed instead of a thrown
        // exception.
        try {
            Logger.debug("FenceManager", "createFence: ========== 开始创建围栏 ==========");
            Logger.debug("FenceManager", "createFence: firehouseId=" + firehouseId);
            
            // 初始化围栏客户端
            if (geoFenceClient == null) {
                Logger.debug("FenceManager", "createFence: GeoFenceClient为null，开始初始化");
                geoFenceClient = new GeoFenceClient(context);
                Logger.debug("FenceManager", "createFence: ✅ GeoFenceClient初始化成功");
            } else {
                Logger.debug("FenceManager", "createFence: GeoFenceClient已存在，跳过初始化");
            }
            // Set on every call, not only when the client is created, so a reused client still
            // reports to this instance.
            geoFenceClient.setGeoFenceListener(this);
            Logger.debug("FenceManager", "createFence: ✅ GeoFenceListener设置成功");

            // 构建围栏坐标点列表（按顺时针从左上角开始）
            List<DPoint> fencePoints = new ArrayList<>();
            // DPoint takes latitude first, then longitude. The corners go around the rectangle so
            // that consecutive points form its edges; swapping two of them could make the polygon
            // cross itself.
            fencePoints.add(new DPoint(coordinates.getFenceTopLeftLatitude(), coordinates.getFenceTopLeftLongitude()));
            fencePoints.add(new DPoint(coordinates.getFenceTopRightLatitude(), coordinates.getFenceTopRightLongitude()));
            fencePoints.add(new DPoint(coordinates.getFenceBottomRightLatitude(), coordinates.getFenceBottomRightLongitude()));
            fencePoints.add(new DPoint(coordinates.getFenceBottomLeftLatitude(), coordinates.getFenceBottomLeftLongitude()));

            Logger.debug("FenceManager", "createFence: 围栏坐标点数量=" + fencePoints.size());
            for (int i = 0; i < fencePoints.size(); i++) {
                DPoint point = fencePoints.get(i);
                Logger.debug("FenceManager", "createFence: 坐标点[" + i + "]: lat=" + point.getLatitude() + ", lng=" + point.getLongitude());
            }

            // 创建PendingIntent（Android 12兼容）
            Logger.debug("FenceManager", "createFence: 准备创建PendingIntent");
            // This action string is the same one passed to createPendingIntent below, and setClass
            // makes the intent explicit, aimed at GeoFenceBroadcastReceiver.
            Intent intent = new Intent("com.dev.fireengine.GEOFENCE_BROADCAST");
            intent.setClass(context, com.dev.fireengine.module.fence.GeoFenceBroadcastReceiver.class);
            
            // Android 12 (API 31+) 必须显式指定flags
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 使用 FLAG_UPDATE_CURRENT | FLAG_MUTABLE 参数
                pendingIntent = PendingIntent.getBroadcast(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                );
                Logger.debug("FenceManager", "createFence: ✅ PendingIntent创建成功 (Android 12+, SDK_INT=" + Build.VERSION.SDK_INT + ")");
            } else {
                // Android 12 以下使用原有方式
                pendingIntent = PendingIntent.getBroadcast(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
                Logger.debug("FenceManager", "createFence: ✅ PendingIntent创建成功 (SDK_INT=" + Build.VERSION.SDK_INT + ")");
            }

            // 使用 addGeoFence(List<DPoint> points, String customId) 方法创建围栏
            // 这是多边形围栏的 API
            Logger.debug("FenceManager", "createFence: 🚀 准备调用 geoFenceClient.addGeoFence()...");
            // Registers the polygon with firehouseId as its custom id. The result comes back later
            // in onGeoFenceCreateFinished, not from this call.
            geoFenceClient.addGeoFence(fencePoints, firehouseId);
            Logger.debug("FenceManager", "createFence: ✅ geoFenceClient.addGeoFence() 调用完成");

            // 创建 GeoFenceClient 的 PendingIntent
            Logger.debug("FenceManager", "createFence: 准备调用 geoFenceClient.createPendingIntent()...");
            // Names the broadcast action the client fires on fence events; it must match the
            // action the receiver side expects.
            geoFenceClient.createPendingIntent("com.dev.fireengine.GEOFENCE_BROADCAST");
            Logger.debug("FenceManager", "createFence: ✅ createPendingIntent() 调用完成");

            // 设置围栏激活动作
            Logger.debug("FenceManager", "createFence: 准备调用 geoFenceClient.setActivateAction()...");
            // The three trigger flags are combined with bitwise OR, so entering, leaving and
            // staying events are all delivered.
            geoFenceClient.setActivateAction(
                    GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED
            );
            Logger.debug("FenceManager", "createFence: ✅ setActivateAction() 调用完成");

            Logger.debug("FenceManager", "createFence: ========== 围栏创建请求已发送，等待高德SDK回调... ==========");
        } catch (Exception e) {
            Logger.error("FenceManager", "createFence: ❌ 发生异常: " + e.getMessage());
            Logger.error("FenceManager", "createFence: 异常堆栈信息：");
            e.printStackTrace();
            if (listener != null) {
                listener.onFenceCreateFailed(e.getMessage());
            }
        }
    }

    /**
     * 设置围栏状态监听器
     * 
     * @param listener 围栏状态监听器
     */
    public void setFenceStatusListener(FenceStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the library after addGeoFence. Each call notifies the listener of exactly one
     * outcome, success or failure, and customId is included in both the logs and the failure text.
     */
    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        Logger.debug("FenceManager", "========================================");
        Logger.debug("FenceManager", "onGeoFenceCreateFinished: 🎉 高德SDK回调触发！");
        Logger.debug("FenceManager", "  errorCode: " + errorCode);
        Logger.debug("FenceManager", "  errorMessage: " + customId);
        Logger.debug("FenceManager", "  geoFenceList: " + (geoFenceList != null ? "不为null, 数量=" + geoFenceList.size() : "为null"));
        
        // Only ADDGEOFENCE_SUCCESS counts as success; with that code, a null or empty list still
        // notifies onFenceCreateSuccess.
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            Logger.debug("FenceManager", "onGeoFenceCreateFinished: ✅✅✅ 围栏创建成功！ ✅✅✅");
            Logger.debug("FenceManager", "onGeoFenceCreateFinished: 围栏数量=" + (geoFenceList != null ? geoFenceList.size() : 0));
            
            // 记录围栏信息
            if (geoFenceList != null && !geoFenceList.isEmpty()) {
                for (int i = 0; i < geoFenceList.size(); i++) {
                    GeoFence fence = geoFenceList.get(i);
                    Logger.debug("FenceManager", "  围栏[" + i + "]: ");
                    Logger.debug("FenceManager", "    - ID: " + fence.getFenceId());
                    Logger.debug("FenceManager", "    - 自定义ID: " + fence.getCustomId());
                    Logger.debug("FenceManager", "    - 状态: " + fence.getStatus() + " (1=进入, 2=离开, 3=停留, 0=未知)");
                    Logger.debug("FenceManager", "    - 类型: " + fence.getType());
                }
            }
            
            if (listener != null) {
                Logger.debug("FenceManager", "onGeoFenceCreateFinished: 通知监听器：围栏创建成功");
                listener.onFenceCreateSuccess();
            } else {
                Logger.warn("FenceManager", "onGeoFenceCreateFinished: ⚠️ fenceStatusListener为null，无法通知");
            }
        } else {
            Logger.error("FenceManager", "onGeoFenceCreateFinished: ❌❌❌ 围栏创建失败！ ❌❌❌");
            Logger.error("FenceManager", "  错误码: " + errorCode);
            Logger.error("FenceManager", "  错误信息: " + customId);
            
            // 根据错误码提供具体提示
            String errorDetail = "";
            // Codes 1 to 5 map to their own descriptions, and any other code gets the default one.
            // For example, code 3 with customId "12" sends the listener "errorCode=3, 12 ("
            // followed by the code-3 description and ")".
            switch (errorCode) {
                case 1:
                    errorDetail = "参数非法（围栏坐标不合法或围栏太小/太大）";
                    break;
                case 2:
                    errorDetail = "定位失败（检查定位权限和GPS）";
                    break;
                case 3:
                    errorDetail = "服务器连接失败（检查网络连接）";
                    break;
                case 4:
                    errorDetail = "协议解析错误（检查高德SDK版本）";
                    break;
                case 5:
                    errorDetail = "其他错误";
                    break;
                default:
                    errorDetail = "未知错误码";
                    break;
            }
            Logger.error("FenceManager", "  错误详情: " + errorDetail);
            
            // Without a listener, the failure is only logged.
            if (listener != null) {
                listener.onFenceCreateFailed("errorCode=" + errorCode + ", " + customId + " (" + errorDetail + ")");
            }
        }
        Logger.debug("FenceManager", "========================================");
    }

    /**
     * 围栏状态监听接口
     */
    public interface FenceStatusListener {
        /**
         * 围栏创建成功
         */
        void onFenceCreateSuccess();

        /**
         * 围栏创建失败
         * 
         * @param error 错误信息
         */
        void onFenceCreateFailed(String error);
    }
}
