/*
 * Shows the signed-in administrator's profile page: name, role, masked mobile, app version,
 * notification mode and a collapsible card listing the stations (园区) they manage. initView binds
 * the views, wires the navigation entries and restores the saved notification mode. initData then
 * fills the texts from App's user bean and starts loadStations. loadStations fetches the station
 * list asynchronously and hands the result to renderStations through the shared stations field;
 * when nothing usable comes back, the card falls back to the current App station. Tapping the card
 * runs toggleStationList, measureAndExpand and animateHeight in turn to animate its height, and
 * onResume re-checks whether the permission guide entry is shown.
 */
package app.alarm;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.base.TitleBarFragment;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.AboutActivity;
import com.dev.fireengine.module.ui.activity.AlarmListActivity;
import com.dev.fireengine.module.ui.activity.PermissionGuideActivity;
import com.dev.fireengine.module.ui.activity.car.FireengineAllListActivity;
import com.dev.fireengine.module.ui.activity.device.MyDeviceActivity;
import com.dev.fireengine.module.ui.activity.mine.UpdatePasswordActivity;
import com.dev.fireengine.utils.RoleUtils;

import java.util.ArrayList;
import java.util.List;

import app.net.PageParams;
import app.net.PermissionStatusChecker;

import callback.ApiCallback;

import util.ActivityNavigator;
import app.util.PhoneMasker;

import log.Logger;

import alarm.AlarmNotifier;

public class AdminUserCenterFragment extends TitleBarFragment<HomeActivity> implements View.OnClickListener {


    private ImageView avatar;
    private TextView userName;
    private TextView userRole;
    private TextView userTitle;
    private LinearLayout rightLayout;
    private TextView userValue;
    private ImageView arrowView;
    private TextView mobileView;
    private LinearLayout carListLayout;
    private LinearLayout alarmsLayout;
    private LinearLayout devicesLayout;
    private LinearLayout permissionGuideLayout;
    private AlarmNotifier notificationHelper;
    private RadioGroup notifyModeGroup;

    private LinearLayout stationContainer;
    private LinearLayout stationList;
    /**
     * Station list from the last successful non-empty response. It stays null until then, and
     * while it is null renderStations shows only the current App station.
     */
    private List<FireHouses> stations;
    private boolean fetched =false;


    public static AdminUserCenterFragment newInstance() {
        Bundle args = new Bundle();
        AdminUserCenterFragment fragment = new AdminUserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center_admin;
    }

    /**
     * Requests the station list and renders it from the callback. The request is skipped when the
     * host activity is gone or finishing, because the result would have no views to draw into.
     */
    private void loadStations() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ApiCall.fireSiteList(PageParams.create(1, 100), new ApiCallback<PageBean<FireHouses>>() {
            @Override public void onStart(int requestType) {}
            @Override
            public void onSuccess(int requestType, PageBean<FireHouses> response) {
                // The callback can arrive after the fragment is detached; returning here avoids
                // touching views or getContext() without a host.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // A null or empty page leaves stations unchanged, so the fallback render shows
                // whatever was stored before, or the current station if nothing was.
                if (response == null|| response.getData() == null || response.getData().isEmpty()) {
                   showFallbackStations();
                   return;
                }
                stations = response.getData();
                renderStations();
            }
            // A failure renders the same fallback as an empty response; the error code and message
            // are not shown to the user.
            @Override public void onFailed(int requestType, String code, String msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                showFallbackStations();
            }
        });
    }

    // 无园区数据或请求失败时重新渲染（没有列表时显示当前站点）
    private void showFallbackStations() {

        renderStations();
    }

    // ============================
    // 园区列表渲染
    // ============================
    private void renderStations() {
        // All sizes are density-independent pixels converted by dp(). At density 3.0, for example,
        // padding is 24 px and padding2 is 6 px.
        int padding = dp(8);              // ★ 内边距
        int padding2 = dp(2);              // ★ 内边距

        int small = dp(1);
        int spacing = dp(1);

        // 收集园区名称，为空时隐藏容器
        List<String> strings = new ArrayList<String>();

        // With no loaded stations, the only entry is the current station's name from App, which
        // makes the card a non-expandable label further down.
        if (stations != null && !stations.isEmpty()) {
            for (FireHouses s : stations) {
                strings.add(s.getName());
            }
        } else {
            strings.add(App.getInstance().getStation().getName());
        }

        if (strings.isEmpty()) {
            stationContainer.setVisibility(View.GONE);
            Toast.makeText(getContext(),"暂无站点数据",Toast.LENGTH_SHORT).show();
            return;
        }
        stationContainer.setVisibility(View.VISIBLE);

        // Only the card built below handles taps; the outer container is made non-interactive.
        stationContainer.setClickable(false);
        stationContainer.setFocusable(false);

        // Removes the card from any previous render, so repeated calls leave exactly one card in
        // the list.
        stationList.removeAllViews();

        // ===== 外层容器 =====
        final LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);
        container.setGravity(Gravity.CENTER);
        container.setBackground(createRoundBackground());
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        container.setClickable(true);
        container.setFocusable(true);

        // ===== 展开内容区 =====
        final LinearLayout expandArea = new LinearLayout(getContext());
        expandArea.setOrientation(LinearLayout.VERTICAL);
        // The station names start hidden, so only the toggle text is visible until the first tap.
        expandArea.setVisibility(View.GONE);

        for (String s : strings) {
            expandArea.addView(createStationItem(s, padding, padding2, small, spacing));
        }

        // ===== 折叠按钮（在最后）=====
        final TextView toggleView = new TextView(getContext());
        toggleView.setTextSize(12);
        toggleView.setTextColor(Color.WHITE);
        toggleView.setGravity(Gravity.CENTER);
        toggleView.setPadding(0, padding2, 0, padding2);
        toggleView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        // With one name, the toggle text shows that name and the card is disabled, so a tap never
        // expands it. With more names, 3 stations for example give '管理 3 个园区 ▼', and a tap expands
        // the list.
        if (strings.size() == 1) {
            toggleView.setText(strings.get(0));
            expandArea.setVisibility(View.GONE);

            container.setClickable(false);
            container.setFocusable(false);
            container.setEnabled(false);
        } else {
            toggleView.setText(String.format("管理 %d 个园区 ▼", strings.size()));
        }

        // ===== 点击整个容器（不是文字！）=====
        container.setOnClickListener(v -> onStationHeaderClick(container, expandArea, toggleView, v));

        // ===== 组装 =====
        container.addView(expandArea);   // ★ 展开内容在上
        container.addView(toggleView);   // ★ 文字在最下

        stationList.addView(container);
    }

    /**
     * Click handler for the card. The clicked view v is not used; the references captured at
     * render time are passed on instead.
     */
    private void onStationHeaderClick(LinearLayout container, LinearLayout expandArea, TextView toggleView, View v) {
        toggleStationList(container, expandArea, toggleView);
    }

    /**
     * Builds one centred label for a station name. Lines are unlimited and single-line mode is
     * off, so long names wrap onto extra lines.
     */
    private TextView createStationItem(String name, int padding, int padding2, int small, int spacing) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setTextSize(12);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);

        // Adds spacing px between lines and scales the line height by 0.95.
        item.setLineSpacing(spacing, 0.95f);
        item.setPadding(padding, padding2, padding, padding2);

        item.setMaxLines(Integer.MAX_VALUE);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setSingleLine(false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Margins of small px (1dp) above and below keep consecutive names apart.
        lp.setMargins(0, small, 0, small);
        item.setLayoutParams(lp);
        return item;
    }

    /**
     * Flips the card by reading expandArea's current visibility. When the card is closed, the
     * names become visible and the toggle text is hidden; when it is open, the reverse happens.
     * The height change is then animated on a later main-thread pass.
     */
    private void toggleStationList(final LinearLayout container,final LinearLayout expandArea,TextView toggleText) {

        boolean isOpen = expandArea.getVisibility() == View.VISIBLE;

        expandArea.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        toggleText.setVisibility(isOpen ? View.VISIBLE : View.GONE);

        // Posted to the container so that measuring runs after this click callback returns, not
        // inside it.
        container.post(() -> measureAndExpand(container));
    }

    /**
     * Takes the current laid-out height as the start, then re-measures at the exact current width
     * with an unspecified height to get the height the new visibility state needs. For example, 40
     * px collapsed and 160 px expanded animate from 40 to 160.
     */
    private void measureAndExpand(LinearLayout container) {
        int start = container.getHeight();
        container.measure(
                View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
        );
        int end = container.getMeasuredHeight();
        animateHeight(container, start, end);
    }

    /**
     * Animates the target's height from start to end over 300 ms by writing each frame's value
     * into its layout params. After the animation the height stays fixed at end instead of
     * returning to wrap_content.
     */
    private void animateHeight(View target, int start, int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setDuration(300);
        va.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            lp.height = value;
            target.setLayoutParams(lp);
        });
        va.start();
    }

    private GradientDrawable createRoundBackground() {
        GradientDrawable gd = new GradientDrawable();
        // Alpha 51 of 255 gives white at 20% opacity, and the corners use a 12dp radius.
        gd.setColor(Color.argb(51, 255, 255, 255));
        gd.setCornerRadius(dp(12));
        return gd;
    }

    /**
     * Converts dp to px with rounding. At density 2.75, dp(8) = round(22.0) = 22 and dp(1) =
     * round(2.75) = 3.
     */
    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /** 控制通知模式变化**/
    private void onNotifyModeChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_vibrate, including -1 when the group is cleared, is saved
        // as 'sound'.
        String mode = (checkedId == R.id.rb_vibrate) ? "vibrate" : "sound";
        notificationHelper.setNotificationMode(getActivity(), mode);
    }
    @Override
    protected void initData() {
        // Expects initView to have bound the views, and App's user bean and its role to be set.
        UserBean user = App.getInstance().getUserBean();
        userName.setText("Hi,"+user.getUsername());
        userRole.setText(user.getRole().getRoleName());
        userValue.setText(user.getUsername());
        mobileView.setText(PhoneMasker.mask(user.getMobile()));
        // Only the car list entry goes through this fragment's onClick; the other entries set
        // their own listeners in initView.
        carListLayout.setOnClickListener(this);
        showVersion();
        // Runs after the texts are filled in, and the station card appears later, once the request
        // returns.
        loadStations();
    }



    /**
     * Shows the version as '版本号：beta' followed by versionName; versionName 1.2, for example, gives
     * '版本号：beta1.2'. The layout's text stays as it is when the view is missing or the package
     * lookup fails.
     */
    private void showVersion(){
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = info.versionName;
            View versionView = findViewById(R.id.tv_version);
            if(versionView != null){
                ((TextView)versionView).setText("版本号："+"beta"+versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }


    @Override
    protected void initView() {
        this.avatar = findViewById(R.id.img_user_pic);
        userName = findViewById(R.id.tv_user_name);
        userRole = findViewById(R.id.tv_user_role);
        userTitle = findViewById(R.id.tv_user_title);
        rightLayout = findViewById(R.id.ll_user_right);
        userValue = findViewById(R.id.tv_user_value);
        arrowView = findViewById(R.id.img_user_arrow);
        mobileView = findViewById(R.id.tv_user_mobile);
        carListLayout = findViewById(R.id.ll_car_list);
        alarmsLayout = findViewById(R.id.ll_my_alarms);
        // 初始化“我的设备”入口（若XML中存在）
        this.devicesLayout = findViewById(R.id.ll_my_devices);
        this.permissionGuideLayout = findViewById(R.id.ll_permission_guide);

        // 初始化园区展示容器
        stationContainer = findViewById(R.id.ll_user_station_container);
        stationList = findViewById(R.id.ll_user_station_list);

        // 初始化提示方式 RadioGroup
        notifyModeGroup = findViewById(R.id.rg_notification_mode);
        // The shared AlarmNotifier instance is initialised with the activity before the saved mode
        // is read.
        notificationHelper = AlarmNotifier.getInstance();
        notificationHelper.init(getActivity());
        // 设置当前提示方式（根据保存的值确认选中哪个按钮）
        String mode = notificationHelper.getNotificationMode(getActivity());
        // Any saved value other than 'vibrate' selects sound. The group is checked before the
        // listener is attached, so this first check does not write the mode back.
        notifyModeGroup.check("vibrate".equals(mode) ? R.id.rb_vibrate : R.id.rb_sound);
        // 监听提示方式变化
        notifyModeGroup.setOnCheckedChangeListener(this::onNotifyModeChanged);

        // The car list entry is hidden for the GENERAL_ADMIN role and shown for every other
        // resolved role.
        carListLayout.setVisibility(RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.GENERAL_ADMIN ? View.GONE : View.VISIBLE);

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

        alarmsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                intent.putExtra("type", "myalarms"); // 标记是否是“我的告警”
                startActivity(intent);
            }
        });

        // The my-devices and permission guide entries may be absent from the layout, so their
        // listeners are set only when findViewById finds them.
        if (devicesLayout != null) {
            devicesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.start(getActivity(), MyDeviceActivity.class);
                }
            });
        }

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
        // Sets the guide entry's first visibility; onResume repeats the check.
        refreshPermissionGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume, so the entry hides once the user has finished the settings
        // elsewhere, for example after coming back from PermissionGuideActivity.
        refreshPermissionGuide();
    }

    /**
     * Shows the permission guide entry only while PermissionStatusChecker reports that it is
     * needed, and logs which state was chosen. It does nothing without a host activity or when the
     * layout lacks the entry.
     */
    private void refreshPermissionGuide() {
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (permissionGuideLayout != null) {
            if (PermissionStatusChecker.shouldShowPermissionGuide(context)) {
                permissionGuideLayout.setVisibility(View.VISIBLE);
                Logger.d("UserCenterAdminFragment", "显示权限设置指引入口");
            } else {
                permissionGuideLayout.setVisibility(View.GONE);
                Logger.d("UserCenterAdminFragment", "隐藏权限设置指引入口（用户已完成设置）");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the car list id is handled; taps from any other view using this listener are
        // ignored.
        switch (v.getId()) {
            case R.id.ll_car_list:
                ActivityNavigator.start(getActivity(), FireengineAllListActivity.class);
                break;
        }
    }

}
