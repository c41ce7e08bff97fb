/*
 * Holds the permission lists the app requests: REQUIRED after login and CHAT for chat media.
 * REQUIRED is chosen once, when the class loads, from the device's Android version. From Android
 * 13 (TIRAMISU), the notification and media-image permissions take the place of the older
 * external-storage read and write pair.
 */
package constant;

import android.Manifest;
import android.os.Build;

/**
 * 权限组
 */
public final class PermissionGroup {

    /**
     * Private, so the class only serves as a holder of constants.
     */
    private PermissionGroup() {
    }

    /**
     * 登录后必须的权限：定位（地图、围栏、车辆位置上报）、电话（联系报警人）、相机（扫码点检）、
     * 通知（警情推送，Android 13 起）/ 存储（地图样式文件、现场照片）
     */
    public static final String[] REQUIRED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 聊天：语音（麦克风）和拍照（相机）
     */
    public static final String[] CHAT = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};
}
