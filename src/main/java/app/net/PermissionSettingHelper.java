/*
 * Sends the user to a settings screen where they can allow auto-start, background running,
 * background pop-ups or overlay windows, and supplies step-by-step text for each. Each public open
 * method picks an Intent through a chain of DeviceUtils checks and a per-device builder, then
 * hands it to startSettingsIntent. That method launches the Intent and, if the launch throws,
 * retries once with either the general Settings screen or this app's details page. Every builder
 * returns a non-null Intent, and only oppoAutoStartIntent checks that its target activity exists.
 * No state is kept between calls.
 */
package app.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import log.Logger;

/**
 * 权限设置页面智能跳转辅助类
 * 
 * 功能说明：
 * - 根据不同厂商机型跳转到对应的设置页面
 * - 支持小米、华为、OPPO等主流厂商的特殊系统
 * - 提供详细的设置步骤说明
 * - 适用于自启动、后台运行、悬浮窗等权限跳转
 * - 跳转失败时降级到系统设置页或应用详情页
 */
public class PermissionSettingHelper {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "PermissionSettingHelper";

    // ========== 通用Intent ==========

    /**
     * 应用详情页Intent（通用）
     * 可作为降级方案
     */
    private static Intent appDetailsIntent(Context context) {
        // Targets this app's own details page through a package: URI built from getPackageName().
        // It is the last fallback for the pop-up, overlay and battery-optimization paths, and for
        // startSettingsIntent when needSystemSettingsFallback is false.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the caller passes a non-Activity
        // Context such as the application context. setFlags replaces any existing flags rather
        // than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // ========== 公开的跳转方法 ==========

    /**
     * 跳转到自启动设置页面
     * @param context 上下文
     * @return 是否跳转成功
     */
    public static boolean openAutoStartSettings(Context context) {
        Intent intent;
        // The checks run in this order and the first true one wins, so a device that matches two
        // predicates always takes the earlier branch.
        if (DeviceUtils.isHuawei()) {
            // 华为：系统设置页
            intent = huaweiAutoStartIntent(context);
        } else if (DeviceUtils.isXiaomi()) {
            // 小米：自启动管理
            intent = xiaomiAutoStartIntent(context);
        } else if (DeviceUtils.isOppo()) {
            // OPPO：自启动管理
            intent = oppoAutoStartIntent(context);
        } else if (DeviceUtils.isVivo()) {
            // VIVO：i管家白名单页面
            intent = vivoAutoStartIntent(context);
        } else if (DeviceUtils.isMeizu()) {
            // 魅族：自启动管理
            intent = meizuAutoStartIntent(context);
        } else if (DeviceUtils.isSamsung()) {
            // 三星：系统设置页
            intent = samsungAutoStartIntent(context);
        } else if (DeviceUtils.isOnePlus()) {
            // 一加：系统设置页
            intent = onePlusAutoStartIntent(context);
        } else if (DeviceUtils.isLetv()) {
            // 乐视：自启动管理
            intent = letvAutoStartIntent(context);
        } else {
            // 其他设备：系统设置
            intent = systemSettingsIntent();
        }
        // Passing true makes a failed launch retry with the general Settings screen. For example,
        // if the explicit component in letvAutoStartIntent is not installed, the user ends on
        // Settings rather than the app details page.
        return startSettingsIntent(context, intent, true);
    }

    /**
     * 跳转到后台弹出权限设置页面
     * @param context 上下文
     * @return 是否跳转成功
     */
    public static boolean openBackgroundPopupSettings(Context context) {
        Intent intent;
        // Every branch here, the default included, ends in appDetailsIntent. To give a device its
        // own page, change the matching *PopupIntent method, not this chain.
        if (DeviceUtils.isHuawei()) {
            // 华为：应用详情
            intent = huaweiPopupIntent(context);
        } else if (DeviceUtils.isXiaomi()) {
            // 小米：应用详情
            intent = xiaomiPopupIntent(context);
        } else if (DeviceUtils.isOppo()) {
            // OPPO：应用详情
            intent = oppoPopupIntent(context);
        } else if (DeviceUtils.isVivo()) {
            // VIVO：应用详情
            intent = vivoPopupIntent(context);
        } else if (DeviceUtils.isMeizu()) {
            // 魅族：应用详情
            intent = meizuPopupIntent(context);
        } else if (DeviceUtils.isSamsung()) {
            // 三星：应用详情
            intent = samsungPopupIntent(context);
        } else if (DeviceUtils.isOnePlus()) {
            // 一加：应用详情
            intent = onePlusPopupIntent(context);
        } else {
            // 其他设备：应用详情
            intent = appDetailsIntent(context);
        }
        // With false, a failed launch retries with appDetailsIntent.
        return startSettingsIntent(context, intent, false);
    }

    /**
     * 跳转到后台运行设置页面
     * @param context 上下文
     * @return 是否跳转成功
     */
    public static boolean openBackgroundRunSettings(Context context) {
        Intent intent;
        // Only the isHuawei branch sets this to true, so a failed launch of its explicit
        // ProtectActivity component ends on general Settings. Every other branch falls back to the
        // app details page.
        boolean needFallback = false;
        
        if (DeviceUtils.isHuawei()) {
            // 华为：受保护应用页面，失败时降级到系统设置页
            intent = huaweiBackgroundIntent(context);
            needFallback = true;
        } else if (DeviceUtils.isXiaomi()) {
            // 小米：省电与电池
            intent = xiaomiBackgroundIntent(context);
        } else if (DeviceUtils.isOppo()) {
            // OPPO：电池设置
            intent = oppoBackgroundIntent(context);
        } else if (DeviceUtils.isVivo()) {
            // VIVO：后台高耗电
            intent = vivoBackgroundIntent(context);
        } else if (DeviceUtils.isMeizu()) {
            // 魅族：与自启动相同的页面
            intent = meizuBackgroundIntent(context);
        } else if (DeviceUtils.isSamsung()) {
            // 三星：电池优化
            intent = samsungBackgroundIntent(context);
        } else if (DeviceUtils.isOnePlus()) {
            // 一加：电池优化
            intent = onePlusBackgroundIntent(context);
        } else {
            // 其他设备：电池优化
            intent = batteryOptimizationIntent(context);
        }
        // There is no isLetv branch here, so such a device reaches batteryOptimizationIntent
        // unless an earlier check matched.
        return startSettingsIntent(context, intent, needFallback);
    }

    /**
     * 跳转到悬浮窗设置页面（通用悬浮窗权限）
     * @param context 上下文
     * @return 是否跳转成功
     */
    public static boolean openOverlayPermissionSettings(Context context) {
        Intent intent;
        // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23 (M). The package URI opens this
        // app's toggle directly instead of the list of all apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0+ 尝试使用标准Intent
            try {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.d(TAG, "使用系统标准悬浮窗权限设置页面");
            } catch (Exception e) {
                Logger.error(TAG, "创建悬浮窗权限Intent失败: " + e.getMessage());
                intent = appDetailsIntent(context);
            }
        } else {
            // Android 6.0以下，使用应用详情
            intent = appDetailsIntent(context);
        }
        // Overlay failures retry with the app details page, not with general Settings.
        return startSettingsIntent(context, intent, false);
    }

    // ========== 内部辅助方法 ==========

    /**
     * 统一的启动Intent方法，包含异常处理和降级方案
     * @param context 上下文
     * @param intent 目标Intent
     * @param needSystemSettingsFallback 是否需要降级到系统设置页（而不是应用详情页）
     * @return 是否成功
     */
    private static boolean startSettingsIntent(Context context, Intent intent, boolean needSystemSettingsFallback) {
        // A null intent returns false without any launch attempt.
        if (intent != null) {
            try {
                // startActivity throws (for example ActivityNotFoundException) when no installed
                // activity matches. That is how a missing device page is detected for every
                // builder except oppoAutoStartIntent.
                context.startActivity(intent);
                Logger.d(TAG, "成功跳转到设置页面");
                return true;
            } catch (Exception e) {
                Logger.error(TAG, "跳转失败: " + e.getMessage());
                
                // 降级方案，根据参数决定降级到系统设置页还是应用详情页
                try {
                    // Example: if huaweiBackgroundIntent fails, the flag is true and
                    // ACTION_SETTINGS opens. If xiaomiBackgroundIntent fails, the flag is false
                    // and this app's details page opens.
                    if (needSystemSettingsFallback) {
                        context.startActivity(systemSettingsIntent());
                        Logger.d(TAG, "已跳转到系统设置页");
                    } else {
                        context.startActivity(appDetailsIntent(context));
                        Logger.d(TAG, "已跳转到应用详情页");
                    }
                    // true means only that some settings screen was started, not necessarily the
                    // requested one. The return value cannot tell primary and fallback outcomes
                    // apart.
                    return true;
                } catch (Exception fallbackEx) {
                    Logger.error(TAG, "跳转到fallback页面也失败: " + fallbackEx.getMessage());
                    // Reached only when both the primary launch and the fallback launch threw.
                    return false;
                }
            }
        }
        Logger.error(TAG, "Intent为空，无法跳转");
        return false;
    }

    // ========== 获取设置步骤描述 ==========

    /**
     * 获取自启动设置的步骤说明
     * @return 设置步骤文字
     */
    public static String getAutoStartGuideText() {
        // The branch order matches the open methods, so the text fits the same device the Intent
        // was chosen for. isOnePlus and isLetv have no branch here and get the generic text in the
        // else.
        if (DeviceUtils.isHuawei()) {
            return "设置 → 应用和服务 → 应用启动管理 → 找到本应用 → 改为手动管理 → 打开允许自启动";
        } else if (DeviceUtils.isXiaomi()) {
            return "设置 → 应用设置 → 应用管理 → 本应用 → 自启动 → 打开";
        } else if (DeviceUtils.isOppo()) {
            return "设置 → 应用 → 自启动 → 找到本应用→ 打开";
        } else if (DeviceUtils.isVivo()) {
            return "i管家 → 应用管理 → 自启动 → 找到本应用 → 打开";
        } else if (DeviceUtils.isMeizu()) {
            return "手机管家 → 权限管理 → 自启动管理 → 找到本应用 → 打开";
        } else if (DeviceUtils.isSamsung()) {
            return "设置 → 应用程序 → 本应用 → 电池 → 允许后台活动";
        } else {
            return "设置 → 应用管理 → 本应用 → 权限管理 → 自启动";
        }
    }

    /**
     * 获取后台运行设置的步骤说明
     * @return 设置步骤文字
     */
    public static String getBackgroundRunGuideText() {
        // Same check order and generic default as getAutoStartGuideText. No branch covers
        // isOnePlus, although openBackgroundRunSettings has one.
        if (DeviceUtils.isHuawei()) {
            return "设置 → 应用和服务 → 应用启动管理 → 找到本应用 → 改为手动管理 → 打开允许后台启动";
        } else if (DeviceUtils.isXiaomi()) {
            return "设置 → 省电与电池 → 应用智能省电 → 本应用 → 无限制";
        } else if (DeviceUtils.isOppo()) {
            return "设置 → 电池 → 更多 → 应用冻结 → 本应用 → 不允许冻结";
        } else if (DeviceUtils.isVivo()) {
            return "i管家 → 省电管理 → 后台高耗电 → 找到本应用 → 允许后台运行";
        } else if (DeviceUtils.isMeizu()) {
            return "手机管家 → 权限管理 → 后台管理 → 找到本应用 → 允许后台运行";
        } else if (DeviceUtils.isSamsung()) {
            return "设置 → 电池和设备维护 → 电池 → 后台使用限制 → 不限制本应用";
        } else {
            return "设置 → 电池 → 应用耗电管理 → 本应用 → 允许后台活动";
        }
    }

    /**
     * 获取后台弹出界面设置的步骤说明
     * @return 设置步骤文字
     */
    public static String getBackgroundPopupGuideText() {
        // Each text walks to the per-app permission page. That matches
        // openBackgroundPopupSettings, which opens the app details page on every device.
        if (DeviceUtils.isHuawei()) {
            return "设置 → 应用和服务 → 应用管理 → 本应用 → 权限 → 后台弹出界面 → 允许";
        } else if (DeviceUtils.isXiaomi()) {
            return "设置 → 应用设置 → 应用管理 → 本应用 → 权限管理 → 后台弹出界面 → 允许";
        } else if (DeviceUtils.isOppo()) {
            return "设置 → 应用管理 → 本应用 → 权限 → 后台弹出界面 → 允许";
        } else if (DeviceUtils.isVivo()) {
            return "设置 → 应用与权限 → 应用管理 → 本应用 → 权限 → 后台弹出界面 → 允许";
        } else if (DeviceUtils.isMeizu()) {
            return "设置 → 应用管理 → 本应用 → 权限管理 → 后台弹出界面 → 允许";
        } else if (DeviceUtils.isSamsung()) {
            return "设置 → 应用程序 → 本应用 → 权限 → 后台弹出界面 → 允许";
        } else {
            return "设置 → 应用管理 → 本应用 → 权限 → 后台弹出界面 → 允许";
        }
    }

    /**
     * 获取悬浮窗权限设置的步骤说明
     * @return 设置步骤文字
     */
    public static String getFloatingWindowGuideText() {
        // Pairs with openOverlayPermissionSettings, which does not branch by device, so only this
        // text varies per device.
        if (DeviceUtils.isHuawei()) {
            return "设置 → 应用和服务 → 应用管理 → 本应用 → 权限 → 悬浮窗 → 允许";
        } else if (DeviceUtils.isXiaomi()) {
            return "设置 → 应用设置 → 应用管理 → 本应用 → 权限管理 → 悬浮窗 → 允许";
        } else if (DeviceUtils.isOppo()) {
            return "设置 → 应用管理 → 本应用 → 权限 → 悬浮窗 → 允许";
        } else if (DeviceUtils.isVivo()) {
            return "设置 → 应用与权限 → 应用管理 → 本应用 → 权限 → 悬浮窗 → 允许";
        } else if (DeviceUtils.isMeizu()) {
            return "设置 → 应用管理 → 本应用 → 权限管理 → 悬浮窗 → 允许";
        } else if (DeviceUtils.isSamsung()) {
            return "设置 → 应用程序 → 本应用 → 权限 → 在其他应用上层显示 → 允许";
        } else {
            return "设置 → 应用管理 → 本应用 → 权限 → 显示在其他应用上层 → 允许";
        }
    }

    // ========== 各厂商Intent定义 ==========

    // --- 华为 ---
    /**
     * 华为自启动Intent
     * 说明：直接跳转到系统设置页，用户可以通过设置中的 "应用和服务 → 应用管理" 进入
     */
    private static Intent huaweiAutoStartIntent(Context context) {
        // Returns general Settings without trying a device page, so the isHuawei text from
        // getAutoStartGuideText has to guide the user from there.
        Logger.d(TAG, "华为自启动：直接跳转到系统设置页");
        return systemSettingsIntent();
    }

    /**
     * Targets an explicit component without checking that it resolves. If it is absent,
     * startActivity throws and needFallback being true sends the user to general Settings.
     */
    private static Intent huaweiBackgroundIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(componentName);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "华为后台运行Intent创建失败: " + e.getMessage());
            return systemSettingsIntent();
        }
    }

    private static Intent huaweiPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- 小米 ---
    /**
     * 小米自启动Intent
     * 说明：通过MIUI的自启动Action跳转
     */
    private static Intent xiaomiAutoStartIntent(Context context) {
        // An implicit action intent with CATEGORY_DEFAULT, not resolved here. A device without a
        // matching activity fails at startActivity, and openAutoStartSettings then falls back to
        // general Settings.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("miui.intent.action.OP_AUTO_START");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "小米自启动Intent创建失败: " + e.getMessage());
            return appDetailsIntent(context);
        }
    }

    private static Intent xiaomiBackgroundIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same implicit-action pattern. On failure, openBackgroundRunSettings falls back to
            // the app details page, because this branch leaves needFallback false.
            intent.setAction("miui.intent.action.POWER_HIDE_MODE_APP_LIST");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "小米后台运行Intent创建失败: " + e.getMessage());
            return batteryOptimizationIntent(context);
        }
    }

    private static Intent xiaomiPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- OPPO ---
    /**
     * OPPO自启动Intent
     * 说明：OPPO系统自启动页面路径可能有多个，尝试不同的Activity路径
     */
    private static Intent oppoAutoStartIntent(Context context) {
        // OPPO可能的自启动Activity路径列表
        String[] oppoPaths = {
            "com.coloros.safecenter.startupapp.StartupAppListActivity",
            "com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.coloros.safecenter.permission.startupapp.StartupAppListActivity",
            "com.oppo.safe.permission.startup.StartupAppListActivity"
        };
        
        // 尝试所有可能的路径
        for (String path : oppoPaths) {
            // Each candidate gets a fresh Intent, so a rejected candidate leaves no component or
            // flags behind.
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Candidates are probed in array order, and the first that resolves wins. The
                // com.oppo.safe class lives in its own package, the others in com.coloros.safecenter.
                ComponentName componentName = new ComponentName(path.startsWith("com.oppo.safe") ? "com.oppo.safe" : "com.coloros.safecenter", path);
                intent.setComponent(componentName);
                
                // 检查Activity是否存在
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    Logger.d(TAG, "OPPO自启动Activity找到: " + path);
                    return intent;
                }
            } catch (Exception e) {
                // 尝试下一个路径
                Logger.warn(TAG, "尝试OPPO Activity失败: " + path + ", " + e.getMessage());
            }
        }
        
        // 如果所有Activity都不存在，尝试使用Intent Action方式
        try {
            // Tried only when none of the four components resolves, and checked the same way
            // before being returned.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("oppo.intent.action.STARTUPAPP_LIST");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Logger.d(TAG, "OPPO自启动使用Intent Action方式");
                return intent;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "OPPO Intent Action方式失败: " + e.getMessage());
        }
        
        // 所有方式都失败，返回系统设置Intent
        Logger.error(TAG, "所有OPPO自启动Activity路径都失败，使用系统设置页");
        // Reaching here returns ACTION_SETTINGS. Since openAutoStartSettings passes true, a
        // failure to open even this retries the same general Settings screen.
        return systemSettingsIntent();
    }

    /**
     * Explicit component with no resolve check. A failed launch ends on the app details page
     * because needFallback stays false for this branch.
     */
    private static Intent oppoBackgroundIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(
                    "com.coloros.oppoguardelf",
                    "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
            intent.setComponent(componentName);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "OPPO后台运行Intent创建失败: " + e.getMessage());
            return batteryOptimizationIntent(context);
        }
    }

    private static Intent oppoPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- VIVO ---
    private static Intent vivoAutoStartIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Explicit component with no resolve check. Because openAutoStartSettings passes true,
            // a failed launch falls back to general Settings.
            ComponentName componentName = new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            intent.setComponent(componentName);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "VIVO自启动Intent创建失败: " + e.getMessage());
            return systemSettingsIntent();
        }
    }

    private static Intent vivoBackgroundIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same explicit-component pattern, reached from openBackgroundRunSettings, so a failed
            // launch falls back to the app details page instead.
            ComponentName componentName = new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
            intent.setComponent(componentName);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "VIVO后台运行Intent创建失败: " + e.getMessage());
            return batteryOptimizationIntent(context);
        }
    }

    private static Intent vivoPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- 魅族 ---
    private static Intent meizuAutoStartIntent(Context context) {
        try {
            // An implicit action intent, so whether it opens depends on some installed activity
            // declaring this action with CATEGORY_DEFAULT.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Puts this app's package name under the extra key packageName; the key must stay
            // spelled exactly this way for the receiver to find it.
            intent.putExtra("packageName", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "魅族自启动Intent创建失败: " + e.getMessage());
            return systemSettingsIntent();
        }
    }

    /**
     * Opens the same screen as meizuAutoStartIntent. A failure here falls back to app details
     * rather than general Settings, because openBackgroundRunSettings leaves needFallback false.
     */
    private static Intent meizuBackgroundIntent(Context context) {
        // 魅族使用与自启动相同的Intent
        return meizuAutoStartIntent(context);
    }

    private static Intent meizuPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- 三星 ---
    private static Intent samsungAutoStartIntent(Context context) {
        // Goes straight to general Settings; the isSamsung text in getAutoStartGuideText gives the
        // steps from there.
        return systemSettingsIntent();
    }

    private static Intent samsungBackgroundIntent(Context context) {
        // 三星使用电池优化设置
        return batteryOptimizationIntent(context);
    }

    private static Intent samsungPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- 一加 ---
    private static Intent onePlusAutoStartIntent(Context context) {
        // Goes straight to general Settings. getAutoStartGuideText has no isOnePlus branch, so the
        // user sees the generic steps.
        return systemSettingsIntent();
    }

    /**
     * Background running for this branch uses the list screen from batteryOptimizationIntent.
     */
    private static Intent onePlusBackgroundIntent(Context context) {
        // 一加使用电池优化设置
        return batteryOptimizationIntent(context);
    }

    private static Intent onePlusPopupIntent(Context context) {
        return appDetailsIntent(context);
    }

    // --- 乐视 ---
    private static Intent letvAutoStartIntent(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Explicit component with no resolve check, used only by openAutoStartSettings. No
            // guide-text method has an isLetv branch.
            ComponentName componentName = new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity");
            intent.setComponent(componentName);
            return intent;
        } catch (Exception e) {
            Logger.error(TAG, "乐视自启动Intent创建失败: " + e.getMessage());
            return systemSettingsIntent();
        }
    }

    // --- 通用 ---
    private static Intent batteryOptimizationIntent(Context context) {
        try {
            // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS opens the battery-optimization list of
            // all apps, with no package data. Below API 23 the if is skipped and the method falls
            // through to the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        } catch (Exception e) {
            Logger.error(TAG, "电池优化Intent创建失败: " + e.getMessage());
        }
        return appDetailsIntent(context);
    }

    /**
     * 系统通用设置页面Intent
     * 说明：作为降级方案，用于无法确定具体路径的厂商
     */
    private static Intent systemSettingsIntent() {
        // Needs no Context because it carries no package data. It is also the fallback that
        // startSettingsIntent uses when needSystemSettingsFallback is true.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
