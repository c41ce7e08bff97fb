/*
 * Drives the fire-device screens end to end against a new backend per test. It covers scanning QR
 * codes, both through the camera callback and from a picked album image, then activating a free
 * code into a new device, listing and opening the user's devices, and submitting an inspection and
 * reading it back from the history. Each test logs in through TestBackend.loginAs, builds
 * activities directly and polls with TestBackend.waitFor until asynchronous results reach the
 * screen. scanFromAlbum and writeQrImage turn a code string into a PNG that the scanner decodes.
 * The two text helpers read a TextView by id from a page or from a list row.
 */
package com.dev.fireengine.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.dev.fireengine.module.model.FireDeviceScanResponse;
import com.dev.fireengine.module.ui.activity.ImageSelectActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceActivateActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceDetailActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceInspectionActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceInspectionDetailActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceInspectionRecordActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceScanActivity;
import com.dev.fireengine.module.ui.activity.device.DeviceScanResultActivity;
import com.dev.fireengine.module.ui.activity.device.MyDeviceActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;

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
import java.time.LocalDate;

import javax.imageio.ImageIO;

import backend.BackendServer;
import scan.ScanCallback;

/** Fire devices: scan, activate, browse, inspect and the inspection history on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * A new server is created in setUp and stopped in tearDown, so each test runs against its own
     * instance.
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumQrOfAFreeCodeOpensActivationForAFiremanAndTheResultForAnAdmin() throws Exception {
        // A fireman scanning the unbound code is sent to activation. The intent carries both the
        // code's numeric id (3) and its text.
        TestBackend.loginAs("xiaofang1");
        Intent activate = scanFromAlbum("FD-QR-0003");
        assertEquals(DeviceActivateActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals(3L, activate.getLongExtra("extra_qr_code_id", -1));
        assertEquals("FD-QR-0003", activate.getStringExtra("extra_qr_code"));
        // 相机扫到已绑定的码：点检人进入点检
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // The decoded Result is handed to ScanCallback directly, so no camera frame is needed.
        // This code is already bound to device 1, whose inspector is this user.
        Result code = new Result("FD-QR-0001", null, null, BarcodeFormat.QR_CODE);
        new ScanCallback(scan).barcodeResult(new BarcodeResult(code, null));
        // The scanner finishes once the lookup answers, and only then is its started activity
        // read.
        TestBackend.waitFor(scan::isFinishing);
        assertEquals(1L, shadowOf(scan).getNextStartedActivity().getLongExtra("extra_device_id", -1));

        // The same free code scanned by the admin opens DeviceScanResultActivity instead. The
        // returned intent is fed into that page to check the code and firehouse it shows.
        TestBackend.loginAs("zhanzhang");
        Intent result = scanFromAlbum("FD-QR-0003");
        Activity page = Robolectric.buildActivity(DeviceScanResultActivity.class, result).setup().get();
        assertEquals("FD-QR-0003", text(page, R.id.tv_qr_code));
        assertEquals("外滩消防站", text(page, R.id.tv_firehouse));
    }

    @Test
    public void activationBindsTheCodeToANewDevice() {
        TestBackend.loginAs("xiaofang1");
        Intent intent = new Intent().putExtra("extra_qr_code_id", 3L).putExtra("extra_qr_code", "FD-QR-0003");
        // The intent carries the same two extras the scanner passes for the free code.
        DeviceActivateActivity page = Robolectric.buildActivity(DeviceActivateActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_device_name)).setText("二楼走廊灭火器");
        // 设备类型加载完之前点开只会提示"暂无设备类型"
        TestBackend.waitFor(() -> page.findViewById(R.id.tv_device_type).performClick()
                && ShadowDialog.getLatestDialog() != null);
        // Item 0 of the type list is picked. The asserts at the end expect it to be the powder
        // extinguisher type with a 31-day interval.
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 0, 0);
        ((EditText) page.findViewById(R.id.et_device_location)).setText("外滩消防站二楼走廊");
        page.findViewById(R.id.iv_plus).performClick();
        page.findViewById(R.id.btn_activate).performClick();

        // Activation ends by opening the new device's page, so the device id is taken from that
        // intent.
        TestBackend.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        long deviceId = shadowOf(page).getNextStartedActivity().getLongExtra("extra_device_id", -1);
        // Scanning the code again through the API confirms the binding: status is 2 and deviceId
        // is the device just created.
        FireDeviceScanResponse qr = TestBackend.await(cb -> ApiCall.scanFireDevice("FD-QR-0003", cb));
        assertEquals(2, (int) qr.getStatus());
        assertEquals(deviceId, (long) qr.getDeviceId());
        // Both the type name and the interval follow from the type picked at index 0 above.
        FireDeviceItem device = TestBackend.await(cb -> ApiCall.getFireDeviceDetail(deviceId, cb));
        assertEquals("干粉灭火器", device.getDeviceTypeName());
        assertEquals(31, (int) device.getIntervalDays());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAndActivationChecks() throws Exception {
        // This fireman scans an unknown code, then a code bound to a device he does not inspect.
        // Each is refused with a toast and opens nothing, so scanFromAlbum returns null.
        TestBackend.loginAs("xiaofang2");
        assertNull(scanFromAlbum("FD-QR-9999"));
        assertEquals("二维码不存在", ShadowToast.getTextOfLatestToast());
        assertNull(scanFromAlbum("FD-QR-0001"));
        assertEquals("您不是该设备的点检人", ShadowToast.getTextOfLatestToast());

        // Only the code id is given and the name field stays empty, so the click stops at the name
        // check with a toast.
        Intent intent = new Intent().putExtra("extra_qr_code_id", 3L);
        DeviceActivateActivity page = Robolectric.buildActivity(DeviceActivateActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_activate).performClick();
        assertEquals("请填写设备名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDevicesAreSortedWithTheDueBadgeAndOpenTheirDetail() {
        // The wait checks both the adapter count and the child count, because items reach the
        // adapter before the RecyclerView lays out its rows.
        TestBackend.loginAs("xiaofang1");
        MyDeviceActivity page = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.list_recycler_view);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // Row 0 is the device due for inspection and shows the badge. Row 1 is not due and hides
        // it, which also fixes the expected order.
        assertEquals("大厅干粉灭火器", text(list.getChildAt(0), R.id.tv_device_name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_device_need_inspection).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_device_need_inspection).getVisibility());
        // A row click passes the id under device_id, not the extra_device_id used by the scan and
        // inspection pages.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(1L, detail.getLongExtra("device_id", -1));

        TabLayout tabs = page.findViewById(R.id.tl_device_tab);
        // Selecting the third tab reloads the list, which holds no devices for this user.
        tabs.selectTab(tabs.getTabAt(2));
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);

        // The detail intent from the fireman's list is opened as the admin, for whom the
        // inspect-now button is GONE.
        TestBackend.loginAs("zhanzhang");
        DeviceDetailActivity info = Robolectric.buildActivity(DeviceDetailActivity.class, detail).setup().get();
        // Waiting for the cycle text means the detail request has filled the page before the other
        // fields are read.
        TestBackend.waitFor(() -> "30天".equals(text(info, R.id.tv_inspect_cycle)));
        assertEquals("正常", text(info, R.id.tv_device_status));
        assertEquals("张勇", text(info, R.id.tv_inspector));
        assertEquals(View.GONE, info.findViewById(R.id.btn_inspect_now).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inspectionSetsTheNextDueDateAndShowsInTheHistory() throws Exception {
        // The page must bind its three checklist rows before submitting. A submit without a photo
        // is then refused with a toast.
        TestBackend.loginAs("xiaofang1");
        Intent intent = new Intent().putExtra("extra_device_id", 1L);
        DeviceInspectionActivity page = Robolectric.buildActivity(DeviceInspectionActivity.class, intent).setup().get();
        RecyclerView items = page.findViewById(R.id.rv_inspection_items);
        TestBackend.waitFor(() -> items.getChildCount() == 3);
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传点检照片", ShadowToast.getTextOfLatestToast());

        // 拍照：相机写好文件后返回
        page.findViewById(R.id.iv_inspection_photo).performClick();
        // The camera intent carries the target File in its "file" extra. The test writes a PNG
        // there and reports RESULT_OK, as a camera app would after saving.
        Intent camera = shadowOf(page).getNextStartedActivity();
        writeQrImage("photo", (File) camera.getSerializableExtra("file"));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // The delete icon becoming visible shows the page accepted the photo.
        TestBackend.waitFor(() -> page.findViewById(R.id.iv_photo_delete).getVisibility() == View.VISIBLE);

        // Toggling row 1's switch marks that item abnormal. With an abnormal item the first submit
        // only raises a dialog, and the report is sent on the second submit after a remark is
        // entered.
        items.getChildAt(1).findViewById(R.id.sw_status).performClick();
        page.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) page.findViewById(R.id.et_remark)).setText("瓶身有锈");
        page.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(page::isFinishing);
        assertEquals("点检提交成功", ShadowToast.getTextOfLatestToast());
        FireDeviceItem device = TestBackend.await(cb -> ApiCall.getFireDeviceDetail(1L, cb));
        // The next due date is today plus the device's 30-day cycle. Building it from
        // LocalDate.now() keeps the check independent of the run date.
        assertEquals(LocalDate.now().plusDays(30).toString(), device.getNextInspectionDate());

        // The same intent, with extra_device_id 1, opens the history. Two records are expected,
        // the new one first with the abnormal badge.
        DeviceInspectionRecordActivity history = Robolectric.buildActivity(DeviceInspectionRecordActivity.class,
                intent).setup().get();
        RecyclerView records = history.findViewById(R.id.rv_inspection_records);
        TestBackend.waitFor(() -> records.getChildCount() == 2);
        assertEquals("大厅干粉灭火器 - 点检记录", history.getTitle().toString());
        assertEquals("异常", text(records.getChildAt(0), R.id.tv_result_badge));
        records.getChildAt(0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        // The detail lists the three checklist items. Row 1 carries the abnormal status and the
        // remark with its "备注：" prefix.
        DeviceInspectionDetailActivity detail = Robolectric.buildActivity(DeviceInspectionDetailActivity.class,
                open).setup().get();
        RecyclerView details = detail.findViewById(R.id.rv_inspection_details);
        TestBackend.waitFor(() -> details.getChildCount() == 3);
        assertEquals("瓶身", text(details.getChildAt(1), R.id.tv_item_name));
        assertEquals("异常", text(details.getChildAt(1), R.id.tv_item_status));
        assertEquals("备注：瓶身有锈", text(details.getChildAt(1), R.id.tv_item_remark));
        // The address is the place the test environment reports for the phone, the same one the
        // home screen shows.
        assertEquals("上海市黄浦区中山东一路外滩", text(detail, R.id.tv_inspection_address));
        // 记录里是上传的点检照片，点开预览
        detail.findViewById(R.id.iv_inspection_photo).performClick();
        // Only the file name is compared, because the stored path's directory differs from the
        // local camera file's.
        String photo = shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("images").get(0);
        assertTrue(photo, photo.endsWith("/" + ((File) camera.getSerializableExtra("file")).getName()));
    }

    /** Puts a QR image of the code in the album and picks it on the scanner; the page it opens, or null. */
    private Intent scanFromAlbum(String code) throws Exception {
        // The image goes into the public DCIM folder, where the picker lists it as its first item.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "qr.png");
        album.getParentFile().mkdirs();
        writeQrImage(code, album);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        scan.findViewById(R.id.iv_album).performClick();
        // The album button's intent is replayed into a real ImageSelectActivity, so the selection
        // and result code come from that activity.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        RecyclerView images = picker.findViewById(R.id.rv_image_select_list);
        images.getChildAt(0).performClick();
        // Confirm is the title bar's right view. The text check makes sure the click lands on the
        // confirm control.
        TextView confirm = picker.getTitleBar().getRightView();
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // The toast count is taken before the result is delivered. A refusal is then detected by a
        // new toast even when its text equals an earlier one.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(scan).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Either outcome ends the wait: the scanner finishes after opening a page, or a toast
        // appears and nothing opens, leaving the return value null.
        TestBackend.waitFor(() -> scan.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return shadowOf(scan).getNextStartedActivity();
    }

    /**
     * Renders a 240x240 QR matrix as an RGB image, black for set modules and white otherwise, and
     * writes it as PNG. It is also used for the inspection photo with the text "photo".
     */
    private static void writeQrImage(String code, File file) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // BitMatrix.get takes x then y, the same column-then-row order as setRGB, so the
                // image is not transposed.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", file);
    }

    /**
     * This helper and its overload read a TextView's text by id, one from an activity and one from
     * a list row view.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
