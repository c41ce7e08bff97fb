/*
 * Drives the station-side list and detail screens against a backend started for each test, reading
 * what a user would see rather than adapter data. rows lays a RecyclerView out at a fixed size so
 * its children exist, and texts joins every visible TextView of a row with spaces, so expected
 * rows read as space-separated columns. listShows, search and choose poll through
 * TestBackend.waitFor because lists and pickers load asynchronously. choose and pickDate work the
 * app's picker dialogs through their content container and confirm button. Some tests first change
 * backend data through ApiCall, then log in as the account whose screen is checked.
 */
package com.dev.fireengine.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckInResponse;
import com.dev.fireengine.module.ui.activity.AlarmListActivity;
import com.dev.fireengine.module.ui.activity.fireman.FiremansActivity;
import com.dev.fireengine.module.ui.activity.message.ContractListActivity;
import com.dev.fireengine.module.ui.activity.message.MessageListActivity;
import com.dev.fireengine.module.ui.activity.notice.NoticeBetaListActivity;
import com.dev.fireengine.module.ui.activity.record.BQListActivity;
import com.dev.fireengine.module.ui.activity.site.AiCamerasActivity;
import com.dev.fireengine.module.ui.activity.site.SiteAlarmHistoryActivity;
import com.dev.fireengine.module.ui.activity.site.SiteAllListActivity;
import com.dev.fireengine.module.ui.activity.site.SiteInfoActivity;
import com.dev.fireengine.module.ui.activity.zb.AdminWorkTimeActivity;
import com.dev.fireengine.module.ui.activity.zb.FireWorkTimeActivity;
import com.hjq.bar.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import base.ApiResponse;

/** Stations, firemen, duty times, AI cameras and the plain lists, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    /**
     * Started before and stopped after each test, so every test begins from the backend's starting
     * data.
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

    /**
     * Extras come in key/value pairs, e.g. ("type", "history") adds one extra. An odd count makes
     * the last key read past the array and throw.
     */
    static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The rows the list shows, each row's visible texts joined by spaces. */
    static List<String> rows(RecyclerView list) {
        // Robolectric lays nothing out by itself, so the list is measured and laid out at exactly
        // 1080×5000 px. Only rows that fit inside that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // trim drops the trailing space that texts appends after the last TextView.
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    /**
     * Walks a view depth-first: a hidden or gone view contributes nothing, and a TextView
     * contributes its text plus a space. For example, a row with visible texts A and B yields "A B
     * ", which rows trims to "A B".
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test in the condition makes a plain non-text View return an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Waits until the screen's paged list shows a row containing the text, and returns the rows. */
    static List<String> listShows(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.list_recycler_view);
        // Polls until some row contains the text, then lays out again and returns fresh rows.
        TestBackend.waitFor(() -> rows(list).toString().contains(text));
        return rows(list);
    }

    /** Opens a filter's picker (the site picker once the sites are loaded) and confirms the item at index. */
    static void choose(Activity screen, int filter, int index) {
        // Clicks the filter only while no dialog is showing, and retries until one is. The site
        // picker opens only after the sites load, so early clicks can open nothing, and this
        // avoids opening a second dialog.
        TestBackend.waitFor(() -> {
            if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
                screen.findViewById(filter).performClick();
            }
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(R.id.fl_dialog_content)).getChildAt(0)).performItemClick(null, index, index);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    @Test
    public void alarmHistorySearchFiltersByStationTypeAndTimeThenResets() {
        TestBackend.loginAs("zhanzhang");
        // the AI alarm 3 (dispatched) is closed: station 1 then has two closed alarms
        TestBackend.<ApiResponse>await(cb -> ApiCall.schedulingClose("3", 0, 1, 5, null, "", cb));
        Activity screen = Robolectric.buildActivity(AlarmListActivity.class, intent(AlarmListActivity.class, "type", "history")).setup().get();
        // Wait until both closed alarms of station 1 are listed before any filter is applied.
        TestBackend.waitFor(() -> alarmNumbers(screen).size() == 2);

        choose(screen, R.id.ll_firehouse_filter, 2);     // 全部站点, 徐家汇消防站, 人民广场园区, 外滩消防站
        assertEquals("人民广场园区", ((TextView) screen.findViewById(R.id.tv_firehouse_filter)).getText().toString());
        // The expected value is the list's toString, so "[]" means no alarm matched.
        search(screen, "[]");
        choose(screen, R.id.ll_firehouse_filter, 3);
        // Station index 3 together with type index 1 leaves a single alarm.
        choose(screen, R.id.ll_alarm_type_filter, 1);    // 补录警情
        search(screen, "[JQ202612100001]");
        // The time filter opens two date dialogs in turn, start then end; giving both the same day
        // asks for a one-day range.
        screen.findViewById(R.id.ll_alarm_time_filter).performClick();
        pickDate(2026, 12, 16);
        pickDate(2026, 12, 16);
        search(screen, "[]");

        // Reset reloads the unfiltered list and restores each filter's placeholder label.
        screen.findViewById(R.id.btn_reset).performClick();
        TestBackend.waitFor(() -> alarmNumbers(screen).size() == 2);
        assertEquals("所属站点 火警类型 报警时间", (texts(screen.findViewById(R.id.ll_firehouse_filter))
                + texts(screen.findViewById(R.id.ll_alarm_type_filter)) + texts(screen.findViewById(R.id.ll_alarm_time_filter))).trim());
    }

    @Test
    public void firemenListShowsEachFiremansDutyState() {
        TestBackend.loginAs("xiaofang1");
        // 张勇 checks in inside the station's fence: he is on duty, 李强 is not
        TestBackend.<CheckInResponse>await(cb -> ApiCall.submitCheckIn(1, 2, 121.4900, 31.2400, "外滩消防站", "", cb));
        TestBackend.loginAs("zhanzhang");
        Activity screen = Robolectric.buildActivity(FiremansActivity.class, intent(FiremansActivity.class, "id", "1")).setup().get();
        List<String> rows = listShows(screen, "李强");
        // Row 0 is the header; data rows follow from position 1.
        assertEquals("序号 姓名 手机号 车辆 账号 状态", rows.get(0));
        assertEquals("1 李强 13800000003 XF-002 xiaofang2 休息", rows.get(1));
        assertEquals("2 张勇 13800000002 XF-001 xiaofang1 值班", rows.get(2));

        // the mobile opens call / copy / add-contact: copy fills the clipboard, call opens the dialer
        RecyclerView list = screen.findViewById(R.id.list_recycler_view);
        // Child 2 is the second data row, the fireman who checked in above.
        list.getChildAt(2).findViewById(R.id.tv_user_mobile).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener with the copy item, as a menu tap would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_copy));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_call));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // Action and data are joined so one assertion checks both the dial action and the tel:
        // number.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void dutyScreensShowTheTimeRanges() {
        TestBackend.loginAs("xiaofang1");
        Activity own = Robolectric.buildActivity(FireWorkTimeActivity.class).setup().get();
        // The fireman's own duty list shows one time range per row.
        List<String> rows = listShows(own, "李强");
        assertEquals("1 张勇 外滩消防站 08:00-20:00", rows.get(1));
        assertEquals("2 李强 外滩消防站 20:00-08:00", rows.get(2));

        // the station's duty: one row per fireman, his shifts on all engines joined
        TestBackend.loginAs("zhanzhang");
        Activity station = Robolectric.buildActivity(AdminWorkTimeActivity.class, intent(AdminWorkTimeActivity.class, "id", "1")).setup().get();
        rows = listShows(station, "李强");
        // The size pins the row count, so a fireman split over several rows would fail it.
        assertEquals(4, rows.size());
        // A fireman with two shifts has both ranges in one row, joined by a comma and a space.
        assertEquals("1 李强 外滩消防站 08:00-20:00, 20:00-08:00", rows.get(1));
        assertEquals("2 张勇 外滩消防站 08:00-20:00", rows.get(2));
    }

    @Test
    public void aiCamerasOfTwoHosts() {
        TestBackend.loginAs("zhanzhang");
        // hostId carries two host ids separated by a comma; cameras from both hosts are listed.
        Intent intent = intent(AiCamerasActivity.class, "hostId", "1,2", "siteName", "外滩消防站");
        Activity screen = Robolectric.buildActivity(AiCamerasActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three camera rows are expected across the two hosts.
        TestBackend.waitFor(() -> rows(list).size() == 3);
        assertEquals("外滩消防站 - AI摄像头", title(screen));
        String shown = rows(list).toString();
        assertTrue(shown, shown.contains("大门摄像头") && shown.contains("车库摄像头") && shown.contains("仓库摄像头"));
        // Each camera row shows the host it belongs to.
        assertTrue(shown, shown.contains("所属主机：外滩站AI主机B"));
    }

    @Test
    public void aiCamerasWithoutHostIdCloseWithMessage() {
        TestBackend.loginAs("zhanzhang");
        // Without a hostId extra the screen closes during setup and shows a message.
        Activity screen = Robolectric.buildActivity(AiCamerasActivity.class, intent(AiCamerasActivity.class, "siteName", "人民广场园区")).setup().get();
        // Finishing is set during setup, so it is checked before waiting for the message.
        assertTrue(screen.isFinishing());
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("主机ID为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageAndNoticeListsShowWhatTheyLoad() {
        TestBackend.loginAs("xiaofang1");
        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // A message row joins sender, text, time and read state.
        assertEquals("王站长 今晚20:00进行器材清点 2026-12-15 16:00:00 未读", listShows(messages, "王站长").get(0));
        Activity notices = Robolectric.buildActivity(NoticeBetaListActivity.class).setup().get();
        List<String> rows = listShows(notices, "消防演练通知");
        // The notice list shows three rows.
        assertEquals(3, rows.size());
        assertEquals("119消防宣传月 11月是全国消防宣传月，欢迎参观各消防站开放日活动。", rows.get(0));
        // the two lists no screen opens, started by an Intent: his station's alarms, his brigade's users
        Activity alarms = Robolectric.buildActivity(BQListActivity.class).setup().get();
        // This list is opened straight from its class, with no extras.
        assertEquals("报警记录", title(alarms));
        listShows(alarms, "JQ202612160003 上海市黄浦区河南中路88号");
        Activity contacts = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        assertEquals("选择联系人", title(contacts));
        // Contacts must not include users from another brigade.
        assertTrue(!listShows(contacts, "王站长 13800000001").toString().contains("赵站长"));   // another brigade's
    }

    static String title(Activity screen) {
        // Reads the title from the screen's TitleBar, which each screen here sets.
        return ((TitleBar) screen.findViewById(R.id.titleBar)).getTitle().toString();
    }

    /** Taps a view and returns the screen it starts. */
    static Intent tap(Activity screen, View view) {
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // launch, or null if the click started nothing.
        view.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void stationHubFromTheStationList() {
        TestBackend.loginAs("zhanzhang");
        Activity list = Robolectric.buildActivity(SiteAllListActivity.class).setup().get();
        List<String> rows = listShows(list, "外滩消防站");
        // Row 2 joins the station's fields with their labels.
        assertEquals("外滩消防站 联系人：王站长 编号：HP-001 类型：站点 消防车数量：3 消防员数量：2 状态：正常 地址：上海市黄浦区中山东二路1号", rows.get(2));
        RecyclerView recycler = list.findViewById(R.id.list_recycler_view);
        // Tapping the station row starts its hub, carrying the host ids as "1,2".
        Intent hub = tap(list, recycler.getChildAt(2));
        assertEquals("1,2", hub.getStringExtra("hostIds"));

        // The hub intent is reused as-is, so the detail screen gets the extras the list sent.
        Activity info = Robolectric.buildActivity(SiteInfoActivity.class, hub).setup().get();
        assertEquals("外滩消防站", title(info));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_ai_cameras_container).getVisibility());
        assertEquals(FiremansActivity.class.getName(), tap(info, info.findViewById(R.id.ll_firemans_list)).getComponent().getClassName());
        // The cameras entry passes the host ids on under the key hostId.
        Intent cameras = tap(info, info.findViewById(R.id.ll_ai_cameras));
        assertEquals("1,2", cameras.getStringExtra("hostId"));
        // The history entry passes the station's id as site_id.
        Intent history = tap(info, info.findViewById(R.id.ll_alarm_history));
        assertEquals("1", history.getStringExtra("site_id"));

        // a park without AI hosts: the detail is loaded, the block stays hidden
        Intent park = new Intent(RuntimeEnvironment.getApplication(), SiteInfoActivity.class)
                .putExtra("title", "人民广场园区").putExtra("id", "2");
        Activity parkInfo = Robolectric.buildActivity(SiteInfoActivity.class, park).setup().get();
        TestBackend.waitFor(() -> parkInfo.findViewById(R.id.ll_ai_cameras_container).getVisibility() == View.GONE);
        parkInfo.findViewById(R.id.ll_ai_cameras).performClick();
        // Tapping the hidden block's entry shows a message instead of opening the cameras screen.
        TestBackend.waitFor(() -> "该站点暂未绑定AI主机".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The alarm numbers the history list shows. */
    static List<String> alarmNumbers(Activity screen) {
        // Collects the alarm numbers in view order, so toString gives "[A, B]" for search to
        // compare.
        List<String> numbers = new ArrayList<>();
        collect(screen.findViewById(R.id.list_recycler_view), numbers);
        return numbers;
    }

    static void collect(View v, List<String> numbers) {
        // Matches by id; the view with that id is assumed to be a TextView.
        if (v.getId() == R.id.tv_tv_fire_id) {
            numbers.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), numbers);
        }
    }

    static void pickDate(int year, int month, int day) {
        // Works on the latest dialog, the date picker the time filter just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) ((ViewGroup) dialog.findViewById(R.id.fl_dialog_content)).getChildAt(0);
        // DatePicker months count from 0, so the 1-based month is reduced by one; month 12 becomes
        // 11.
        picker.updateDate(year, month - 1, day);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    static List<String> search(Activity screen, String expected) {
        // Taps search, then waits until the number list's toString equals expected exactly, order
        // included.
        screen.findViewById(R.id.btn_search).performClick();
        TestBackend.waitFor(() -> alarmNumbers(screen).toString().equals(expected));
        return alarmNumbers(screen);
    }

    @Test
    public void alarmHistoryFiltersBySourceAndDate() {
        TestBackend.loginAs("zhanzhang");
        // the AI alarm 3 (dispatched) is closed: station 1 then has two closed alarms
        TestBackend.<ApiResponse>await(cb -> ApiCall.schedulingClose("3", 0, 1, 5, null, "", cb));
        Intent intent = intent(SiteAlarmHistoryActivity.class, "site_id", "1", "site_name", "外滩消防站");
        Activity screen = Robolectric.buildActivity(SiteAlarmHistoryActivity.class, intent).setup().get();
        assertEquals("外滩消防站 - 警情记录", title(screen));
        TestBackend.waitFor(() -> alarmNumbers(screen).size() == 2);

        // Opened directly with no retry, since this picker needs no loading; item index 3 is the
        // fourth option.
        screen.findViewById(R.id.ll_alarm_type_filter).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) types.findViewById(R.id.fl_dialog_content)).getChildAt(0);
        items.performItemClick(null, 3, 3);
        types.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("AI报警", ((TextView) screen.findViewById(R.id.tv_alarm_type_filter)).getText().toString());
        // The AI-alarm filter leaves one alarm.
        search(screen, "[JQ202612160003]");

        screen.findViewById(R.id.btn_reset).performClick();
        TestBackend.waitFor(() -> alarmNumbers(screen).size() == 2);
        screen.findViewById(R.id.ll_alarm_time_filter).performClick();
        // The same day picked twice gives a one-day range, which the label shows as start and end.
        pickDate(2026, 12, 10);
        pickDate(2026, 12, 10);
        assertEquals("2026-12-10 至 2026-12-10", ((TextView) screen.findViewById(R.id.tv_alarm_time_filter)).getText().toString());
        // The date filter alone leaves the one alarm from that day.
        search(screen, "[JQ202612100001]");
    }
}
