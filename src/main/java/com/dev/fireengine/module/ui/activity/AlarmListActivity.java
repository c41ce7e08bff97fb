/*
 * Hosts one of three alarm list fragments in a single container, chosen by the "type" string extra
 * of the launching intent. initData sets the title on the title bar that initView finds, so
 * initView has to run first. The title bar gets its own listener: its left button closes the
 * screen.
 */
package com.dev.fireengine.module.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import app.alarm.AlarmHistoryFragment;
import app.alarm.MyAlarmsFragment;
import app.alarm.ParkAlarmFragment;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import app.ui.common.TitleBarHelper;

/**
 * 警情列表
 */
public class AlarmListActivity extends MyActivity {

    private TitleBar titleBar;
    private FrameLayout fragmentContainer;

    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_list;
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        // The literal is compared first, so a missing extra (null) is handled. "park" and
        // "myalarms" pick their fragments, and anything else, null included, falls through to the
        // alarm history list.
        if ("park".equals(type)) {
            titleBar.setTitle("最新警情");
            // replace rather than add, so the container never holds more than one of these
            // fragments.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ParkAlarmFragment.newInstance()).commit();
        } else if ("myalarms".equals(type)) {
            titleBar.setTitle("我的报警");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, MyAlarmsFragment.newInstance()).commit();
        } else {
            // 默认警情记录
            titleBar.setTitle("警情记录");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, AlarmHistoryFragment.newInstance()).commit();
        }
    }

    @Override
    protected void initView() {
        fragmentContainer = findViewById(R.id.fragment_container);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            // Title and right clicks on this bar do nothing.
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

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
}
