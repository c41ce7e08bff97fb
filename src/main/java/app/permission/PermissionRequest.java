package app.permission;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * 权限请求构建类
 */
public class PermissionRequest {
    
    private Activity activity;
    private String[] permissions;
    private int requestCode;
    private boolean showRationale;
    private PermissionCallback callback;
    
    public PermissionRequest(@NonNull Activity activity) {
        this.activity = activity;
    }
    
    /**
     * 设置请求码
     */
    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
    
    /**
     * 设置权限列表
     */
    public PermissionRequest setPermissions(@NonNull String... permissions) {
        // The array is stored as given, not copied.
        this.permissions = permissions;
        return this;
    }
    
    /**
     * 设置是否显示申请说明
     */
    public PermissionRequest setShowRationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }
    
    /**
     * 设置权限回调
     */
    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }
    
    /**
     * 执行权限请求
     */
    public void request() {
        // Before API 23, permissions are granted at install. Every requested permission is
        // reported as granted without any check.
        if (!PermissionUtils.needsRuntimePermission()) {
            // Android 6.0以下不需要动态权限
            if (callback != null) {
                callback.onPermissionGranted(requestCode, permissions);
            }
            return;
        }
        
        // Only permissions not yet granted are explained and requested. The showRationale flag
        // does not control this dialog and is read only when the result is handled.
        final String[] denied = PermissionUtils.getDeniedPermissions(activity, permissions);
        if (denied.length > 0) {
            // 需要申请权限，显示说明后再申请
            PermissionRationale.showRationale(activity, denied, new PermissionRationale.RationaleCallback() {
                @Override
                public void onProceed() {
                    // 用户同意后申请权限
                    ActivityCompat.requestPermissions(activity, denied, requestCode);
                }
                
                @Override
                public void onCancel() {
                    // 用户拒绝申请说明，直接触发失败回调
                    if (callback != null) {
                        // False because the system dialog was never shown, so no denial can be
                        // permanent.
                        callback.onPermissionDenied(requestCode, denied, false);
                    }
                }
            });
        } else {
            // 所有权限都已授予
            if (callback != null) {
                // Every permission was already granted, so no dialog is shown.
                callback.onPermissionGranted(requestCode, permissions);
            }
        }
    }
    
    /**
     * 获取权限列表
     */
    public String[] getPermissions() {
        return permissions;
    }
    
    /**
     * 获取请求码
     */
    public int getRequestCode() {
        return requestCode;
    }
    
    /**
     * 是否显示说明
     */
    public boolean isShowRationale() {
        return showRationale;
    }
    
    /**
     * 获取回调
     */
    public PermissionCallback getCallback() {
        return callback;
    }
}
