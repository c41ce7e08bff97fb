/*
 * Collects the settings of one runtime permission request through chained setters, and request()
 * then runs it. Permissions already granted are filtered out, and the rest are optionally
 * explained with PermissionRationale. They are then passed to ActivityCompat.requestPermissions,
 * after the request registers itself with PermissionUtils.addPending so the later result can be
 * routed back to its callback. On API levels below 23, or when nothing is missing, the callback
 * hears success at once with the full permission list.
 */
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
    /**
     * Defaults to 0 if never set. PermissionUtils matches a system result to this request by this
     * code together with the permission list.
     */
    private int requestCode;
    /**
     * Also decides whether PermissionUtils offers the settings dialog after a permanent denial.
     */
    private boolean showRationale;
    private PermissionCallback callback;
    
    public PermissionRequest(@NonNull Activity activity) {
        this.activity = activity;
    }
    
    /**
     * 设置请求码
     */
    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
    
    /**
     * 设置权限列表
     */
    public PermissionRequest permissions(@NonNull String... permissions) {
        // The array is stored as given. It must be set before request() on API 23 and up, where
        // getDeniedPermissions iterates over it.
        this.permissions = permissions;
        return this;
    }
    
    /**
     * 设置是否显示申请说明（申请前的说明对话框，永久拒绝后的前往设置对话框）
     */
    public PermissionRequest rationale(boolean showRationale) {
        this.showRationale = showRationale;
        return this;
    }

    /**
     * 必需的权限：同样先说明再申请，永久拒绝后引导前往设置
     */
    public PermissionRequest required(boolean required) {
        // Shares the showRationale flag, so calling required and rationale in either order leaves
        // the last value set.
        return rationale(required);
    }
    
    /**
     * 设置权限回调
     */
    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }
    
    /**
     * 执行权限请求
     */
    public void request() {
        if (!PermissionUtils.needsRuntimePermission()) {
            // Android 6.0以下不需要动态权限
            if (callback != null) {
                callback.onPermissionGranted(requestCode, permissions);
            }
            return;
        }
        
        // Only permissions not yet granted are explained and requested. Without showRationale the
        // caller has explained them already, so the explanation is skipped.
        final String[] denied = PermissionUtils.getDeniedPermissions(activity, permissions);
        if (denied.length > 0) {
            // 需要申请权限，显示说明后再申请
            PermissionRationale.show(activity, showRationale ? denied : new String[0], new PermissionRationale.RationaleCallback() {
                @Override
                public void onProceed() {
                    // 用户同意后申请权限，等待结果
                    PermissionUtils.addPending(PermissionRequest.this);
                    ActivityCompat.requestPermissions(activity, denied, requestCode);
                }
                
                @Override
                public void onCancel() {
                    // 用户拒绝申请说明，直接触发失败回调
                    if (callback != null) {
                        // isPermanentlyDenied is false because the system was never asked.
                        callback.onPermissionDenied(requestCode, denied, false);
                    }
                }
            });
        } else {
            // 所有权限都已授予
            if (callback != null) {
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
