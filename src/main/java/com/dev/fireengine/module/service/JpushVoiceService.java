/*
 * Runs as a started service that plays the bundled xf.mp3 asset once for each start command, after
 * gaining transient audio focus. onCreate opens the asset and creates one MediaPlayer; on Android
 * O and later it also creates a notification channel and enters the foreground. onStartCommand
 * then requests focus and calls startPlayback. Completion releases the player and stops the
 * service, and focus changes pause, resume or stop it. onDestroy releases whatever remains and
 * abandons focus.
 */
package com.dev.fireengine.module.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.io.IOException;

public class JpushVoiceService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    NotificationManager notificationManager;
    /**
     * Used both for the channel created on O and later and for the notification builder, so the
     * two must match.
     */
    String channelId = "xf";
    String channelName = "收到警情";

    private AssetFileDescriptor audioAsset;

    /**
     * Becomes null once completion or onDestroy releases it; startPlayback treats null as a reason
     * to stop the service.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(channelName)
                .setContentText(channelName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);

        }
        return builder.build();
    }

    /**
     * Abandons focus and stops the service when the asset or player is missing, which happens after
     * a failed openFd or after completion released the player.
     */
    private void startPlayback() {
        try {
            if (audioAsset == null || mediaPlayer == null) {
                abandonAudioFocus();
                stopSelf();
                return;
            }
            // Stopping and resetting return the player to the idle state, so setDataSource is
            // legal even when a second start arrives mid-playback. The sound then restarts from
            // the beginning.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            // Offset and length limit playback to the asset's own slice of the file behind the
            // descriptor.
            mediaPlayer.setDataSource(audioAsset.getFileDescriptor(), audioAsset.getStartOffset(), audioAsset.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }





    private boolean requestAudioFocus() {
        // A delayed grant is not counted; only an immediate AUDIOFOCUS_REQUEST_GRANTED returns
        // true.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void createChannelAndStartForeground() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Below O, no channel is created and startForeground is not called, so the service runs
        // without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            startForeground(1, buildNotification());
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Other focus changes, such as a loss that allows ducking, fall through with no action.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer == null) return;
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    System.out.println("Hellostart");
                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer == null) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    System.out.println("Hellopause");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                }
                // The player is stopped but not released here; onDestroy releases it.
                stopSelf();
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        abandonAudioFocus();
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createChannelAndStartForeground();
        // Must be set before onStartCommand runs, since requestAudioFocus and abandonAudioFocus
        // dereference it.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        try {
            // If opening the asset throws, no player is created and every start stops the service without playing.
            audioAsset = getAssets().openFd("xf.mp3");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioAsset != null) {
            try {
                audioAsset.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioAsset = null;
        }

        abandonAudioFocus();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (requestAudioFocus()) {
            startPlayback();
        } else stopSelf();
        // The system will not recreate the service after killing it, so an interrupted alert is
        // not replayed.
        return Service.START_NOT_STICKY;
    }

}
