/*
 * Decides from two stored boolean flags whether the permission-guide entry is shown, and lets
 * callers set both flags at once. shouldShowPermissionGuide reads both keys through SpUtils, with
 * false as the default, and returns true only when neither is set. markPermissionsComplete writes
 * true to both keys.
 */
package app.net;

import android.content.Context;
import log.Logger;
import prefs.SpUtils;

/**
 * 权限状态统一管理工具类
 * 
 * 功能说明：
 * - 统一管理权限引导入口的显示逻辑
 * - 依赖用户标记和"所有权限已设置"标志判断是否显示入口
 * - 提供简洁的判断接口
 */
public class PermissionStatusChecker {
    
    /**
     * 判断是否应该显示权限引导入口
     * 
     * 判断逻辑：
     * - 如果用户标记完成 → 隐藏
     * - 如果所有权限已设置 → 隐藏
     * - 其他情况 → 显示
     * 
     * @param context 应用上下文
     * @return true=显示入口，false=隐藏入口
     */
    public static boolean shouldShowPermissionGuide(Context context) {
        // 检查用户是否标记权限设置已完成
        Boolean userMarkedComplete = (Boolean) SpUtils.getInstance().get("permission_user_marked_complete", false);
        
        // The user flag is checked first, so once it is set the permission_all_set read is
        // skipped.
        if (userMarkedComplete) {
            // 用户已标记完成，隐藏入口
            Logger.d("PermissionStatusChecker", "用户已标记权限设置完成，隐藏入口");
            return false;
        }
        
        // 检查是否所有权限都已设置
        Boolean allSet = (Boolean) SpUtils.getInstance().get("permission_all_set", false);
        if (allSet) {
            // 所有权限已设置，隐藏入口
            Logger.d("PermissionStatusChecker", "检测到所有权限已设置，隐藏入口");
            return false;
        }
        
        // 其他情况显示入口
        Logger.d("PermissionStatusChecker", "需要显示权限引导入口");
        return true;
    }
    
    /**
     * 标记用户已完成权限设置（供外部调用）
     * 
     * 标记后入口将不再显示
     * 
     * @param context 应用上下文
     */
    public static void markPermissionsComplete(Context context) {
        Logger.d("PermissionStatusChecker", "用户标记权限设置已完成");
        // Writing both keys means either check in shouldShowPermissionGuide hides the entry
        // afterwards.
        SpUtils.getInstance().put("permission_user_marked_complete", true);
        // 同时设置权限已设置标志
        SpUtils.getInstance().put("permission_all_set", true);
    }
}
