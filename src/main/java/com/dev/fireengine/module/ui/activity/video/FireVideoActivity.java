/*
 * Shows the location of a single fire alarm on a map and lets the user phone the person who
 * reported it. The alarm arrives as JSON in the "alarmJson" intent extra and is parsed in
 * onCreate. The map view is then set up with that intent, the saved state and a zoom level of 17,
 * and it receives the alarm's coordinates and status. The map's lifecycle is tied to the activity
 * by forwarding save, resume, pause and destroy to the map API. The contact button opens a confirm
 * dialog that dials the caller's number.
 */
package com.dev.fireengine.module.ui.activity.video;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.hjq.base.BaseDialog;

import app.ui.common.TitleBarHelper;

import dialog.MessageDialogBuilder;

import dialog.DialogClickListener;

import app.net.PhoneUtils;

import json.JsonUtils;

import log.Logger;

public class FireVideoActivity extends MyActivity {
    private FrameLayout mapContainer;
    private FireMapView mapView;
    private ImageView contactButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_video_control_landscape;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mapContainer = findViewById(R.id.ff_map_container);
        mapView = findViewById(R.id.fire_map);
        contactButton = findViewById(R.id.img_contact_fire);
        // Only the contact button is wired here; onClick passes every click to the base class
        // first and then checks for this button.
        contactButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_contact_fire) {
            showCallDialog();
        }
    }

    /**
     * Stays null when the extra is missing or does not parse, which skips the map marker update
     * and makes the call dialog do nothing.
     */
    private FireAlarmBean alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The alarm is parsed before super.onCreate so it is already set before any setup the base
        // class runs.
        alarm = JsonUtils.fromJson(getIntent().getStringExtra("alarmJson"), FireAlarmBean.class);
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initView, so these calls rely on super.onCreate having bound
        // the views.
        mapView.setFireAddressIcon(R.mipmap.icon_target_fire);
        mapView.initialize(this, getIntent(), savedInstanceState, 17);
        if (alarm != null) {
            // Latitude and longitude are kept as strings on the alarm; Double.parseDouble throws
            // if either is not a number.
            mapView.updateFireStatus(Double.parseDouble(alarm.getLatitude()),
                    Double.parseDouble(alarm.getLongitude()),
                    alarm.getStatus());
        }
        // The listener only logs the resolved address; a null bundle or a missing "desc" entry
        // both give an empty address.
        mapView.setLocationListener(new FireMapView.FireLocationListener() {
            @Override
            public void onLocationChanged(Bundle bundle, Location location) {
                String address = "";
                String logInfo;
                if (bundle != null) {
                    address = bundle.getString("desc");
                    bundle.getString("Street");
                    bundle.getString("StreetNum");
                    if (address == null) {
                        address = "";
                    }
                    logInfo = "从FireMapView获取地址: " + address;
                } else {
                    logInfo = "bundle为null，设置地址为空";
                }
                Logger.debug("FireVideoActivity", logInfo);
                Logger.debug("fix", "address:" + address);
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    private void showCallDialog() {
        // Without a parsed alarm there is no number to dial, so no dialog is shown.
        if (alarm == null) {
            return;
        }
        new MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(String.format("立即拨打%s", alarm.getCallerMobile()))
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm(BaseDialog baseDialog) {
                        // The call is placed only on confirm; cancelling just closes the dialog.
                        PhoneUtils.call(FireVideoActivity.this, alarm.getCallerMobile());
                    }
                }).show();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Each lifecycle callback is passed to the map API before the matching super call, so the
        // map keeps in step with the activity.
        mapView.getMapApi().onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        mapView.getMapApi().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.getMapApi().onDestroy();
        super.onDestroy();
    }
}
