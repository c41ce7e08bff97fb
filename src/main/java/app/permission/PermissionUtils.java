/*
 * Static helpers that start PermissionRequest builders, check granted state, and route system
 * permission results back to the request that asked. pendingRequests is the shared state:
 * PermissionRequest.request adds itself before calling ActivityCompat.requestPermissions. The host
 * Activity must forward its onRequestPermissionsResult here so the matching entry gets its
 * callback and is removed. Every check treats API levels below 23 as all granted. A denied result
 * can also open a dialog that leads to system settings through AppSettings.open.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import util.AppSettings;

/**
 * 权限工具类
 */
public final class PermissionUtils {
    
    /**
     * Each request that opened the system dialog stays here until a result with the same request
     * code and some of its permissions, or an empty (interrupted) result with that code, arrives.
     */
    private static ArrayList<PermissionRequest> pendingRequests = new ArrayList<>();
    
    /**
     * 开始权限请求
     * @param activity Activity
     * @return PermissionRequest
     */
    public static PermissionRequest begin(@NonNull Activity activity) {
        // Each call makes a fresh builder, and nothing is registered until its request() opens the
        // system dialog.
        return createRequest(activity);
    }
    
    /**
     * 创建权限请求
     */
    private static PermissionRequest createRequest(@NonNull Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * 等待系统申请结果的请求
     */
    static void addPending(@NonNull PermissionRequest request) {
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<>();
        }
        // Duplicates are not checked, so a request added twice needs two matching results before
        // it leaves the list.
        pendingRequests.add(request);
    }
    
    /**
     * 获取被拒绝的权限
     * @param context Context
     * @param permissions 权限列表
     * @return 被拒绝的权限列表
     */
    public static String[] getDeniedPermissions(@NonNull Context context, @NonNull String... permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if (needsRuntimePermission()) {
            for (String permission : permissions) {
                // Only PERMISSION_DENIED counts, and input order is kept. Example: [CAMERA,
                // CALL_PHONE] with only CAMERA granted gives [CALL_PHONE]. Below API 23 the result
                // is always empty.
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }
    
    /**
     * 请求权限结果处理
     */
    public static void onRequestPermissionsResult(@NonNull Activity activity, 
                                                   int requestCode, 
                                                   @NonNull String[] permissions, 
                                                   int[] grantResults) {
        // With nothing pending, results from requests made outside PermissionRequest are ignored.
        if (pendingRequests == null || pendingRequests.size() <= 0) {
            return;
        }
        PermissionRequest deferredRequest = null;
        for (PermissionRequest request : pendingRequests) {
            // Matches need the same code and a result within the request's permissions (only the
            // denied ones were asked for); an empty result is an interrupted request with that code.
            // The first match wins when several match.
            if (requestCode == request.getRequestCode()
                    && Arrays.asList(request.getPermissions()).containsAll(Arrays.asList(permissions))) {
                // Example: a request for [CAMERA, RECORD_AUDIO] with code 7, where only
                // RECORD_AUDIO was missing, gets a result with code 7 and [RECORD_AUDIO], which
                // containsAll accepts.
                deferredRequest = request;
                break;
            }
        }
        if (deferredRequest != null) {
            // An empty permissions array, meaning an interrupted request, skips both callbacks but
            // still removes the entry below.
            if (deferredRequest.getCallback() != null && permissions.length > 0) {
                ArrayList<String> deniedPermissions = new ArrayList<>();
                // permissions is indexed by grantResults position, so the two arrays are treated
                // as parallel. Any value other than PERMISSION_GRANTED counts as denied.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                if (deniedPermissions.size() <= 0) {
                    // 权限请求成功
                    if (deferredRequest.getCallback() != null) {
                        deferredRequest.getCallback().onPermissionGranted(requestCode, permissions);
                    }
                } else {
                    // 权限请求失败
                    String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                    // True when any denied permission no longer has a system rationale to show,
                    // and that is passed on as permanent denial.
                    boolean permanentlyDenied = shouldShowRationale(activity, deniedPermissionArray);
                    if (deferredRequest.isShowRationale() && permanentlyDenied) {
                        // The null message makes showSettingsDialog use its default text. The
                        // dialog appears only for requests flagged through rationale or required.
                        showSettingsDialog(activity, null);
                    }
                    if (deferredRequest.getCallback() != null) {
                        deferredRequest.getCallback().onPermissionDenied(requestCode, deniedPermissionArray, permanentlyDenied);
                    }
                }
            }
            // Removal comes after the callbacks and outside the loop, so a callback that starts
            // another request can add to the list without disturbing iteration. An unmatched
            // result leaves every entry in place.
            pendingRequests.remove(deferredRequest);
        }
    }
    
    /**
     * 判断是否有权限不再显示系统申请说明（被永久拒绝）
     * @param activity Activity
     * @param permissions 权限列表
     * @return 任一权限不再显示说明时返回 true
     */
    public static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String... permissions) {
        if (needsRuntimePermission()) {
            for (String permission : permissions) {
                // Returns true at the first permission whose system rationale flag is false. Below
                // API 23, or with no permissions, the result is false.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断是否已有权限
     * @param context Context
     * @param permissions 权限列表
     * @return 是否已有所有权限
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        if (needsRuntimePermission()) {
            for (String permission : permissions) {
                // Any status other than granted fails the check. An empty list, or an API level
                // below 23, returns true.
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * 是否需要动态权限
     */
    public static boolean needsRuntimePermission() {
        // Build.VERSION_CODES.M is API 23, where runtime permissions began.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    
    /**
     * 显示设置对话框
     * @param context Context
     * @param message 消息
     */
    public static void showSettingsDialog(@NonNull Context context, @NonNull String message) {
        // Below API 23 nothing is shown. A null or empty message falls back to the default text.
        // Cancel only closes the dialog, and OK calls AppSettings.open.
        if (needsRuntimePermission()) {
            new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage(TextUtils.isEmpty(message)
                    ? "当前应用缺少必要权限，可能无法正常使用所有功能。请单击【确定】按钮前往设置中心进行权限授权"
                    : message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.open();
                    }
                })
                .show();
        }
    }
}
