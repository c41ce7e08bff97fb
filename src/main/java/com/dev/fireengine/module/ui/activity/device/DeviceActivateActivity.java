/*
 * Collects the details needed to activate a scanned QR code as a fire device and submits them to
 * the server. Intent extras supply the QR id, code and firehouse label. initData fills the header,
 * wires every control and fetches device types into the shared deviceTypes list, which the type
 * picker reads. activateDevice validates the name, type and location, adds the interval counter
 * and the optional expiry date, and posts them. On success it opens the inspection screen for the
 * returned device id, or goes back to scanning if none came back. initView must run before
 * initData, since initData writes to the bound views.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireDeviceActivateResponse;
import com.dev.fireengine.module.model.FireDeviceType;
import com.dev.fireengine.module.model.FireDeviceTypeListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import callback.ApiCallback;

import util.ToastUtils;

public class DeviceActivateActivity extends MyActivity {

    /**
     * Header views show the scanned code, the firehouse name and a fixed not-activated status;
     * initData fills them once and nothing changes them later.
     */
    private TextView tvQrCode;
    private TextView tvFirehouse;
    private TextView tvStatus;

    private EditText etDeviceName;
    private TextView tvDeviceType;
    private EditText etDeviceLocation;
    private TextView tvIntervalDays;
    private ImageView ivMinus;
    private ImageView ivPlus;
    private TextView tvExpireDate;

    private TextView btnActivate;
    private TextView tvReScan;

    /**
     * Filled by loadDeviceTypes and read by the type picker; dialog positions index straight into
     * this list, so its order must match the items array built in showDeviceTypePicker.
     */
    private final List<FireDeviceType> deviceTypes = new ArrayList<>();

    /**
     * Inspection interval sent as intervalDays; starts at 30 and is kept at 1 or more by
     * changeIntervalDays.
     */
    private int intervalDays = 30;
    /**
     * Null until the user picks a type; activateDevice refuses to submit while it is null.
     */
    private FireDeviceType selectedDeviceType;

    private Long qrCodeId;
    private String qrCode;
    private Long firehouseId;
    private String firehouseName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_activation;
    }

    @Override
    protected void initView() {
        tvQrCode = findViewById(R.id.tv_qr_code);
        tvFirehouse = findViewById(R.id.tv_firehouse);
        tvStatus = findViewById(R.id.tv_status);

        etDeviceName = findViewById(R.id.et_device_name);
        tvDeviceType = findViewById(R.id.tv_device_type);
        etDeviceLocation = findViewById(R.id.et_device_location);
        tvIntervalDays = findViewById(R.id.tv_interval_days);
        ivMinus = findViewById(R.id.iv_minus);
        ivPlus = findViewById(R.id.iv_plus);
        tvExpireDate = findViewById(R.id.tv_expire_date);

        btnActivate = findViewById(R.id.btn_activate);
        tvReScan = findViewById(R.id.tv_rescan);
    }

    @Override
    protected void initData() {
        setTitle("设备激活");

        // getLongExtra returns a primitive, so a missing extra becomes -1 rather than null, and
        // activateDevice then rejects it through its id <= 0 check.
        qrCodeId = getIntent().getLongExtra("extra_qr_code_id", -1L);
        qrCode = getIntent().getStringExtra("extra_qr_code");
        firehouseId = getIntent().getLongExtra("extra_firehouse_id", -1L);
        firehouseName = getIntent().getStringExtra("extra_firehouse_name");

        // Missing or empty extras show "-" instead of a blank label.
        tvQrCode.setText(firstNonEmpty(qrCode, "-"));
        tvFirehouse.setText(firstNonEmpty(firehouseName, "-"));
        tvStatus.setText("未激活");
        tvIntervalDays.setText(String.valueOf(intervalDays));

        tvDeviceType.setOnClickListener(this::onDeviceTypeClick);
        tvExpireDate.setOnClickListener(this::onExpireDateClick);
        ivMinus.setOnClickListener(this::onIntervalMinusClick);
        ivPlus.setOnClickListener(this::onIntervalPlusClick);
        btnActivate.setOnClickListener(this::onActivateClick);
        tvReScan.setOnClickListener(this::onRescanClick);

        // The fetch is asynchronous; until it succeeds deviceTypes is empty and tapping the type
        // field only shows a no-types toast.
        loadDeviceTypes();
    }

    private void onDeviceTypeClick(View view) {
        showDeviceTypePicker();
    }

    private void onExpireDateClick(View view) {
        showDatePicker();
    }

    private void onIntervalMinusClick(View view) {
        changeIntervalDays(-1);
    }

    private void onIntervalPlusClick(View view) {
        changeIntervalDays(1);
    }

    private void onActivateClick(View view) {
        activateDevice();
    }

    private void onRescanClick(View view) {
        goToScan();
    }

    private void onDeviceTypeSelected(DialogInterface dialog, int which) {
        // Ignores positions outside the list, so a stale or negative index cannot throw.
        if (which < 0 || which >= deviceTypes.size()) {
            return;
        }

        selectedDeviceType = deviceTypes.get(which);
        tvDeviceType.setText(selectedDeviceType.getName());
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, hence month + 1; zero padding gives fixed-width text,
        // so month 0 and day 5 become 01 and 05.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
        tvExpireDate.setText(date);
    }

    private void loadDeviceTypes() {
        ApiCall.getFireDeviceTypes(new ApiCallback<FireDeviceTypeListResponse>() {
            @Override
            public void onStart(int taskId) {
                showLoading();
            }

            @Override
            public void onSuccess(int taskId, FireDeviceTypeListResponse result) {
                hideLoading();
                // Clearing first makes a repeated load replace the list instead of appending
                // duplicates; a null response or null data leaves it empty.
                deviceTypes.clear();
                if (result != null && result.getData() != null) {
                    deviceTypes.addAll(result.getData());
                }
            }

            @Override
            public void onFailed(int taskId, String code, String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }

    private void showDeviceTypePicker() {
        if (deviceTypes == null || deviceTypes.isEmpty()) {
            ToastUtils.show("暂无设备类型");
            return;
        }

        // Names are copied in list order so the position clicked in the dialog maps back to the
        // same element in onDeviceTypeSelected.
        String[] items = new String[deviceTypes.size()];
        for (int i = 0; i < deviceTypes.size(); i++) {
            items[i] = deviceTypes.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle("选择设备类型")
                .setItems(items, this::onDeviceTypeSelected)
                .show();
    }

    private void showDatePicker() {
        // The dialog opens on today's date from the device clock.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                this::onDateSet,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();
    }

    private void activateDevice() {
        // Checks run in a fixed order (QR id, name, type, location) and the first failure shows
        // its toast and returns before any request is made.
        if (qrCodeId == null || qrCodeId <= 0) {
            ToastUtils.show("二维码信息无效");
            return;
        }

        // Trimming means input of only spaces counts as empty and is rejected below.
        String deviceName = etDeviceName.getText() == null ? "" : etDeviceName.getText().toString().trim();
        String location = etDeviceLocation.getText() == null ? "" : etDeviceLocation.getText().toString().trim();

        if (TextUtils.isEmpty(deviceName)) {
            ToastUtils.show("请填写设备名称");
            return;
        }
        if (selectedDeviceType == null || selectedDeviceType.getId() == null) {
            ToastUtils.show("请选择设备类型");
            return;
        }
        if (TextUtils.isEmpty(location)) {
            ToastUtils.show("请填写设备位置");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("qrCodeId", qrCodeId);
        params.put("name", deviceName);
        params.put("deviceTypeId", selectedDeviceType.getId());
        params.put("location", location);
        // At least 1 here because changeIntervalDays clamps it.
        params.put("intervalDays", intervalDays);
        // The expiry date is optional and is read back from the label that onDateSet writes.
        String expireDate = tvExpireDate.getText() == null ? "" : tvExpireDate.getText().toString().trim();
        // The placeholder text means no expiry date was picked
        if (!TextUtils.isEmpty(expireDate) && !"选择设备有效期".equals(expireDate)) {
            params.put("expireDate", expireDate);
        }

        ApiCall.activateFireDevice(params, new ApiCallback<FireDeviceActivateResponse>() {
            @Override
            public void onStart(int taskId) {
                showLoading();
            }

            @Override
            public void onSuccess(int taskId, FireDeviceActivateResponse result) {
                hideLoading();
                // If the screen is already closing, no toast or navigation happens.
                if (isFinishing()) {
                    return;
                }

                ToastUtils.show("设备激活成功");

                // With no id in the response the user is sent back to scanning; otherwise the
                // inspection screen opens for the new device and this screen finishes so Back does
                // not return to the submitted form.
                Long deviceId = result == null ? null : result.getDeviceId();
                if (deviceId == null) {
                    goToScan();
                    return;
                }

                Intent intent = new Intent(DeviceActivateActivity.this, DeviceInspectionActivity.class);
                intent.putExtra("extra_device_id", deviceId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int taskId, String code, String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }

    private void changeIntervalDays(int delta) {
        // Clamps from below only: at 1, pressing minus gives 0, which is reset to 1, so the value
        // never drops under one day.
        intervalDays += delta;
        if (intervalDays < 1) {
            intervalDays = 1;
        }
        tvIntervalDays.setText(String.valueOf(intervalDays));
    }

    private void goToScan() {
        // Finishing after starting the scanner removes this form from the back stack.
        Intent intent = new Intent(this, DeviceScanActivity.class);
        startActivity(intent);
        finish();
    }

    private String firstNonEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
