/*
 * Hosts the main screen after login: it fetches the current user, logs into the IM service unless
 * the user is a guest, then builds role-specific bottom tabs backed by a ViewPager. Startup runs
 * as a callback chain: loadUserDetail, then ensureImLogin, then loadImToken or loginIm, then
 * onImLoggedIn. onImLoggedIn builds the tabs, adds the unread badge, handles any alarm or car push
 * carried by the launch intent and refreshes the alarm counts. Push extras read in onCreate or
 * onNewIntent are kept in fields until consumed, and onNewIntent acts on them at once. While
 * resumed, a broadcast receiver refreshes the pending and accepted counts on the first page's
 * cards, and the title bar's left and right buttons act by the current title and right text.
 */
package com.dev.fireengine.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.base.TitleBarFragment;

import app.alarm.AdminUserCenterFragment;
import app.alarm.EmptyListFragment;
import app.alarm.FireAlarmFragment;
import app.alarm.FiremanUserCenterFragment;
import app.alarm.AlarmDetailFragment;
import app.alarm.HomeTabsFragment;
import app.alarm.LatestAlarmFragment;
import app.alarm.MyAlarmsFragment;
import app.alarm.SiteListFragment;

import cn.jpush.android.api.JPushInterface;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.common.widget.HintLayout;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.jpush.PushMessageReceiver;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.ImToken;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.AlarmListActivity;
import com.dev.fireengine.module.ui.activity.CheckInActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarDetailActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceScanActivity;
import com.dev.fireengine.module.ui.activity.login.LoginActivity;
import com.dev.fireengine.module.ui.activity.login.NoLoginSubmitActivity;
import com.dev.fireengine.utils.RoleUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseFragmentAdapter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.tencent.liteav.model.CallModel;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import app.ui.common.HintHost;
import app.ui.common.HintLayoutHelper;
import app.ui.common.TitleBarHelper;
import app.fence.FenceInitializer;
import app.fence.PermissionHelper;
import app.conversation.menu.ConversationPopMenu;
import app.net.DateUtils;
import callback.ApiCallback;

import util.ActivityNavigator;
import util.DimenUtils;
import util.ToastUtils;

import log.Logger;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends MyActivity
    implements BottomNavigationView.OnNavigationItemSelectedListener, HintHost, ConversationManagerKit.MessageUnreadWatcher {

    private static final String TAG = "HomeActivity";

    private ViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    /**
     * Created anew in setupTabs. Its fragment order fixes the page index that each bottom menu
     * item selects, and highlightAlarmInHomePage checks page 0 of it.
     */
    private BaseFragmentAdapter<TitleBarFragment> pagerAdapter;
    /**
     * 标题栏
     */
    private TitleBar titleBar;
    private HintLayout hintLayout;
    /**
     * 未读消息数
     */
    private TextView unreadBadge;
    /**
     * Set in loadUserDetail before ensureImLogin runs, which reads its id. LoginCallback also
     * passes it to onImLoggedIn, hence package access.
     */
    UserBean currentUser;
    /**
     * Call invite taken from the "chatInfo" extra in onNewIntent, replayed once in onResume and
     * then cleared.
     */
    private CallModel pendingCall;
    private ImageView centerImage;

    // 底部导航卡片
    private android.widget.LinearLayout bottomNavBoxes;
    private android.widget.LinearLayout parkAlarmButton;
    private android.widget.LinearLayout historyAlarmButton;
    private android.widget.LinearLayout myAlarmsButton;
    private android.widget.LinearLayout checkInButton;
    private TextView pendingAlarmCountText;
    private TextView acceptedAlarmCountText;

    // 火警ID和高亮标志（用于自动跳转）
    private String fireAlarmId;
    /**
     * Both are set from the launching intent in onCreate and overwritten by every onNewIntent.
     * shouldHighlightAlarm is reset only after the highlight broadcast is sent.
     */
    private boolean shouldHighlightAlarm = false;

    // 车辆报警ID和来源标志
    private String carId;
    /**
     * A carId with fromPush true selects the car detail page ahead of any fire alarm.
     * jumpToCarDetail clears both once the page starts, so later calls do not open it again.
     */
    private boolean fromPush = false;

    private boolean loadPending = true;

    private TextView myPendingAlarmCountText;
    private TextView myAcceptedAlarmCountText;

    // 新警情广播接收器
    private NewAlarmReceiver newAlarmReceiver;

    /**
     * 自动跳转到报警详情页
     */
    private void autoJumpToAlarm() {
        // Priority is car push first, then highlighting on the first page, then a plain alarm id
        // opening the detail page by role. For example, carId "7" with fromPush true opens car
        // detail even when fireAlarmId is also set.
        if (!TextUtils.isEmpty(carId) && fromPush) {
            // 车辆报警预警详情页面
            Logger.log(TAG, "autoJumpAlarmDetailPage: 需要跳转到车辆详情页，carId=" + carId);
            jumpToCarDetail();
        } else if (shouldHighlightAlarm && !TextUtils.isEmpty(fireAlarmId)) {
            // 在首页高亮火警
            Logger.log(TAG, "autoJumpAlarmDetailPage: 需要在首页高亮显示警情，ID=" + fireAlarmId);
            highlightAlarmInHomePage();
        }else{
          // Reached when highlighting was not requested, or when carId came without fromPush. A
          // non-empty alarm id alone is handed to the push receiver's role-based detail jump.
          if (!TextUtils.isEmpty(fireAlarmId)){
              PushMessageReceiver.jumpFireDetailByRole(fireAlarmId);
          }

        }
    }

    /**
     * Runs from autoJumpToAlarm or onNewIntent when the highlight flag and an alarm id are both
     * present.
     */
    private void highlightAlarmInHomePage() {
        Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ========== 开始 ==========");
        Logger.log(TAG, "🔥 [highlightAlarmInHomePage] fireAlarmId=" + fireAlarmId);

        if (TextUtils.isEmpty(fireAlarmId)) {
            Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ❌ fireAlarmId为空，终止执行");
            return;
        }

        Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ✅ 准备高亮显示警情，ID=" + fireAlarmId);

        // 切换到首页Fragment
        if (viewPager != null) {
            Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ViewPager当前页: " + viewPager.getCurrentItem());
            // Selecting page 0 in the pager and the home menu item together keeps the bottom
            // navigation in step with the shown page.
            viewPager.setCurrentItem(0);
            bottomNavigation.setSelectedItemId(R.id.menu_home);
            Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ✅ 已切换到首页(index=0)");
        } else {
            Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ⚠️ mViewPager为null");
        }

        // 延迟500ms后发送高亮广播
        Logger.log(TAG, "🔥 [highlightAlarmInHomePage] 延迟500ms后发送高亮广播");
        // The broadcast is posted 500 ms later on a Handler bound to this thread's looper. The
        // alarm id is read when the runnable runs, so a newer intent arriving in between changes
        // which id is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] 延迟执行开始");

                    if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                        // The first page fragment is fetched only for the log line. The highlight
                        // itself is a broadcast with action com.dev.fire.HIGHLIGHT_ALARM and extra
                        // firealarmId, left to whatever receiver listens for it.
                        TitleBarFragment homeFragment = pagerAdapter.getItem(0);
                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] Adapter count: " + pagerAdapter.getCount());
                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] 首页Fragment: " +
                            (homeFragment != null ? homeFragment.getClass().getSimpleName() : "null"));

                        Intent highlightIntent = new Intent("com.dev.fire.HIGHLIGHT_ALARM");
                        highlightIntent.putExtra("firealarmId", fireAlarmId);
                        sendBroadcast(highlightIntent);

                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] ✅ 已发送高亮广播");
                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed]   Action: com.dev.fire.HIGHLIGHT_ALARM");
                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed]   fireAlarmId: " + fireAlarmId);

                        // 重置标志
                        shouldHighlightAlarm = false;
                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] ✅ 已重置 shouldHighlightAlarm=false");
                    } else {
                        // With no adapter or no pages, the flag stays set and nothing is sent.
                        Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] ❌ mPagerAdapter为null或count=0");
                        if (pagerAdapter != null) {
                            Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed]   Adapter count: " + pagerAdapter.getCount());
                        }
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "🔥 [highlightAlarmInHomePage.postDelayed] ❌ 异常: " + e.getMessage());
                    e.printStackTrace();
                }

                Logger.log(TAG, "🔥 [highlightAlarmInHomePage] ========== 结束 ==========");
            }
        }, 500);
    }

    /**
     * 添加未读消息红点
     */
    private void addUnreadBadge() {
        // Only firemen and general admins get the badge. It is attached to the fourth bottom menu
        // item (index 3), so it needs the menu inflated by setupTabs first, which is why
        // onImLoggedIn calls it afterwards. For other roles unreadBadge stays null.
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(currentUser);
        if (roleType == RoleUtils.RoleType.FIREMAN || roleType == RoleUtils.RoleType.GENERAL_ADMIN) {//消防员 多了一个tab项
            // The navigation view's first child is the menu view, which holds one item view per
            // menu entry.
            View rootView = bottomNavigation.getChildAt(0);
            BottomNavigationMenuView rootMenu = (BottomNavigationMenuView) rootView;
            BottomNavigationItemView view = (BottomNavigationItemView) rootMenu.getChildAt(3);
            // Inflated with the item view as layout parent but not attached, then added explicitly
            // so it sits inside that item.
            final View badge = LayoutInflater.from(this).inflate(R.layout.item_unread_text, view, false);
            unreadBadge = badge.findViewById(R.id.msg_total_unread);
            view.addView(badge);
        }
    }

    private void initFenceIfFireman(UserBean currentUser) {
        // 添加非空判断，防止空指针异常
        try {
            // Fence setup runs only when the role id string equals "6". A null user or role skips
            // it, and any exception is only logged, so startup continues.
            if (currentUser != null && currentUser.getRole() != null && "6".equals(currentUser.getRole().getId())) {
                // 初始化围栏
                Logger.debug(TAG, "initFenceIfFireman: 检测到消防员角色，初始化围栏");
                FenceInitializer fenceInitializer = new FenceInitializer(this);
                fenceInitializer.initFence();
            }
        } catch (Exception e) {
            Logger.log(TAG, "initFenceIfFireman: 围栏初始化失败: " + e.getMessage());
        }
    }

    private void jumpToNoLoginSubmit() {

        // Reads the user stored in App rather than currentUser, so it works before the user detail
        // request completes.
        UserBean userBean = App.getInstance().getUserBean();
        Intent intent = new Intent(this, NoLoginSubmitActivity.class);

        String userPhone = userBean != null ? userBean.getMobile() : null; //用户手机号
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(userBean);

        // Status codes passed on are -1 for not logged in, 0 for guest, 1 for fireman and 2 for
        // super admin. Any other logged-in role sends no status but still sends the phone.
        if (roleType == RoleUtils.RoleType.NO_LOGIN) {
            intent.putExtra("status", -1);//未登陆用户
        } else {
            if (roleType == RoleUtils.RoleType.GUEST) {
                intent.putExtra("status", 0);//普通用户
            } else if (roleType == RoleUtils.RoleType.FIREMAN) {
                intent.putExtra("status", 1);// 消防员
            } else if (roleType == RoleUtils.RoleType.SUPER_ADMIN) {
                intent.putExtra("status", 2);
            }

            // Sent only for a logged-in user, and null when the stored user has no mobile.
            intent.putExtra("phone", userPhone);
        }

        startActivity(intent);
    }

    private void jumpToCarDetail() {
        try {
            // If starting the activity throws, the flags are kept, so a later autoJumpToAlarm or
            // onNewIntent can try again.
            Intent intent = new Intent(this, MyCarDetailActivity.class);
            intent.putExtra("id", carId);
            startActivity(intent);

            Logger.log(TAG, "jumpToCarDetail: 跳转到车辆详情页成功，carId=" + carId);

            // 清空标志，避免重复跳转
            carId = null;
            fromPush = false;
        } catch (Exception e) {
            Logger.log(TAG, "jumpToCarDetail: 跳转车辆详情页失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void clearNavState() {
    }

    /**
     * 确保 IM 登录流程正确：
     * 1. 判断本地是否有可用 UserSig
     * 2. 判断 userId 是否变更
     * 3. 判断 IM 是否已登录
     */
    private void ensureImLogin() {
        // Requires currentUser to be set; loadUserDetail assigns it just before calling here.
        String uid = currentUser.getId();
        ImToken imToken = App.getInstance().getImToken();

        // 检查缓存用户是否与当前用户一致
        if (imToken != null && !TextUtils.isEmpty(imToken.getUserId())
            && !uid.equals(imToken.getUserId())) {

            // A token cached for another user id is dropped both in App and locally, so the null
            // check below fetches a new one.
            Logger.log("fix", "检测到 UserSig 用户ID不匹配: " +
                "缓存=" + imToken.getUserId() + ", 当前=" + uid + ", 清空缓存");

            App.getInstance().setImToken(null);
            imToken = null;
        }

        // 缓存判空
        if (imToken == null || TextUtils.isEmpty(imToken.getUserSig())) {
            Logger.log("fix", "imToken == null 或 UserSig 为空，重新获取");
            loadImToken(uid);
            return;
        }

        // 校验是否过期
        if (System.currentTimeMillis() >= DateUtils.parseToMillis(imToken.getExpire())) {
            // Expiry is parsed from the token's expire text. When the current time is at or past
            // it, a new token is fetched.
            Logger.log("fix", "UserSig 已过期，重新获取");
            loadImToken(uid);
            return;
        }

        Logger.log("fix", "UserSig 有效且 userId 匹配，执行登录");
        // A valid cached token does not force login: loginIm skips the SDK call if IM already
        // reports logged in.
        loginIm(false, uid, imToken.getUserSig());
    }

    /**
     * 从后台获取 IMToken（UserSig）
     */
    void loadImToken(final String userId) {
        // A fetch failure shows the message and finishes this activity.
        ApiCall.getImToken(new ApiCallback<ImToken>() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, ImToken imToken) {
                // The token is tagged with the user id before caching, so the next ensureImLogin
                // can detect a user switch. Login is then forced because the signature is new.
                imToken.setUserId(userId);
                App.getInstance().setImToken(imToken);
                // 正常保存后进行 IM 登录
                loginIm(true, userId, imToken.getUserSig());
            }

            @Override
            public void onFailed(int requestCode, String code, String msg) {
                ToastUtils.show("im token failed " + msg);
                finish();
            }
        });
    }

    /**
     * 登录腾讯 IM（TUIKit 提供的登录接口）
     */
    private void loginIm(boolean isForceLogin, final String userId, final String userSig) {
        // Without force, an existing logged-in status skips the SDK login and goes straight to
        // onImLoggedIn. Forced calls from loadImToken, including retries from LoginFailedTask,
        // always log in again.
        if (!isForceLogin && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            Logger.log("fix", "don't login IM loginSuc");
            onImLoggedIn(currentUser);
            return;
        }

        Logger.log("fix", "login IM isForceLogin:" + isForceLogin +
            " loginStatus:" + V2TIMManager.getInstance().getLoginStatus());

        // LoginCallback reports the result. Success calls onImLoggedIn, and failure goes through
        // LoginFailedTask on the UI thread.
        TUIKit.login(userId, userSig, new LoginCallback(this, userId));
    }

    /**
     * IM 登录成功，开始加载界面和其他内容
     */
    final void onImLoggedIn(UserBean userBean) {
        // Registers this activity for unread totals, which arrive through updateUnread.
        ConversationManagerKit.getInstance().addUnreadWatcher(this);

        // Stores the user in App before the later steps, since refreshAlarmCounts and
        // jumpToNoLoginSubmit read it from there.
        App.getInstance().setUserBean(userBean);

        dismissHint();

        // Order matters: the tabs and menu come first, then the badge that needs the menu, then
        // the auto jump that may switch pages, then the card visibility, which depends on the
        // current page.
        setupTabs(userBean);
        addUnreadBadge();

        autoJumpToAlarm();

        updateBottomNavVisibility();

        // 刷新警情统计数据
        refreshAlarmCounts();

        // 如果是消防员角色，初始化围栏
        initFenceIfFireman(userBean);

        // 检测升级
        App.getInstance().checkUpdate(this, false);

    }

    /**
     * 获取当前用户信息
     */
    private void loadUserDetail() {

        Logger.log("fix", "query");

        ApiCall.userDetail(new ApiCallback<UserBean>() {
            @Override
            public void onStart(int requestCode) {
                // The loading hint shows while the request runs and is dismissed in onImLoggedIn.
                showLoadingHint();
            }

            @Override
            public void onSuccess(int requestCode, UserBean userBean) {

                // Status 0 marks a disabled user: the session is cleared and the screen closes
                // before any IM work.
                if (userBean.getStatus() == 0) {
                    App.getInstance().logout();
                    ToastUtils.show("该用户已被禁用！");
                    finish();
                    return;
                }
                // The push alias is set to the user id, with sequence number 1.
                JPushInterface.setAlias(HomeActivity.this, 1, userBean.getId());
                currentUser = userBean;

                if (userBean.getAttached() != null) {
                    App.getInstance().setStation(userBean.getAttached());
                }

                RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(userBean);

                //普通用户 不去登录腾讯会话
                if (roleType == RoleUtils.RoleType.GUEST) {
                    // Guests skip IM login entirely. This is also why a guest's logout in
                    // onRightClick skips the IM logout.
                    Logger.log("fix", "role don't login im");
                    onImLoggedIn(userBean);
                } else {
                    ensureImLogin();
                }
            }


            @Override
            public void onFailed(int requestCode, String code, String msg) {
                // On failure the error hint with a retry is shown, but the session is then
                // cleared, the login screen opens and this activity finishes.
                showErrorHint(msg, view -> loadUserDetail());
                ToastUtils.show("获取用户信息失败");
                App.getInstance().logout();
                ActivityNavigator.start(HomeActivity.this, LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * 刷新警情统计数据
     */
    private void refreshAlarmCounts() {
        // 检查当前用户是否为null
        if (App.getInstance().getUserBean() == null) {
            // With no user stored in App, no request is made and the shown counts stay as they
            // are.
            return;
        }

        String stationId = App.getInstance().getUserBean().getAttached() != null ?
            String.valueOf(App.getInstance().getUserBean().getAttached().getId()) : null;

        // 获取警情列表
        Map<String, String> params = new HashMap<>();
        // Counts cover only the first page of at most 100 alarms, newest id first.
        params.put("page", "1");
        params.put("limit", "100");
        params.put("sort", "id desc");

        ApiCall.firealarmsList(params, new ApiCallback<PageBean<FireAlarmBean>>() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, PageBean<FireAlarmBean> alarmBeans) {
                if (alarmBeans != null && alarmBeans.getData() != null) {
                    int pendingCount = 0;
                    int acceptedCount = 0;

                    // For example, statuses 0, 1, 2, 0, 3 give pending 2 and accepted 2; any
                    // status other than 0, 1 or 2 is not counted.
                    for (FireAlarmBean alarm : alarmBeans.getData()) {
                        // 按状态统计：0 待处理，1、2 已接警
                        if (alarm.getStatus() == 0) {
                            pendingCount++;
                        } else if (alarm.getStatus() == 1 || alarm.getStatus() == 2) {
                            acceptedCount++;
                        }
                    }

                    final int finalPendingCount = pendingCount;
                    final int finalAcceptedCount = acceptedCount;

                    // Text updates are posted to the UI thread. Count views missing from the
                    // layout are null and skipped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingAlarmCountText != null) {
                                pendingAlarmCountText.setText(String.valueOf(finalPendingCount));
                            }
                            if (acceptedAlarmCountText != null) {
                                acceptedAlarmCountText.setText(String.valueOf(finalAcceptedCount));
                            }
                        }
                    });
                }
            }

            // Failures leave the shown counts unchanged.
            @Override
            public void onFailed(int requestCode, String code, String msg) {
            }
        });
    }

    /**
     * 注册推送广播接收器
     */
    private void registerNewAlarmReceiver() {
        try {
            // One receiver instance is reused: onResume registers it, and onPause unregisters and
            // drops it. Counts therefore refresh on new-alarm broadcasts only while the screen is
            // in front.
            if (newAlarmReceiver == null) {
                newAlarmReceiver = new NewAlarmReceiver();
            }

            // Listens for the action com.dev.fire.newAlarm. A registration error is only logged,
            // and counts then refresh only through other calls.
            IntentFilter filter = new IntentFilter("com.dev.fire.newAlarm");
            registerReceiver(newAlarmReceiver, filter);

            Logger.log(TAG, "HomeActivity: newAlarmBroadcastReceiver 已注册");
        } catch (Exception e) {
            Logger.log(TAG, "HomeActivity: 注册推送广播接收器失败: " + e.getMessage());
        }
    }

    /**
     * 设置标签页
     */
    private void setupTabs(UserBean userBean) {

        // A new adapter is built for the user's role. The inflated menu and the page list must
        // stay in matching order, since the navigation handlers select pages by index.
        pagerAdapter = new BaseFragmentAdapter<>(this);

        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(userBean);

        // Guest pages are 0 for the empty list and 1 for my alarms. The message and user center
        // handlers both send guests to page 1.
        if (roleType == RoleUtils.RoleType.GUEST) {// 居民 2个tabs
            bottomNavigation.inflateMenu(R.menu.home_menu_fire);

            Bundle bundle = new Bundle();
            EmptyListFragment homeFragment = new EmptyListFragment();
            homeFragment.setArguments(bundle);
            pagerAdapter.addFragment(homeFragment);
            pagerAdapter.addFragment(MyAlarmsFragment.newInstance());
        } else if (roleType == RoleUtils.RoleType.FIREMAN) {//消防员 4个tabs

            //消防站人员 菜单
            bottomNavigation.inflateMenu(R.menu.home_menu_admin);
            // Fireman pages are 0 home, 1 latest alarms, 2 messages and 3 user center, matching
            // the indices used in onNavigationItemSelected.
            pagerAdapter.addFragment(AlarmDetailFragment.newInstance());//首页
            pagerAdapter.addFragment(LatestAlarmFragment.newInstance());//最新警情
            pagerAdapter.addFragment(HomeTabsFragment.newInstance());//消息
            pagerAdapter.addFragment(FiremanUserCenterFragment.newInstance());
        } else {
            bottomNavigation.inflateMenu(R.menu.home_menu_with_site);

            // Every role here gets a first page, so the menu's page indices hold for all of them;
            // a role not named below gets the normal home page.
            if (roleType == RoleUtils.RoleType.SUPER_ADMIN
                || roleType == RoleUtils.RoleType.DISPATCH_CENTER || roleType == RoleUtils.RoleType.DISTRICT_OFFICER) {
                pagerAdapter.addFragment(AlarmDetailFragment.newInstance());
            } else if (roleType == RoleUtils.RoleType.GENERAL_ADMIN) {
                pagerAdapter.addFragment(FireAlarmFragment.newInstance());
            } else {
                pagerAdapter.addFragment(AlarmDetailFragment.newInstance());
            }

            //管理员 三个
            SiteListFragment homeFragment = new SiteListFragment();
            // Page 1 is the site list, page 2 messages and page 3 the admin user center.
            pagerAdapter.addFragment(homeFragment);
            pagerAdapter.addFragment(HomeTabsFragment.newInstance());
            pagerAdapter.addFragment(AdminUserCenterFragment.newInstance());
        }

        pagerAdapter.setLazyMode(true);
        viewPager.setAdapter(pagerAdapter);

        // The home page shows no title bar; the other tabs make it visible again when selected.
        this.titleBar.setVisibility(View.GONE);

        viewPager.setCurrentItem(0);//默认第一个
        setRightTitle("");

        // 初始化titleBar右侧按钮
        titleBar.getRightView().setVisibility(View.GONE);
    }

    /**
     * 取消注册推送广播接收器
     */
    private void unregisterNewAlarmReceiver() {
        try {
            // The null check makes a repeated call do nothing. onPause and onDestroy both call
            // this, and after the first call the field is null.
            if (newAlarmReceiver != null) {
                unregisterReceiver(newAlarmReceiver);
                newAlarmReceiver = null;
                Logger.log(TAG, "HomeActivity: newAlarmBroadcastReceiver 已注销");
            }
        } catch (Exception e) {
            Logger.log(TAG, "HomeActivity: 注销推送广播接收器失败: " + e.getMessage());
        }
    }

    /**
     * 根据当前选项卡和用户角色更新底部导航栏显示状态
     */
    private void updateBottomNavVisibility() {

        // Cards appear only on page 0. For example, a fireman on page 0 sees history and check-in,
        // while on any other page the whole box hides. Roles not listed hide the box but leave the
        // inner buttons as they were.
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(currentUser);
        // 只有在首页 tab（position 0）时才显示
        if (viewPager.getCurrentItem() == 0) {
            if (roleType == RoleUtils.RoleType.SUPER_ADMIN ||
                roleType == RoleUtils.RoleType.DISPATCH_CENTER ||
                roleType == RoleUtils.RoleType.GENERAL_ADMIN) {
                // 管理员和调度中心显示停车报警记录和历史报警记录
                bottomNavBoxes.setVisibility(View.VISIBLE);
                parkAlarmButton.setVisibility(View.VISIBLE);
                historyAlarmButton.setVisibility(View.VISIBLE);
                myAlarmsButton.setVisibility(View.GONE); // 管理员不显示我的报警记录
                checkInButton.setVisibility(View.GONE);
            } else if (roleType == RoleUtils.RoleType.FIREMAN) {
                // 消防人员显示历史报警记录和签到记录
                bottomNavBoxes.setVisibility(View.VISIBLE);
                parkAlarmButton.setVisibility(View.GONE);
                historyAlarmButton.setVisibility(View.VISIBLE);
                myAlarmsButton.setVisibility(View.GONE);
                checkInButton.setVisibility(View.VISIBLE);
                clearNavState();
            } else if (roleType == RoleUtils.RoleType.GUEST) {
                // 居民显示我的报警记录
                bottomNavBoxes.setVisibility(View.VISIBLE);
                parkAlarmButton.setVisibility(View.GONE);
                historyAlarmButton.setVisibility(View.GONE);
                myAlarmsButton.setVisibility(View.VISIBLE);
                checkInButton.setVisibility(View.GONE);
            } else {
                // 其他用户类型不显示
                bottomNavBoxes.setVisibility(View.GONE);
            }
        } else {
            // 其他 tab 不显示
            bottomNavBoxes.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHintView(Drawable drawable, CharSequence hint, CharSequence message,
                             View.OnClickListener listener) {
        // The hint methods delegate to HintLayoutHelper with this activity as the HintHost, which
        // supplies its layout through getHintLayout.
        HintLayoutHelper.setHintContent(this, drawable, hint, message, listener);
    }

    @Override
    public boolean hasHintOverlay() {
        return false;
    }

    @Override
    public HintLayout getHintLayout() {
        return hintLayout;
    }

    public void dismissHint() {
        HintLayoutHelper.hideHint(this);
    }

    /**
     * 显示加载错误 Hint
     */
    public void showErrorHint(String hintTips, View.OnClickListener retryClick) {
        HintLayoutHelper.showNetworkHint(this, hintTips, retryClick);
    }

    @Override
    public void showHintRes(int drawable, int hintRes, String hint, View.OnClickListener listener) {
        HintLayoutHelper.showHintRes(this, drawable, hintRes, hint, listener);
    }

    public void showLoadingHint() {
        HintLayoutHelper.showLoadingHint(this);
    }

    @Override
    public void showAnimHint(int iconId) {
        HintLayoutHelper.showAnimHint(this, iconId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData() {
        titleBar.setLeftIcon(null);

        // Starts the user detail request, which drives the whole startup chain described above.
        loadUserDetail();

        // The chat popup menu is anchored on the title bar and toggled by onRightClick while the
        // title is the messages title.
        titleBar.setVisibility(View.GONE);

        // 初始化消息弹窗菜单
        chatPanel = new ConversationPopMenu(getActivity(), titleBar, 2);
    }

    @Override
    protected void initView() {

        // Binds all views. The count text views are null-checked wherever they are written.
        viewPager = findViewById(R.id.vp_home_pager);
        bottomNavigation = findViewById(R.id.bv_home_navigation);
        centerImage = findViewById(R.id.img_yjbj_center);
        titleBar = findViewById(R.id.titleBar);
        hintLayout = findViewById(R.id.hint_layout);

        // 初始化底部导航卡片
        bottomNavBoxes = findViewById(R.id.ll_bottom_nav_boxes);
        parkAlarmButton = findViewById(R.id.btn_park_alarm);
        historyAlarmButton = findViewById(R.id.btn_alarm_history);
        myAlarmsButton = findViewById(R.id.btn_my_alarms);
        checkInButton = findViewById(R.id.btn_check_in);
        pendingAlarmCountText = findViewById(R.id.tv_pending_alarm_count);
        acceptedAlarmCountText = findViewById(R.id.tv_accepted_alarm_count);
        myPendingAlarmCountText = findViewById(R.id.tv_my_pending_alarm_count);
        myAcceptedAlarmCountText = findViewById(R.id.tv_my_accepted_alarm_count);

        // 设置停车报警记录按钮点击事件
        parkAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card opens AlarmListActivity with a type extra of park, history or
                // myalarms; check-in opens CheckInActivity instead.
                Intent intent = new Intent(HomeActivity.this, AlarmListActivity.class);
                intent.putExtra("type", "park");
                startActivity(intent);
            }
        });

        // 设置历史报警记录按钮点击事件
        historyAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AlarmListActivity.class);
                intent.putExtra("type", "history");
                startActivity(intent);
            }
        });

        // 设置我的报警记录按钮点击事件
        myAlarmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AlarmListActivity.class);
                intent.putExtra("type", "myalarms");
                startActivity(intent);
            }
        });

        // 设置签到记录按钮点击事件
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CheckInActivity.class);
                startActivity(intent);
            }
        });

        // 初始化显示状态
        updateBottomNavVisibility();

        // 添加centerImg的点击事件监听器
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The center image opens the submit screen for every role, including users who are
                // not logged in.
                jumpToNoLoginSubmit();
            }
        });

        // A null tint list shows the menu icons in their own colors instead of tinting them.
        bottomNavigation.setItemIconTintList(null);

        bottomNavigation.setOnNavigationItemSelectedListener(this);

        // Icon size is 26 dp, converted to pixels.
        bottomNavigation.setItemIconSize(DimenUtils.dp2px(26));
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack, back pops one and restores the bottom navigation and
        // the title's left icon instead of leaving the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

            // 显示 bottomNavigation
            if (bottomNavigation != null) {
                bottomNavigation.setVisibility(View.VISIBLE);
            }

            // 清空标题左侧按钮图标
            if (titleBar != null) {
                titleBar.setLeftIcon(null);
            }

            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从Intent中获取火警ID和高亮标志
        fireAlarmId = getIntent().getStringExtra("firealarmId");
        // The push extras are read here but acted on only after IM login, in autoJumpToAlarm.
        shouldHighlightAlarm = getIntent().getBooleanExtra("shouldHighlightAlarm", false);

        // 从Intent中获取车辆报警ID和来源标志
        carId = getIntent().getStringExtra("carId");
        fromPush = getIntent().getBooleanExtra("fromPush", false);

        Logger.log(TAG, "onCreate: fireAlarmId=" + fireAlarmId + ", shouldHighlight=" + shouldHighlightAlarm + ", carId=" + carId + ", fromPush=" + fromPush);
    }

    @Override
    public void onLeftClick(View view) {
        // 只有在"我的"标签页时才响应左侧按钮点击
        if (TextUtils.equals(titleBar.getTitle(), "个人中心")) {
            // 检查当前用户是否为消防员或一般管理员
            RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(currentUser);
            // The title check limits scanning to the user center tab, where the scan icon is set
            // for the same two roles.
            if (roleType == RoleUtils.RoleType.FIREMAN || roleType == RoleUtils.RoleType.GENERAL_ADMIN) {
                // 打开扫描页面
                ActivityNavigator.start(this, DeviceScanActivity.class);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Every tab change first clears the left icon; only the user center may set it again.
        if (titleBar != null) {
            titleBar.setLeftIcon(null);
        }

        switch (item.getItemId()) {
            case R.id.menu_home: {
                this.titleBar.setVisibility(View.GONE);
                // Home shows page 0 with no title bar, refreshes the counts and hides the right
                // view.
                viewPager.setCurrentItem(0);
                // 更新底部导航栏显示状态
                updateBottomNavVisibility();
                // 刷新警情统计数据
                refreshAlarmCounts();
                setRightTitle("");
                titleBar.setRightIcon(null);
                // 初始化titleBar右侧按钮为不可见
                titleBar.getRightView().setVisibility(View.GONE);
                return true;
            }
            case R.id.menu_site: {//管理员 站点管理
                this.titleBar.setVisibility(View.VISIBLE);
                setTitle("站点管理");
                // Site management and latest alarms both use page 1: the site list in the admin
                // menus, latest alarms in the fireman menu. The right view shows a transparent
                // icon and ignores taps.
                viewPager.setCurrentItem(1);
                // 更新底部导航栏显示状态
                updateBottomNavVisibility();
                setRightTitle("");
                titleBar.setRightIcon(R.drawable.transparent_placeholder);
                // 确保titleBar右侧按钮View可见，但不可点击
                if (titleBar.getRightView() != null) {
                    titleBar.getRightView().setVisibility(View.VISIBLE);
                    titleBar.getRightView().setClickable(false);
                }
                return true;
            }
            case R.id.menu_latest_alarm: {//消防员 最新警情
                this.titleBar.setVisibility(View.VISIBLE);
                setTitle("最新警情");
                viewPager.setCurrentItem(1);
                // 更新底部导航栏显示状态
                updateBottomNavVisibility();
                // 刷新警情统计数据
                refreshAlarmCounts();
                setRightTitle("");
                titleBar.setRightIcon(R.drawable.transparent_placeholder);
                // 确保titleBar右侧按钮View可见，但不可点击
                if (titleBar.getRightView() != null) {
                    titleBar.getRightView().setVisibility(View.VISIBLE);
                    titleBar.getRightView().setClickable(false);
                }
                return true;
            }
            case R.id.home_message: {
                this.titleBar.setVisibility(View.VISIBLE);
                setTitle("消息");
                RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(currentUser);
                if (roleType == RoleUtils.RoleType.GUEST) {
                    // Guests have only two pages, so messages maps to page 1; other roles use page
                    // 2.
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(2);
                }
                // 更新底部导航栏显示状态
                updateBottomNavVisibility();
                setRightTitle("");
                // The plus icon opens the chat popup through onRightClick, which checks this
                // title.
                titleBar.getRightView().setVisibility(View.VISIBLE);
                titleBar.setRightIcon(R.mipmap.icon_plus);
                // 确保titleBar右侧按钮View可见且可点击
                if (titleBar.getRightView() != null) {
                    titleBar.getRightView().setClickable(true);
                }
                return true;
            }
            case R.id.home_me: {
                this.titleBar.setVisibility(View.VISIBLE);
                setTitle("个人中心");
                RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(currentUser);
                if (roleType == RoleUtils.RoleType.GUEST) {
                    // Same index rule as messages: page 1 for guests, page 3 otherwise.
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(3);
                }
                // 更新底部导航栏显示状态
                updateBottomNavVisibility();
                // This right text is what onRightClick tests before logging out.
                setRightTitle("退出登录");
                titleBar.setRightIcon(null);
                // 检查当前用户角色是否为消防员或一般管理员
                if (roleType == RoleUtils.RoleType.FIREMAN || roleType == RoleUtils.RoleType.GENERAL_ADMIN) {
                    titleBar.setLeftIcon(R.drawable.ic_scan_qr_dark);
                }
                // 确保titleBar右侧按钮可见且可用
                titleBar.getRightView().setVisibility(View.VISIBLE);
                if (titleBar.getRightView() != null) {
                    titleBar.getRightView().setClickable(true);
                }
                return true;
            }
            default:
                // Returning false for unknown items leaves them unselected.
                return false;
        }
    }

    /**
     * 聊天面板
     */
    private ConversationPopMenu chatPanel;

    @Override
    public void onRightClick(View view) {
        // The action depends on the right text (logout on the user center, whose page may retitle
        // itself) and on the title (the chat popup on messages).
        if (TextUtils.equals(titleBar.getRightView().getText(), "退出登录")) {
            RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(currentUser);
            if (roleType == RoleUtils.RoleType.GUEST) {
                // 普通用户直接退出登录
                App.getInstance().logout();
                ActivityNavigator.start(this, LoginActivity.class);
                finish();
                return;
            }

            // 显示加载框
            showDialog();

            // Non-guests log out of IM first, and the loading dialog stays up until the SDK
            // answers.
            TUIKit.logout(new IUIKitCallBack() {
                @Override
                public void onError(String module, final int errCode, final String errMsg) {
                    // IM callbacks are posted to the UI thread before touching the dialog. On an
                    // IM logout error the local session is still cleared and login opens.
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭加载框
                            hideDialog();
                            ToastUtils.show("" + errMsg);
                            App.getInstance().logout();
                            ActivityNavigator.start(HomeActivity.this, LoginActivity.class);
                            finish();
                        }
                    });

                }

                @Override
                public void onSuccess(Object data) {
                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭加载框
                            hideDialog();
                            App.getInstance().logout();
                            // 退出登录
                            ActivityNavigator.start(HomeActivity.this, LoginActivity.class);
                            finish();
                        }
                    });

                }
            });
        } else if (TextUtils.equals(titleBar.getTitle(), "消息")) {
            // 显示聊天面板
            if (chatPanel.isShowing()) {
                // A second tap on the right view closes an open chat popup.
                chatPanel.dismiss();
            } else {
                chatPanel.show();
            }
        }
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    @Override
    public void updateUnread(int count) {
        if (unreadBadge == null) {
            return;
        }
        // For example, a count of 0 hides the badge, 5 shows "5" and 150 shows "99+".
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String unreadStr = count + "";
        if (count > 99) {
            unreadStr = "99+";
        }
        unreadBadge.setText(unreadStr);
        Logger.log("fix", "--->unreadStr:" + unreadStr);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, "🏠 [onNewIntent] ========== 开始 ==========");
        // Replacing the intent makes later getIntent calls see the new extras.
        setIntent(intent);
        // A call invite carried here is replayed in onResume, which follows onNewIntent.
        this.pendingCall = (CallModel) intent.getSerializableExtra("chatInfo");

        // 从Intent中重新获取火警相关参数
        fireAlarmId = intent.getStringExtra("firealarmId");
        // Every field is overwritten, so extras missing from the new intent reset the ids to null
        // and the flags to false.
        shouldHighlightAlarm = intent.getBooleanExtra("shouldHighlightAlarm", false);

        // 从Intent中重新获取车辆预警相关参数
        carId = intent.getStringExtra("carId");
        fromPush = intent.getBooleanExtra("fromPush", false);

        Logger.log(TAG, "🏠 [onNewIntent] 接收到参数:");
        Logger.log(TAG, "🏠 [onNewIntent]   fireAlarmId=" + fireAlarmId);
        Logger.log(TAG, "🏠 [onNewIntent]   shouldHighlight=" + shouldHighlightAlarm);
        Logger.log(TAG, "🏠 [onNewIntent]   carId=" + carId);
        Logger.log(TAG, "🏠 [onNewIntent]   fromPush=" + fromPush);

        // 检查是否是车辆预警推送
        if (!TextUtils.isEmpty(carId) && fromPush) {
            // Same priority as autoJumpToAlarm, but acted on at once instead of waiting for IM
            // login.
            Logger.log(TAG, "🏠 [onNewIntent] ✅ 检测到车辆预警推送，调用 jumpToCarDetail()");
            jumpToCarDetail();
        }
         else if (shouldHighlightAlarm && !TextUtils.isEmpty(fireAlarmId)) {
            Logger.log(TAG, "🏠 [onNewIntent] ✅ 检测到火警推送（需要高亮），调用 highlightAlarmInHomePage()");
            highlightAlarmInHomePage();
        } else if (!TextUtils.isEmpty(fireAlarmId)) {
            PushMessageReceiver.jumpFireDetailByRole(fireAlarmId);
        } else {
            Logger.log(TAG, "🏠 [onNewIntent] ⚠️ 没有匹配的推送处理逻辑");
            Logger.log(TAG, "🏠 [onNewIntent] ⚠️ 条件检查: carId非空且fromPush=" +
                (!TextUtils.isEmpty(carId) && fromPush));
            Logger.log(TAG, "🏠 [onNewIntent] ⚠️ 条件检查: shouldHighlight且fireAlarmId非空=" +
                (shouldHighlightAlarm && !TextUtils.isEmpty(fireAlarmId)));
        }

        Logger.log(TAG, "🏠 [onNewIntent] ========== 结束 ==========");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause: Activity暂停");

        // 取消注册推送广播接收器
        unregisterNewAlarmReceiver();
    }

    @Override
    protected void onDestroy() {
        // The receiver call does nothing if onPause already unregistered it.
        Logger.debug(TAG, "onDestroy: 开始清理资源");

        // 取消注册推送广播接收器
        unregisterNewAlarmReceiver();

        ConversationManagerKit.getInstance().destroyConversation();
        super.onDestroy();

        Logger.debug(TAG, "onDestroy: 资源清理完成");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also handed to PermissionHelper together with this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Every resume registers the receiver and refreshes the counts, so they catch up on alarms
        // missed while paused.
        Logger.debug(TAG, "onResume");
        super.onResume();

        // 注册推送广播接收器
        registerNewAlarmReceiver();

        // 界面恢复时刷新警情统计数据
        refreshAlarmCounts();

        // A pending invite first stops any current call, then goes to processInvite with its id,
        // inviter, group, invitees and data. It is cleared afterwards so it runs only once.
        if (pendingCall != null) {
            ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(App.getInstance())).stopCall();
            V2TIMSignalingInfo info = new V2TIMSignalingInfo();
            info.setInviteID(pendingCall.callId);
            info.setInviteeList(pendingCall.invitedList);
            info.setGroupID(pendingCall.groupId);
            info.setInviter(pendingCall.sender);
            info.setData(pendingCall.data);
            ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(App.getInstance())).processInvite(info.getInviteID(), info.getInviter()
                , info.getGroupID(),
                info.getInviteeList(), info.getData());
            pendingCall = null;
        }
    }

    /**
     * 更新我的报警数量显示
     */
    public void updateMyAlarmCounts(final int pending, final int accepted) {
        // Posts to the UI thread, so callers may use any thread; null count views are skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myPendingAlarmCountText != null) {
                    myPendingAlarmCountText.setText(String.valueOf(pending));
                }
                if (myAcceptedAlarmCountText != null) {
                    myAcceptedAlarmCountText.setText(String.valueOf(accepted));
                }
            }
        });
    }

    /**
     * 新警情广播接收器
     */
    class NewAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 确保Activity还在运行
            if (!isFinishing()) {
                // A finishing activity ignores the broadcast instead of starting a request.
                Logger.log(TAG, "HomeActivity收到新警情推送，刷新统计数据");
                // 刷新警情统计数据
                refreshAlarmCounts();
            } else {
                Logger.log(TAG, "HomeActivity已结束，忽略推送广播");
            }
        }
    }
}
