/*
 * Shows the inspection history of one device, identified by a positive id passed in the launching
 * intent under "extra_device_id". After validating the id, initData wires the list and then starts
 * two independent requests: one for the device profile and one for the first page of its
 * inspection records. Both responses may rename the title through updateTitle, so whichever
 * arrives last with a non-empty name wins. The record callbacks switch between the list and an
 * empty hint, and tapping a record opens its detail page.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.dev.fireengine.module.model.FireInspectionRecordItem;
import com.dev.fireengine.module.model.FireInspectionRecordListResponse;
import com.hjq.base.BaseAdapter;

import app.fire.adapter.InspectionRecordAdapter;
import app.ui.common.TitleBarHelper;

import callback.ApiCallback;

import util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inspection history list for one device
 */
public class DeviceInspectionRecordActivity extends MyActivity {

    private Long deviceId;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private InspectionRecordAdapter adapter;

    /**
     * Callers should launch the screen through here so the id travels under the same key that
     * initData reads back.
     */
    public static void start(Context context, long deviceId) {
        Intent intent = new Intent(context, DeviceInspectionRecordActivity.class);
        intent.putExtra("extra_device_id", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_inspection_record;
    }

    @Override
    protected void initView() {
        // bind widgets
        recyclerView = findViewById(R.id.rv_inspection_records);
        emptyView = findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        // page boot
        setTitle("点检记录");
        // A missing extra yields the -1 default. The check below rejects it, shows a toast and
        // closes the screen before any request is made.
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        if (deviceId == null || deviceId <= 0) {
            ToastUtils.show("设备信息无效");
            finish();
            return;
        }
        // Relies on initView having already bound recyclerView, which receives this adapter below.
        adapter = new InspectionRecordAdapter(this);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                FireInspectionRecordItem item = adapter.getItem(position);
                // Rows without an id are skipped, since the detail page is started with that id.
                if (item == null || item.getId() == null) {
                    return;
                }
                DeviceInspectionDetailActivity.start(DeviceInspectionRecordActivity.this, item.getId());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadDeviceInfo();
        loadInspectionRecords();
    }

    private void loadDeviceInfo() {
        // fetch device profile
        ApiCall.getFireDeviceDetail(deviceId, new ApiCallback<FireDeviceItem>() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, FireDeviceItem data) {
                // Failures and empty bodies leave the title unchanged. The isFinishing check keeps
                // a late response from touching a closing screen.
                if (isFinishing() || data == null) {
                    return;
                }
                updateTitle(data.getName());
            }

            @Override
            public void onFailed(int requestCode, String errorCode, String errorMessage) {
            }
        });
    }

    private void loadInspectionRecords() {
        // http fetch
        Map<String, String> params = new HashMap<>();
        // Only page 1 with at most 50 records is ever requested, so records beyond the fiftieth
        // are not shown.
        params.put("deviceId", String.valueOf(deviceId));
        params.put("pageNo", "1");
        params.put("pageSize", "50");
        ApiCall.getFireInspectionRecords(params, new ApiCallback<FireInspectionRecordListResponse>() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, FireInspectionRecordListResponse data) {
                if (isFinishing()) {
                    return;
                }
                List<FireInspectionRecordItem> records = data == null ? null : data.getData();
                if (records == null || records.isEmpty()) {
                    // Clearing the adapter removes rows left by an earlier response before the
                    // empty hint replaces the list.
                    adapter.setItems(null);
                    showEmptyState(true);
                    return;
                }
                // The first record's device name also feeds the title, which covers the case where
                // the profile request fails.
                updateTitle(records.get(0).getDeviceName());
                adapter.setItems(records);
                showEmptyState(false);
            }

            @Override
            public void onFailed(int requestCode, String errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                // A failed load hides the list instead of keeping stale rows, and the server
                // message is toasted.
                showEmptyState(true);
                ToastUtils.show(errorMessage);
            }
        });
    }

    private void updateTitle(String deviceName) {
        // prefix the title with the device name
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        setTitle(deviceName + " - 点检记录");
    }

    private void showEmptyState(boolean show) {
        // apply UI state
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRightClick(View view) {
        // Title bar clicks are handled by the shared helper.
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

}
