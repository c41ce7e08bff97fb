package com.dev.fireengine.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckInResponse;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.fireman.FiremansActivity;
import com.dev.fireengine.module.ui.activity.message.MessageListActivity;
import com.dev.fireengine.module.ui.activity.notice.NoticeBetaListActivity;
import com.dev.fireengine.module.ui.activity.site.AiCamerasActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Stations, firemen, duty times, AI cameras and the plain lists, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and keeps the user's station, as HomeActivity does after login. */
    static UserBean login(String name) {
        UserBean user = TestBackend.loginAs(name);
        App.getInstance().setStation(user.getAttached());
        return user;
    }

    static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The rows the list shows, each row's visible texts joined by spaces. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Waits until the screen's paged list shows a row containing the text, and returns the rows. */
    static List<String> listShows(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.list_recycler_view);
        TestBackend.waitFor(() -> rows(list).toString().contains(text));
        return rows(list);
    }

    @Test
    public void firemenListShowsEachFiremansDutyState() {
        login("xiaofang1");
        // 张勇 checks in inside the station's fence: he is on duty, 李强 is not
        TestBackend.<CheckInResponse>await(cb -> ApiCall.submitCheckIn(1, 2, 121.4900, 31.2400, "外滩消防站", "", cb));
        login("zhanzhang");
        Activity screen = Robolectric.buildActivity(FiremansActivity.class, intent(FiremansActivity.class, "id", "1")).setup().get();
        List<String> rows = listShows(screen, "李强");
        assertEquals("序号 姓名 手机号 车辆 账号 状态", rows.get(0));
        assertEquals("1 李强 13800000003 XF-002 xiaofang2 休息", rows.get(1));
        assertEquals("2 张勇 13800000002 XF-001 xiaofang1 值班", rows.get(2));
    }

    @Test
    public void dutyScreensShowTheTimeRanges() {
        login("xiaofang1");
        Activity own = Robolectric.buildActivity(FireWorkTimeActivity.class).setup().get();
        List<String> rows = listShows(own, "李强");
        assertEquals("1 张勇 外滩消防站 08:00-20:00", rows.get(1));
        assertEquals("2 李强 外滩消防站 20:00-08:00", rows.get(2));

        // the station's duty: one row per fireman, his shifts on all engines joined
        login("zhanzhang");
        Activity station = Robolectric.buildActivity(AdminWorkTimeActivity.class, intent(AdminWorkTimeActivity.class, "id", "1")).setup().get();
        rows = listShows(station, "李强");
        assertEquals(4, rows.size());
        assertEquals("1 李强 外滩消防站 08:00-20:00, 20:00-08:00", rows.get(1));
        assertEquals("2 张勇 外滩消防站 08:00-20:00", rows.get(2));
    }

    @Test
    public void aiCamerasOfTwoHosts() {
        login("zhanzhang");
        Intent intent = intent(AiCamerasActivity.class, "hostId", "1,2", "siteName", "外滩消防站");
        Activity screen = Robolectric.buildActivity(AiCamerasActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        TestBackend.waitFor(() -> rows(list).size() == 3);
        assertEquals("外滩消防站 - AI摄像头", ((TitleBar) screen.findViewById(R.id.titleBar)).getTitle().toString());
        String shown = rows(list).toString();
        assertTrue(shown, shown.contains("大门摄像头") && shown.contains("车库摄像头") && shown.contains("仓库摄像头"));
        assertTrue(shown, shown.contains("所属主机：外滩站AI主机B"));
    }

    @Test
    public void aiCamerasWithoutHostIdCloseWithMessage() {
        login("zhanzhang");
        Activity screen = Robolectric.buildActivity(AiCamerasActivity.class, intent(AiCamerasActivity.class, "siteName", "人民广场园区")).setup().get();
        assertTrue(screen.isFinishing());
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("主机ID为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageAndNoticeListsShowWhatTheyLoad() {
        login("xiaofang1");
        Activity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertEquals("王站长 今晚20:00进行器材清点 2026-12-15 16:00:00 未读", listShows(messages, "王站长").get(0));
        Activity notices = Robolectric.buildActivity(NoticeBetaListActivity.class).setup().get();
        List<String> rows = listShows(notices, "消防演练通知");
        assertEquals(3, rows.size());
        assertEquals("119消防宣传月 11月是全国消防宣传月，欢迎参观各消防站开放日活动。", rows.get(0));
    }
}
