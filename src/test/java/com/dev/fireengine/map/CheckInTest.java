/*
 * Drives the check-in screen under Robolectric against a backend started for each test, with one
 * fireman account logged in, and checks both the screen's labels and the record the backend
 * returns for today. Each test opens the screen through open(), which blocks until the arrive
 * label appears, so taps land only after the first load. A tap on the check-in container submits a
 * check-in for the selected tab. TestBackend.await then reads today's record back through ApiCall
 * to confirm what was stored.
 */
package com.dev.fireengine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.location.Device;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckInTodayResponse;
import com.dev.fireengine.module.ui.activity.CheckInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The fireman's on-duty / off-duty check-in on the stand-in (device at station 1, inside its fence). */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * Started in setUp and stopped in tearDown, so each test runs against a backend started for it
     * alone.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Every test here acts as the same fireman, so the login is done before any screen is
        // built.
        TestBackend.loginAs("xiaofang1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the activity through its full setup and waits until the check-in text reads the arrive
     * label, so callers can tap without racing the screen's first load.
     */
    private CheckInActivity open() {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        TestBackend.waitFor(() -> "到岗打卡".contentEquals(text(activity, R.id.tv_checkin_text)));
        return activity;
    }

    /**
     * Reads a view's text by id; the cast throws ClassCastException if the id names a view that is
     * not a TextView.
     */
    private static CharSequence text(CheckInActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void arriveThenLeave() {
        CheckInActivity activity = open();
        activity.findViewById(R.id.ll_checkin_container).performClick();
        // The label changes only after the submit returns, so the test polls instead of asserting
        // at once.
        TestBackend.waitFor(() -> "打卡成功".contentEquals(text(activity, R.id.tv_checkin_text)));
        assertTrue(text(activity, R.id.tv_checkin_status).toString().endsWith("打卡方式：手工打卡"));

        // Switching tabs changes the label straight away, so a plain assertion is enough here.
        activity.findViewById(R.id.ll_tab_leave).performClick();
        assertEquals("离岗打卡", text(activity, R.id.tv_checkin_text).toString());
        activity.findViewById(R.id.ll_checkin_container).performClick();
        TestBackend.waitFor(() -> "打卡成功".contentEquals(text(activity, R.id.tv_checkin_text)));

        // Last type 2 is the leave check-in, and after both taps the record must carry both the
        // arrive time and the leave time.
        CheckInTodayResponse.Data today = TestBackend.<CheckInTodayResponse>await(ApiCall::getTodayCheckIn).getData();
        assertEquals(Integer.valueOf(2), today.getLastCheckinType());
        assertTrue(today.getArrivedTime() != null && today.getLeftTime() != null);
    }

    @Test
    public void tabSwitchedWhileLocatingKeepsTheTappedCheckIn() {
        CheckInActivity activity = open();
        // The tab is switched right after the tap, before the submit has finished.
        activity.findViewById(R.id.ll_checkin_container).performClick();
        activity.findViewById(R.id.ll_tab_leave).performClick();
        // Nothing on screen signals the stored result here, so the test polls the backend until
        // some check-in type is recorded.
        TestBackend.waitFor(() -> TestBackend.<CheckInTodayResponse>await(ApiCall::getTodayCheckIn).getData().getLastCheckinType() != null);
        // The stored type must be 1, the arrive check-in that was tapped, not the leave tab
        // selected afterwards.
        assertEquals(Integer.valueOf(1), TestBackend.<CheckInTodayResponse>await(ApiCall::getTodayCheckIn).getData().getLastCheckinType());
    }

    @Test
    public void refusedOutsideTheFenceAndLeaveBeforeArrive() {
        CheckInActivity activity = open();
        activity.findViewById(R.id.ll_tab_leave).performClick();
        // Leave is refused before any arrive check-in, and the label shows the prompt instead of
        // the leave label.
        assertEquals("请先到岗打卡", text(activity, R.id.tv_checkin_text).toString());
        activity.findViewById(R.id.ll_tab_arrive).performClick();

        // Moves the simulated device to a point outside station 1's fence, so the next tap has to
        // be refused.
        Device.of(App.getInstance()).moveTo(31.2304, 121.4737, "上海市黄浦区人民大道");
        activity.findViewById(R.id.ll_checkin_container).performClick();
        TestBackend.waitFor(() -> "园区范围外不能打卡".contentEquals(text(activity, R.id.tv_checkin_text)));
        assertEquals("您不在围栏范围内，无法打卡", ShadowToast.getTextOfLatestToast());
        // The refused tap stored nothing: today's last check-in type is still null.
        assertEquals(null, TestBackend.<CheckInTodayResponse>await(ApiCall::getTodayCheckIn).getData().getLastCheckinType());
    }
}
