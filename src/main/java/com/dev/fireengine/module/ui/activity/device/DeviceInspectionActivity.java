/*
 * Runs a one-device inspection: it loads the device's details and checklist, uploads one photo,
 * then submits the checked items with the current street address. The device id comes from an
 * intent extra, and the activity closes at once if it is not positive. Submitting goes through a
 * fixed chain: submitInspection checks and builds the request, startLocating gets a single
 * location fix, onLocationResult passes the coordinates to reverseGeocode, and postInspection
 * sends the request. The submitting flag and the loading indicator are shared across that chain,
 * and every path that ends it clears both.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.oss.OSSApi;
import com.dev.fireengine.module.lib.oss.Task;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.dev.fireengine.module.model.FireInspectionItem;
import com.dev.fireengine.module.model.FireInspectionItemListResponse;
import com.dev.fireengine.module.model.FireInspectionSubmitRequest;
import com.dev.fireengine.module.model.FireInspectionSubmitResponse;
import com.dev.fireengine.module.model.PictureBean;
import com.dev.fireengine.module.ui.activity.CameraActivity;

import app.ui.common.TitleBarHelper;

import glide.GlideHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.fire.adapter.DeviceInspectionAdapter;

import callback.ApiCallback;

import util.ToastUtils;

import log.Logger;

public class DeviceInspectionActivity extends MyActivity {

    private static final String TAG = "DeviceInspectionActivity";

    private TextView statusBadge;
    private TextView deviceNameView;
    private TextView deviceTypeView;
    private TextView deviceLocationView;
    private TextView lastInspectionView;
    private RecyclerView itemsRecycler;
    private ImageView photoView;
    private ImageView photoDeleteView;
    private View photoHintView;
    private EditText remarkEdit;
    private TextView rescanButton;
    private TextView submitButton;

    private DeviceInspectionAdapter itemAdapter;
    /**
     * Device being inspected, read from the intent in initData and sent with every API call.
     */
    private Long deviceId;
    /**
     * Remote URL of the uploaded photo. It is set only after an upload succeeds and cleared by
     * clearPhoto, and submitting needs it to be non-empty.
     */
    private String photoUrl;
    /**
     * Created lazily by initLocationClient and released in onDestroy. While it is null, the next
     * submit tries to create it again.
     */
    private AMapLocationClient locationClient;
    private GeocodeSearch geocodeSearch;
    /**
     * Kept so the previous listener, which captured an older request, can be unregistered before a
     * new one is attached.
     */
    private AMapLocationListener locationListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_inspection;
    }

    @Override
    protected void initView() {
        statusBadge = findViewById(R.id.tv_status_badge);
        deviceNameView = findViewById(R.id.tv_device_name);
        deviceTypeView = findViewById(R.id.tv_device_type);
        deviceLocationView = findViewById(R.id.tv_device_location);
        lastInspectionView = findViewById(R.id.tv_last_inspection);
        itemsRecycler = findViewById(R.id.rv_inspection_items);
        photoView = findViewById(R.id.iv_inspection_photo);
        photoDeleteView = findViewById(R.id.iv_photo_delete);
        photoHintView = findViewById(R.id.layout_photo_hint);
        remarkEdit = findViewById(R.id.et_remark);
        rescanButton = findViewById(R.id.btn_rescan);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        setTitle("设备点检");
        // A missing extra gives -1, which fails the positive check below.
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        if (deviceId == null || deviceId <= 0) {
            ToastUtils.show("设备信息无效");
            finish();
            return;
        }
        itemAdapter = new DeviceInspectionAdapter(this);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemsRecycler.setAdapter(itemAdapter);
        // Tapping the photo and tapping the empty-photo hint both open the camera, so a new shot
        // replaces the current upload.
        photoView.setOnClickListener(v -> onCameraClick(v));
        photoHintView.setOnClickListener(v -> onRetakeClick(v));
        photoDeleteView.setOnClickListener(v -> onDeletePhotoClick(v));
        rescanButton.setOnClickListener(v -> onRescanClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        // The two loads are independent async requests, so their results may arrive in either
        // order.
        loadDeviceDetail();
        loadInspectionItems();
    }

    private void onCameraClick(View v) {
        openCamera();
    }

    private void onRetakeClick(View v) {
        openCamera();
    }

    private void onDeletePhotoClick(View v) {
        clearPhoto();
    }

    private void onRescanClick(View v) {
        openDeviceScan();
    }

    private void onSubmitClick(View v) {
        submitInspection();
    }

    private void openCamera() {
        // The camera's result file goes straight to upload. A null file, for example when the user
        // cancels, is ignored in onPhotoFileChosen.
        CameraActivity.start(this, file -> onPhotoFileChosen(file));
    }

    private void openDeviceScan() {
        startActivity(new Intent(this, DeviceScanActivity.class));
        // Finishing here means going back from the scanner does not return to this device.
        finish();
    }

    private void onPhotoFileChosen(File file) {
        if (file == null) {
            return;
        }
        uploadPhoto(file.getPath());
    }

    private void clearPhoto() {
        // Clearing the URL also blocks submission until a new photo is uploaded.
        photoUrl = null;
        photoView.setImageDrawable(null);
        photoDeleteView.setVisibility(View.GONE);
        photoHintView.setVisibility(View.VISIBLE);
    }

    private void loadDeviceDetail() {
        ApiCall.getFireDeviceDetail(deviceId, new ApiCallback<FireDeviceItem>() {
            @Override
            public void onStart(int id) {
            }

            @Override
            public void onSuccess(int id, FireDeviceItem bean) {
                // Skips binding when the activity is closing, so views are not updated after the
                // user has left.
                if (isFinishing() || bean == null) {
                    return;
                }
                deviceNameView.setText(valueOrDefault(bean.getName(), "-"));
                deviceTypeView.setText(valueOrDefault(bean.getDeviceTypeName(), "-"));
                deviceLocationView.setText(valueOrDefault(bean.getLocation(), "-"));
                String inspectionTime = formatInspectionTime(bean.getLastInspectionTime());
                // formatInspectionTime returns null or empty text unchanged, so the placeholder
                // covers both.
                lastInspectionView.setText(TextUtils.isEmpty(inspectionTime) ? "暂无记录" : inspectionTime);
                showDeviceStatus(bean.getStatus(), bean.getStatusText());
            }

            @Override
            public void onFailed(int id, String code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    private void loadInspectionItems() {
        ApiCall.getFireInspectionItems(deviceId, new ApiCallback<FireInspectionItemListResponse>() {
            @Override
            public void onStart(int id) {
            }

            @Override
            public void onSuccess(int id, FireInspectionItemListResponse bean) {
                if (isFinishing()) {
                    return;
                }
                // A null response or null data list becomes an empty list, so the adapter never
                // gets null. With no items, submit stops early.
                List<FireInspectionItem> items = bean == null ? null : bean.getData();
                if (items == null) {
                    items = new ArrayList<FireInspectionItem>();
                }
                itemAdapter.setItems(items);
            }

            @Override
            public void onFailed(int id, String code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    private void showDeviceStatus(Integer status, String statusText) {
        // Only an explicit 0 counts as inactive. A null status is shown as active.
        boolean active = status == null || status != 0;
        String text = active ? "已激活" : "未激活";
        statusBadge.setText(text);
        statusBadge.setTextColor(active ? 0xFF4C7DFF : 0xFF999999);
    }

    /**
     * Guards against a second submission while one is still locating, geocoding or posting. It is
     * set in startLocating and cleared on every exit path of the chain.
     */
    private boolean submitting;

    /**
     * Checks run in this order: items exist, a photo is uploaded, and a remark is present when any
     * item is abnormal. Only then is the request built and locating started, so nothing is sent
     * while a check fails.
     */
    private void submitInspection() {
        List<FireInspectionItem> items = itemAdapter.getItems();
        if (items == null || items.isEmpty()) {
            ToastUtils.show("暂无点检项");
            return;
        }
        if (TextUtils.isEmpty(photoUrl)) {
            ToastUtils.show("请上传点检照片");
            return;
        }
        boolean hasAbnormal = false;
        for (FireInspectionItem item : items) {
            if (!item.isNormal()) {
                hasAbnormal = true;
                break;
            }
        }
        // The remark is trimmed, so whitespace alone counts as empty and triggers the
        // abnormal-item dialog.
        String remark = remarkEdit.getText() == null ? "" : remarkEdit.getText().toString().trim();
        if (hasAbnormal && TextUtils.isEmpty(remark)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("存在异常项，请填写备注说明")
                    .setPositiveButton("确定", null)
                    .show();
            return;
        }

        FireInspectionSubmitRequest request = new FireInspectionSubmitRequest();
        request.setDeviceId(deviceId);
        request.setImage(photoUrl);
        // postInspection overwrites this with the geocoded address before the request is sent.
        request.setAddress(""); // temporary, will be filled
        request.setRemark(remark);
        List<FireInspectionSubmitRequest.Detail> details = new ArrayList<>();
        for (FireInspectionItem item : items) {
            // Items without an id are left out of the details, although they still count in the
            // abnormal check above.
            if (item.getId() == null) continue;
            FireInspectionSubmitRequest.Detail detail = new FireInspectionSubmitRequest.Detail();
            detail.setItemId(item.getId());
            // 1 marks a normal item and 0 an abnormal one.
            detail.setStatus(item.isNormal() ? 1 : 0);
            // The remark is attached only to abnormal items
            if (!item.isNormal() && !TextUtils.isEmpty(remark)) {
                detail.setRemark(remark);
            }
            details.add(detail);
        }
        request.setDetails(details);
        // The request object is carried through the location and geocode callbacks and gets its
        // address only at the end.
        startLocating(request);
    }

    private void startLocating(FireInspectionSubmitRequest request) {
        // A repeat tap while a submission is in flight is dropped silently.
        if (submitting) return;
        submitting = true;
        showLoading();

        initLocationClient();
        if (locationClient == null) {
            submitting = false;
            hideLoading();
            ToastUtils.show("定位初始化失败");
            return;
        }
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        // The lambda captures this submission's request, so the location result is tied to the
        // data that was validated.
        locationListener = location -> onLocationResult(request, location);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private void initLocationClient() {
        if (locationClient != null) return;
        try {
            // The privacy-consent calls run before the client is built, as the location SDK
            // expects. If construction throws, the catch leaves the client null, and startLocating
            // reports the failure.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Single-shot mode: the listener receives one fix, and then the client stops.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            option.setHttpTimeOut(10 * 1000);
            option.setLocationCacheEnable(true);
            option.setOnceLocationLatest(true);
            locationClient.setLocationOption(option);
        } catch (Exception e) {
            Logger.log(TAG, "initLocationClientIfNeeded error: " + e.getMessage());
            locationClient = null;
        }
        
        // Created independently of the location client, so a geocoder failure only removes the
        // reverse-geocode step. The location's own address is then used.
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (Exception e) {
            Logger.log(TAG, "initLocationClientIfNeeded geocode error: " + e.getMessage());
            geocodeSearch = null;
        }
    }

    /**
     * Called from the location callback and from onDestroy. It also drops the listener so a late
     * callback cannot resubmit.
     */
    private void stopLocating() {
        if (locationClient == null) return;
        locationClient.stopLocation();
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * Prefers the geocoder's formatted address. It falls back to the address reported with the
     * location fix when there is no geocoder, when the query fails or when the result is empty.
     * postInspection rejects the result if both are empty.
     */
    private void reverseGeocode(double lon, double lat, String amapAddress, FireInspectionSubmitRequest request) {
        if (geocodeSearch == null) {
            postInspection(request, amapAddress);
            return;
        }
        try {
            // LatLonPoint takes latitude first, the reverse of this method's parameter order.
            LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
            // Searches within 200 metres of the fix, using the map service's own coordinate
            // system.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    String address = "";
                    if (rCode == AMapException.CODE_AMAP_SUCCESS
                            && result != null
                            && result.getRegeocodeAddress() != null) {
                        address = result.getRegeocodeAddress().getFormatAddress();
                    }
                    String target = TextUtils.isEmpty(address) ? amapAddress : address;
                    postInspection(request, target);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                }
            });
            geocodeSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            Logger.log(TAG, "performReverseGeocoding error: " + e.getMessage());
            postInspection(request, amapAddress);
        }
    }

    private void postInspection(FireInspectionSubmitRequest request, String address) {
        // An empty address ends the submission with an error toast, so no record is ever posted
        // without an address.
        if (TextUtils.isEmpty(address)) {
            submitting = false;
            hideLoading();
            ToastUtils.show("获取地址失败，请重试");
            return;
        }
        request.setAddress(address);
        ApiCall.submitFireInspection(request, new ApiCallback<FireInspectionSubmitResponse>() {
             @Override
             public void onStart(int id) {}
             // On success the screen closes. On failure the flag is cleared so the user can tap
             // submit again.
             @Override
             public void onSuccess(int id, FireInspectionSubmitResponse bean) {
                 submitting = false;
                 hideLoading();
                 ToastUtils.show("点检提交成功");
                 finish();
             }
             @Override
             public void onFailed(int id, String code, String message) {
                 submitting = false;
                 hideLoading();
                 ToastUtils.show(message);
             }
        });
    }

    private void uploadPhoto(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The file is decoded up front both to reject unreadable images before uploading and to
        // have the bitmap ready for the preview.
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            ToastUtils.show("图片读取失败");
            return;
        }
        // The loading indicator stays until showUploadedPhoto or onUploadFailed hides it.
        showLoading();
        PictureBean bean = new PictureBean();
        bean.setSdcardPath(imagePath);
        bean.setSubmitTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date()));
        bean.setFlag(false);
        // The remote URL is worked out from the local path before the upload. It is stored only if
        // the upload succeeds.
        final String url = OSSApi.ossUrl(imagePath);
        new Task(this, bean, new Task.ResultUploadListener() {
            @Override
            public void onSuccess(PictureBean bean, String bucketName, String path) {
                photoUrl = url;
                // Upload callbacks hand view updates to the UI thread with runOnUiThread.
                runOnUiThread(() -> showUploadedPhoto(bitmap));
            }

            @Override
            public void onFailed(PictureBean bean) {
                runOnUiThread(() -> onUploadFailed());
            }
        }).execute(bean);
    }

    private void showUploadedPhoto(Bitmap bitmap) {
        hideLoading();
        GlideHelper.with(this).load(bitmap).into(photoView);
        photoView.setVisibility(View.VISIBLE);
        photoDeleteView.setVisibility(View.VISIBLE);
        photoHintView.setVisibility(View.GONE);
    }

    private void onUploadFailed() {
        hideLoading();
        ToastUtils.show("图片上传失败");
    }

    private void onLocationResult(FireInspectionSubmitRequest request, AMapLocation location) {
        stopLocating();
        if (location == null || location.getErrorCode() != 0) {
            submitting = false;
            hideLoading();
            ToastUtils.show("定位失败，请重试");
            return;
        }
        reverseGeocode(location.getLongitude(), location.getLatitude(), location.getAddress(), request);
    }

    /**
     * Turns an ISO-style timestamp into minute precision. For a value shaped like
     * yyyy-MM-ddTHH:mm:ss.SSS+08:00, the T becomes a space, the text from the first '+' and then
     * from the first '.' is dropped, and the first 16 characters, yyyy-MM-dd HH:mm, are kept. Null
     * or empty input is returned as it is.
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

    @Override
    protected void onDestroy() {
        // Stops any pending fix and frees the SDK client, so no location callback reaches a
        // destroyed activity.
        if (locationClient != null) {
            stopLocating();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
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
