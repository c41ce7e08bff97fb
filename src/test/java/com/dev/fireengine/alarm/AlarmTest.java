/*
 * Exercises the alarm screens under Robolectric against an in-process backend started for each
 * test. The flows covered are the anonymous one-key alarm, the supplement page with photo and
 * video capture and upload, the admin detail page's dispatch, navigate and close actions, the
 * firefighter progress page, and alarms opened from a push. Shared helpers chain the steps.
 * raiseAnonymousAlarm picks station 1, submits an alarm and returns the supplement page's intent.
 * capture drives a picture grid through CameraActivity with a registered fake camera app.
 * openAdminDetail waits until an alarm and its station's engines are shown. Results are checked on
 * screen and also by reading the stored alarm over HTTP with the current session token, so tests
 * log in before they call alarm.
 */
package com.dev.fireengine.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.Device;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.jpush.PushMessageReceiver;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.lib.oss.OSSApi;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.PictureBean;
import com.dev.fireengine.module.model.PoiSearchBean;
import com.dev.fireengine.module.ui.activity.CameraActivity;
import com.dev.fireengine.module.ui.activity.ImagePreviewActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailAdminActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailFiremenActivity;
import com.dev.fireengine.module.ui.activity.login.LoginSupplementDataActivity;
import com.dev.fireengine.module.ui.activity.login.NoLoginSubmitActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import app.fire.adapter.FireCarStatusAdapter;
import app.fire.adapter.PictureAdapter;
import app.net.PageParams;
import backend.BackendServer;

/** One-key alarm, supplement with a photo (OSS upload, camera capture), dispatch and close, progress. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Restarted for each test by setUp, so every test begins from the same seed alarms and
     * engines.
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

    /** The alarm as the stand-in holds it (needs a session that may see it). */
    private static JsonObject alarm(int id) throws Exception {
        // Uses the base URL and token that App holds, so it needs a prior login; for id 3 it
        // fetches base + "/api/firealarms/3?token=" + token and parses the body as one JSON
        // object.
        URL url = new URL(App.getInstance().getBaseUrl() + "/api/firealarms/" + id + "?token=" + App.getInstance().getToken());
        return JsonParser.parseReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view in the newest dialog and returns that dialog, so the caller can keep working
     * with it.
     */
    private static Dialog clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /** Taps the grid's "+" tile, picks 拍照 or 录像, lets the system camera write a photo or a video and returns its file. */
    private static File capture(MyActivity host, RecyclerView grid, boolean video) throws Exception {
        // The "+" tile is the last child, so it can only be tapped after the grid has bound at
        // least one view.
        TestBackend.waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img_fire_picture).performClick();
        clickInLatestDialog(video ? R.id.ll_video : R.id.ll_photo);
        // The tile's menu starts CameraActivity for result, and that intent carries the target
        // file as the serializable extra "file".
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());

        // Grants camera and storage and registers a camera app for the capture action, so
        // CameraActivity can resolve a capture intent and start it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The camera is handed a content URI from the app's file provider, not a plain file path.
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.dev.fireengine.provider/"));
        File file = (File) open.getSerializableExtra("file");
        // The video case writes a short byte header, and the photo case writes a real 64x48 JPEG
        // so that image decoding on the page succeeds.
        if (video) {
            Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } else {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        // Returning RESULT_OK to CameraActivity makes it finish, and its result code is passed on
        // to the host as the return from the camera screen.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(host).receiveResult(open, shadowOf(camera).getResultCode(), null);
        return file;
    }

    /** Picks station 1 as a passer-by does on the station list. */
    private static void pickStation() {
        // Station 1 has to be on the first page of the list, or get() throws
        // NoSuchElementException.
        PageBean<FireHouses> stations = TestBackend.await(cb -> ApiCall.firestationsList(PageParams.forPage(1), cb));
        App.getInstance().setStation(stations.getData().stream().filter(h -> h.getId() == 1).findFirst().get());
    }

    private static void waitForFix(NoLoginSubmitActivity page) {
        // The province text starts empty or shows the locating placeholder, and it is taken as a
        // position fix once it shows anything else.
        TestBackend.waitFor(() -> !text(page, R.id.tv_fire_province).isEmpty() && !"定位中".equals(text(page, R.id.tv_fire_province)));
    }

    private static PictureBean tile(RecyclerView grid, int position) {
        // Returns the adapter's data item, not the view, so upload status and OSS path can be read
        // whatever the view shows.
        return ((PictureAdapter) grid.getAdapter()).getItem(position);
    }

    /** Raises an anonymous alarm as a passer-by at the device's position and returns the supplement screen's intent. */
    private Intent raiseAnonymousAlarm() {
        // The station stored in App is the one the alarm page submits with.
        pickStation();
        NoLoginSubmitActivity page = Robolectric.buildActivity(NoLoginSubmitActivity.class).setup().get();
        waitForFix(page);
        ((EditText) page.findViewById(R.id.tv_fire_phone)).setText("13912345678");
        page.findViewById(R.id.ll_bj).performClick();
        clickInLatestDialog(R.id.tv_dialog_confirm);
        // Submitting waits on the server, so the wait runs until the page has started the
        // supplement screen for result.
        TestBackend.waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginSupplementDataActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anonymousAlarmIsStoredWithItsAddressAndPhone() throws Exception {
        Intent next = raiseAnonymousAlarm();
        // The new alarm's id and address travel in the "fire" bundle extra.
        String id = next.getBundleExtra("fire").getString("alarmId");
        String address = next.getBundleExtra("fire").getString("address");

        // Reading the stored alarm needs a session that may see it, which the anonymous caller
        // does not have.
        TestBackend.loginAs("zhanzhang");
        JsonObject stored = alarm(Integer.parseInt(id));
        assertEquals(address, stored.get("address").getAsString());
        assertEquals("13912345678", stored.get("callerMobile").getAsString());
        assertEquals("未注册用户", stored.get("caller").getAsString());
        // A new anonymous alarm is stored with status 0 and with the station chosen in
        // pickStation.
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals(1, stored.get("firehouseId").getAsInt());
    }

    @Test
    public void oneKeyAlarmChecksStationPhoneAndSuggestsPlaces() {
        NoLoginSubmitActivity page = Robolectric.buildActivity(NoLoginSubmitActivity.class).setup().get();
        waitForFix(page);
        assertEquals("请选择消防站", text(page, R.id.tv_fire_station));
        page.findViewById(R.id.ll_bj).performClick();
        assertEquals("请选择消防站!", ShadowToast.getTextOfLatestToast());

        pickStation();
        page.findViewById(R.id.ll_bj).performClick();
        assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.tv_fire_phone)).setText("2391234567");
        page.findViewById(R.id.ll_bj).performClick();
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) page.findViewById(R.id.tv_fire_address)).setText("南京东路");
        ListView suggestions = page.findViewById(R.id.poi_search_suggest_lv);
        TestBackend.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals("南京东路步行街", ((PoiSearchBean) suggestions.getAdapter().getItem(0)).name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void supplementWithTwoUploadedPhotosIsStoredAndShownToTheAdmin() throws Exception {
        Intent intent = raiseAnonymousAlarm();
        LoginSupplementDataActivity page = Robolectric.buildActivity(LoginSupplementDataActivity.class, intent).setup().get();
        // An empty grid is refused before anything is sent.
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传现场照片或视频", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = page.findViewById(R.id.recycle_picture);
        File photo = capture(page, grid, false);
        // The test waits for the tile's status to reach 2, after which getOssPath holds the URL
        // the backend serves.
        TestBackend.waitFor(() -> tile(grid, 0).getStatus() == 2);
        String url = tile(grid, 0).getOssPath();
        // The URL is the backend's port, then the bucket name, and ends with the captured file's
        // name.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/" + OSSApi.getBucketName() + "/") && url.endsWith("/" + photo.getName()));
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());
        Thread.sleep(1000); // the camera names its files by the second
        capture(page, grid, false);
        TestBackend.waitFor(() -> tile(grid, 1).getStatus() == 2);

        // Tapping a photo opens the preview with every photo in the grid, here two pages.
        grid.getChildAt(0).findViewById(R.id.img_fire_picture).performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vp_image_preview)).getAdapter().getCount());

        ((EditText) page.findViewById(R.id.edit_fire_desc)).setText("一楼厨房起火");
        page.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(page::isFinishing);
        assertEquals("警情信息已提交", ShadowToast.getTextOfLatestToast());
        TestBackend.loginAs("zhanzhang");
        int id = Integer.parseInt(intent.getBundleExtra("fire").getString("alarmId"));
        JsonObject stored = alarm(id);
        // The images are stored in capture order as a JSON array of the two URLs.
        assertEquals("[\"" + url + "\",\"" + tile(grid, 1).getOssPath() + "\"]", stored.getAsJsonArray("images").toString());
        assertEquals("一楼厨房起火", stored.get("remark").getAsString());
        RecyclerView shown = openAdminDetail(id).findViewById(R.id.recycle_picture);
        // Waiting for the second tile's drawable means both stored images were fetched and shown
        // on the admin detail page.
        TestBackend.waitFor(() -> shown.getChildCount() == 2
                && ((ImageView) shown.getChildAt(1).findViewById(R.id.img_fire_picture)).getDrawable() != null);
        assertEquals(url, tile(shown, 0).getOssPath());
    }

    @Test
    public void tappedVideoOpensInAPlayerThroughTheFileProvider() throws Exception {
        LoginSupplementDataActivity page = Robolectric.buildActivity(LoginSupplementDataActivity.class, raiseAnonymousAlarm()).setup().get();
        RecyclerView grid = page.findViewById(R.id.recycle_picture);
        File video = capture(page, grid, true);
        // Two children are the video tile and the "+" tile.
        TestBackend.waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.img_fire_picture).performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // Playback goes through a content URI from the app's file provider with a read grant, so
        // an outside player can open it.
        assertEquals("content://com.dev.fireengine.provider", play.getData().getScheme() + "://" + play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver returns as many bytes as the captured file holds.
        try (InputStream served = page.getContentResolver().openInputStream(play.getData())) {
            assertEquals(video.length(), served.readAllBytes().length);
        }
    }

    /** Opens an alarm as a list does, once its server copy and the station's three engines are shown. */
    private static FireDetailAdminActivity openAdminDetail(int alarmId) {
        // The detail page takes the alarm id as the string extra "firealarmId".
        Intent intent = new Intent().putExtra("firealarmId", String.valueOf(alarmId));
        FireDetailAdminActivity page = Robolectric.buildActivity(FireDetailAdminActivity.class, intent).setup().get();
        RecyclerView cars = page.findViewById(R.id.recycle_fire_car);
        // Three rows are the station's engines, and the position text must no longer end in "null"
        // before the page counts as loaded.
        TestBackend.waitFor(() -> cars.getChildCount() == 3 && !text(page, R.id.tv_fire_position).endsWith("null"));
        return page;
    }

    /** Taps the status of engine XF-001 (ready) in the station's engine list. */
    private static void tapFirstEngine(FireDetailAdminActivity page) {
        RecyclerView cars = page.findViewById(R.id.recycle_fire_car);
        // Checks every visible row but taps only XF-001, after asserting that it shows the ready
        // status.
        for (int i = 0; i < cars.getChildCount(); i++) {
            View row = cars.getChildAt(i);
            if ("XF-001".contentEquals(((TextView) row.findViewById(R.id.tv_car_id)).getText())) {
                assertEquals("战备中", ((TextView) row.findViewById(R.id.tv_fire_status)).getText().toString());
                row.findViewById(R.id.tv_fire_status).performClick();
            }
        }
    }

    @Test
    public void dispatchSetsTheAlarmAndTheEngineTo2() throws Exception {
        TestBackend.loginAs("zhanzhang");
        FireDetailAdminActivity page = openAdminDetail(1);
        assertEquals("13800000004", text(page, R.id.tv_fire_phone));
        // Tapping the phone starts an intent with a tel: URI for that number.
        page.findViewById(R.id.tv_fire_phone).performClick();
        assertEquals("tel:13800000004", shadowOf(page).getNextStartedActivity().getDataString());

        tapFirstEngine(page);
        // Confirming the dispatch dialog sends the request, and success is signalled by the toast.
        clickInLatestDialog(R.id.tv_dialog_confirm);
        TestBackend.waitFor(() -> "出警成功".equals(ShadowToast.getTextOfLatestToast()));
        FireCarStatusAdapter cars = (FireCarStatusAdapter) ((RecyclerView) page.findViewById(R.id.recycle_fire_car)).getAdapter();
        // The engine list reloads after dispatch, and engine 1 then shows status 2.
        TestBackend.waitFor(() -> cars.getItems().stream().anyMatch(e -> e.getId() == 1 && e.getStatus() == 2));
        // The server holds status 2 for both the alarm and the engine.
        assertEquals(2, alarm(1).get("status").getAsInt());
        assertEquals(2, TestBackend.<FireEngineBean>await(cb -> ApiCall.fireenginesId("1", cb)).getStatus());
    }

    @Test
    public void navigateOpensTheMapAppFromThePhoneToTheAlarm() {
        TestBackend.loginAs("zhanzhang");
        FireDetailAdminActivity page = openAdminDetail(3);
        TestBackend.waitFor(() -> {                      // nothing starts before the phone's first fix
            page.findViewById(R.id.img_nav).performClick();
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        // The displayed address stays the alarm's own even after the phone gets a position.
        assertEquals("上海市黄浦区河南中路88号", text(page, R.id.tv_fire_city));     // the phone's fix leaves the alarm's address
        Intent nav = shadowOf(page).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        Uri route = nav.getData();
        // The map app's route-planning URI is checked by scheme, authority and path, with the
        // query parameters read apart below.
        assertEquals("amapuri://route/plan/", route.getScheme() + "://" + route.getAuthority() + route.getPath());
        // The start point is the device's fix and the destination is alarm 3's coordinates and
        // address.
        assertEquals("31.24,121.49 -> 31.236,121.484 上海市黄浦区河南中路88号", route.getQueryParameter("slat") + "," + route.getQueryParameter("slon")
                + " -> " + route.getQueryParameter("dlat") + "," + route.getQueryParameter("dlon") + " " + route.getQueryParameter("dname"));
    }

    @Test
    public void closedAlarmRefusesDispatch() throws Exception {
        TestBackend.loginAs("zhanzhang");
        // Alarm 4 is already closed in the seed data, so tapping an engine is refused with a
        // toast.
        FireDetailAdminActivity page = openAdminDetail(4);
        tapFirstEngine(page);
        assertEquals("当前出警已经结束，无法操作", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Engine 1 keeps status 1, so no dispatch reached the server.
        assertEquals(1, TestBackend.<FireEngineBean>await(cb -> ApiCall.fireenginesId("1", cb)).getStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closeSetsTheAlarmTo3WithTheRescuedCountAndNoDeletedPhoto() throws Exception {
        TestBackend.loginAs("zhanzhang");
        FireDetailAdminActivity page = openAdminDetail(3);
        // The title bar's right button opens the close dialog.
        page.getTitleBar().getRightView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_rescuers)).setText("abc");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("请输入有效的救援人数", ShadowToast.getTextOfLatestToast());

        // The dialog is opened again and the new latest dialog is used from here on.
        page.getTitleBar().getRightView().performClick();
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.recycle_after_picture);
        // The close dialog's own grid is filled with the page as the host that receives the camera
        // result.
        capture(page, grid, false);
        TestBackend.waitFor(() -> tile(grid, 0).getStatus() == 2);
        // Deleting the uploaded photo before confirming is why afterImages must come back empty.
        grid.getChildAt(0).findViewById(R.id.img_picture_del).performClick();
        ((EditText) dialog.findViewById(R.id.et_rescuers)).setText("3");
        ((EditText) dialog.findViewById(R.id.et_evaluation)).setText("处置及时");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        TestBackend.waitFor(() -> "出警结束成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = alarm(3);
        assertEquals(3, stored.get("status").getAsInt());
        // The rescued count and evaluation are stored in the alarm's policeRecord.
        JsonObject record = stored.getAsJsonObject("policeRecord");
        assertEquals(3, record.get("rescuedNumber").getAsInt());
        assertEquals("处置及时", record.get("evaluation").getAsString());
        assertEquals(0, record.getAsJsonArray("afterImages").size());
    }

    @Test
    public void progressViewShowsTheStepsAndFollowsTheEngine() {
        TestBackend.loginAs("xiaofang1");
        // Alarm 3 opened from the firefighter's side, where the nav button becomes visible once
        // the alarm has loaded.
        Intent intent = new Intent().putExtra("firealarmId", "3");
        FireDetailFiremenActivity page = Robolectric.buildActivity(FireDetailFiremenActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> page.findViewById(R.id.img_nav).getVisibility() == View.VISIBLE);
        assertEquals("火警位置:上海市黄浦区河南中路88号", text(page, R.id.tv_fire_position));
        // Step 2 is drawn ticked and step 3 disabled, which reflects alarm 3's progress in the
        // seed data.
        assertEquals(R.drawable.checkbox_checked_ic, shadowOf(((ImageView) page.findViewById(R.id.img_fire_progress_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.checkbox_disable_ic, shadowOf(((ImageView) page.findViewById(R.id.img_fire_progress3)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.getTitleBar().getRightView().getVisibility());
    }

    @Test
    public void pushedAlarmKeepsItsOwnPlace() {
        TestBackend.loginAs("jumin");
        // The resident's device is placed elsewhere, so the map and position shown must come from
        // the alarm and not from the phone.
        Device.of(RuntimeEnvironment.getApplication()).moveTo(31.2304, 121.4737, "上海市黄浦区人民大道");   // the resident is at 人民广场
        // jumpFireDetailByRole starts an activity from the application, so the test builds it from
        // the recorded intent.
        PushMessageReceiver.jumpFireDetailByRole("1");
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginSupplementDataActivity page = Robolectric.buildActivity(LoginSupplementDataActivity.class, pushed).setup().get();
        TestBackend.waitFor(() -> "三楼冒烟".equals(text(page, R.id.edit_fire_desc)));
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(3));       // the phone's fix and the map's stops
        FireMapView map = page.findViewById(R.id.fire_map);
        // The camera stays on the alarm's latitude 31.2395, not the device's 31.2304.
        assertEquals(31.2395, map.getMapApi().aMap.getCameraPosition().target.latitude, 1e-6);
        assertTrue(text(page, R.id.tv_fire_position).startsWith("火警位置:上海市黄浦区中山东一路"));
    }

    @Test
    public void viewOnlyAlarmStaysReadOnlyAndNoAlarmClosesQuietly() {
        TestBackend.loginAs("jumin");
        // fromType 1 with isEdit false opens the alarm for viewing only, so the submit button is
        // hidden.
        Intent intent = new Intent().putExtra("fromType", 1).putExtra("isEdit", false).putExtra("firealarmId", "1");
        LoginSupplementDataActivity page = Robolectric.buildActivity(LoginSupplementDataActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> "三楼冒烟".equals(text(page, R.id.edit_fire_desc)));
        assertEquals(View.GONE, page.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("警情信息", page.getTitle().toString());

        // Without a firealarmId extra, both detail pages finish as soon as they are set up.
        assertTrue(Robolectric.buildActivity(FireDetailAdminActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FireDetailFiremenActivity.class).setup().get().isFinishing());
    }
}
