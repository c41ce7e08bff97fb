/*
 * Robolectric tests that drive the fire-engine screens against a BackendServer that TestBackend
 * starts before each test and that is stopped after it. Each test logs in as a seeded user and
 * builds activities with the extras they read. Helpers read every TextView under a window, tap
 * RecyclerView rows by their text and follow the recorded start intent into the next screen, so a
 * test moves from screen to screen as a user would. Results are checked on screen, through ApiCall
 * requests passed to TestBackend.await, or through the server's own record of PTZ commands. The
 * check tests also play the system camera: they register a camera activity, grant the permission,
 * write a JPEG where the capture intent asks and deliver the result.
 */
package com.dev.fireengine.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.ui.activity.car.CarAllListActivity;
import com.dev.fireengine.module.ui.activity.car.FireengineAllListActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarDetailActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarListActivity;
import com.dev.fireengine.module.ui.activity.checking.AdminChecking2Activity;
import com.dev.fireengine.module.ui.activity.checking.AdminCheckingActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingAdminReviewActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingTaskEditActivity;
import com.dev.fireengine.module.ui.activity.video.FireVideoActivity;
import com.dev.fireengine.module.ui.activity.video.FireVideoControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import json.JsonUtils;

/** Fire engines, the live camera and the vehicle checks on the backend stand-in (a tall screen shows whole lists). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VehicleTest {

    /**
     * Reassigned when a test restarts the backend, so that tearDown stops whichever server is
     * current.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Every text shown under the view. */
    private static List<String> texts(View view) {
        // Depth-first walk in child order; TextView subclasses such as buttons count as text, and
        // any other leaf view adds nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean shows(Activity activity, String text) {
        // List.contains compares whole strings, so "92%" must be the entire text of one view, not
        // part of a longer label.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // The first match in depth-first order wins, so with duplicate texts the view
                    // nearest the top of the tree is returned; null means no view shows the text.
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text, once it is on screen, and opens the screen it starts. */
    private static <A extends Activity> A tapRow(Activity activity, String text, Class<A> next) {
        TestBackend.waitFor(() -> shows(activity, text));
        View row = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matching TextView to the row's root, the direct child of the
        // RecyclerView, which is the view that gets clicked; the text must therefore sit inside a
        // RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Robolectric records the intent instead of launching it; passing that same intent to
        // buildActivity gives the next screen the extras the list put on it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void myEngineShowsItsPlateAndLiveStatus() {
        TestBackend.loginAs("xiaofang1");
        MyCarListActivity list = Robolectric.buildActivity(MyCarListActivity.class).setup().get();
        MyCarDetailActivity detail = tapRow(list, "车辆编号：XF-001", MyCarDetailActivity.class);
        // The plate line is waited for first, so the other asserts run only after the detail data
        // has reached the screen.
        TestBackend.waitFor(() -> shows(detail, "车牌号：沪A·X0001"));
        assertTrue(shows(detail, "车辆详情 - XF-001"));
        assertTrue(shows(detail, "在线状态：在线"));
        assertTrue(shows(detail, "停止"));
        assertTrue(shows(detail, "92%"));
        assertTrue(shows(detail, "2026-12-16 08:00:00"));
    }

    @Test
    public void stationEnginesOpenTheirDetail() {
        TestBackend.loginAs("zhanzhang");
        // The list reads its station as the string extra "id".
        Intent intent = new Intent(App.getInstance(), CarAllListActivity.class).putExtra("id", "1");
        Activity list = Robolectric.buildActivity(CarAllListActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> shows(list, "已出警"));
        assertTrue(shows(list, "车牌号：沪A·X0005"));
        MyCarDetailActivity detail = tapRow(list, "车辆编号：XF-002", MyCarDetailActivity.class);
        TestBackend.waitFor(() -> shows(detail, "灭火"));
    }

    @Test
    public void alarmMapOffersToCallTheCaller() {
        TestBackend.loginAs("zhanzhang");
        // The alarm is fetched through the API first and handed to the screen as JSON, the same
        // way the app passes it between screens.
        FireAlarmBean alarm = TestBackend.await(cb -> ApiCall.firealarmsId("1", cb));
        Intent intent = new Intent(App.getInstance(), FireVideoActivity.class).putExtra("alarmJson", JsonUtils.toJson(alarm));
        FireVideoActivity activity = Robolectric.buildActivity(FireVideoActivity.class, intent).setup().get();
        activity.findViewById(R.id.img_contact_fire).performClick();
        // The dial offer appears in a dialog, so its window is searched rather than the
        // activity's.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("立即拨打13800000004"));
    }

    @Test
    public void vehicleLibraryListsTheEnginesOfTheScope() {
        TestBackend.loginAs("zhanzhang");
        FireengineAllListActivity activity = Robolectric.buildActivity(FireengineAllListActivity.class).setup().get();
        TestBackend.waitFor(() -> shows(activity, "XF-002"));
        assertTrue(shows(activity, "XF-001"));
        assertTrue(shows(activity, "张勇"));
        assertTrue(shows(activity, "无"));
        // XF-004 must be absent, which shows the library is limited to the logged-in user's scope.
        assertTrue(!shows(activity, "XF-004"));
    }

    @Test
    public void ptzArrowSendsItsCommandThenStop() {
        TestBackend.loginAs("zhanzhang");
        FireEngineBean engine = TestBackend.await(cb -> ApiCall.fireenginesId("1", cb));
        Intent intent = new Intent(App.getInstance(), FireVideoControlActivity.class)
                .putExtra("fireEngineJson", JsonUtils.toJson(engine));
        FireVideoControlActivity activity = Robolectric.buildActivity(FireVideoControlActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.ff_video_container)).getChildAt(0);
        // The player URL is loaded only once the screen has its video session, so the test waits
        // for a loaded URL before inspecting it.
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                activity.getString(R.string.video_net) + "/808gps/open/player/video.html?lang=zh&channel=1&devIdno=10001&index=1&jsession="));
        assertTrue(shows(activity, "沪A·X0001"));

        activity.findViewById(R.id.img_video_left).performClick();
        // Requests are handled on the server's thread pool, so the test waits until both calls are
        // recorded; the video host records a command only when the jsession is one of its sessions
        // and a fireengines row has a cameraDevCode starting with "10001@".
        TestBackend.waitFor(() -> server.ptzCommands().size() == 2);
        // ptzCommands returns a copy in arrival order, so this asserts the order of the two calls
        // as well as their content.
        assertEquals(Arrays.asList("10001/0/0", "10001/0/19"), server.ptzCommands());
    }

    @Test
    public void adminReviewsTheChecksOfAStation() {
        TestBackend.loginAs("zhanzhang");
        Intent intent = new Intent(App.getInstance(), AdminCheckingActivity.class).putExtra("id", "1");
        Activity plans = Robolectric.buildActivity(AdminCheckingActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> shows(plans, "点检任务单：泡沫车每日点检"));
        Activity reports = tapRow(plans, "点检任务单：水罐车每日点检", AdminChecking2Activity.class);
        TestBackend.waitFor(() -> shows(reports, "合格"));
        assertTrue(shows(reports, "待上传"));
        // the plan's two engines: yesterday's records and today's
        assertTrue(shows(reports, "只显示最近4条数据，更多请登录后台查看"));
        Activity review = tapRow(reports, "合格", FireCheckingAdminReviewActivity.class);
        TestBackend.waitFor(() -> shows(review, "水泵"));
        assertTrue(shows(review, "XF-001"));
        assertTrue(shows(review, "符合"));
    }

    /** The fireman opens today's check of the engine with this plate. */
    private static FireCheckingTaskEditActivity openCheck(String plate) {
        // The list of today's checks for the logged-in fireman; rows are found by their plate
        // line.
        FireCheckingActivity list = Robolectric.buildActivity(FireCheckingActivity.class).setup().get();
        FireCheckingTaskEditActivity edit = tapRow(list, "车牌号：" + plate, FireCheckingTaskEditActivity.class);
        // The item name appears once the check's items have loaded from the backend.
        TestBackend.waitFor(() -> shows(edit, "水泵"));
        return edit;
    }

    /** Taps "upload", and the system camera returns a shot (RESULT_OK) or is cancelled. */
    private static void shoot(Activity edit, int result) throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Without a resolvable ACTION_IMAGE_CAPTURE activity the package manager would find no
        // camera for the screen to start.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        if (edit.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // without the camera permission a tap only asks for it
            edit.findViewById(R.id.upload_picture).performClick();
            // Robolectric shows a permission request as an activity started for result with this
            // action; later calls in the same test skip the branch because the permission is
            // already granted.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
            shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        edit.findViewById(R.id.upload_picture).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        if (result == Activity.RESULT_OK) {
            // the camera writes the shot into the file that EXTRA_OUTPUT names
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The file name is taken from the URI's last path segment and placed in the app's
            // external pictures folder.
            File shot = new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
            // A 64×48 black JPEG written with the JVM's ImageIO gives the app real image bytes to
            // read.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        }
        // The data intent is null, so on RESULT_OK the app must read the shot from the file it
        // named in EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(capture, result, null);
    }

    private static CheckingRecordBean submitted(Activity edit) {
        // The check id arrives as an int extra; a missing one becomes "-1".
        String id = "" + edit.getIntent().getIntExtra("checkId", -1);
        return TestBackend.await(cb -> ApiCall.checkingrecordDetail(id, cb));
    }

    /**
     * Native graphics lets bitmaps be decoded from the JPEG that shoot writes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void checkPassesWithAllItemsNormalAndFailsWithOneAbnormal() throws IOException {
        TestBackend.loginAs("xiaofang1");
        FireCheckingTaskEditActivity edit = openCheck("沪A·X0001");
        shoot(edit, Activity.RESULT_OK);
        TestBackend.waitFor(() -> edit.findViewById(R.id.img_uploaded).getVisibility() == View.VISIBLE);
        edit.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(edit::isFinishing);
        // As asserted here, status 3 follows a check with all items normal, 4 one with an abnormal
        // item, and 1 a check never submitted.
        assertEquals("点检数据提交成功", ShadowToast.getTextOfLatestToast());
        CheckingRecordBean record = submitted(edit);
        assertEquals(3, record.getStatus());
        // the photo is on every item, at the address it was uploaded to
        URL photo = new URL(record.getCheckingplanItems().get(0).getImage());
        // The server's object handler answers GET with 200 only for a path that an earlier PUT
        // stored, so this proves the upload reached that address.
        assertEquals(200, ((HttpURLConnection) photo.openConnection()).getResponseCode());

        FireCheckingTaskEditActivity second = openCheck("沪A·X0005");
        shoot(second, Activity.RESULT_OK);
        TestBackend.waitFor(() -> second.findViewById(R.id.img_uploaded).getVisibility() == View.VISIBLE);
        // Marks the first item abnormal; only one item is changed, so the check fails on that item
        // alone.
        find(second.getWindow().getDecorView(), "异常").performClick();
        second.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(second::isFinishing);
        assertEquals(4, submitted(second).getStatus());

        FireCheckingTaskEditActivity again = openCheck("沪A·X0005");     // 不合格: checked again
        // The first 正常 option is tapped before the new photo, undoing the 异常 tap of the failed
        // submit.
        find(again.getWindow().getDecorView(), "正常").performClick();
        shoot(again, Activity.RESULT_OK);
        TestBackend.waitFor(() -> again.findViewById(R.id.img_uploaded).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(again::isFinishing);
        assertEquals(3, submitted(again).getStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCancelledOrFailedPhotoBlocksTheSubmit() throws IOException {
        TestBackend.loginAs("xiaofang1");
        FireCheckingTaskEditActivity edit = openCheck("沪A·X0001");
        shoot(edit, Activity.RESULT_CANCELED);
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传点检图片", ShadowToast.getTextOfLatestToast());
        // Status 1 shows the blocked submit never reached the backend.
        assertEquals(1, submitted(edit).getStatus());

        // With both listeners down the photo upload cannot connect, which yields the failure
        // toast.
        server.stop();
        shoot(edit, Activity.RESULT_OK);
        TestBackend.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传点检图片", ShadowToast.getTextOfLatestToast());
        // Restarted so the field holds a running server again for tearDown.
        server = TestBackend.start();
    }
}
