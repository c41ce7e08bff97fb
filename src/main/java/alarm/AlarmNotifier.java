/*
 * Raises an alarm either by vibrating or by starting JpushVoiceService, choosing by a mode string
 * kept in the "AlarmPrefs" shared preferences. A single lazily created instance holds the
 * vibrator, which init must set before vibration can work. Vibration repeats until stopAlarm runs
 * or a background thread ends it after 15 seconds. The synchronized methods and the stopThread
 * field keep a timer from an earlier vibration from cancelling a newer one.
 */
package alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dev.fireengine.module.service.JpushVoiceService;

public class AlarmNotifier {
    /**
     * Created on the first getInstance call, and the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static AlarmNotifier instance;
    private Vibrator vibrator;
    private boolean isVibrating = false;
    /**
     * Replaced on each new vibration and cleared when vibration stops, so a waiting timer can tell
     * whether it still owns the current vibration.
     */
    private Thread stopThread;

    private AlarmNotifier() {

    }

    public static synchronized AlarmNotifier getInstance() {
        if (instance == null) {
            instance = new AlarmNotifier();
        }
        return instance;
    }

    private void stopAfterDelay() {
        try {
            Thread.sleep(15 * 1000);
            synchronized (this) {
                // A timer from a vibration that was stopped and restarted within 15 seconds finds
                // a different thread here and leaves the newer vibration running.
                if (stopThread == Thread.currentThread()) {
                    stopVibration();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, JpushVoiceService.class);
        // 使用 startForegroundService 启动服务（Android 8.0 及以上）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }

    }

    private synchronized void startVibration() {
        // Nothing happens before init sets the vibrator, and a second start while vibrating is
        // ignored, so only one timer runs at a time.
        if (vibrator != null && !isVibrating) {
            isVibrating = true;
            // The pattern means no delay, 1000 ms on, then 1000 ms off, and repeat index 0 loops
            // it until cancel is called.
            long[] pattern = {0, 1000, 1000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            } else {
                vibrator.vibrate(pattern, 0);
            }
            stopThread = new Thread(this::stopAfterDelay);
            stopThread.start();
        }
    }

    private void stopAlarmService(Context context) {
        Intent serviceIntent = new Intent(context, JpushVoiceService.class);
        context.stopService(serviceIntent);
    }

    private synchronized void stopVibration() {
        if (vibrator != null && isVibrating) {
            vibrator.cancel();
            isVibrating = false;
            stopThread = null;
        }
    }

    public String getNotificationMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmPrefs", Context.MODE_PRIVATE);
        // Falls back to "vibrate" when no mode has been saved yet.
        return prefs.getString("notification_mode", "vibrate");
    }

    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setNotificationMode(Context context, String mode) {
        SharedPreferences prefs = context.getSharedPreferences("AlarmPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notification_mode", mode);
        editor.apply();
    }

    public void startAlarm(Context context) {
        String mode = getNotificationMode(context);
        // A stored mode other than "vibrate" or "sound" raises no alarm.
        if ("vibrate".equals(mode)) {
            startVibration();
        } else if ("sound".equals(mode)) {
            startAlarmService(context);
        }
    }

    public void stopAlarm(Context context) {
        // Both paths are stopped whatever the current mode, because the mode may have changed
        // after the alarm started.
        stopVibration();
        stopAlarmService(context);
    }

}
