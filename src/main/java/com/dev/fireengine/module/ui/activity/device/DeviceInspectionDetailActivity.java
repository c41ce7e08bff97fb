/*
 * Shows one stored inspection record, read-only, for the record id passed through start. initData
 * checks the id, sets up the list, and fetches the record. bindDetail then fills every text field
 * with a placeholder for missing values, and it sets the result badge, the per-item list with its
 * empty state, and the photo. The photo URL resolved in showPhoto is kept in a field so a tap on
 * the image can open it in the previewer.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireInspectionRecordDetail;
import com.dev.fireengine.module.model.FireInspectionRecordDetailItem;
import com.dev.fireengine.module.ui.activity.ImagePreviewActivity;

import app.ui.common.TitleBarHelper;

import glide.GlideHelper;

import java.util.List;

import app.fire.adapter.InspectionDetailAdapter;

import callback.ApiCallback;

import util.ToastUtils;

public class DeviceInspectionDetailActivity extends MyActivity {

    private static final String EXTRA_RECORD_ID = "extra_record_id";

    private TextView deviceNameView;
    private TextView deviceTypeView;
    private TextView firehouseNameView;
    private TextView deviceLocationView;
    private TextView inspectorNameView;
    private TextView inspectionTimeView;
    private TextView addressView;
    private TextView remarkView;
    private TextView resultBadge;
    private TextView detailEmptyView;
    private TextView photoEmptyView;
    private RecyclerView detailsRecycler;
    private ImageView photoView;

    private InspectionDetailAdapter detailAdapter;
    private long recordId;
    /**
     * Resolved absolute URL of the record photo, read by the preview click handler.
     */
    private String photoUrl;

    /**
     * The only place the record id extra is written. Callers that build their own intent must use
     * the same key.
     */
    public static void start(Context context, long recordId) {
        Intent intent = new Intent(context, DeviceInspectionDetailActivity.class);
        intent.putExtra(EXTRA_RECORD_ID, recordId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_inspection_detail;
    }

    @Override
    protected void initView() {
        deviceNameView = findViewById(R.id.tv_device_name);
        deviceTypeView = findViewById(R.id.tv_device_type);
        firehouseNameView = findViewById(R.id.tv_firehouse_name);
        deviceLocationView = findViewById(R.id.tv_device_location);
        inspectorNameView = findViewById(R.id.tv_inspector_name);
        inspectionTimeView = findViewById(R.id.tv_inspection_time);
        addressView = findViewById(R.id.tv_inspection_address);
        remarkView = findViewById(R.id.tv_inspection_remark);
        resultBadge = findViewById(R.id.tv_result_badge);
        detailEmptyView = findViewById(R.id.tv_detail_empty);
        photoEmptyView = findViewById(R.id.tv_photo_empty);
        detailsRecycler = findViewById(R.id.rv_inspection_details);
        photoView = findViewById(R.id.iv_inspection_photo);
    }

    @Override
    protected void initData() {
        setTitle("点检详情");
        recordId = getIntent().getLongExtra(EXTRA_RECORD_ID, -1L);
        // A missing extra gives -1, so the activity closes with a toast.
        if (recordId <= 0L) {
            ToastUtils.show("点检记录无效");
            finish();
            return;
        }

        detailAdapter = new InspectionDetailAdapter(this);
        detailsRecycler.setLayoutManager(new LinearLayoutManager(this));
        detailsRecycler.setAdapter(detailAdapter);

        loadRecordDetail();
    }

    private void onPhotoClick(View v) {
        // photoUrl is non-empty here, because the click listener is only attached once a URL has
        // been resolved.
        ImagePreviewActivity.start(this, photoUrl);
    }

    private void loadRecordDetail() {
        ApiCall.getFireInspectionRecordDetail(recordId, new ApiCallback<FireInspectionRecordDetail>() {
            @Override
            public void onStart(int id) {
            }

            @Override
            public void onSuccess(int id, FireInspectionRecordDetail bean) {
                // A null body leaves the layout's defaults in place, with no error shown.
                if (isFinishing() || bean == null) {
                    return;
                }
                bindDetail(bean);
            }

            @Override
            public void onFailed(int id, String code, String message) {
                // No toast is shown once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show(message);
            }
        });
    }

    private void bindDetail(FireInspectionRecordDetail bean) {
        deviceNameView.setText(valueOrDefault(bean.getDeviceName(), "-"));
        deviceTypeView.setText(valueOrDefault(bean.getDeviceTypeName(), "-"));
        firehouseNameView.setText(valueOrDefault(bean.getFirehouseName(), "-"));
        deviceLocationView.setText(valueOrDefault(bean.getDeviceLocation(), "-"));
        inspectorNameView.setText(valueOrDefault(bean.getInspectorName(), "-"));
        // Empty times pass through the formatter unchanged, and valueOrDefault then shows the
        // dash.
        inspectionTimeView.setText(valueOrDefault(formatInspectionTime(bean.getInspectionTime()), "-"));
        // Address and remark fall back to a "none" label, not the dash used for the device fields.
        addressView.setText(valueOrDefault(bean.getAddress(), "无"));
        remarkView.setText(valueOrDefault(bean.getRemark(), "无"));
        showResult(bean.getResult(), bean.getResultText());
        showDetailItems(bean.getDetails());
        showPhoto(bean.getImage());
    }

    private void showResult(Integer result, String resultText) {
        // The numeric result decides when present, with 1 meaning normal. Only when it is null is
        // the text compared with the normal label. For example, result 0 with no text shows the
        // abnormal label with a red outline and red text.
        boolean normal = result == null ? "正常".equals(resultText) : result == 1;
        String text = valueOrDefault(resultText, normal ? "正常" : "异常");
        // Two alternative wordings from the server are mapped onto the normal and abnormal labels.
        if ("符合".equals(text)) {
            text = "正常";
        } else if ("不符合".equals(text)) {
            text = "异常";
        }
        resultBadge.setText(text);
        resultBadge.setBackgroundResource(normal
                ? R.drawable.bg_inspection_status_outline_green
                : R.drawable.bg_inspection_status_outline_red);
        resultBadge.setTextColor(normal ? 0xFF52C41A : 0xFFFF4D4F);
    }

    private void showDetailItems(List<FireInspectionRecordDetailItem> items) {
        // Null and empty lists are treated alike: the adapter is cleared and the empty message
        // replaces the list.
        if (items == null || items.isEmpty()) {
            detailAdapter.setItems(null);
            detailEmptyView.setVisibility(View.VISIBLE);
            detailsRecycler.setVisibility(View.GONE);
            return;
        }

        detailAdapter.setItems(items);
        detailEmptyView.setVisibility(View.GONE);
        detailsRecycler.setVisibility(View.VISIBLE);
    }

    private void showPhoto(String image) {
        photoUrl = resolvePhotoUrl(image);
        if (TextUtils.isEmpty(photoUrl)) {
            photoView.setVisibility(View.GONE);
            photoEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        photoEmptyView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        GlideHelper.with(this)
                .load(photoUrl)
                .into(photoView);
        // The click listener is attached only on this path, so the placeholder state never opens
        // the previewer.
        photoView.setOnClickListener(v -> onPhotoClick(v));
    }

    /**
     * Absolute http or https URLs are kept as they are. Anything else is appended to the app's
     * base URL, so "upload/a.jpg" becomes the base URL followed by "upload/a.jpg". Empty input
     * gives null, and showPhoto treats that as no photo.
     */
    private String resolvePhotoUrl(String image) {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        String value = image.trim();
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        return App.getInstance().getBaseUrl() + value;
    }

    /**
     * Same minute-precision trimming as on the inspection screen. The fractional seconds and the
     * '+' offset are cut, and at most 16 characters are kept.
     */
    private String formatInspectionTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        String result = time.trim().replace("T", " ");
        int plusIndex = result.indexOf("+");
        if (plusIndex > 0) {
            result = result.substring(0, plusIndex);
        }
        int dotIndex = result.indexOf(".");
        if (dotIndex > 0) {
            result = result.substring(0, dotIndex);
        }
        return result.length() >= 16 ? result.substring(0, 16) : result;
    }

    private String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Title-bar taps are delegated to the shared helper.
     */
    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }
}
