package com.dev.fireengine.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.ui.activity.car.FireengineAllListActivity;
import com.dev.fireengine.module.ui.activity.checking.AdminChecking2Activity;
import com.dev.fireengine.module.ui.activity.checking.AdminCheckingActivity;
import com.dev.fireengine.module.ui.activity.checking.FireCheckingAdminReviewActivity;
import com.dev.fireengine.module.ui.activity.video.FireVideoControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import json.JsonUtils;

/** Fire engines, the live camera and the vehicle checks on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void login(String name) {
        App.getInstance().setStation(TestBackend.loginAs(name).getAttached());
    }

    /** Every text shown under the view. */
    private static List<String> texts(View view) {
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
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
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
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void vehicleLibraryListsTheEnginesOfTheScope() {
        login("zhanzhang");
        FireengineAllListActivity activity = Robolectric.buildActivity(FireengineAllListActivity.class).setup().get();
        TestBackend.waitFor(() -> shows(activity, "XF-002"));
        assertTrue(shows(activity, "XF-001"));
        assertTrue(shows(activity, "张勇"));
        assertTrue(shows(activity, "无"));
        assertTrue(!shows(activity, "XF-003"));
    }

    @Test
    public void ptzArrowSendsItsCommandThenStop() {
        login("zhanzhang");
        FireEngineBean engine = TestBackend.await(cb -> ApiCall.fireenginesId("1", cb));
        Intent intent = new Intent(App.getInstance(), FireVideoControlActivity.class)
                .putExtra("fireEngineJson", JsonUtils.toJson(engine));
        FireVideoControlActivity activity = Robolectric.buildActivity(FireVideoControlActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.ff_video_container)).getChildAt(0);
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                activity.getString(R.string.video_net) + "/808gps/open/player/video.html?lang=zh&channel=1&devIdno=10001&index=1&jsession="));
        assertTrue(shows(activity, "沪A·X0001"));

        activity.findViewById(R.id.img_video_left).performClick();
        TestBackend.waitFor(() -> server.ptzCommands().size() == 2);
        assertEquals(Arrays.asList("10001/0/0", "10001/0/19"), server.ptzCommands());
    }

    @Test
    public void adminReviewsTheChecksOfAStation() {
        login("zhanzhang");
        Intent intent = new Intent(App.getInstance(), AdminCheckingActivity.class).putExtra("id", "1");
        Activity plans = Robolectric.buildActivity(AdminCheckingActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> shows(plans, "点检任务单：泡沫车每日点检"));
        Activity reports = tapRow(plans, "点检任务单：水罐车每日点检", AdminChecking2Activity.class);
        TestBackend.waitFor(() -> shows(reports, "合格"));
        assertTrue(shows(reports, "待上传"));
        Activity review = tapRow(reports, "合格", FireCheckingAdminReviewActivity.class);
        TestBackend.waitFor(() -> shows(review, "水泵"));
        assertTrue(shows(review, "XF-001"));
        assertTrue(shows(review, "符合"));
    }
}
