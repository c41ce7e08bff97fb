/*
 * Shows the signed-in firefighter's profile page: greeting, role, current station, masked mobile,
 * assigned vehicle, notification mode and entries to other screens. initView binds the views,
 * restores the saved notification mode from AlarmNotifier and wires most entries. initData then
 * fills the texts from App's user bean and station, and routes the car, yc report and work time
 * entries through the shared onClick. onResume re-evaluates whether the permission guide entry is
 * shown.
 */
package app.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.base.TitleBarFragment;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.AboutActivity;
import com.dev.fireengine.module.ui.activity.AlarmListActivity;
import com.dev.fireengine.module.ui.activity.PermissionGuideActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarListActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingActivity;
import com.dev.fireengine.module.ui.activity.device.MyDeviceActivity;
import com.dev.fireengine.module.ui.activity.mine.UpdatePasswordActivity;
import com.dev.fireengine.module.ui.activity.zb.FireWorkTimeActivity;

import app.net.PermissionStatusChecker;

import util.ActivityNavigator;
import app.util.PhoneMasker;

import log.Logger;

import alarm.AlarmNotifier;

public class FiremanUserCenterFragment extends TitleBarFragment<HomeActivity> implements View.OnClickListener {


    private ImageView avatar;
    private TextView userName;
    private TextView userRole;
    private TextView stationName;
    private TextView userTitle;
    private LinearLayout rightLayout;
    private TextView userValue;
    private ImageView arrowView;
    private TextView mobileView;
    private TextView carNumberView;
    private LinearLayout userCarLayout;
    private LinearLayout ycReportLayout;
    private LinearLayout workTimeLayout;
    private LinearLayout alarmsLayout;
    private LinearLayout devicesLayout;
    private LinearLayout permissionGuideLayout;
    private TextView carNoView;
    private AlarmNotifier notificationHelper;
    private RadioGroup notifyModeGroup;

    /** 处理提示方式变化**/
    private void onNotifyModeChanged(RadioGroup group, int checkedId) {
        String mode = (checkedId == R.id.rb_vibrate) ? "vibrate" : "sound";
        notificationHelper.setNotificationMode(getActivity(), mode);
    }
    public static FiremanUserCenterFragment newInstance() {
        Bundle args = new Bundle();
        FiremanUserCenterFragment fragment = new FiremanUserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center_fireman;
    }

    @Override
    protected void initData() {
        // Expects initView to have bound the views, and App to hold the user, its role and a
        // current station.
        UserBean user = App.getInstance().getUserBean();
        userName.setText(String.format("Hi,%s", user.getUsername()));
        userRole.setText(user.getRole().getRoleName());

        stationName.setText(App.getInstance().getStation().getName());
        userValue.setText(user.getUsername());
        // Falls back to the attached contact mobile when the user's own mobile is null or empty
        // and attached data exists. The result, which may still be empty, goes to
        // PhoneMasker.mask.
        String mobile = user.getMobile();
        if(TextUtils.isEmpty(mobile)&&user.getAttached()!=null){
            mobile = user.getAttached().getContactMobile();
        }
        mobileView.setText(PhoneMasker.mask(mobile));
        // With a vehicle, the label reads its number followed by '查看', for example 'A123 查看';
        // without one, the layout's text stays.
        if(user.getFireengine() != null){
            carNoView.setText(String.format("%s 查看", user.getFireengine().getNumber()));
        }

        // These three entries share onClick, which dispatches on the view id.
        userCarLayout.setOnClickListener(this);
        ycReportLayout.setOnClickListener(this);
        workTimeLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        this.carNoView = findViewById(R.id.tv_car_no);
        this.avatar = findViewById(R.id.img_user_pic);
        userName = findViewById(R.id.tv_user_name);
        userRole = findViewById(R.id.tv_user_role);
        stationName = findViewById(R.id.tv_user_station);
        userTitle = findViewById(R.id.tv_user_title);
        rightLayout = findViewById(R.id.ll_user_right);
        userValue = findViewById(R.id.tv_user_value);
        arrowView = findViewById(R.id.img_user_arrow);
        mobileView = findViewById(R.id.tv_user_mobile);
        carNumberView = findViewById(R.id.tv_user_car);
        userCarLayout = findViewById(R.id.ll_user_car);
        ycReportLayout = findViewById(R.id.ll_user_yc_report);
        workTimeLayout = findViewById(R.id.ll_user_zb);
        alarmsLayout = findViewById(R.id.ll_my_alarms);

        notifyModeGroup = findViewById(R.id.rg_notification_mode);
// 初始化消息提示帮助类
        notificationHelper = AlarmNotifier.getInstance();
        notificationHelper.init(getActivity());
        // 设置当前提示方式（根据保存的值确认选中哪个按钮）
        String mode = notificationHelper.getNotificationMode(getActivity());
        // Any saved value other than 'vibrate' selects sound. The listener is attached after
        // check(), so restoring the selection does not save it again.
        notifyModeGroup.check("vibrate".equals(mode) ? R.id.rb_vibrate : R.id.rb_sound);
        // 监听提示方式变化
        notifyModeGroup.setOnCheckedChangeListener(this::onNotifyModeChanged);
        // 初始化“我的设备”入口（若XML中存在）
        this.devicesLayout = findViewById(R.id.ll_my_devices);
        this.permissionGuideLayout = findViewById(R.id.ll_permission_guide);
        findViewById(R.id.ll_update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(getActivity(), UpdatePasswordActivity.class);
            }
        });
        findViewById(R.id.ll_about_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(getActivity(), AboutActivity.class);
            }
        });

        // 点击“我的告警”进入列表页
        alarmsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                intent.putExtra("type", "myalarms"); // 标记是否是“我的告警”
                startActivity(intent);
            }
        });
        // 点击“我的设备”进入设备列表页
        if (devicesLayout != null) {
            devicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(getActivity(), MyDeviceActivity.class);
            }
        });
        }
        // The guide entry may be absent from the layout, and its click needs a live activity to
        // launch the guide.
        if (permissionGuideLayout != null) {
            permissionGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        PermissionGuideActivity.launch(getActivity());
                    }
                }
            });
        }
        // Sets the first visibility; onResume repeats this after the user comes back from other
        // screens.
        refreshPermissionGuide();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through without navigating.
        switch (v.getId()) {
            case R.id.ll_user_car:
                ActivityNavigator.start(getActivity(), MyCarListActivity.class);
                break;
            case R.id.ll_user_yc_report:
                ActivityNavigator.start(getActivity(), FireCheckingActivity.class);
                break;
            case R.id.ll_user_zb:
                ActivityNavigator.start(getActivity(), FireWorkTimeActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume lets the entry disappear after the user finishes the permission
        // settings and comes back.
        refreshPermissionGuide();
    }

    /**
     * Shows the guide entry only while PermissionStatusChecker says guidance is needed, and logs
     * which state was chosen. It does nothing without an activity or without the entry.
     */
    private void refreshPermissionGuide() {
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (permissionGuideLayout != null) {
            if (PermissionStatusChecker.shouldShowPermissionGuide(context)) {
                permissionGuideLayout.setVisibility(View.VISIBLE);
                Logger.d("UserCenterFiremanFragment", "显示权限设置指引入口");
            } else {
                permissionGuideLayout.setVisibility(View.GONE);
                Logger.d("UserCenterFiremanFragment", "隐藏权限设置指引入口（用户已完成设置）");
            }
        }
    }
}
