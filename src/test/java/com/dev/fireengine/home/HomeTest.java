/*
 * Walks the app as a user does, starting from the launcher. It covers the terms dialog and station
 * pick on first launch, password and SMS login, role-dependent home tabs and content, the personal
 * centre's rows, push notifications and login refusals. launch resolves the launcher activity
 * through the PackageManager. logIn and homeController follow LoginActivity until it finishes,
 * then build the HomeActivity it started. shown flattens visible texts after a forced layout so
 * tests can search for strings. Each test gets a new backend and shares the App singleton, whose
 * agreement, station, session and IM token the tests set and check.
 */
package com.dev.fireengine.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.Marker;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.model.ImToken;
import com.dev.fireengine.module.service.JpushVoiceService;
import com.dev.fireengine.module.ui.activity.AboutActivity;
import com.dev.fireengine.module.ui.activity.AlarmListActivity;
import com.dev.fireengine.module.ui.activity.PermissionGuideActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarListActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailAdminActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailFiremenActivity;
import com.dev.fireengine.module.ui.activity.device.MyDeviceActivity;
import com.dev.fireengine.module.ui.activity.login.LoginActivity;
import com.dev.fireengine.module.ui.activity.mine.UpdatePasswordActivity;
import com.dev.fireengine.module.ui.activity.station.StationListActivity;
import com.dev.fireengine.module.ui.activity.zb.FireWorkTimeActivity;
import com.dev.fireengine.module.webview.BaseWebview;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.bar.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import alarm.AlarmNotifier;
import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import constant.PermissionGroup;

/** Start-up, login and the home screen, each job started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private BackendServer server;
    /**
     * The App singleton, read once per test.
     */
    private App app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = App.getInstance();
    }

    @After
    public void tearDown() {
        // AlarmNotifier is a singleton, so an alarm started by a push would otherwise outlive the
        // test. It is stopped before the server.
        AlarmNotifier.getInstance().stopAlarm(app);
        server.stop();
    }

    @Test
    public void firstLaunchAgreementLinksStationThenPermissions() {
        ActivityController<LoginActivity> controller = launch();
        LoginActivity login = controller.get();
        // On first launch the terms dialog is the latest dialog. Its body is the first child of
        // the content frame, and its two clickable spans are the agreement and privacy links, in
        // that order.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", text(terms.findViewById(R.id.tv_dialog_title)));
        TextView body = (TextView) ((ViewGroup) terms.findViewById(R.id.fl_dialog_content)).getChildAt(0);
        Spanned spanned = (Spanned) body.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        // Clicking the privacy span opens BaseWebview with the policy page's address in the url
        // extra.
        links[1].onClick(body);
        Intent web = next(login);
        assertEquals(BaseWebview.class.getName(), web.getComponent().getClassName());
        assertEquals("https://files.fireapp.example/privacy_policy.html", web.getStringExtra("url"));

        // Confirming stores the agreement and then opens the station list.
        terms.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(app.isAgreed());
        Intent pick = next(login);
        assertEquals(StationListActivity.class.getName(), pick.getComponent().getClassName());
        StationListActivity stations = Robolectric.buildActivity(StationListActivity.class, pick).setup().get();
        RecyclerView list = find(stations.getWindow().getDecorView(), RecyclerView.class);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // A forced layout binds the rows, so findViewHolderForAdapterPosition(0) finds a holder.
        layout(stations);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_station).performClick();
        stations.findViewById(R.id.btn_submit).performClick();
        assertNotNull(app.getStation());

        // Pausing and resuming the login page after the station pick brings up the permission
        // rationale dialog.
        controller.pause().resume();
        android.app.AlertDialog rationale = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();   // 同意并授权
        TestBackend.waitFor(() -> shadowOf(login).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The request uses code 18 and must cover every permission in PermissionGroup.REQUIRED.
        // granted() builds the result array and also grants the permissions, so later checks agree
        // with it.
        assertEquals(18, asked.requestCode);
        assertTrue(List.of(asked.requestedPermissions).containsAll(List.of(PermissionGroup.REQUIRED)));
        login.onRequestPermissionsResult(18, asked.requestedPermissions, granted(asked.requestedPermissions));
        assertFalse(login.isFinishing());       // no session yet: the login form stays

        // leaving at the terms closes the app
        app.setAgreement(false);
        // With the agreement cleared, the terms dialog shows again on launch.
        LoginActivity other = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void firemanLogsInWithPasswordAndSeesHisHome() {
        // A fireman's bar has five items, and the third one has an empty title.
        HomeActivity home = logIn("xiaofang1");
        assertEquals(List.of("首页", "最新警情", "", "消息", "我的"), tabs(home));
        waitShows(home, "上海市黄浦区河南中路88号");     // 我的出警: alarm 3, dispatched to him
        String shown = shown(home);
        assertTrue(shown, shown.contains("外滩消防站|已出警"));
        assertFalse(shown, shown.contains("南京东路300号"));   // waiting alarms of others are not his
        assertTrue(shown.contains("警情记录") && shown.contains("到岗打卡") && !shown.contains("园区警情"));
        TestBackend.waitFor(() -> "上海市黄浦区中山东一路外滩".equals(text(home.findViewById(R.id.tv_fire_city))));   // the phone's place, not 定位中…

        FireMapView map = home.findViewById(R.id.fire_map);
        TestBackend.waitFor(() -> {                                   // zoom out until his brigade is on screen
            home.findViewById(R.id.img_sx).performClick();
            layout(home);
            return titles(map).containsAll(List.of("外滩消防站", "人民广场园区", "XF-001", "XF-002"));
        });
        assertFalse(titles(map).contains("XF-005") || titles(map).contains("陆家嘴消防站"));   // offline; another brigade
        home.findViewById(R.id.fl_quick_locate).performClick();       // quick-locate alarm 3
        // Quick-locate counts as done when the camera target latitude is within 1e-6 of alarm 3's
        // position.
        TestBackend.waitFor(() -> Math.abs(map.getMapApi().aMap.getCameraPosition().target.latitude - 31.2360) < 1e-6);

        ((ViewGroup) home.findViewById(R.id.ll_alarm_items)).getChildAt(0).performClick();
        Intent open = next(home);                                      // a fireman opens the alarm's detail
        assertEquals(FireDetailAdminActivity.class.getName(), open.getComponent().getClassName());
        // The alarm is passed whole as JSON in alarmJson, not as an id.
        assertTrue(open.getStringExtra("alarmJson").contains("JQ202612160003"));

        // a dispatch push starts the alarm's vibration, and in sound mode its sound too; mute stops both
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // The push extras carry firealarmId 3 as JSON. This first push is sent before the mode is
        // set to sound and is checked only for vibration.
        JPushInterface.deliver(app, new NotificationMessage("消防", "外滩消防站有新的出警任务，请立即出警", "{\"firealarmId\":\"3\"}"));
        TestBackend.waitFor(vibrator::isVibrating);
        AlarmNotifier.getInstance().setNotificationMode(app, "sound");
        JPushInterface.deliver(app, new NotificationMessage("消防", "外滩消防站有新的出警任务，请立即出警", "{\"firealarmId\":\"3\"}"));
        // All services the app started are searched, not just the latest, to find
        // JpushVoiceService.
        TestBackend.waitFor(() -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(s -> s.getComponent().getClassName().equals(JpushVoiceService.class.getName())));
        home.findViewById(R.id.img_jy).performClick();                 // mute
        assertFalse(vibrator.isVibrating());
        // Muting stops the vibrator and JpushVoiceService and stores isSilent as true in AppPrefs.
        assertEquals(JpushVoiceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("isSilent", false));

        // The latest-alarm tab shows the fireman's own dispatched alarm 3 but not alarm 1.
        home.findViewById(R.id.menu_latest_alarm).performClick();
        assertEquals("最新警情", title(home));
        waitShows(home, "JQ202612160003");                           // 我的出警 from the cross-station list
        assertFalse(shown(home).contains("JQ202612160001"));
    }

    @Test
    public void guestLogsInWithSmsCodeAndSeesGuestHome() {
        ActivityController<LoginActivity> controller = launch();
        LoginActivity login = controller.get();
        // After accepting the terms, the SMS code is read from the server's record for the phone,
        // so the test assumes no fixed code.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        type(login, R.id.edit_phone, "13800000004");
        login.findViewById(R.id.tv_send_code).performClick();
        TestBackend.waitFor(() -> server.lastSmsCode("13800000004") != null);
        type(login, R.id.edit_code, server.lastSmsCode("13800000004"));
        login.findViewById(R.id.btn_login).performClick();
        HomeActivity home = home(login);

        // A guest's bar has only the home and mine items.
        assertEquals(List.of("首页", "我的"), tabs(home));
        waitShows(home, "上海市黄浦区中山东一路18号");
        // The counters come from the guest's own reports: one pending and none accepted.
        TestBackend.waitFor(() -> "1".equals(text(home.findViewById(R.id.tv_my_pending_alarm_count))));
        assertEquals("0", text(home.findViewById(R.id.tv_my_accepted_alarm_count)));
        String shown = shown(home);
        assertTrue(shown.contains("我的报警") && !shown.contains("警情记录") && !shown.contains("到岗打卡"));

        // btn_my_alarms opens AlarmListActivity titled 我的报警, which must list the guest's alarm.
        home.findViewById(R.id.btn_my_alarms).performClick();
        AlarmListActivity mine = Robolectric.buildActivity(AlarmListActivity.class, next(home)).setup().get();
        assertEquals("我的报警", ((TitleBar) mine.findViewById(R.id.title_bar)).getTitle().toString());
        waitShows(mine, "JQ202612160001");

        home.findViewById(R.id.home_me).performClick();
        waitShows(home, "JQ202612160001");                       // his alarm in 我的报警
        ((TitleBar) home.findViewById(R.id.titleBar)).getRightView().performClick();   // 退出登录
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void savedSessionOpensAdminHomeWithCountersByStatus() {
        // The session and the agreement are stored before launch. LoginActivity therefore shows no
        // terms dialog and goes on to Home.
        TestBackend.loginAs("zhanzhang");
        app.setAgreement(true);
        // The stored IM token has an expire time long past. After start-up it must be replaced by
        // a new UserSig of the form usersig-5-….
        app.setImToken(json.JsonUtils.fromJson("{\"userId\":\"5\",\"userSig\":\"old\",\"expire\":\"2020-01-01 00:00:00\"}", ImToken.class));
        LoginActivity login = launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        HomeActivity home = home(login);

        assertEquals(List.of("首页", "站点管理", "", "消息", "我的"), tabs(home));
        assertTrue(app.getImToken().getUserSig().startsWith("usersig-5-"));   // the expired UserSig was renewed
        // The admin's home pager holds four pages.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getAdapter().getCount());
        // his brigade's alarms 1, 2, 7 wait (status 0), 3 is dispatched (2), 4 is done (3)
        TestBackend.waitFor(() -> "3".equals(text(home.findViewById(R.id.tv_pending_alarm_count))));
        assertEquals("1", text(home.findViewById(R.id.tv_accepted_alarm_count)));
        waitShows(home, "上海市黄浦区人民大道200号");              // 园区警情, newest first, 3 of 4 shown
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_toggle_container).getVisibility());
        String shown = shown(home);
        assertTrue(shown.contains("园区警情") && shown.contains("警情记录") && !shown.contains("到岗打卡"));
        assertNotNull(home.findViewById(R.id.msg_total_unread));

        // The park button passes type "park", and the list it opens is titled 最新警情.
        home.findViewById(R.id.btn_park_alarm).performClick();
        Intent park = next(home);
        assertEquals("park", park.getStringExtra("type"));
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, park).setup().get();
        assertEquals("最新警情", ((TitleBar) list.findViewById(R.id.title_bar)).getTitle().toString());
        waitShows(list, "JQ202612160005");
        // The history list shows past alarms under its column headers, and the newest park alarm
        // is absent from it.
        home.findViewById(R.id.btn_alarm_history).performClick();
        AlarmListActivity history = Robolectric.buildActivity(AlarmListActivity.class, next(home)).setup().get();
        waitShows(history, "JQ202612100001");
        assertTrue(shown(history).contains("所属站点|火警类型|报警时间|"));
        assertFalse(shown(history).contains("JQ202612160005"));

        // On the site tab the admin sees his park. In the personal centre his managed stations
        // appear with a "管理 " prefix, the car row is GONE, and the my-alarms row passes type
        // "myalarms".
        home.findViewById(R.id.menu_site).performClick();
        assertEquals("站点管理", title(home));
        waitShows(home, "人民广场园区");
        home.findViewById(R.id.home_me).performClick();
        waitShows(home, "管理 ");                                    // the stations he manages
        assertEquals(View.GONE, home.findViewById(R.id.ll_car_list).getVisibility());
        home.findViewById(R.id.ll_my_alarms).performClick();
        assertEquals("myalarms", next(home).getStringExtra("type"));
    }

    @Test
    public void firemanCentreRowsOpenTheirScreensAndLogoutReturnsToLogin() {
        HomeActivity home = logIn("xiaofang1");
        home.findViewById(R.id.home_me).performClick();
        assertEquals("个人中心", title(home));
        waitShows(home, "Hi,");
        assertTrue(shown(home).contains("外滩消防站"));
        // rows and screens are parallel arrays: row id i must open screens[i]. Adding a row means
        // adding an entry to both.
        int[] rows = {R.id.ll_user_car, R.id.ll_user_yc_report, R.id.ll_user_zb, R.id.ll_my_alarms, R.id.ll_my_devices,
                R.id.ll_permission_guide, R.id.ll_update_password, R.id.ll_about_me};
        Class<?>[] screens = {MyCarListActivity.class, FireCheckingActivity.class, FireWorkTimeActivity.class,
                AlarmListActivity.class, MyDeviceActivity.class, PermissionGuideActivity.class, UpdatePasswordActivity.class,
                AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }

        ((TitleBar) home.findViewById(R.id.titleBar)).getRightView().performClick();   // 退出登录
        // Logout is awaited here. Beyond leaving the login state, it also clears the stored IM
        // token.
        TestBackend.waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertFalse(app.isLoggedIn());
        assertNull(app.getImToken());
    }

    @Test
    public void pushTapOpensTheAlarmForTheRole() {
        TestBackend.loginAs("xiaofang1");
        app.setAgreement(true);
        // in the background the tap goes through login, then Home opens the alarm for a fireman
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Intent tap = tap("{\"firealarmId\":\"3\"}");
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // Home, reached through the login, opens the fireman detail screen. Home started it, so
        // nextScreen reads it from the application's started list.
        ActivityController<HomeActivity> home = homeController(Robolectric.buildActivity(LoginActivity.class, tap).setup().get());
        Intent detail = nextScreen();
        assertEquals(FireDetailFiremenActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("firealarmId"));

        // Home already open: the next push without the highlight opens its alarm too
        home.newIntent(new Intent(home.get(), HomeActivity.class).putExtra("firealarmId", "1"));
        assertEquals("1", nextScreen().getStringExtra("firealarmId"));

        // in the foreground a fire/home push highlights its alarm on the home page, from any tab
        home.get().findViewById(R.id.home_message).performClick();
        // Changing importance on the record already given to the shadow switches the app to
        // foreground for the next tap.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // A url push whose path is fire/home with fireId 3 produces a Home intent carrying
        // shouldHighlightAlarm.
        Intent highlight = tap("{\"url\":\"https://fire.example/fire/home?fireId=3\"}");
        assertTrue(highlight.getBooleanExtra("shouldHighlightAlarm", false));
        home.newIntent(highlight);
        // Home switches back to the home tab, even though the message tab was selected.
        assertEquals(R.id.menu_home, ((BottomNavigationView) home.get().findViewById(R.id.bv_home_navigation)).getSelectedItemId());
        ViewGroup rows = home.get().findViewById(R.id.ll_alarm_items);
        // The highlight is detected by comparing constant states, because the row's background is
        // a different Drawable instance from the one getDrawable returns.
        Object marked = home.get().getDrawable(R.drawable.bg_alarm_item_highlight).getConstantState();
        TestBackend.waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).getBackground().getConstantState() == marked);
    }

    @Test
    public void loginChecksAndRefusals() {
        LoginActivity login = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // The SMS checks run in order: empty phone, bad format on send-code, missing code, then
        // the network check before anything is sent.
        assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "2380000000");
        login.findViewById(R.id.tv_send_code).performClick();
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "13800000004");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes send-code fail locally. lastSmsCode stays null,
        // showing no request reached the server.
        shadowOf(net).setActiveNetworkInfo(null);
        login.findViewById(R.id.tv_send_code).performClick();
        assertEquals("网络未连接，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("13800000004"));

        // Password mode reuses edit_phone for the login name and edit_code for the password.
        login.findViewById(R.id.tv_login_pass).performClick();
        assertEquals("请输入登录名", ((TextView) login.findViewById(R.id.edit_phone)).getHint().toString());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入登录名称!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "xiaofang1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        // A wrong password goes to the server. The wait ends when any newer toast replaces the
        // password prompt, and the user stays logged out.
        type(login, R.id.edit_code, "654321");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitFor(() -> !"请输入密码!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.isLoggedIn());

        assertRefused(login, "admin", "不允许登录，请在Web端登录");   // super admin: the web only
        assertRefused(login, "jinyong", "该用户已被禁用！");
        assertFalse(login.isFinishing());

        TestBackend.loginAs("jinyong");          // a session kept from before the account was disabled
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home checks the stored session on start, then finishes and shows the disabled message.
        TestBackend.waitFor(home::isFinishing);
        assertEquals("该用户已被禁用！", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isLoggedIn());
    }

    /**
     * Types the name with password 123456 and waits for a showing tip dialog with the expected
     * message. The dialog is dismissed so that a later check for a showing dialog only matches a
     * new refusal.
     */
    private void assertRefused(LoginActivity login, String name, String tip) {
        type(login, R.id.edit_phone, name);
        type(login, R.id.edit_code, "123456");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_tip_message) != null
                    && tip.equals(text(d.findViewById(R.id.tv_tip_message)));
        });
        assertFalse(app.isLoggedIn());
        ShadowDialog.getLatestDialog().dismiss();
    }

    // ---- the launcher, login and Home as a user goes ----

    private ActivityController<LoginActivity> launch() {
        // Resolving the launcher intent through the PackageManager checks that LoginActivity is
        // the entry point, and the same intent is then used to start it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), launcher);
        return Robolectric.buildActivity(LoginActivity.class, main.setClassName(app, launcher)).setup();
    }

    /**
     * Password login: confirm the terms, switch to password mode, and type the name with password
     * 123456.
     */
    private HomeActivity logIn(String name) {
        LoginActivity login = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        login.findViewById(R.id.tv_login_pass).performClick();
        type(login, R.id.edit_phone, name);
        type(login, R.id.edit_code, "123456");
        login.findViewById(R.id.btn_login).performClick();
        return home(login);
    }

    private static HomeActivity home(LoginActivity login) {
        return homeController(login).get();
    }

    /** Follows the login to Home and waits for its tabs. */
    private static ActivityController<HomeActivity> homeController(LoginActivity login) {
        // Intents the login page started are taken in order until the one for HomeActivity, and
        // earlier ones are skipped.
        TestBackend.waitFor(login::isFinishing);
        Intent intent;
        do {
            intent = shadowOf(login).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(HomeActivity.class.getName()));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Home counts as ready once its pager has an adapter, which the tab setup provides.
        TestBackend.waitFor(() -> ((ViewPager) home.get().findViewById(R.id.vp_home_pager)).getAdapter() != null);
        return home;
    }

    /**
     * Delivers a push, then sends the posted notification's content intent as a tap would, and
     * returns the activity that intent started.
     */
    private Intent tap(String extras) {
        NotificationMessage message = new NotificationMessage("消防", "外滩消防站有新的出警任务", extras);
        JPushInterface.deliver(app, message);
        TestBackend.waitFor(() -> true);
        try {
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(message.notificationId).contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is turned into a test failure.
            throw new AssertionError(e);
        }
        TestBackend.waitFor(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next screen the app opens (skipping the system's permission requests), waiting for it. */
    private Intent nextScreen() {
        // A one-element array lets the lambda keep the intent it found. Intents without a
        // component are skipped, and the wait repeats until a screen intent appears.
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> {
            do {
                next[0] = shadowOf(app).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        return next[0];
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /**
     * Titles are returned in menu order. An untitled item shows up as an empty string, as the
     * expected lists use.
     */
    private static List<String> tabs(HomeActivity home) {
        BottomNavigationView nav = home.findViewById(R.id.bv_home_navigation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) titles.add(nav.getMenu().getItem(i).getTitle().toString());
        return titles;
    }

    private static String title(HomeActivity home) {
        return ((TitleBar) home.findViewById(R.id.titleBar)).getTitle().toString();
    }

    /**
     * Titles of the markers currently on screen, taken from the AMap instance held by FireMapView.
     */
    private static List<String> titles(FireMapView map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapApi().aMap.getMapScreenMarkers()) titles.add(m.getTitle());
        return titles;
    }

    private static void waitShows(Activity activity, String text) {
        TestBackend.waitFor(() -> shown(activity).contains(text));
    }

    /** The texts on screen after a layout pass, "|" between views. */
    private static String shown(Activity activity) {
        // Layout runs first so that views filled during measuring, such as RecyclerView rows, are
        // present.
        layout(activity);
        StringBuilder b = new StringBuilder();
        collect(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Only VISIBLE views count. A parent that is GONE or INVISIBLE hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /**
     * Measures and lays out the window at a fixed 1080x1920, so the results do not depend on the
     * host display.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, or null if
     * there is none.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Every result is PERMISSION_GRANTED, and the permissions are also granted in the application
     * shadow, so later permission checks match the result passed to onRequestPermissionsResult.
     */
    private static int[] granted(String[] permissions) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(App.getInstance()).grantPermissions(permissions);
        return results;
    }
}
