/*
 * Shows a fire alarm on a map with its caller phone, station, description, photos or video and a
 * three-step progress bar, and lets the user supplement it and submit the edit. The intent's
 * "fromType" chooses the source. A value of 1 means an existing alarm, passed as JSON or as a bare
 * id, which is then refreshed from the server by loadFireAlarmDetail. Any other value means a new
 * report whose fields come from a "fire" Bundle. Photos and videos are uploaded one by one through
 * Task and marked uploaded (status 2) or failed (status 3), and submit sends only the uploaded
 * ones. Map callbacks feed the address, coordinates and device position back into the fields that
 * submit and navigation read.
 */
package com.dev.fireengine.module.ui.activity.login;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.lib.map.GeocodeApi;
import com.dev.fireengine.module.lib.oss.OSSApi;
import com.dev.fireengine.module.lib.oss.Task;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.PictureBean;
import com.dev.fireengine.module.model.PoliceListBean;
import com.dev.fireengine.utils.RoleUtils;
import com.hjq.bar.TitleBar;

import app.ui.common.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import app.fire.adapter.PictureAdapter;

import tracker.FireEngineTracker;

import util.DimenUtils;
import util.GridSpacingHelper;
import util.MainHandlerHolder;
import util.ToastUtils;

import navigation.NavigationHelper;
import callback.ApiCallback;
import base.ApiResponse;
import json.JsonUtils;

public class LoginSupplementDataActivity extends MyActivity {

    private TitleBar titleBar;
    private TextView tvFirePosition;
    private ImageView imgNav;
    private TextView tvFireCity;
    private TextView tvFireProvince;
    private TextView tvFireStation;
    private TextView tvFirePhone;
    private LinearLayout llFirePicture;
    private EditText editFireDesc;
    private TextView tvFireDescNum;
    private TextView tvFireProgressTitle;
    private ImageView imgFireProgress1;
    private TextView tvFireProgress1;
    private View line1;
    private ImageView imgFireProgress2;
    private TextView tvFireProgress2;
    private View line2;
    private ImageView imgFireProgress3;
    private TextView tvFireProgress3;
    private Button btnSubmit;
    private RecyclerView recyclePicture;
    private FireMapView fireMapView;
    private TextView tvStatusDesc;

    /**
     * Alarm coordinates sent by submit. They are set from the intent, then from the server copy,
     * then from the dragged map centre each time a reverse-geocode result arrives.
     */
    private double latitude, longitude;
    private String address;
    private String phone, stationName;
    private String street, streetNum;
    /**
     * Alarm status as a number; loadFireAlarmDetail treats anything above 2 as finished. Only the
     * map marker and the read-only choice read this field, while updateProgress reads fireAlarm's
     * own status.
     */
    private int status;
    private String alarmId;  //火警id

    /**
     * Read only in the fromType 1 branch, so it stays false for a new report.
     */
    private boolean isEdit;
    /**
     * Stays null for a new report, which makes loadFireAlarmDetail and startFireEngineTracking
     * return at once in that mode.
     */
    private FireAlarmBean fireAlarm;  //获取的警情信息
    private int fromType;
    LatLng fireEngineLatLng;

    /**
     * Device position from the location listener. It is null until the first fix, and until then
     * the navigate click does nothing.
     */
    private LatLng myLatLng;
    private PictureAdapter pictureAdapter;
    /**
     * Created only by startFireEngineTracking; onDestroy stops it when present.
     */
    private FireEngineTracker fireEngineTracker;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_normal_detail_edit;
    }

    /**
     * Reads the intent and fills the fields and views. It dereferences views such as btnSubmit, so
     * it relies on initView having run first.
     */
    @Override
    protected void initData() {

        btnSubmit.setOnClickListener(this);
        fromType = getIntent().getIntExtra("fromType", -1);
        if (fromType == 1) {
            isEdit = getIntent().getBooleanExtra("isEdit", false);
            String alarmJson = getIntent().getStringExtra("alarmJson");
            System.out.println("===================alarmJson");
            System.out.println(alarmJson);
            // Full alarm passed as JSON: fields and views are filled from it before the server
            // refresh. Double.parseDouble throws on a null or non-numeric latitude or longitude,
            // so the JSON must carry both as numbers.
            if (!TextUtils.isEmpty(alarmJson)) {
                fireAlarm = JsonUtils.fromJson(alarmJson, FireAlarmBean.class);
                status = fireAlarm.getStatus();
                phone = fireAlarm.getCallerMobile();
                stationName = App.getInstance().getStation().getName() + "";
                address = fireAlarm.getAddress();
                latitude = Double.parseDouble(fireAlarm.getLatitude());
                longitude = Double.parseDouble(fireAlarm.getLongitude());
                alarmId = fireAlarm.getId() + "";
                tvFirePhone.setText(phone);
                tvFireStation.setText(stationName);
                if (!TextUtils.isEmpty(fireAlarm.getRemark())) {
                    editFireDesc.setText(fireAlarm.getRemark());
                }
            } else {
                // Only an id is known: a bare bean is built so loadFireAlarmDetail has an id to
                // fetch, and the server copy fills in the rest. Integer.parseInt throws if the id
                // is not numeric.
                String firealarmId = getIntent().getStringExtra("firealarmId");
                if (!TextUtils.isEmpty(firealarmId)) {
                    fireAlarm = new FireAlarmBean();
                    fireAlarm.setId(Integer.parseInt(firealarmId));
                }
            }
            // With only an id, address is still null here, so %s prints "null" until the server
            // copy replaces the text.
            tvFirePosition.setText(String.format("火警位置:%s", address));
            tvFireCity.setText("定位中");
            tvFireProvince.setText("定位中");
            // updateProgress dereferences fireAlarm, so this branch needs either alarmJson or
            // firealarmId in the intent.
            updateProgress();
            //不是编辑
            if (!isEdit) {
                // View-only mode: the description is locked, submit is hidden and the map pin can
                // no longer be dragged, undoing the draggable setting made in initView.
                editFireDesc.setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
                setTitle("警情信息");
                fireMapView.setDisableDrag(true);
            }
        } else {
            tvStatusDesc.setVisibility(View.GONE);
            // New report. The "fire" Bundle must be present, and a missing lat or lon reads as
            // 0.0, which later turns on location following in onCreate.
            Bundle bundle = getIntent().getBundleExtra("fire");
            phone = bundle.getString("phone");
            stationName = bundle.getString("station");
            String desc = bundle.getString("desc");
            address = bundle.getString("address");

            latitude = bundle.getDouble("lat");
            longitude = bundle.getDouble("lon");
            alarmId = bundle.getString("alarmId");
            // A new alarm starts at status 0. The intent's "status" is the reporter's role code
            // (-1 to 2), not an alarm status, so it is not read here.
            status = 0;
            street = bundle.getString("Street");
            streetNum = bundle.getString("StreetNum");

            tvFirePhone.setText(phone);
            tvFireStation.setText(stationName);
            // The same description fills both labels until the first location callback overwrites
            // them.
            tvFireCity.setText(desc);
            tvFireProvince.setText(desc);
            tvFirePosition.setText(String.format("火警位置:%s", address));
        }

        initPictureAdapter();

        imgNav.setOnClickListener(this);

        // Does nothing for a new report, because fireAlarm is null in that mode.
        loadFireAlarmDetail();
        // The navigate icon is hidden in both modes, even though its click listener was attached
        // just above.
        imgNav.setVisibility(View.GONE);
    }

    /**
     * Follows the first dispatched fire engine, but only when the alarm is at status 2 and has at
     * least one engine in its police record. Each guard returns early, so a missing record or an
     * empty engine list means no tracker is created.
     */
    private void startFireEngineTracking() {
        if (fireAlarm == null) {
            return;
        }
        if (fireAlarm.getStatus() != 2) {
            return;
        }
        if (fireAlarm.getPoliceRecord() == null) {
            return;
        }
        if (fireAlarm.getPoliceRecord().getPoliceFireengine() == null) {
            return;
        }
        if (fireAlarm.getPoliceRecord().getPoliceFireengine().isEmpty()) {
            return;
        }
        // The engine id becomes a string that is passed as both tracker arguments.
        String tid = fireAlarm.getPoliceRecord().getPoliceFireengine().get(0).getId() + "";
        fireEngineTracker = new FireEngineTracker(tid, tid);
        fireEngineTracker.setTrackListener(new FireEngineTracker.FireEngineTrackListener() {
            @Override
            public void onLocation(FireEngineBean.Tbox tbox) {
                // Location updates can still arrive while the activity is finishing, so they are
                // dropped to keep them off a closing map.
                if (isFinishing()) {
                    return;
                }
                if (fireMapView != null) {
                    fireMapView.showCarPosition(new LatLng(tbox.getLatitude(), tbox.getLongitude()));
                    // fireAlarm may have been replaced by a later detail load, so the status is
                    // checked again. Only a fireman at status 2 gets the car position stored and
                    // handed to searchDriveRoute.
                    if (fireAlarm.getStatus() == 2) {
                        if (App.getInstance().getRoleType() == RoleUtils.RoleType.FIREMAN) {
                            fireEngineLatLng = new LatLng(tbox.getLatitude(), tbox.getLongitude());
                            fireMapView.searchDriveRoute(true, tbox.getLatitude(), tbox.getLongitude());
                        }
                    }
                }
            }
        });

        fireEngineTracker.start();
    }

    /**
     * Builds a fresh adapter on every call: once from initData and again after each successful
     * detail load, so the list always mirrors the latest fireAlarm. A flagged bean is the add-slot
     * placeholder, which upload and submit both skip.
     */
    private void initPictureAdapter() {
        pictureAdapter = new PictureAdapter(this);
        if (fromType == 1) {
            if (fireAlarm != null) {
                // Existing media are marked status 2 (uploaded), so submit sends them again
                // unchanged. In view-only mode they are also made non-deletable.
                List<PictureBean> pictureBeans = new ArrayList<>();
                if (fireAlarm.getImages() != null) {
                    for (int i = 0; i < fireAlarm.getImages().size(); i++) {
                        String imagePath = fireAlarm.getImages().get(i);
                        PictureBean pictureBean = new PictureBean();
                        pictureBean.setStatus(2);
                        pictureBean.setOssPath(imagePath);
                        pictureBean.setShowTips(false);
                        pictureBean.setSubmitTime(fireAlarm.getOperationTime() + "");
                        pictureBean.setVideo(false);
                        if (!isEdit) {
                            pictureBean.setDelete(false);
                        }
                        pictureBeans.add(pictureBean);
                    }
                }
                // At most one video, stored as a single path, is appended after the images.
                if (fireAlarm.getVideos() != null && !fireAlarm.getVideos().isEmpty()) {
                    String videoPath = fireAlarm.getVideos();
                    PictureBean pictureBean = new PictureBean();
                    pictureBean.setStatus(2);
                    pictureBean.setOssPath(videoPath);
                    pictureBean.setShowTips(false);
                    pictureBean.setSubmitTime(fireAlarm.getOperationTime() + "");
                    pictureBean.setVideo(true);
                    if (!isEdit) {
                        pictureBean.setDelete(false);
                    }
                    pictureBeans.add(pictureBean);
                }
                pictureAdapter.setItems(pictureBeans);
                if (isEdit) {
                    // The add slot appears only below 9 entries. For example, 8 images plus 1
                    // video gives 9 entries, so no slot is added.
                    if (pictureBeans.size() < 9) {
                        PictureBean bean = new PictureBean();
                        bean.setFlag(true);
                        pictureAdapter.add(bean);
                    }
                }
            } else {
                PictureBean bean = new PictureBean();
                bean.setFlag(true);
                pictureAdapter.add(bean);
            }
        } else {
            PictureBean bean = new PictureBean();
            bean.setFlag(true);
            pictureAdapter.add(bean);
        }

        // Retry uploads one item again. A change uploads every item in the list it receives, and
        // flagged placeholders return early inside uploadPicture.
        pictureAdapter.setListener(new PictureAdapter.PictureAdapterListener() {
            @Override
            public void onPictureRetry(int position, PictureBean bean) {
                uploadPicture(position, bean);
            }

            @Override
            public void onPicturesChanged(List<PictureBean> list) {

                for (int i = 0; i < list.size(); i++) {
                    PictureBean bean = list.get(i);
                    uploadPicture(0, bean);
                }
            }
        });

        GridSpacingHelper.apply(this, recyclePicture, RecyclerView.VERTICAL, DimenUtils.dp2px(10.0F), DimenUtils.dp2px(10.0F), 4, false);
        // Replacing the adapter drops the previous list, including any upload still in flight on
        // it.
        recyclePicture.setAdapter(pictureAdapter);

    }

    /**
     * Fetches the alarm by id and overwrites the local fields and views with the server copy,
     * including any description text already typed.
     */
    private void loadFireAlarmDetail() {
        if (fireAlarm == null) {
            return;
        }
        showLoading();
        ApiCall.firealarmsId(fireAlarm.getId() + "", new ApiCallback<FireAlarmBean>() {
            @Override
            public void onStart(int requestId) {

            }

            @Override
            public void onSuccess(int requestId, FireAlarmBean result) {
                hideLoading();
                // The order matters: fireAlarm is replaced first because initPictureAdapter,
                // updateProgress and startFireEngineTracking all read it.
                fireAlarm = result;
                status = fireAlarm.getStatus();
                phone = result.getCallerMobile();
                stationName = App.getInstance().getStation().getName() + "";
                address = result.getAddress();
                // Double.valueOf throws on a null or non-numeric coordinate, which would abort the
                // rest of this callback.
                latitude = Double.valueOf(result.getLatitude());
                longitude = Double.valueOf(result.getLongitude());

                // 已有警情坐标：不再跟随手机定位，保留警情位置
                fireMapView.setLocation(false);
                fireMapView.updateFireStatus(latitude, longitude, status);
                tvFirePosition.setText(String.format("火警位置:%s", address));
                // The label shows the alarm's own station name, while the stationName field keeps
                // the app's current station.
                tvFireStation.setText(result.getStationName());
                tvFirePhone.setText(result.getCallerMobile());

                editFireDesc.setText(result.getRemark());

                initPictureAdapter();
                updateProgress();
                startFireEngineTracking();

                // Above 2 the alarm is finished and read-only, and so is any alarm the intent opened
                // for viewing only.
                if (status > 2 || !isEdit) {
                    editFireDesc.setEnabled(false);
                    btnSubmit.setVisibility(View.GONE);
                    setTitle("警情信息");
                } else {
                    editFireDesc.setEnabled(true);
                    btnSubmit.setVisibility(View.VISIBLE);
                    setTitle("补充/修改信息");
                }
            }

            @Override
            public void onFailed(int requestId, String tag, String message) {
                // On failure the fields keep what initData put in them.
                hideLoading();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Maps the alarm status to three steps: status n checks the first n steps, and a connecting
     * line turns blue only when the steps at both ends are checked. For example, status 2 checks
     * steps one and two, colours line1 blue and leaves line2 pale. Any status outside 0 to 3
     * leaves the views as they were.
     */
    private void updateProgress() {
        if (fireAlarm.getStatus() == 0) {
            imgFireProgress1.setImageResource(R.drawable.checkbox_disable_ic);
            tvFireProgress1.setTextColor(Color.parseColor("#989FA8"));
            line1.setBackgroundColor(Color.parseColor("#eaf4fe"));
            imgFireProgress2.setImageResource(R.drawable.checkbox_disable_ic);
            tvFireProgress2.setTextColor(Color.parseColor("#989FA8"));
            line2.setBackgroundColor(Color.parseColor("#eaf4fe"));
            imgFireProgress3.setImageResource(R.drawable.checkbox_disable_ic);
            tvFireProgress3.setTextColor(Color.parseColor("#989FA8"));
        } else if (fireAlarm.getStatus() == 1) {
            imgFireProgress1.setImageResource(R.drawable.checkbox_checked_ic);
            tvFireProgress1.setTextColor(Color.parseColor("#5C86FF"));
            line1.setBackgroundColor(Color.parseColor("#eaf4fe"));
            imgFireProgress2.setImageResource(R.drawable.checkbox_disable_ic);
            tvFireProgress2.setTextColor(Color.parseColor("#989FA8"));
            line2.setBackgroundColor(Color.parseColor("#eaf4fe"));
            imgFireProgress3.setImageResource(R.drawable.checkbox_disable_ic);
            tvFireProgress3.setTextColor(Color.parseColor("#989FA8"));
        } else if (fireAlarm.getStatus() == 2) {
            imgFireProgress1.setImageResource(R.drawable.checkbox_checked_ic);
            tvFireProgress1.setTextColor(Color.parseColor("#5C86FF"));
            line1.setBackgroundColor(Color.parseColor("#5C86FF"));
            imgFireProgress2.setImageResource(R.drawable.checkbox_checked_ic);
            tvFireProgress2.setTextColor(Color.parseColor("#5C86FF"));
            line2.setBackgroundColor(Color.parseColor("#eaf4fe"));
            imgFireProgress3.setImageResource(R.drawable.checkbox_disable_ic);
            tvFireProgress3.setTextColor(Color.parseColor("#989FA8"));

        } else if (fireAlarm.getStatus() == 3) {
            imgFireProgress1.setImageResource(R.drawable.checkbox_checked_ic);
            tvFireProgress1.setTextColor(Color.parseColor("#5C86FF"));
            line1.setBackgroundColor(Color.parseColor("#5C86FF"));
            imgFireProgress2.setImageResource(R.drawable.checkbox_checked_ic);
            tvFireProgress2.setTextColor(Color.parseColor("#5C86FF"));
            line2.setBackgroundColor(Color.parseColor("#5C86FF"));
            imgFireProgress3.setImageResource(R.drawable.checkbox_checked_ic);
            tvFireProgress3.setTextColor(Color.parseColor("#5C86FF"));
        }
    }

    private void requestLocation() {
        // Called at the end of onCreate, after the location and geocode listeners are registered.
        fireMapView.getLocationApi().startLocation(0, 1000L, true);
    }

    /**
     * Collects every uploaded, non-placeholder item and requires at least one image or video
     * before sending the edit. Items still uploading or failed are skipped without a warning. For
     * example, two uploaded photos, one failed photo and one uploaded video send two image paths
     * plus the video path.
     */
    private void submit() {

        PoliceListBean bean = new PoliceListBean();

        List<String> images = new ArrayList<>();
        String videoPath = null;
        for (int i = 0; i < pictureAdapter.getItemCount(); i++) {
            PictureBean pb = pictureAdapter.getItem(i);
            if (!pb.isFlag()) {
                if (pb.getStatus() == 2) {
                    // The video path is overwritten on each match, so the last video item wins,
                    // and continue keeps videos out of the image list.
                    if (pb.isVideo()) {
                        videoPath = pb.getOssPath();
                        continue;
                    }
                    images.add(pb.getOssPath());
                }
            }
        }

        // Rejected only when there are no images and no video either.
        if (images.size() == 0) {
            if (videoPath == null) {
                ToastUtils.show("请上传现场照片或视频");
                return;
            }
        }
        bean.setImages(images);
        bean.setVideos(videoPath);
        bean.setAddress(address);
        bean.setLatitude(String.valueOf(latitude));
        bean.setLongitude(String.valueOf(longitude));
        bean.setCallerMobile(phone);

        bean.setRemark(editFireDesc.getText().toString());

        // The station id comes from the app's current station, not from the alarm.
        String stationId = App.getInstance().getStation().getId() + "";
        //没有登录需要用以下方式
        if (!App.getInstance().isLoggedIn()) {
            bean.setRegistrationId(App.getInstance().registrationId);
            bean.setCaller("");
            ApiCall.firealarmAnonymousEdit(alarmId, stationId, bean, new ApiCallback<ApiResponse>() {
                @Override
                public void onStart(int requestId) {
                    showLoading();
                }

                @Override
                public void onSuccess(int requestId, ApiResponse result) {
                    // Success returns RESULT_OK to the caller and closes the screen. Failure keeps
                    // the screen open so the user can resend.
                    hideLoading();
                    ToastUtils.show(result.getMessage());
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(int requestId, String tag, String message) {
                    ToastUtils.show(message);
                    hideLoading();
                }
            });
        } else {
            bean.setCaller(App.getInstance().getUserBean().getUsername());
            ApiCall.firealarmEdit(alarmId, stationId, bean, new ApiCallback<ApiResponse>() {
                @Override
                public void onStart(int requestId) {
                    showLoading();
                }

                @Override
                public void onSuccess(int requestId, ApiResponse result) {
                    hideLoading();
                    ToastUtils.show(result.getMessage());
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(int requestId, String tag, String message) {
                    ToastUtils.show(message);
                    hideLoading();
                }
            });
        }
    }

    /**
     * 上传图片
     *
     * @param position 图片的位置
     * @param bean     相册数据
     */
    private void uploadPicture(final int position, final PictureBean bean) {
        // The add-slot placeholder has no file to upload.
        if (bean.isFlag()) {
            return;
        }
        Task task = new Task(this, bean, new Task.ResultUploadListener() {
            @Override
            public void onSuccess(PictureBean bean, String name, String ossPath) {
                bean.setStatus(2);
                bean.setOssPath(OSSApi.ossUrl(bean.getSdcardPath()));
                pictureAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(PictureBean bean) {
                // Status 3 marks the failure, and the adapter's retry callback sends the item back
                // through this method.
                bean.setStatus(3);
                pictureAdapter.notifyDataSetChanged();
            }

        });
        // Adapter updates are made with notifyDataSetChanged, so the whole grid is redrawn on each
        // result.
        task.execute(bean);
    }

    @Override
    protected void initView() {
        tvStatusDesc = findViewById(R.id.tv_status_desc);
        recyclePicture = findViewById(R.id.recycle_picture);
        titleBar = findViewById(R.id.titleBar);
        fireMapView = findViewById(R.id.fire_map);
        tvFirePosition = findViewById(R.id.tv_fire_position);
        imgNav = findViewById(R.id.img_nav);
        tvFireCity = findViewById(R.id.tv_fire_city);
        tvFireProvince = findViewById(R.id.tv_fire_province);
        tvFireStation = findViewById(R.id.tv_fire_station);
        tvFirePhone = findViewById(R.id.tv_fire_phone);
        llFirePicture = findViewById(R.id.ll_fire_picturee);
        editFireDesc = findViewById(R.id.edit_fire_desc);
        tvFireDescNum = findViewById(R.id.tv_fire_desc_num);
        tvFireProgressTitle = findViewById(R.id.tv_fire_progress_title);
        imgFireProgress1 = findViewById(R.id.img_fire_progress_1);
        tvFireProgress1 = findViewById(R.id.tv_fire_progress1);
        line1 = findViewById(R.id.line1);
        imgFireProgress2 = findViewById(R.id.img_fire_progress_2);
        tvFireProgress2 = findViewById(R.id.tv_fire_progress2);
        line2 = findViewById(R.id.line2);
        imgFireProgress3 = findViewById(R.id.img_fire_progress3);
        tvFireProgress3 = findViewById(R.id.tv_fire_progress3);
        btnSubmit = findViewById(R.id.btn_submit);

        editFireDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 100; for example, 37 characters display as
                // "37/100".
                tvFireDescNum.setText(String.format("%s/100", s.length()));
            }
        });

        fireMapView.setDisableDrag(false);
        fireMapView.setShowCenterPosition(true);
        fireMapView.setShowCurrentLocation(true);

    }

    @Override
    public void onClick(View view) {
        // Navigation needs both a device fix in myLatLng and a non-null fireAlarm with numeric
        // coordinates as the destination.
        switch (view.getId()) {
            case R.id.btn_submit: //提交
                submit();
                break;
            case R.id.img_nav: //导航
                if (myLatLng != null) {
                    NavigationHelper.navigate(this, "", fireAlarm.getAddress(), myLatLng, new LatLng(Double.parseDouble(fireAlarm.getLatitude()), Double.parseDouble(fireAlarm.getLongitude())));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireMapView.setFireAddressIcon(R.mipmap.icon_target_fire);
        fireMapView.initialize(this, getIntent(), savedInstanceState, 17);
        // Places the fire marker at the coordinates initData stored.
        fireMapView.updateFireStatus(latitude, longitude, status);
        //定位回调
        fireMapView.setLocationListener(new FireMapView.FireLocationListener() {
            @Override
            public void onLocationChanged(Bundle extras, Location location) {
                String desc;
                if (extras != null) {
                    desc = extras.getString("desc");
                    String Street = extras.getString("Street");
                    String StreetNum = extras.getString("StreetNum");
                    if (desc == null) {
                        desc = "";
                    }
                    street = Street == null ? "" : Street;
                    streetNum = StreetNum == null ? "" : StreetNum;
                } else {
                    desc = "";
                    street = "";
                    streetNum = "";
                }

                if (TextUtils.isEmpty(desc)) {
                    desc = "定位错误";
                }
                tvFireCity.setText(desc);
                tvFireProvince.setText(desc);

                if (location != null) {
                    myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        });
        fireMapView.setGeocodeCallback(new GeocodeApi.ReverseGeocodeCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onAddressResult(RegeocodeAddress regeocodeAddress) {
                // The pin's reverse-geocoded address becomes the alarm address. The coordinates
                // move to the drag position only when one exists; otherwise they stay as they were
                // while the address still changes.
                address = regeocodeAddress.getFormatAddress();
                LatLng latLng = fireMapView.getDragLatLng();
                if (latLng != null) {
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                }
                tvFirePosition.setText(String.format("火警位置:%s", regeocodeAddress.getFormatAddress()));
            }
        });

        // Either coordinate being exactly 0, as with a missing lat or lon in the Bundle, counts as
        // unknown, so the map follows the device location instead.
        if (latitude == 0 || longitude == 0) {
            //执行定位
            fireMapView.setLocation(true);
        }

        requestLocation();

    }


    @Override
    public void onDestroy() {
        // Passing this activity as the token removes only callbacks and messages posted with it
        // on the shared main handler; ones posted by other code stay.
        MainHandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
        // The map is destroyed and any tracker stopped before the superclass teardown. The tracker
        // is null when tracking never started.
        fireMapView.getMapApi().onDestroy();
        if (fireEngineTracker != null) {
            fireEngineTracker.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // The map view needs lifecycle calls forwarded; pause, resume and state saving each reach
        // it before the superclass call.
        fireMapView.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        fireMapView.getMapApi().onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        fireMapView.getMapApi().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRightClick(View v) {
        // Title bar clicks are delegated to TitleBarHelper.
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }


}
