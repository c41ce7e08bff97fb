/*
 * Drives the account screens under Robolectric against an in-process backend that TestBackend
 * starts fresh for each test, and asserts on toasts, dialogs, started intents and what the backend
 * accepts afterwards. Each test builds an activity and works its views through the click, setText
 * and text helpers. click idles the main looper so posted work runs, while anything that waits on
 * an HTTP reply goes through TestBackend.waitFor. Tests that need a session call
 * TestBackend.loginAs first, which stores the login in the App singleton that the screens read.
 * SpUtils preferences outlive a test, so setUp clears the two permission-guide flags first, and
 * the last test drives PermissionUtils' explanation, required and result paths directly.
 */
package com.dev.fireengine.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.AboutActivity;
import com.dev.fireengine.module.ui.activity.PermissionGuideActivity;
import com.dev.fireengine.module.ui.activity.login.RegisterActivity;
import com.dev.fireengine.module.ui.activity.mine.UpdatePasswordActivity;
import com.dev.fireengine.module.ui.activity.station.StationListActivity;
import com.dev.fireengine.module.webview.BaseWebview;
import com.tencent.qcloud.tim.uikit.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.net.PermissionStatusChecker;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import backend.BackendServer;
import prefs.SpUtils;

/** Account screens: station picker, register, change password, about, permission guide, runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Replaced in setUp and stopped in tearDown, so a test that stops it early must assign a newly
     * started one before returning.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // A new server per test brings back the seed data, so a changed password or a newly
        // registered phone does not carry into the next test.
        server = TestBackend.start();
        // SpUtils keeps its preferences across tests in one sandbox: start each as a fresh install
        SpUtils.getInstance().put("permission_user_marked_complete", false);
        SpUtils.getInstance().put("permission_all_set", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickStationRefusesWithoutATick() {
        StationListActivity activity = Robolectric.buildActivity(StationListActivity.class).setup().get();
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Waits until the adapter holds the three seed stations, so the submit below reaches the
        // nothing-ticked branch and not the empty-list branch that the next test covers.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        click(activity, R.id.btn_submit);
        assertEquals("请选择站点", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickStationWithNoStationsToasts() {
        // With the server down the station request fails, so the list stays empty and submit takes
        // the no-stations branch.
        server.stop();
        StationListActivity activity = Robolectric.buildActivity(StationListActivity.class).setup().get();
        TestBackend.waitFor(() -> text(activity, R.id.iv_hint_text2).length() > 0);   // the failed request's error hint
        click(activity, R.id.btn_submit);
        assertEquals("当前没有站点", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Gives tearDown a running server to stop.
        server = TestBackend.start();
    }

    @Test
    public void registerAResidentThenLogInWithThePhone() {
        String phone = "13912345678";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        setText(activity, R.id.edit_name, "张居民");
        setText(activity, R.id.edit_address, "上海市黄浦区中山东二路8号");
        pickFirstStation(activity);
        assertEquals("陆家嘴消防站", text(activity, R.id.tv_select_station));
        setText(activity, R.id.edit_phone, phone);
        click(activity, R.id.tv_send_code);
        // lastSmsCode reads the code the backend recorded for this phone, which is how the test
        // gets a code at all, and the send link is disabled once the send has gone through.
        TestBackend.waitFor(() -> server.lastSmsCode(phone) != null);
        assertFalse(activity.findViewById(R.id.tv_send_code).isEnabled());
        setText(activity, R.id.edit_code, server.lastSmsCode(phone));
        click(activity, R.id.btn_submit);
        // Every field is valid here, so the agreement box is the only reason for this refusal.
        assertEquals("请先同意用户协议和隐私政策!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.check_agree)).setChecked(true);
        click(activity, R.id.btn_submit);
        // dialogText returns "" while the loading dialog is still the latest one, so the wait
        // keeps polling until the result dialog shows its message.
        TestBackend.waitFor(() -> dialogText().contains("注册申请已提交，请等待审核"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());

        // A new code is requested for the login, and lastSmsCode is read again after it, so
        // loginPhone gets the code from this request.
        TestBackend.<base.ApiResponse>await(cb -> ApiCall.sms(phone, cb));
        LoginResponse login = TestBackend.<LoginResponse>await(cb -> ApiCall.loginPhone(phone, server.lastSmsCode(phone), cb));
        // saveLoginInfo stores the session that userDetail then sends, in the same way loginAs
        // does.
        App.getInstance().saveLoginInfo(login);
        UserBean user = TestBackend.await(ApiCall::userDetail);
        assertEquals("张居民", user.getUsername());
        assertEquals("9", user.getRole().getId());
    }

    @Test
    public void registerChecksItsFieldsAndOpensTheAgreement() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(activity, R.id.btn_submit);
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        setText(activity, R.id.edit_name, "张居民");
        setText(activity, R.id.edit_address, "黄浦区");
        click(activity, R.id.btn_submit);
        assertEquals("请选择站点!", ShadowToast.getTextOfLatestToast());
        pickFirstStation(activity);
        click(activity, R.id.btn_submit);
        assertEquals("请输入联系电话!", ShadowToast.getTextOfLatestToast());
        // Seven digits, which fail the format check on submit and also stop the send-code link
        // before it makes any request.
        setText(activity, R.id.edit_phone, "1391234");
        click(activity, R.id.btn_submit);
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.tv_send_code);
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        setText(activity, R.id.edit_phone, "13800000004");
        click(activity, R.id.btn_submit);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        // The seed data already has a user with this phone, so the send fails with an
        // already-registered toast and the link is enabled again for another try.
        click(activity, R.id.tv_send_code);
        TestBackend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.tv_send_code).isEnabled());

        click(activity, R.id.tv_user_agreement);
        // Robolectric only records a started activity, so the web page is built by hand from the
        // recorded intent to check its title and URL.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebview.class.getName(), web.getComponent().getClassName());
        BaseWebview page = Robolectric.buildActivity(BaseWebview.class, web).setup().get();
        assertEquals("用户协议", page.getTitleBar().getTitle().toString());
        assertEquals("https://files.app-docs.example/user_agreement.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        TestBackend.loginAs("xiaofang1");
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // The name shown comes from the session that loginAs stored.
        assertEquals("xiaofang1", text(activity, R.id.tv_name));
        setText(activity, R.id.edit_password_old, "123456");
        setText(activity, R.id.edit_password_new, "654321");
        setText(activity, R.id.edit_password_new2, "654321");
        click(activity, R.id.btn_submit);
        // Waiting for the screen to finish covers the request's round trip, so the toast that
        // follows is the success message.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // loginFailure returns the last word of the failure text, which here is the server's whole
        // message.
        assertEquals("用户名或密码错误", loginFailure("123456"));
        // await throws on onFailed, so reaching the next line is the proof that the new password
        // logs in.
        TestBackend.<LoginResponse>await(cb -> ApiCall.login("xiaofang1", MD5Utils.getMD5String("654321"), cb));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() {
        TestBackend.loginAs("xiaofang1");
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        click(activity, R.id.btn_submit);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        setText(activity, R.id.edit_password_old, "111111");
        click(activity, R.id.btn_submit);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        setText(activity, R.id.edit_password_new, "654321");
        click(activity, R.id.btn_submit);
        assertEquals("请确认输入新密码", ShadowToast.getTextOfLatestToast());
        setText(activity, R.id.edit_password_new2, "654320");
        click(activity, R.id.btn_submit);
        assertEquals("新密码两次输入不一致", ShadowToast.getTextOfLatestToast());
        setText(activity, R.id.edit_password_new2, "654321");
        click(activity, R.id.btn_submit);
        // 111111 is not the seed password 123456, so the server refuses the change and the screen
        // stays open.
        TestBackend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The refused change left the seed password in place.
        TestBackend.<LoginResponse>await(cb -> ApiCall.login("xiaofang1", MD5Utils.getMD5String("123456"), cb));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：v1.0.0", text(activity, R.id.tv_version));
    }

    @Test
    public void permissionGuideDontShowAgainHidesTheEntry() {
        TestBackend.loginAs("xiaofang1");
        PermissionGuideActivity activity = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        // For xiaofang1 the always-on location row is shown, and for zhanzhang in the next test it
        // is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_location_always).getVisibility());
        click(activity, R.id.btn_autostart);
        assertEquals("已跳转", text(activity, R.id.tv_autostart_status));
        // The autostart button marks its row as done and opens the general settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, R.id.btn_skip);
        assertTrue(activity.isFinishing());
        assertTrue("skip without the tick keeps the entry", PermissionStatusChecker.shouldShowPermissionGuide(activity));

        // A new instance is built because the first one has finished, and this time the
        // do-not-show box is ticked before skipping.
        activity = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_dont_show_again)).setChecked(true);
        click(activity, R.id.btn_skip);
        assertFalse(PermissionStatusChecker.shouldShowPermissionGuide(activity));
    }

    @Test
    public void permissionGuideHidesLocationForOthersAndDoneMarksComplete() {
        TestBackend.loginAs("zhanzhang");
        PermissionGuideActivity activity = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        // The location row is hidden for this account, and Done marks the guide as complete
        // without any tick.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_location_always).getVisibility());
        click(activity, R.id.btn_done);
        assertTrue(activity.isFinishing());
        assertFalse(PermissionStatusChecker.shouldShowPermissionGuide(activity));
    }

    @Test
    public void permissionResultReachesTheCallbackWhenSomeWereGranted() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Camera is granted beforehand, so of the two permissions only RECORD_AUDIO is still
        // missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> calls = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, String[] permissions) {
                calls.add("granted " + requestCode);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, boolean isPermanentlyDenied) {
                calls.add("denied " + requestCode + " " + String.join(",", permissions) + " " + isPermanentlyDenied);
            }
        };
        PermissionUtils.begin(activity).callback(callback).rationale(true)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).requestCode(18).request();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // With rationale(true) an explanation dialog comes first, and its message names only the
        // missing permission.
        assertTrue(shadowOf(rationale).getMessage().toString().contains("【录音权限】"));
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(18, asked.requestCode);
        // The system request asks only for the missing permission, under the given code 18.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // The result is fed in by hand because Robolectric does not deliver one, and a full grant
        // reaches onPermissionGranted.
        PermissionUtils.onRequestPermissionsResult(activity, 18, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted 18]", calls.toString());

        // refused at the explanation, then refused by the system
        PermissionUtils.begin(activity).callback(callback).required(true)
                .permissions(Manifest.permission.RECORD_AUDIO).requestCode(19).request();
        // Refusing the explanation dialog reports a denial for 19 with isPermanentlyDenied false,
        // and no system request follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Without rationale or required, the request goes straight to the system, and the denied
        // result for 20 is reported as permanent.
        PermissionUtils.begin(activity).callback(callback).permissions(Manifest.permission.RECORD_AUDIO).requestCode(20).request();
        PermissionUtils.onRequestPermissionsResult(activity, 20, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // calls keeps every callback from both phases in order.
        assertEquals("[granted 18, denied 19 android.permission.RECORD_AUDIO false, denied 20 android.permission.RECORD_AUDIO true]",
                calls.toString());
    }

    private void pickFirstStation(RegisterActivity activity) {
        // Taps again on each poll until a dialog exists, since a tap that comes before the station
        // list arrives opens nothing.
        TestBackend.waitFor(() -> {
            click(activity, R.id.tv_select_station);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks row 0 and confirms, which the register test expects to show as the first seed
        // station.
        find(dialog.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    private String loginFailure(String password) {
        // Returns null when the login succeeds.
        try {
            TestBackend.<LoginResponse>await(cb -> ApiCall.login("xiaofang1", MD5Utils.getMD5String(password), cb));
            return null;
        } catch (AssertionError e) {
            // await fails with "request failed: <code> <msg>", so the text after the last space is
            // the message, for example "request failed: X bad" gives "bad"; a message with spaces
            // keeps only its last word.
            return e.getMessage().substring(e.getMessage().lastIndexOf(' ') + 1);
        }
    }

    /**
     * Returns "" when there is no dialog, when the latest dialog is hidden, or when it has no
     * message view.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the latest dialog may still be the loading dialog, which has no message view
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_dialog_message);
        return message == null ? "" : message.getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the caller asserts, but replies from
        // background requests still need waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Reads through the window's decor view, which also reaches views outside the content
        // layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the root itself first and returns the first view of the type
     * it meets, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
