/*
 * Shows a dialog that explains why the given Android permissions are needed, then reports the
 * user's choice through RationaleCallback. show gets its text from buildMessage. buildMessage maps
 * each permission to a reason through getReason, drops unknown and repeated reasons, and numbers
 * the rest. When there is nothing to explain, show skips the dialog and proceeds at once, and
 * PermissionRequest relies on this to skip the explanation.
 */
package app.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请说明对话框
 */
public class PermissionRationale {
    
    /**
     * 显示权限申请说明
     * @param context 上下文
     * @param permissions 需要申请的权限列表
     * @param callback 确认回调
     */
    public static void show(Context context, String[] permissions, RationaleCallback callback) {
        // With no context or no permissions there is nothing to show, so onProceed runs
        // synchronously and no dialog is built. A null callback is tolerated here and in both
        // button handlers.
        if (context == null || permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onProceed();
            }
            return;
        }
        String message = buildMessage(permissions);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("权限申请说明");
        builder.setMessage(message);
        // Back presses and outside taps cannot close the dialog, so it closes by one of the two
        // buttons, which report onProceed or onCancel.
        builder.setCancelable(false);
        builder.setPositiveButton("同意并授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onProceed();
                }
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        builder.create().show();
    }
    
    /**
     * 根据权限列表构建提示消息
     */
    private static String buildMessage(String[] permissions) {
        StringBuilder messageBuilder = new StringBuilder();
        List<String> reasons = new ArrayList<>();
        for (String permission : permissions) {
            String reason = getReason(permission);
            // Several location permissions share one reason, and so do several storage
            // permissions, so the contains check lists each reason once. Unknown permissions yield
            // an empty string and are left out. Example: FINE and COARSE location plus CAMERA give
            // two numbered items.
            if (!TextUtils.isEmpty(reason) && !reasons.contains(reason)) {
                reasons.add(reason);
            }
        }
        messageBuilder.append("为了给您提供完整的消防应急管理功能，我们需要获取以下权限：\n\n");
        for (int i = 0; i < reasons.size(); i++) {
            // Items are numbered from 1, each followed by a blank line. If no permission is
            // recognised, the header runs straight into the reassurance block.
            messageBuilder.append(i + 1).append(". ").append(reasons.get(i)).append("\n\n");
        }
        messageBuilder.append("请您放心：\n")
                .append("• 所有权限仅用于应用功能，不会滥用\n")
                .append("• 您的个人信息将严格保密，不会泄露\n")
                .append("• 您可以随时在系统设置中撤销权限\n\n")
                .append("请点击同意并授权后，在系统弹窗中允许相应权限。");
        return messageBuilder.toString();
    }
    
    /**
     * 获取权限申请原因
     */
    private static String getReason(String permission) {
        // Cases that fall through share one reason, and anything unlisted returns an empty string,
        // which buildMessage skips. A String switch throws NullPointerException on a null entry.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                return "【位置权限】用于实时上报消防车辆位置、导航到警情现场、显示消防站和警情点位，确保快速响应";
            case Manifest.permission.CALL_PHONE:
                return "【拨打电话权限】用于一键拨打报警人电话、联系其他消防队员，提高应急响应效率";
            case Manifest.permission.POST_NOTIFICATIONS:
                return "【通知权限】用于接收警情推送、调度通知、消息提醒，确保您不错过任何重要信息";
            case Manifest.permission.CAMERA:
                return "【相机权限】用于拍摄警情现场照片、扫描二维码、视频通话，帮助记录和上传火情状况";
            case Manifest.permission.RECORD_AUDIO:
                return "【录音权限】用于语音通话、语音消息、现场录音记录，方便团队沟通";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_VIDEO:
                return "【存储权限】用于保存拍摄的照片、下载文件、缓存地图数据，确保离线情况下也能使用";
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return "【安装应用权限】用于应用版本更新，确保您使用最新功能";
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return "【悬浮窗权限】用于在其他应用上层显示警情通知，确保紧急情况下能及时看到";
            default:
                return "";
        }
    }
    
    /**
     * 权限申请说明回调接口
     */
    public interface RationaleCallback {
        /**
         * onProceed follows the agree button, or runs immediately when show has nothing to
         * explain. onCancel follows the reject button.
         */
        void onProceed();
        void onCancel();
    }
}
