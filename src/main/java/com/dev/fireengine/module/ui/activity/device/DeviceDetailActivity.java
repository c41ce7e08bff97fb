/*
 * Shows one fire device's details, fetched by the id passed in the intent, with buttons to start
 * an inspection or open its inspection records. initData checks the id, hides the inspect-now
 * button for general admins, wires the buttons and starts loadDeviceDetail, whose success callback
 * hands the item to bindDeviceItem. That method fills the labels, using "-" for missing values,
 * formats intervals and timestamps, and styles the status badge through updateStatusView. initView
 * must run before initData, since initData uses the bound views.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.dev.fireengine.utils.RoleUtils;

import callback.ApiCallback;

public class DeviceDetailActivity extends MyActivity {

    /**
     * Boxed id read from the intent; both button actions check that it is positive before use.
     */
    private Long deviceId;

    private TextView tvDeviceName;
    private TextView tvDeviceType;
    private TextView tvFirehouseName;
    private TextView tvQrCode;
    private TextView tvDeviceLocation;
    private TextView tvInspectCycle;
    private TextView tvInspector;
    private TextView tvExpireDate;
    private TextView tvActivateTime;
    private TextView tvActivateUser;
    private TextView tvLastInspection;
    private TextView tvDeviceStatus;
    private TextView btnInspectNow;
    private TextView btnInspectRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected void initView() {
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceType = findViewById(R.id.tv_device_type);
        tvFirehouseName = findViewById(R.id.tv_firehouse_name);
        tvQrCode = findViewById(R.id.tv_qr_code);
        tvDeviceLocation = findViewById(R.id.tv_device_location);
        tvInspectCycle = findViewById(R.id.tv_inspect_cycle);
        tvInspector = findViewById(R.id.tv_inspector);
        tvExpireDate = findViewById(R.id.tv_expire_date);
        tvActivateTime = findViewById(R.id.tv_activate_time);
        tvActivateUser = findViewById(R.id.tv_activate_user);
        tvLastInspection = findViewById(R.id.tv_last_inspection);
        tvDeviceStatus = findViewById(R.id.tv_device_status);
        btnInspectNow = findViewById(R.id.btn_inspect_now);
        btnInspectRecord = findViewById(R.id.btn_inspect_record);
    }

    @Override
    protected void initData() {
        setTitle("设备详情");

        // The extra key here is "device_id", unlike the "extra_device_id" key used when launching
        // inspection; a missing extra yields -1 and the screen closes at once.
        deviceId = getIntent().getLongExtra("device_id", -1L);
        if (deviceId == null || deviceId <= 0) {
            finish();
            return;
        }

        // General admins get no inspect-now button; the record button stays visible for every
        // role.
        if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.GENERAL_ADMIN) {
            if (btnInspectNow != null) {
                btnInspectNow.setVisibility(View.GONE);
            }
        }

        btnInspectNow.setOnClickListener(this::onInspectNowClick);
        btnInspectRecord.setOnClickListener(this::onInspectRecordClick);

        loadDeviceDetail(deviceId);
    }

    private void onInspectNowClick(View view) {
        openInspection();
    }

    private void onInspectRecordClick(View view) {
        openInspectionRecord();
    }

    private void openInspectionRecord() {
        if (deviceId == null || deviceId <= 0) {
            return;
        }
        DeviceInspectionRecordActivity.start(this, deviceId);
    }

    private void openInspection() {
        if (deviceId == null || deviceId <= 0) {
            return;
        }

        Intent intent = new Intent(this, DeviceInspectionActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        startActivity(intent);
    }

    private void loadDeviceDetail(long deviceId) {
        // The start and failure callbacks do nothing, so a failed fetch shows no message and the
        // views keep their layout text.
        ApiCall.getFireDeviceDetail(deviceId, new ApiCallback<FireDeviceItem>() {
            @Override
            public void onStart(int taskId) {
            }

            @Override
            public void onSuccess(int taskId, FireDeviceItem result) {
                // Skips binding when the response is null or the activity is closing, so views are
                // not written after finish.
                if (isFinishing() || result == null) {
                    return;
                }
                bindDeviceItem(result);
            }

            @Override
            public void onFailed(int taskId, String code, String msg) {
            }
        });
    }

    private void bindDeviceItem(FireDeviceItem item) {
        tvDeviceName.setText(valueOrDefault(item.getName(), "-"));
        tvDeviceType.setText(valueOrDefault(item.getDeviceTypeName(), "-"));
        tvFirehouseName.setText(valueOrDefault(item.getFirehouseName(), "-"));
        tvQrCode.setText(valueOrDefault(item.getQrCode(), "-"));
        tvDeviceLocation.setText(valueOrDefault(item.getLocation(), "-"));
        // An interval of 7 shows as 7天; null, zero or negative shows "-".
        tvInspectCycle.setText(formatIntervalDays(item.getIntervalDays()));
        tvInspector.setText(valueOrDefault(item.getInspectorName(), "-"));
        tvExpireDate.setText(valueOrDefault(item.getExpireDate(), "-"));
        // formatDateTime passes null or empty input through unchanged, letting valueOrDefault
        // replace it with "-".
        tvActivateTime.setText(valueOrDefault(formatDateTime(item.getCreateTime()), "-"));
        tvActivateUser.setText(valueOrDefault(item.getInspectorName(), "-"));
        tvLastInspection.setText(valueOrDefault(formatDateTime(item.getLastInspectionTime()), "-"));

        updateStatusView(item.getStatus(), item.getStatusText());
    }

    private void updateStatusView(Integer status, String statusText) {
        // Server text wins when present; otherwise the numeric code picks a label, with 1 and 0
        // mapped and anything else, including null, shown as abnormal.
        if (TextUtils.isEmpty(statusText)) {
            if (status != null && status == 1) {
                statusText = "正常";
            } else if (status != null && status == 0) {
                statusText = "停用";
            } else {
                statusText = "异常";
            }
        }
        tvDeviceStatus.setText(statusText);

        // Colour depends only on status 1; a stopped device (0) gets the red style like an
        // abnormal one, whatever the status text says.
        boolean isNormal = status != null && status == 1;
        tvDeviceStatus.setBackgroundResource(isNormal ? R.drawable.bg_inspection_status_outline_green
                : R.drawable.bg_inspection_status_outline_red);
        // Colours are opaque ARGB literals, green for normal and red otherwise.
        tvDeviceStatus.setTextColor(isNormal ? 0xFF52C41A : 0xFFFF4D4F);
    }

    private String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private String formatIntervalDays(Integer intervalDays) {
        if (intervalDays == null || intervalDays <= 0) {
            return "-";
        }
        return intervalDays + "天";
    }

    // Turns an ISO-like timestamp into "yyyy-MM-dd HH:mm"
    private String formatDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return dateTime;
        }
        // Steps trim, swap the date-time separator T for a space, drop a plus-sign offset, drop
        // fractional seconds, then cut to 16 characters; for example
        // "yyyy-MM-ddTHH:mm:ss.SSS+08:00" becomes "yyyy-MM-dd HH:mm:ss" after the first steps and
        // "yyyy-MM-dd HH:mm" after the cut.
        String formatted = dateTime.trim().replace("T", " ");
        int plusIndex = formatted.indexOf("+");
        // Index > 0 keeps a leading plus sign; a minus-sign offset is not stripped here, but the
        // 16-character cut removes it.
        if (plusIndex > 0) {
            formatted = formatted.substring(0, plusIndex);
        }
        int dotIndex = formatted.indexOf(".");
        if (dotIndex > 0) {
            formatted = formatted.substring(0, dotIndex);
        }
        // Shorter strings, such as a date without a time, are returned as they are.
        if (formatted.length() >= 16) {
            return formatted.substring(0, 16);
        }
        return formatted;
    }
}
