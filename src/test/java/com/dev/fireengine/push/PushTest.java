/*
 * Exercises push handling end to end under Robolectric. setUp starts a backend, registers two
 * receivers that record the app's alarm broadcasts and its push registration ids, accepts the
 * agreement, initialises the SDKs and drains the main looper. Tests push messages through
 * deliver() and then check the vibrator, started or stopped services, broadcasts and preferences.
 * tap() also fires the posted notification's content intent and returns the activity it launched.
 * The outcome depends on the logged-in account, the message text and the JSON extras, so each test
 * logs in before delivering, and tearDown stops any alarm still running so it does not reach the
 * next test.
 */
package com.dev.fireengine.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;

import com.dev.fireengine.App;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.lib.jpush.OpenClickActivity;
import com.dev.fireengine.module.ui.activity.car.MyCarDetailActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailAdminActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailFiremenActivity;
import com.dev.fireengine.module.ui.activity.login.LoginActivity;
import com.dev.fireengine.module.ui.activity.login.LoginSupplementDataActivity;
import com.dev.fireengine.module.service.JpushVoiceService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import alarm.AlarmNotifier;
import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Push alerts: a push is delivered as the JPush stand-in delivers it (JPushInterface.deliver) and tapped by
 * sending its notification's content intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The login screen's class name, compared with the launched intents wherever a tap has to pass
     * through login.
     */
    private static final String LOGIN = LoginActivity.class.getName();

    private BackendServer server;
    private App app;
    /**
     * Broadcast actions in arrival order; one test asserts the exact order.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Registration ids carried by the registration broadcast; the start-up test expects exactly
     * one.
     */
    private final List<String> registrationIds = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = App.getInstance();
        // Both receivers are registered with RECEIVER_NOT_EXPORTED, so they get only broadcasts
        // sent from inside the app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter("com.dev.fire.newAlarm", "com.example.SILENT_STATE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registrationIds.add(intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
            }
        }, filter(JPushInterface.ACTION_REGISTRATION_ID), Context.RECEIVER_NOT_EXPORTED);
        // 用户同意协议后应用初始化推送和报警
        app.setAgreement(true);
        // Push and alarm setup run here, after the agreement flag is set.
        app.initSdks();
        // Drains the queued main-looper work, so registration has finished before a test starts.
        idle();
    }

    @After
    public void tearDown() {
        // Stops vibration or sound on the shared AlarmNotifier instance, so one test's alarm does
        // not carry into the next.
        AlarmNotifier.getInstance().stopAlarm(app);
        server.stop();
    }

    @Test
    public void startUpRegistersTheDeviceForPush() {
        // Startup stored a registration id, and the app broadcast that same id exactly once.
        assertNotNull(app.registrationId);
        assertEquals(List.of(app.registrationId), registrationIds);
    }

    @Test
    public void alarmSoundPlaysOnceUnderAudioFocusAndStops() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every media source a 500 ms duration and no preparation delay, so playback can
        // finish inside the 1 s advance below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Captures the shadow of each player the service creates, to count them and check their
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ServiceController<JpushVoiceService> service = Robolectric.buildService(JpushVoiceService.class).create().startCommand(0, 1);
        // Starting the service posts a foreground notification with the alarm title.
        assertEquals("收到警情", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // One start creates exactly one player, and it is playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        // Playback requests transient audio focus, not permanent focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().durationHint);

        // Advancing 1 s passes the 500 ms clip, so completion releases the player (state END) and
        // the service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void firemanAlarmStartsOnDispatchAndStopsWhenCompleted() {
        TestBackend.loginAs("xiaofang1");
        // Silent mode is switched on first; the dispatch alarm has to turn it off.
        app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("isSilent", true).apply();

        // The dispatch-task text for a fireman starts vibration, clears silent mode, and sends the
        // silent-state broadcast before the new-alarm broadcast.
        deliver("外滩消防站有新的出警任务，请立即出警", "{\"firealarmId\":\"3\"}");
        assertTrue(vibrator().isVibrating());
        assertFalse(app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("isSilent", true));
        assertEquals(List.of("com.example.SILENT_STATE_CHANGED", "com.dev.fire.newAlarm"), broadcasts);

        // The completion text stops vibration and adds exactly one more broadcast, three in all;
        // which action it is goes unchecked.
        deliver("警情已完成", "{\"firealarmId\":\"3\"}");
        assertFalse(vibrator().isVibrating());
        assertEquals(3, broadcasts.size());
    }

    @Test
    public void alarmStartsByRoleAndKeywordInTheChosenMode() {
        // For this account, the awaiting-dispatch text only broadcasts a new alarm and does not
        // vibrate.
        TestBackend.loginAs("jumin");
        deliver("外滩消防站有新警情待接警", "{\"firealarmId\":\"1\"}");
        assertFalse(vibrator().isVibrating());
        assertEquals(List.of("com.dev.fire.newAlarm"), broadcasts);

        // For the station admin, the dispatch-task text and the overtime text do not vibrate.
        TestBackend.loginAs("zhanzhang");
        deliver("外滩消防站有新的出警任务，请立即出警", "{\"firealarmId\":\"3\"}");
        deliver("警情超过三分钟仍待接警", "{\"firealarmId\":\"1\"}");
        assertFalse(vibrator().isVibrating());
        // Only the awaiting-dispatch text starts vibration, and the accepted text stops it.
        deliver("外滩消防站有新警情待接警", "{\"firealarmId\":\"1\"}");
        assertTrue(vibrator().isVibrating());
        deliver("警情已接警", "{\"firealarmId\":\"1\"}");
        assertFalse(vibrator().isVibrating());

        // In sound mode the same alarm starts JpushVoiceService instead of vibrating, and the
        // completion text stops that service.
        AlarmNotifier.getInstance().setNotificationMode(app, "sound");
        deliver("外滩消防站有新警情待接警", "{\"firealarmId\":\"2\"}");
        assertFalse(vibrator().isVibrating());
        assertEquals(JpushVoiceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        deliver("警情已完成", "{\"firealarmId\":\"2\"}");
        assertEquals(JpushVoiceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheAlarmOrEngineForTheUsersRole() {
        TestBackend.loginAs("xiaofang1");
        // A fireman tapping an alarm id opens the fireman detail in edit mode, with fromType 1.
        Intent fireman = tap("{\"firealarmId\":\"3\"}");
        assertEquals(FireDetailFiremenActivity.class.getName(), fireman.getComponent().getClassName());
        assertEquals("3", fireman.getStringExtra("firealarmId"));
        assertTrue(fireman.getBooleanExtra("isEdit", false));
        assertEquals(1, fireman.getIntExtra("fromType", 0));

        // A car-detail url opens the engine screen, with its carId query value passed as the "id"
        // extra.
        Intent car = tap("{\"url\":\"https://fire.example/car/detail?carId=1&from=push\"}");
        assertEquals(MyCarDetailActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("1", car.getStringExtra("id"));

        // A home url opens Home, with fireId passed as firealarmId and the highlight flag set.
        Intent home = tap("{\"url\":\"https://fire.example/fire/home?fireId=2\"}");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("firealarmId"));
        assertTrue(home.getBooleanExtra("shouldHighlightAlarm", false));

        TestBackend.loginAs("zhanzhang");
        Intent admin = tap("{\"firealarmId\":\"1\"}");
        assertEquals(FireDetailAdminActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals("1", admin.getStringExtra("firealarmId"));

        TestBackend.loginAs("jumin");
        // This account is sent to the supplement-data screen. Empty extras start no activity, so
        // tap returns null.
        assertEquals(LoginSupplementDataActivity.class.getName(), tap("{\"firealarmId\":\"1\"}").getComponent().getClassName());
        assertNull(tap(""));
    }

    @Test
    public void tapGoesThroughLoginWhenLoggedOutOrInTheBackground() {
        // When logged out, the alarm id still reaches the login screen, but a plain alarm id does
        // not set the highlight flag.
        Intent login = tap("{\"firealarmId\":\"1\"}");
        assertEquals(LOGIN, login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("firealarmId"));
        assertFalse(login.getBooleanExtra("shouldHighlightAlarm", true));
        // A home url sets the highlight flag even on the way through login.
        assertTrue(tap("{\"url\":\"https://fire.example/fire/home?fireId=2\"}").getBooleanExtra("shouldHighlightAlarm", false));

        // 已登录但在后台：先到登录页
        TestBackend.loginAs("xiaofang1");
        // Marks the app's own process as cached, so the app counts as being in the background even
        // while logged in.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // In the background, a car tap goes to login, carrying carId and fromPush so the engine
        // can be opened after login.
        Intent car = tap("{\"url\":\"https://fire.example/car/detail?carId=5\"}");
        assertEquals(LOGIN, car.getComponent().getClassName());
        assertEquals("5", car.getStringExtra("carId"));
        assertTrue(car.getBooleanExtra("fromPush", false));
    }

    @Test
    public void vendorChannelTapOpensLoginWithTheAlarm() throws Exception {
        // A vendor-channel message as OpenClickActivity reads it from the JMessageExtra extra;
        // n_extras is set per launch.
        JSONObject message = new JSONObject().put("msg_id", "m1").put("rom_type", 2).put("n_title", "火警").put("n_content", "新警情待接警");
        Activity activity = Robolectric.buildActivity(OpenClickActivity.class, new Intent().putExtra("JMessageExtra",
                message.put("n_extras", "{\"firealarmId\":\"1\"}").toString())).setup().get();
        // The trampoline activity finishes itself after starting the next screen.
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LOGIN, login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("firealarmId"));
        // The message id is recorded in the "jpush" preferences among the opened ids.
        assertTrue(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getStringSet("opened_msg_ids", null).contains("m1"));

        // put replaces n_extras on the same object, so this launch reuses id m1 with a car url and
        // still opens the screen.
        Robolectric.buildActivity(OpenClickActivity.class, new Intent().putExtra("JMessageExtra",
                message.put("n_extras", "{\"url\":\"https://fire.example/car/detail?carId=5\"}").toString())).setup();
        Intent car = shadowOf(app).getNextStartedActivity();
        assertEquals("5", car.getStringExtra("carId"));
        assertTrue(car.getBooleanExtra("fromPush", false));
        // An intent without the message extra still falls through to the login screen.
        Robolectric.buildActivity(OpenClickActivity.class, new Intent()).setup();
        assertEquals(LOGIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a message with a fixed title, delivers it, and idles the looper so receivers and
     * services react before returning. The message is returned so tap can look up its
     * notificationId.
     */
    private NotificationMessage deliver(String content, String extras) {
        NotificationMessage message = new NotificationMessage("消防", content, extras);
        JPushInterface.deliver(app, message);
        idle();
        return message;
    }

    /** Delivers a push, taps its notification and returns the screen it opened (null: none). */
    private Intent tap(String extras) {
        NotificationMessage message = deliver("外滩消防站有新警情", extras);
        try {
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(message.notificationId).contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled intent means the tap never happened, so it is reported as a test
            // failure.
            throw new AssertionError(e);
        }
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The vibrator shadow, whose isVibrating state the alarm tests assert on.
     */
    private org.robolectric.shadows.ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * Builds a filter that matches any one of the given actions.
     */
    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Runs every main-looper task that is due now without moving the clock, unlike the idleFor
     * used in the sound test.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
