/*
 * Shows one fire alarm to an admin: its address, station, caller, remark, video link and photos, a
 * map with the fire marker and the tracked fire engine, and the station's engines that can be
 * dispatched. onCreate resolves the alarm from the intent before calling super.onCreate, and uses
 * the map only after that call. initData shows the intent's copy first, then refreshAlarm fetches
 * the server copy, replaces the alarm field, rebinds the views, starts engine tracking and sets
 * the title-bar button. Picking an engine posts the alarm with that engine added. For an alarm
 * with status 2, the title-bar button opens a dialog that uploads after-photos and then sends the
 * close request.
 */
package com.dev.fireengine.module.ui.activity.detail;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.lib.oss.OSSApi;
import com.dev.fireengine.module.lib.oss.Task;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.PictureBean;
import com.dev.fireengine.module.model.PoliceStatus;
import com.dev.fireengine.utils.RoleUtils;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

import app.fire.adapter.FireCarStatusAdapter;
import app.fire.adapter.PictureAdapter;
import tracker.FireEngineTracker;
import app.net.PhoneUtils;
import app.net.PageParams;
import callback.ApiCallback;
import base.ApiResponse;
import navigation.NavigationHelper;
import app.ui.common.TitleBarHelper;
import dialog.DialogClickListener;
import dialog.DialogHelper;
import dialog.MessageDialogBuilder;
import util.DimenUtils;
import util.GridSpacingHelper;
import json.JsonUtils;
import log.Logger;
import util.ScreenUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 火警详情页面
 */
public class FireDetailAdminActivity extends MyActivity {
    private RecyclerView pictureList;
    private TitleBar titleBar;
    private FireMapView fireMap;
    private TextView positionText;
    private ImageView navImage;
    private TextView cityText;
    private TextView provinceText;
    private TextView stationText;
    private TextView phoneText;
    private TextView descText;
    private RecyclerView fireCarList;
    private LinearLayout videoLayout;
    private TextView videoLinkText;

    private PictureAdapter pictureAdapter;

    /**
     * Backing list of the close dialog's photo grid; an element whose flag is true is the
     * add-photo placeholder, not a photo. initAfterPictures resets it each time the dialog opens.
     */
    private List<PictureBean> afterPictures = new ArrayList<>();
    /**
     * Rebuilt by closeAlarm from the uploaded photos' OSS paths just before the close request is
     * sent.
     */
    private List<String> afterPictureUrls = new ArrayList<>();
    private FireCarStatusAdapter carAdapter;
    private FireAlarmBean alarm;
    /**
     * Last engine position reported by the tracker; only written when the user is not a guest.
     */
    LatLng fireLatLng;
    /**
     * Polls one engine's position; replaced on every refreshAlarm and stopped in onDestroy so
     * polling ends with the page.
     */
    private FireEngineTracker tboxRequest;


    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_admin_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 从Intent中获取火警数据
        String alarmJson = getIntent().getStringExtra("alarmJson");
        // alarmJson wins when both extras are present; firealarmId only gives a bean with an id,
        // so every other field stays empty until refreshAlarm returns.
        if (!TextUtils.isEmpty(alarmJson)) {
            alarm = JsonUtils.fromJson(alarmJson, FireAlarmBean.class);
        }else {
            String firealarmId = getIntent().getStringExtra("firealarmId");
            if(!TextUtils.isEmpty(firealarmId)){
                alarm = new FireAlarmBean();
                // A non-numeric firealarmId throws NumberFormatException here, before the activity
                // is set up.
                alarm.setId(Integer.parseInt(firealarmId));
            }
        }
        // When neither extra yields an alarm, the activity finishes right after super.onCreate,
        // which must still run; initData returns early, so no data is bound. The map is set up
        // only for the lifecycle calls that follow.
        if (alarm == null){
            Logger.info("FireDetailFiremenActivity", "警情数据为空");
            super.onCreate(savedInstanceState);
            fireMap.initialize(this, getIntent(), savedInstanceState, 17);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        // The marker style comes from the intent's alarm, which may be the id-only bean;
        // refreshAlarm later passes the server status to updateFireStatus.
        if (alarm.getStatus() != 3) {
            fireMap.setFireAddressIcon(R.mipmap.icon_target_fire);
            fireMap.setFireAddressGifIcon(true);
            navImage.setVisibility(View.VISIBLE);
        } else {
            fireMap.setFireAddressIcon(R.mipmap.icon_target_history_fire);
            fireMap.setFireAddressGifIcon(false);
        }
        // Zoom level 17 is passed on both paths.
        fireMap.initialize(this, getIntent(), savedInstanceState, 17);

        // 设置位置变化监听器
        fireMap.setLocationListener(new FireMapView.FireLocationListener() {
            @Override
            public void onLocationChanged(Bundle bundle, Location location) {

                String desc = "";

                // 处理地址信息
                if (bundle != null) {
                    // desc falls back to "" when missing. It is only logged; the address fields
                    // keep the alarm address set from the server.
                    desc = bundle.getString("desc");
                    bundle.getString("Street");
                    bundle.getString("StreetNum");
                    desc = desc != null ? desc : "";
                    Logger.info("FireDetailAdminActivity", "从FireMapView获取地址: " + desc);
                } else {
                    Logger.info("FireDetailAdminActivity", "bundle为null，设置地址为空");
                }

                // 更新手机位置
                if (location != null) {
                    // Each new fix replaces userLatLng, which the nav button uses as the route
                    // start.
                    userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    Logger.info("FireDetailAdminActivity", "手机当前位置已更新: " + userLatLng.toString());
                }
            }
        });

        // 配置火警详情地图
        fireMap.setShowCenterPosition(false);

        // Starts the location updates that feed the listener registered above.
        requestLocation();
    }

    @Override
    protected void initView() {
        pictureList = findViewById(R.id.recycle_picture);
        titleBar = findViewById(R.id.titleBar);
        fireMap = findViewById(R.id.fire_map);
        positionText = findViewById(R.id.tv_fire_position);
        navImage = findViewById(R.id.img_nav);
        cityText = findViewById(R.id.tv_fire_city);
        provinceText = findViewById(R.id.tv_fire_province);
        stationText = findViewById(R.id.tv_fire_station);
        phoneText = findViewById(R.id.tv_fire_phone);
        descText = findViewById(R.id.tv_fire_desc);
        fireCarList = findViewById(R.id.recycle_fire_car);
        videoLayout = findViewById(R.id.ll_fire_video);
        videoLinkText = findViewById(R.id.tv_fire_video_link);
    }

    @Override
    protected void initData() {
        // Guards the path where onCreate is about to finish because no alarm could be built.
        if (alarm == null) return;

        // 设置火警位置信息
        cityText.setText(alarm.getAddress());
        // City and province both show the full address string.
        provinceText.setText(alarm.getAddress());
        positionText.setText(String.format("火警位置:%s", alarm.getAddress()));

        // 设置站点信息
        navImage.setOnClickListener(this);
        stationText.setText(alarm.getStationName());
        phoneText.setText(alarm.getCallerMobile());
        descText.setText(alarm.getRemark());
        // Hidden here; onCreate shows it again after super.onCreate for an alarm whose status is
        // not 3.
        navImage.setVisibility(View.GONE);
        // 初始化视频链接
        initVideoLink();
        // 初始化图片（先用默认的）
        initPictures();
        // 初始化车辆列表
        initCarList();
        refreshAlarm();
        loadFireEngineCars();
        // The listener reads alarm when tapped, so after refreshAlarm it dials the server's caller
        // number.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.call(FireDetailAdminActivity.this, alarm.getCallerMobile());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.img_nav) {
            String navigationInfo;
            // Navigation needs a phone fix; until the location listener has run, only a log line
            // is written.
            if (userLatLng != null) {
                // The fire's latitude and longitude are strings parsed here, so a missing or
                // non-numeric value throws instead of opening navigation.
                NavigationHelper.navigate(this, "",
                        alarm.getAddress(),
                        userLatLng,
                        new LatLng(Double.parseDouble(alarm.getLatitude()), Double.parseDouble(alarm.getLongitude())));
                navigationInfo = "开始导航 - 起点(手机位置): " + userLatLng.toString() +
                        ", 终点(火警位置): " + alarm.getLatitude() + "," + alarm.getLongitude();
            } else {
                navigationInfo = "手机位置未获取，请等待定位完成";
            }
            Logger.info("FireDetailAdminActivity", navigationInfo);
        }
    }


    @Override
    public void onResume() {
        SharedPreferences prefsApp = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        boolean isSilent = prefsApp.getBoolean("isSilent", false);
        // The map's lifecycle calls go to the map view before the matching super call, here and in
        // onSaveInstanceState, onPause and onDestroy.
        fireMap.getMapApi().onResume();
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        fireMap.getMapApi().onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        fireMap.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        fireMap.getMapApi().onDestroy();
        // Null when refreshAlarm never reached a police record with an engine.
        if (tboxRequest != null) {
            tboxRequest.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    private LatLng userLatLng; // 手机设备当前位置

    @Override
    public void onRightClick(View v) {
        // Matches updateRightButton, which shows the button only for status 2, so an old tap after
        // the status changes does nothing.
        if (alarm == null || alarm.getStatus() != 2) return;
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_fire_end, null);
        EditText rescuersInput = dialogView.findViewById(R.id.et_rescuers);
        EditText evaluationInput = dialogView.findViewById(R.id.et_evaluation);
        RecyclerView picList = dialogView.findViewById(R.id.recycle_after_picture);
        // Each open gets a fresh grid, so photos from an earlier, cancelled dialog are dropped.
        initAfterPictures(picList);
        new MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(" ")
                .setCustomView(dialogView)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        String rescuers = rescuersInput.getText().toString().trim();
                        String evaluation = evaluationInput.getText().toString().trim();
                        // 检查是否有未完成的照片上传
                        boolean allUploaded = true;
                        // This check only stops on status 1; a failed photo (status 3) passes it
                        // and is caught by closeAlarm, which needs status 2. Example:
                        // [placeholder, status 2, status 3] passes here, then closeAlarm meets the
                        // status-3 photo and shows its toast.
                        for (PictureBean p : afterPictures) {
                            if (p.isFlag() || p.getStatus() == 2) continue; // 跳过添加按钮或已完成的
                            if (p.getStatus() == 1) { // STATUS_UPLOADING
                                allUploaded = false;
                                break;
                            }
                        }
                        if (!allUploaded) {
                            ToastUtils.show("有照片正在上传，请稍候");
                            return;
                        }

                        // An empty count becomes 0; text like "abc" shows a toast and no request
                        // is sent.
                        int rescuedCount = 0;
                        if (!TextUtils.isEmpty(rescuers)) {
                            try {
                                rescuedCount = Integer.parseInt(rescuers);
                            } catch (NumberFormatException e) {
                                ToastUtils.show("请输入有效的救援人数");
                                return;
                            }
                        }
                        closeAlarm(rescuedCount, evaluation);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        DialogHelper.dismiss(this, dialog);
                    }
                })
                .show();
    }


    private void closeAlarm(int rescuedPersonnel, String evaluation) {
        // 检查照片是否都已上传
        boolean allUploaded = true;
        // The URLs are taken from the grid as it is now, so photos deleted in the dialog are not sent.
        afterPictureUrls.clear();
        // Every photo other than the placeholder must have status 2. The loop stops at the first
        // photo that has not, leaving afterPictureUrls partly filled, but nothing is sent in that
        // case.
        for (PictureBean pic : afterPictures) {
            if (!pic.isFlag() && pic.getStatus() != 2) {
                allUploaded = false;
                break;
            }
            if (!pic.isFlag()) afterPictureUrls.add(pic.getOssPath());
        }

        if (!allUploaded) {
            ToastUtils.show("有照片正在上传中，请稍候");
            return;
        }
        if (alarm == null || alarm.getStatus() != 2) return;
        // The police record is dereferenced without a null check, so a status-2 alarm is expected
        // to carry one.
        int firePoliceId = alarm.getPoliceRecord().getId();
        // The user id is stored as a string and parsed to int for the request.
        int userId = Integer.parseInt(App.getInstance().getUserBean().getId());
        ApiCall.schedulingClose(alarm.getId() + "", rescuedPersonnel, firePoliceId, userId,
                afterPictureUrls, evaluation, new ApiCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(int code, ApiResponse result) {
                        // The progress dialog is hidden before the isFinishing check, so it never
                        // stays on screen.
                        hideDialog();
                        if (isFinishing()) return;
                        ToastUtils.show("出警结束成功");
                        // Reloading the alarm picks up the new status, so updateRightButton hides
                        // the close button.
                        refreshAlarm();
                    }

                    @Override
                    public void onFailed(int code, String exception, String message) {
                        hideDialog();
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onStart(int requestCode) {
                        showDialog();
                    }
                });

    }

    /**
     * 下载视频
     */
    private void downloadVideo(String videoUrl, String fileName) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
            request.setTitle(fileName); // 设置下载标题
            request.setDescription("正在下载视频...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // 设置下载路径
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    fileName + "_" + System.currentTimeMillis() + ".mp4");

            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // With no DownloadManager service, nothing is queued and no toast is shown.
            if (downloadManager != null) {
                // 开始下载
                downloadManager.enqueue(request);

                ToastUtils.show("开始下载视频");
            }
        } catch (Exception e) {
            ToastUtils.show("下载失败：" + e.getMessage());
            Logger.error("FireDetailAdminActivity", "下载视频失败", e);
        }
    }

    private void loadFireEngineCars() {
        // The station comes from the app-wide state, not from the alarm.
        String stationId = App.getInstance().getStation().getId() + "";
        // Only the first page of 100 engines is requested, so a station with more shows just
        // those.
        ApiCall.fireEngineCarList(stationId, PageParams.of(1, 100), new ApiCallback<PageBean<FireEngineBean>>() {
            @Override
            public void onSuccess(int requestCode, PageBean<FireEngineBean> result) {
                carAdapter.setItems(result.getData());
            }

            @Override
            public void onFailed(int statusCode, String exception, String message) {
            }

            @Override
            public void onStart(int requestCode) {
                // no-op
            }
        });
    }

    private PictureAdapter afterPictureAdapter;


    private void addPoliceFireEngine(FireEngineBean fireEngineBean) {
        // The engine is added to the in-memory police record before the request, and the whole
        // alarm is sent. A failed request removes the engine from that record again.
        PoliceStatus policeRecord = alarm.getPoliceRecord();
        if (policeRecord != null) {
            List<FireEngineBean> policeFireengine = policeRecord.getPoliceFireengine();
            if (policeFireengine != null) {
                policeFireengine.add(fireEngineBean);
            } else {
                List<FireEngineBean> newFireEngine = new ArrayList<>();
                newFireEngine.add(fireEngineBean);
                policeRecord.setPoliceFireengine(newFireEngine);
            }
        } else {
            PoliceStatus newPoliceRecord = new PoliceStatus();
            List<FireEngineBean> newFireEngine = new ArrayList<>();
            newFireEngine.add(fireEngineBean);
            newPoliceRecord.setPoliceFireengine(newFireEngine);
            alarm.setPoliceRecord(newPoliceRecord);
        }
        ApiCall.schedulingPolice(alarm.getId() + "", alarm, new ApiCallback<ApiResponse>() {
            @Override
            public void onSuccess(int requestCode, ApiResponse result) {
                hideDialog();
                if (isFinishing()) return;
                ToastUtils.show("出警成功");
                // Only the engine list is reloaded; the alarm is not fetched again, so it keeps
                // the locally added engine and tracking is not restarted here.
                loadFireEngineCars();
            }

            @Override
            public void onFailed(int statusCode, String exception, String message) {
                hideDialog();
                PoliceStatus record = alarm.getPoliceRecord();
                if (record != null && record.getPoliceFireengine() != null) {
                    // remove(Object) drops the first element that equals the bean that was added.
                    record.getPoliceFireengine().remove(fireEngineBean);
                }
                ToastUtils.show(message);
            }

            @Override
            public void onStart(int requestCode) {
                showDialog();
            }

        });
    }


    private void confirmDispatch(FireEngineBean carModel) {
        // Status 3 blocks dispatch; a null alarm falls through to the confirm dialog.
        if (alarm != null && alarm.getStatus() == 3) {
            ToastUtils.show("当前出警已经结束，无法操作");
            return;
        }
        new MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("您是否确认出警")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        addPoliceFireEngine(carModel);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        DialogHelper.dismiss(this, dialog);
                    }
                })
                .show();
    }

    private void initCarList() {
        // The adapter and its click listener are created once; later calls reuse them.
        if (carAdapter == null) {
            carAdapter = new FireCarStatusAdapter(this);
            carAdapter.setOnCarClickListener(new FireCarStatusAdapter.OnCarClickListener() {
                @Override
                public void onCarClick(FireEngineBean carModel) {
                    confirmDispatch(carModel);
                }
            });
        }

        // One column with 10 dp between rows; the spacing helper runs again on every call.
        GridSpacingHelper.apply(this, fireCarList, RecyclerView.VERTICAL, 0, DimenUtils.dp2px(10), 1, false);
        fireCarList.setAdapter(carAdapter);
    }

    private void loadTboxLocation() {
        if (alarm == null) return;

        if (alarm.getPoliceRecord() == null) return;

        if (alarm.getPoliceRecord().getPoliceFireengine() == null || alarm.getPoliceRecord().getPoliceFireengine().isEmpty())
            return;

        // Only the first engine in the police record is tracked; its id is used for both tracker
        // arguments.
        String tboxId = alarm.getPoliceRecord().getPoliceFireengine().get(0).getId() + "";
        String carId = alarm.getPoliceRecord().getPoliceFireengine().get(0).getId() + "";
        // 初始化request
        if (tboxRequest != null) {
            // The old tracker is stopped first so repeated refreshes never leave two pollers
            // running.
            tboxRequest.stop();
        }
        tboxRequest = new FireEngineTracker(tboxId, carId);

        // 设置位置回调
        tboxRequest.setTrackListener(new FireEngineTracker.FireEngineTrackListener() {
            @Override
            public void onLocation(FireEngineBean.Tbox tbox) {
                // Tracker callbacks can arrive after finish() has been called, so they are dropped
                // then.
                if (isFinishing()) {
                    return;
                }
                if (fireMap != null) {
                    // 在地图上显示Tbox位置
                    fireMap.showCarPosition(new LatLng(tbox.getLatitude(), tbox.getLongitude()));
                    // 访客不绘制
                    if (App.getInstance().getRoleType() != RoleUtils.RoleType.GUEST) {
                        fireLatLng = new LatLng(tbox.getLatitude(), tbox.getLongitude());
                        //重新规划路线
                        fireMap.searchDriveRoute(true, tbox.getLatitude(), tbox.getLongitude());
                    }
                }
            }
        });

        // 开始定时请求
        tboxRequest.start();
    }

    private void refreshAlarm() {
        // Shown directly because onStart is empty; every result path hides it, except success when
        // the page is finishing.
        showDialog();
        ApiCall.firealarmsId(alarm.getId() + "", new ApiCallback<FireAlarmBean>() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int code, FireAlarmBean result) {
                if (isFinishing()) return;
                hideDialog();
                // The server copy replaces the intent's alarm, so later status checks and the
                // close and dispatch flows use fresh data.
                alarm = result;
                // 更新火警位置
                fireMap.updateFireStatus(
                        Double.parseDouble(alarm.getLatitude()),
                        Double.parseDouble(alarm.getLongitude()),
                        alarm.getStatus()
                );
                //禁止拖拽
                fireMap.setDisableDrag(true);
                // 设置火警位置信息
                cityText.setText(alarm.getAddress());
                provinceText.setText(alarm.getAddress());
                positionText.setText(String.format("火警位置:%s", alarm.getAddress()));
                // 设置站点信息
                stationText.setText(alarm.getStationName());
                phoneText.setText(alarm.getCallerMobile());
                descText.setText(alarm.getRemark());
                // 初始化视频链接
                initVideoLink();
                // 初始化图片（先用默认的）
                initPictures();
                // 初始化车辆位置
                loadTboxLocation();
                // 更新右上角按钮
                updateRightButton();
            }

            @Override
            public void onFailed(int code, String exception, String message) {
                hideDialog();
                ToastUtils.show(message);
            }
        });
    }

    private void updateRightButton() {

        // Only status 2 gets the close icon; any other status hides the view but keeps its space
        // in the title bar.
        if (alarm != null && alarm.getStatus() == 2) {
            setRightTitle("");
            setRightIcon(R.mipmap.button_cjjs);
            // The title and icon are set before this check, so they are applied even when no title
            // bar view is returned.
            if (getTitleBar() == null) return;
            getTitleBar().getRightView().setVisibility(View.VISIBLE);


        } else {
            setRightTitle("");
            setRightIcon(null);
            if (getTitleBar() == null) return;
            getTitleBar().getRightView().setVisibility(View.INVISIBLE);

        }
    }

    private void showVideoDialog(String videoUrl, boolean isSiteVideo) {
        String videoTitle = isSiteVideo ? "现场视频" : "火警十五秒视频";
        final Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_video_action, null);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog takes 85% of the screen width, e.g. 918 px on a 1080 px screen.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            layoutParams.gravity = android.view.Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        // 初始化弹框组件
        TextView tvTitle = dialogView.findViewById(R.id.tv_video_title);
        LinearLayout llPlay = dialogView.findViewById(R.id.ll_play);
        LinearLayout llDownload = dialogView.findViewById(R.id.ll_download);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        tvTitle.setText( videoTitle);
        llPlay.setOnClickListener(v -> {
            dialog.dismiss();
            playVideo(videoUrl);
        });

        llDownload.setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog title is also the base of the download file name.
            downloadVideo(videoUrl, videoTitle);
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void initAfterPictures(RecyclerView afterPictureList) {
        // 只显示上传按钮
        afterPictureAdapter = new PictureAdapter(this);
        
        // 清空之前的照片列表并添加上传按钮
        afterPictures.clear();
        afterPictureUrls.clear();
        PictureBean uploadButton = new PictureBean();
        uploadButton.setFlag(true);
        afterPictures.add(uploadButton);
        
        afterPictureAdapter.setItems(afterPictures);
        afterPictureAdapter.setListener(new PictureAdapter.PictureAdapterListener() {
            @Override
            public void onPicturesChanged(List<PictureBean> beans) {
                // Every bean passed in is sent to upload; placeholders are skipped inside
                // uploadPicture.
                for (int i = 0; i < beans.size(); i++) {
                    uploadPicture(0, beans.get(i));
                }
            }

            @Override
            public void onPictureRetry(int position, PictureBean bean) {
                uploadPicture(position, bean);
            }
        });

        GridSpacingHelper.apply(this, afterPictureList, RecyclerView.VERTICAL, DimenUtils.dp2px(10), DimenUtils.dp2px(10), 4, false);
        afterPictureList.setAdapter(afterPictureAdapter);
    }

    private void uploadPicture(int pos, PictureBean bean) {
        // The add-photo placeholder has no file, so it is never uploaded.
        if(bean.isFlag()){
            return;
        }
        Task uploadTask = new Task(FireDetailAdminActivity.this, bean, new Task.ResultUploadListener() {
            @Override
            public void onFailed(PictureBean pb) {
                pb.setStatus(3);
                afterPictureAdapter.notifyDataSetChanged();
                ToastUtils.show("图片上传失败");
            }

            @Override
            public void onSuccess(PictureBean pb, String path, String name) {
                pb.setStatus(2);
                // The stored OSS path is derived from the local file path through OSSApi.ossUrl,
                // not from the path or name passed to this callback.
                pb.setOssPath(OSSApi.ossUrl(pb.getSdcardPath()));
                // The whole grid is redrawn so the new status shows on the photo.
                afterPictureAdapter.notifyDataSetChanged();
            }
        });
        uploadTask.execute(bean);
    }

    private void playVideo(String videoUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("无法播放视频");
            Logger.error("FireDetailAdminActivity", "播放视频失败", e);
        }
    }
    /**
     * 初始化视频链接显示
     */
    private void initVideoLink() {
        if (alarm == null) return;

        // 优先显示场景视频
        String videoUrl = null;
        boolean isSiteVideo = false;

        // A non-empty videos string is preferred and marked as site video.
        if (alarm.getVideos() != null && !alarm.getVideos().isEmpty()) {
            videoUrl = alarm.getVideos();
            isSiteVideo = true;
        } else {
            // 查找火警十五秒视频
            if (alarm.getImages() != null) {
                for (String imageUrl : alarm.getImages()) {
                    // Otherwise the first image entry ending in .mp4 is used, in any case, e.g.
                    // "clip.MP4".
                    if (imageUrl.toLowerCase().endsWith(".mp4")) {
                        videoUrl = imageUrl;
                        break;
                    }
                }
            }
        }

        if (videoUrl != null) {
            videoLayout.setVisibility(View.VISIBLE);
            String videoTitle = isSiteVideo ? "现场视频" : "火警十五秒视频";
            // The title is wrapped in <u> so it shows underlined, like a link.
            videoLinkText.setText(Html.fromHtml("<u>" + videoTitle + "</u>"));
            videoLinkText.setTextColor(Color.parseColor("#5C86FF"));

            final String finalVideoUrl = videoUrl;
            final boolean finalIsSiteVideo = isSiteVideo;
            videoLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示弹框：播放或下载
                    showVideoDialog(finalVideoUrl, finalIsSiteVideo);
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }
    private void initPictures() {
        // A new adapter is built on each call, since refreshAlarm calls this again with the
        // server's image list.
        pictureAdapter = new PictureAdapter(this);

        // 计算图片高度（两列布局）
        float width = ScreenUtils.getScreenSize().x / 2f - DimenUtils.dp2px(10) * 3;
        float height = width / 1.6f;
        pictureAdapter.setItemWidth(height);

        // 从alarm中提取图片
        if (alarm != null && alarm.getImages() != null) {
            List<PictureBean> imageBeans = new ArrayList<>();
            for (String imageUrl : alarm.getImages()) {
                // Only these picture extensions become items; .mp4 entries are left to
                // initVideoLink.
                if (imageUrl.toLowerCase().endsWith(".jpg") ||
                        imageUrl.toLowerCase().endsWith(".jpeg") ||
                        imageUrl.toLowerCase().endsWith(".png") ||
                        imageUrl.toLowerCase().endsWith(".bmp") ||
                        imageUrl.toLowerCase().endsWith(".gif")) {
                    PictureBean bean = new PictureBean();
                    // Images from the alarm are already on the server, so they start as uploaded
                    // and cannot be deleted.
                    bean.setStatus(2); // 已上传
                    bean.setOssPath(imageUrl);
                    bean.setShowTips(false);
                    bean.setSubmitTime(alarm.getOperationTime());
                    bean.setDelete(false);
                    imageBeans.add(bean);
                }
            }
            pictureAdapter.setItems(imageBeans);
            int realCount = imageBeans.size();
            // 强制使用2列网格布局（无论图片数量多少）
            final int spanCount = 2;
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            pictureList.setLayoutManager(layoutManager);


            // 清除旧的装饰器，避免重复添加
            while (pictureList.getItemDecorationCount() > 0) {
                // initPictures runs more than once, and without this each call would add another
                // spacing decoration.
                pictureList.removeItemDecorationAt(0);
            }

            // 添加固定的2列网格间距装饰
            final int spacing = DimenUtils.dp2px(10);
            pictureList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int column = position % spanCount;
                    // Splits the gap between the two columns. With spacing 30 px, column 0 gets
                    // left 0 and right 15, and column 1 gets left 15 and right 0, so the middle
                    // gap is 30 and the outer edges are 0.
                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;
                    // Every row after the first gets the full gap above it.
                    if (position >= spanCount) {
                        outRect.top = spacing;
                    }
                }
            });
        } else {
            // 如果没有图片，显示空列表
            pictureAdapter.setItems(new ArrayList<>());
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            pictureList.setLayoutManager(layoutManager);
        }
        pictureList.setAdapter(pictureAdapter);
    }

    private void requestLocation() {

        // Starts the map's location updates; each fix reaches the listener set in onCreate.
        fireMap.getLocationApi().startLocation(0, 1000, true);
    }
}
