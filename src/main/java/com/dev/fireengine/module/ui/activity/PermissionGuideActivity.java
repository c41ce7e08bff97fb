/*
 * Guides the user to system settings screens for auto-start, background running, overlay,
 * background popup and, for one role, always-allow location. initView binds the views, fills in
 * device info and per-setting guide text, and wires each button to a method. Each method opens the
 * matching settings screen and writes "已跳转" or "跳转失败" into that row's status label. Skip, the back
 * key and Done all close the page. The checkbox decides whether the
 * "permission_user_marked_complete" preference is stored, and only Done also calls
 * PermissionStatusChecker.markPermissionsComplete.
 */
package com.dev.fireengine.module.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;

import app.ui.common.TitleBarHelper;

import app.net.DeviceUtils;
import app.net.PermissionSettingHelper;
import app.net.PermissionStatusChecker;

import prefs.SpUtils;

import log.Logger;

/**
 * @file PermissionGuideActivity.java
 * @brief 权限引导页面
 * @details 提供后台运行、开机自启动、悬浮窗权限的设置引导
 */
public class PermissionGuideActivity extends MyActivity {

    //TAG 日志标签
    private static final String TAG = "PermissionGuideActivity";

    //VIEW 界面组件
    private TextView deviceInfoText;

    private TextView autostartGuideText;

    private TextView backgroundGuideText;

    private TextView overlayGuideText;

    private TextView backgroundPopupGuideText;

    private TextView locationAlwaysGuideText;

    private TextView autostartStatusText;

    private TextView backgroundStatusText;

    private TextView overlayStatusText;

    private TextView backgroundPopupStatusText;

    private TextView locationAlwaysStatusText;

    private AppCompatButton autostartButton;

    private AppCompatButton backgroundButton;

    private AppCompatButton overlayButton;

    private AppCompatButton backgroundPopupButton;

    private AppCompatButton locationAlwaysButton;

    private AppCompatButton skipButton;

    private AppCompatButton doneButton;

    private CheckBox dontShowAgainCheckBox;

    private LinearLayout locationAlwaysLayout;

    /**
     * @brief 启动权限引导页面
     * @param context 上下文对象
     * @details 静态方法用于启动权限引导页面
     * @note 适用于从其他页面跳转到权限引导页面
     */
    public static void launch(Context context) {
        // No extras are put on the intent, so the page needs nothing from the caller beyond the
        // context used to start it.
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_guide;
    }

    @Override
    protected void initView() {
        // 绑定视图
        deviceInfoText = findViewById(R.id.tv_device_info);
        autostartGuideText = findViewById(R.id.tv_autostart_guide);
        backgroundGuideText = findViewById(R.id.tv_background_guide);
        overlayGuideText = findViewById(R.id.tv_overlay_guide);
        backgroundPopupGuideText = findViewById(R.id.tv_background_popup_guide);
        locationAlwaysGuideText = findViewById(R.id.tv_location_always_guide);
        
        autostartStatusText = findViewById(R.id.tv_autostart_status);
        backgroundStatusText = findViewById(R.id.tv_background_status);
        overlayStatusText = findViewById(R.id.tv_overlay_status);
        backgroundPopupStatusText = findViewById(R.id.tv_background_popup_status);
        locationAlwaysStatusText = findViewById(R.id.tv_location_always_status);
        
        autostartButton = findViewById(R.id.btn_autostart);
        backgroundButton = findViewById(R.id.btn_background);
        overlayButton = findViewById(R.id.btn_overlay);
        backgroundPopupButton = findViewById(R.id.btn_background_popup);
        locationAlwaysButton = findViewById(R.id.btn_location_always);
        skipButton = findViewById(R.id.btn_skip);
        doneButton = findViewById(R.id.btn_done);
        dontShowAgainCheckBox = findViewById(R.id.cb_dont_show_again);
        locationAlwaysLayout = findViewById(R.id.layout_location_always);

        // 设置设备信息
        deviceInfoText.setText(DeviceUtils.getBrandName() + " - Android " + Build.VERSION.RELEASE);

        // 设置引导文本
        autostartGuideText.setText(PermissionSettingHelper.getAutoStartGuideText());
        // The four guide texts come from PermissionSettingHelper, while the location guide below
        // is a fixed literal string.
        backgroundGuideText.setText(PermissionSettingHelper.getBackgroundRunGuideText());
        overlayGuideText.setText(PermissionSettingHelper.getFloatingWindowGuideText());
        // The location row is shown only when isFireman returns true; it is set to GONE when no
        // user or role is loaded, the role id differs from "6", or the check throws.
        backgroundPopupGuideText.setText(PermissionSettingHelper.getBackgroundPopupGuideText());
        
        // 设置位置一直允许权限引导文本
        locationAlwaysGuideText.setText("设置 → 应用管理 → 猎隼 → 权限 → 位置信息 → 始终允许");

        // 根据角色显示或隐藏位置一直允许权限区域
        if (!isFireman()) {
            // 非消防员隐藏位置权限区域
            locationAlwaysLayout.setVisibility(View.GONE);
        } else {
            // 消防员显示位置权限区域
            locationAlwaysLayout.setVisibility(View.VISIBLE);
        }

        // 绑定按钮点击事件
        autostartButton.setOnClickListener(v -> openAutostartSettings());
        backgroundButton.setOnClickListener(v -> openBackgroundRunSettings());
        overlayButton.setOnClickListener(v -> openOverlaySettings());
        backgroundPopupButton.setOnClickListener(v -> openBackgroundPopupSettings());
        // The location button opens the app's details page directly instead of going through
        // PermissionSettingHelper, so the user reaches the location permission from there.
        locationAlwaysButton.setOnClickListener(v -> openAppDetailsSettings());
        // Skip and the back key both run skipGuide, so leaving either way applies the same
        // checkbox rule and never calls markPermissionsComplete.
        skipButton.setOnClickListener(v -> skipGuide());
        doneButton.setOnClickListener(v -> completeGuide());

    }

    @Override
    protected void initData() {
        // Only logs the brand; nothing is loaded and the current permission state is not read.
        Logger.d(TAG, "权限引导页面已打开 - 设备厂商: " + DeviceUtils.getBrandName());
    }

    /**
     * @brief 重写返回按钮点击事件
     * @details 点击返回按钮时按跳过引导处理并关闭页面
     * @note 返回按钮点击时关闭页面
     */
    @Override
    public void onBackPressed() {
        // 点击返回按钮时关闭页面
        skipGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status rows are not refreshed here, so each row keeps its last label after the user
        // comes back from a settings screen.
        Logger.d(TAG, "用户返回到权限引导页面");
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }
    
    /**
     * @brief 打开自启动设置
     * @details 跳转到自启动设置页面
     * @note 用于设置开机自启动权限
     */
    private void openAutostartSettings() {
        // The helper's boolean reports whether a settings screen could be opened; the status label
        // reflects only that jump, not whether anything was granted.
        if (PermissionSettingHelper.openAutoStartSettings(this)) {
            Logger.d(TAG, "成功跳转到自启动设置页面");
            autostartStatusText.setText("已跳转");
            autostartStatusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        } else {
            Logger.e(TAG, "跳转自启动设置失败");
            autostartStatusText.setText("跳转失败");
        }
    }
    
    /**
     * @brief 打开后台运行设置
     * @details 跳转到后台运行设置页面
     * @note 用于设置后台运行权限
     */
    private void openBackgroundRunSettings() {
        if (PermissionSettingHelper.openBackgroundRunSettings(this)) {
            Logger.d(TAG, "成功跳转到后台运行设置页面");
            backgroundStatusText.setText("已跳转");
            backgroundStatusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        } else {
            Logger.e(TAG, "跳转后台运行设置失败");
            backgroundStatusText.setText("跳转失败");
        }
    }
    
    /**
     * @brief 打开悬浮窗权限设置
     * @details 跳转到悬浮窗权限设置页面
     * @note 用于设置悬浮窗权限
     */
    private void openOverlaySettings() {
        Logger.d(TAG, "用户主动跳转到悬浮窗权限设置");
        // Like the background popup row, this row also turns its label red on failure.
        if (PermissionSettingHelper.openOverlayPermissionSettings(this)) {
            Logger.d(TAG, "成功跳转到悬浮窗权限设置页面");
            overlayStatusText.setText("已跳转");
            overlayStatusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        } else {
            Logger.e(TAG, "跳转悬浮窗权限设置失败");
            overlayStatusText.setText("跳转失败");
            overlayStatusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        }
    }
    
    /**
     * @brief 打开后台弹出界面权限设置
     * @details 跳转到后台弹出界面权限设置页面
     */
    private void openBackgroundPopupSettings() {
        if (PermissionSettingHelper.openBackgroundPopupSettings(this)) {
            Logger.d(TAG, "成功跳转到后台弹出界面权限设置页面");
            backgroundPopupStatusText.setText("已跳转");
            backgroundPopupStatusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
        } else {
            Logger.e(TAG, "跳转后台弹出界面权限设置失败");
            backgroundPopupStatusText.setText("跳转失败");
            backgroundPopupStatusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        }
    }
    
    /**
     * @brief 打开应用详情设置
     * @details 跳转到应用详情设置页面
     * @note 用于设置定位权限
     */
    private void openAppDetailsSettings() {
        try {
            // Builds the standard app details settings intent with a package URI for this app; any
            // exception from startActivity, such as no matching screen, is caught and shown as a
            // failure.
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
            locationAlwaysStatusText.setText("已跳转");
            locationAlwaysStatusText.setTextColor(this.getResources().getColor(android.R.color.holo_orange_dark));
        } catch (Exception e) {
            Logger.e(TAG, "跳转定位权限设置失败: " + e.getMessage());
            locationAlwaysStatusText.setText("跳转失败");
            locationAlwaysStatusText.setTextColor(this.getResources().getColor(android.R.color.holo_red_dark));
        }
    }
    
    /**
     * @brief 跳过权限引导
     * @details 用户选择跳过权限引导，勾选时保存"不再提示"设置
     * @note 适用于用户不想设置权限时跳过引导
     */
    private void skipGuide() {
        Logger.d(TAG, "用户选择跳过权限引导");
        
        // 保存"不再提示"设置
        if (dontShowAgainCheckBox.isChecked()) {
            // The flag is only ever written as true here; an unchecked box leaves any earlier
            // value as it was.
            SpUtils.getInstance().put("permission_user_marked_complete", true);
            Logger.d(TAG, "用户选择不再提示");
        }
        
        // 关闭页面
        finish();
    }
    
    /**
     * @brief 完成权限引导
     * @details 用户完成权限引导，勾选时保存"不再提示"设置，并标记权限设置完成
     * @note 适用于用户完成权限设置时结束引导
     */
    private void completeGuide() {
        Logger.d(TAG, "用户完成权限引导");
        
        // 保存"不再提示"设置
        if (dontShowAgainCheckBox.isChecked()) {
            // Done stores the same flag under the same checkbox rule as skip, then calls
            // markPermissionsComplete whatever the checkbox state.
            SpUtils.getInstance().put("permission_user_marked_complete", true);
        }
        
        // 标记权限设置完成
        PermissionStatusChecker.markPermissionsComplete(this);
        
        // 关闭页面
        finish();
    }

    /**
     * @brief 检查是否为消防员角色
     * @details 判断当前用户的角色ID是否为"6"
     * @return boolean 是否为消防员角色，true表示是，false表示不是
     * @note 适用于根据用户角色显示不同界面内容
     */
    private boolean isFireman() {
        // A null user or role returns false, and a null role id also gives false because
        // "6".equals(null) is false.
        try {
            // 通过UserBean获取角色ID
            if (App.getInstance().getUserBean() != null &&
                App.getInstance().getUserBean().getRole() != null) {
                String roleId = App.getInstance().getUserBean().getRole().getId();
                return "6".equals(roleId);
            }
            return false;
        } catch (Exception e) {
            // Any exception is logged and treated as not a fireman, which hides the location row.
            Logger.e(TAG, "isFireman: 角色判断失败: " + e.getMessage());
            return false;
        }
    }
}
