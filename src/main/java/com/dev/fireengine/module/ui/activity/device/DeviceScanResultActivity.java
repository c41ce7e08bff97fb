/*
 * Shows a scanned QR code and its firehouse name, read from the launching intent's "extra_qr_code"
 * and "extra_firehouse_name" extras, with a button that returns to scanning.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;

import app.ui.common.TitleBarHelper;

/**
 * 管理员扫码信息展示页
 */
public class DeviceScanResultActivity extends MyActivity {

    private TextView qrCodeText;
    private TextView firehouseText;
    private TextView rescanButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_scan_result;
    }

    @Override
    protected void initView() {
        qrCodeText = findViewById(R.id.tv_qr_code);
        firehouseText = findViewById(R.id.tv_firehouse);
        rescanButton = findViewById(R.id.btn_rescan);
    }

    @Override
    protected void initData() {
        setTitle("扫码结果");
        String qrCode = getIntent().getStringExtra("extra_qr_code");
        String firehouseName = getIntent().getStringExtra("extra_firehouse_name");
        // A missing or empty value is shown as "-" instead of a blank line.
        qrCodeText.setText(TextUtils.isEmpty(qrCode) ? "-" : qrCode);
        firehouseText.setText(TextUtils.isEmpty(firehouseName) ? "-" : firehouseName);
        rescanButton.setOnClickListener(this::onRescanClick);
    }

    private void onRescanClick(View view) {
        // 重新扫码
        startActivity(new Intent(this, DeviceScanActivity.class));
        finish();
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

}
