/*
 * Shows one vehicle's base data and live device status, with its position on a map, and reloads it
 * every 10 seconds while the page is open. onCreate reads the "id" extra, prepares the map and
 * sets a listener that centres the camera on the device's own location fixes. loadCarDetail
 * requests the vehicle, and both success and failure call scheduleRefresh, which posts the next
 * loadCarDetail on a main-thread handler. The firstLoad and destroyed flags and the handler form
 * the shared state of this loop, and onDestroy ends it through stopPolling.
 */
package com.dev.fireengine.module.ui.activity.car;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.model.FireEngineBean;
import com.hjq.bar.TitleBar;

import app.ui.common.TitleBarHelper;

import callback.ApiCallback;

import util.ToastUtils;

public class MyCarDetailActivity extends MyActivity {

    private FireMapView fireMapView;
    private TextView carNumberText;
    private TextView licensePlateText;
    private TextView modelText;
    private TextView onlineStatusText;
    private TextView workModeText;
    private TextView waterAmountText;
    private TextView batteryText;
    private TextView medicineDoseText;
    private TextView waterTemperatureText;
    private TextView flowRateText;
    private TextView emergencyText;
    private TextView updateTimeText;

    private TitleBar titleBar;

    private String carId;
    private boolean firstLoad = true;
    /**
     * Bound to the main looper, so each delayed reload starts on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by stopPolling and checked both before posting and when the posted task runs, so a
     * request still in flight at destroy time cannot start a new cycle.
     */
    private boolean destroyed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void initData() {
        loadCarDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        carId = getIntent().getStringExtra("id");
        // carId is read before super.onCreate so it is already set if the base onCreate leads to
        // initData; fireMapView is used right after, so this relies on the views being bound by
        // then, and initView binds them once more below.
        super.onCreate(savedInstanceState);
        fireMapView.setFireAddressIcon(R.mipmap.xfc);
        fireMapView.initialize(this, getIntent(), savedInstanceState, 17);
        initView();
        
        // 设置地图定位监听
        fireMapView.setLocationListener(new FireMapView.FireLocationListener() {
            // Every location fix, including those requested from the img_nav button, recentres the
            // map on the device; the next poll moves it back to the vehicle.
            @Override
            public void onLocationChanged(Bundle bundle, Location location) {
                // 获取当前定位信息
                double currentLat = location.getLatitude();
                double currentLon = location.getLongitude();
                
                // 移动地图摄像头到当前位置
                fireMapView.moveCamera(currentLat, currentLon);
            }
        });
    }

    @Override
    protected void initView() {
        // 手动绑定视图
        fireMapView = findViewById(R.id.fire_map);
        carNumberText = findViewById(R.id.tv_car_number);
        licensePlateText = findViewById(R.id.tv_car_license_plate);
        modelText = findViewById(R.id.tv_car_model);
        onlineStatusText = findViewById(R.id.tv_car_online_status);
        workModeText = findViewById(R.id.tv_car_mode);
        waterAmountText = findViewById(R.id.tv_car_shuiliang);
        batteryText = findViewById(R.id.tv_car_dl);
        medicineDoseText = findViewById(R.id.tv_car_yl);
        waterTemperatureText = findViewById(R.id.tv_car_sw);
        flowRateText = findViewById(R.id.tv_car_psll);
        emergencyText = findViewById(R.id.tv_car_yjpb);
        updateTimeText = findViewById(R.id.tv_car_update_time);
        titleBar=findViewById(R.id.titleBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_nav:
                requestLocation();
                break;
        }
    }


    private void requestLocation() {
        // Triggered by the img_nav click; the result arrives through the listener set in onCreate.
        fireMapView.getLocationApi().startLocation(0, 1000, false);
    }


    /**
     * firstLoad is true only for the first load. The loading dialog and the error toast appear
     * once, and later polls run silently.
     */
    private void loadCarDetail() {
        if (firstLoad)
            showLoading();
        ApiCall.fireenginesId("" + this.carId, new ApiCallback<FireEngineBean>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSuccess(int what, FireEngineBean bean) {
                // A finishing page skips both the view updates and the next poll.
                if (isFinishing())
                    return;

                // Matched to the showLoading call, which only happens while firstLoad is true.
                if (firstLoad)
                    hideLoading();

                if (bean != null) {
                    // 显示车辆基础信息
                    showBaseInfo(bean);
                    // 显示设备状态信息
                    showTboxStatus(bean.getTbox());
                }

                if (!isFinishing())
                    scheduleRefresh();
            }

            @Override
            public void onFailed(int what, String errorCode, String errorMsg) {
                // Failure also schedules the next poll, so a server error does not end the loop.
                if (firstLoad) {
                    hideLoading();
                    ToastUtils.show(errorMsg);
                }

                if (!isFinishing())
                    scheduleRefresh();
            }
        });
    }

    private void scheduleRefresh() {
        // Cleared here rather than only after a success, so the first response of either kind ends
        // the first-load behaviour.
        firstLoad = false;
        if (destroyed)
            return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed)
                    return;
                loadCarDetail();
            }
        }, 10 * 1000);
    }


    /**
     * 显示车辆基础信息
     * 包括车辆编号、车牌号、车辆型号等基本信息
     *
     * @param bean 车辆详情实体类
     */
    private void showBaseInfo(FireEngineBean bean) {
        if (bean == null) return;

        // 设置标题栏为车辆编号
        String carNumber = bean.getNumber();
        // Without a number, the title keeps whatever it showed before.
        if (carNumber != null && !carNumber.isEmpty()) {
            titleBar.setTitle("车辆详情 - " + carNumber);
        }

        // 设置车辆编号
        if (carNumber != null && !carNumber.isEmpty()) {
            carNumberText.setText("车辆编号：" + carNumber);
        } else {
            carNumberText.setText("车辆编号：未设置");
        }

        // 设置车牌号
        String licensePlate = bean.getLicensePlateNumber();
        if (licensePlate != null && !licensePlate.isEmpty()) {
            licensePlateText.setText("车牌号：" + licensePlate);
        } else {
            licensePlateText.setText("车牌号：未设置");
        }

        // 设置车辆型号
        String carModel = "";
        // Both the basic model and its model string may be null; either case, or an empty string,
        // shows 未设置.
        if (bean.getBasicModel() != null && bean.getBasicModel().getModel() != null) {
            carModel = bean.getBasicModel().getModel();
        }
        if (!TextUtils.isEmpty(carModel)) {
            modelText.setText("型号：" + carModel);
        } else {
            modelText.setText("型号：未设置");
        }
    }

    /**
     * 显示设备状态信息
     * 包括在线状态、工作模式、水量、电量、药量、水温等实时数据
     *
     * @param tbox 设备状态实体类
     */
    private void showTboxStatus(FireEngineBean.Tbox tbox) {
        // A null tbox leaves the status labels, marker and camera as the previous poll set them;
        // otherwise the marker and camera move to the vehicle on each poll, so every 10 s the view
        // returns there.
        if (tbox == null) return;

        // 设置在线状态
        String onlineStatus = tbox.isOnline() ? "在线" : "离线";
        onlineStatusText.setText(String.format("在线状态：%s", onlineStatus));

        // 设置工作模式
        int workMode = tbox.getWorkStatus();
        String workModeStr = "";
        // A value outside 0 to 4 leaves workModeStr empty, so the label is blanked.
        switch (workMode) {
            case 0:
                workModeStr = "停止";
                break;
            case 1:
                workModeStr = "消毒/清洗";
                break;
            case 2:
                workModeStr = "灭火";
                break;
            case 3:
                workModeStr = "除尘";
                break;
            case 4:
                workModeStr = "自动消毒";
                break;
        }
        workModeText.setText(workModeStr);

        // 设置水量
        waterAmountText.setText(String.format("%s%%", tbox.getWaterAmount()));

        // 设置电量
        batteryText.setText(String.format("%s%%", tbox.getBattery()));

        // 设置药量
        medicineDoseText.setText(String.format("%s%%", tbox.getMedicineDose()));

        // 设置水温
        waterTemperatureText.setText(String.format("%s℃", tbox.getWaterTemperature()));

        // 设置最后更新时间
        String updateTime = tbox.getCreateTime();
        // Only strings of at least 19 characters are changed, and replace swaps every T, not just
        // the date separator; shorter values are shown as they are.
        if (updateTime != null && updateTime.length() >= 19) {
            // 将日期与时间之间的 T 替换为空格
            updateTime = updateTime.replace("T", " ");
        }
        updateTimeText.setText(updateTime);

        // 在地图上添加车辆标记
        fireMapView.setCarMarker(new LatLng(tbox.getLatitude(), tbox.getLongitude()));

        // 移动地图摄像头到车辆位置
        fireMapView.moveCamera(tbox.getLatitude(), tbox.getLongitude());
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    @Override
    public void onResume() {
        // Map lifecycle calls are forwarded before the matching super call, here and in pause,
        // destroy and save-state.
        fireMapView.getMapApi().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        fireMapView.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        fireMapView.getMapApi().onDestroy();
        stopPolling();
        super.onDestroy();

    }

    private void stopPolling() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, which
            // cancels the scheduled reload.
            handler.removeCallbacksAndMessages(null);
        }
        destroyed = true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        fireMapView.getMapApi().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }





}
