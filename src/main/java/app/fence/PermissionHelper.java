/*
 * Checks the fine and coarse location permissions and requests only those not yet granted. The
 * callback is kept in a static field until the Activity forwards its onRequestPermissionsResult
 * here, and the request code marks which results belong to this helper. If both permissions are
 * already granted, onGranted runs at once and nothing is stored.
 */
package app.fence;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 围栏所需的定位权限：检查并申请
 * 申请结果由页面的 onRequestPermissionsResult 转交到这里，再回调给申请方
 */
public class PermissionHelper {

    private static final int REQUEST_CODE_FENCE = 0x6E1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String message);
    }

    /**
     * 已全部授予时直接回调 onGranted，否则发起申请
     */
    public static void checkAndRequest(Activity activity, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE_FENCE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with no pending callback, are ignored.
        if (requestCode != REQUEST_CODE_FENCE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before calling, so a repeated result cannot reach the same callback twice.
        pendingCallback = null;
        // 申请被中断时 grantResults 为空，视为拒绝
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every requested permission must be granted: results {GRANTED, DENIED} give false and
            // lead to onDenied.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied("定位权限未授予");
        }
    }
}
