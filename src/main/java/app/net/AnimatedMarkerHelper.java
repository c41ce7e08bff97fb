/*
 * Builds a pulsing marker on an AMap map. A drawable resource is decoded once into eight
 * pre-rendered frames that grow and shrink with a fading red halo. The marker is added showing the
 * first frame, and a main-looper Handler then swaps its icon every 187 ms. The frame list, marker,
 * running flag and frame index are shared by the loading, start and update methods.
 * addAnimatedMarker is the only way to begin an animation; stop pauses it and leaves the marker in
 * place, and destroy removes the marker and clears the frames, map and context.
 */
package app.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class AnimatedMarkerHelper {
    /**
     * Frame icons in play order; updateFrame indexes them with frameIndex, so while running the
     * list must hold the eight entries loadFrames creates.
     */
    private List<BitmapDescriptor> frames;
    private AMap map;
    private Marker marker;
    private boolean running = false;
    private int frameIndex = 0;
    private Activity activity;
    /**
     * Bound to the main looper so every delayed icon change runs on the UI thread, whatever thread
     * scheduled it.
     */
    private Handler handler;
    /**
     * Set only by destroy and never cleared, so start and updateFrame refuse to run afterwards.
     */
    private boolean destroyed = false;

    public AnimatedMarkerHelper(Activity activity, AMap map) {
        this.activity = activity;
        this.map = map;
        this.handler = new Handler(Looper.getMainLooper());
    }

    // 加载动画帧
    private void loadFrames(int resId) {
        // A fresh list is assigned before decoding, so a failed decode leaves it empty, which
        // addAnimatedMarker treats as failure.
        frames = new ArrayList<>();
        Bitmap original = BitmapFactory.decodeResource(activity.getResources(), resId);
        if (original == null) return;

        int width = original.getWidth();
        int height = original.getHeight();

        int totalFrames = 8;
        for (int i = 0; i < totalFrames; i++) {
            // Progress runs over 0, 1/7, 2/7 … 1, so the first and last frames both sit at scale
            // 1.0.
            float progress = i / (float) (totalFrames - 1);
            Bitmap frameBitmap = createFrame(original, progress, width, height);
            frames.add(BitmapDescriptorFactory.fromBitmap(frameBitmap));
        }
    }

    // 创建动画帧
    private Bitmap createFrame(Bitmap baseBitmap, float progress, int originalWidth, int originalHeight) {
        // 先放大后缩小，模拟脉冲效果
        float scale;
        // With eight frames progress never equals 0.5: frame 3 (3/7) gets 1.0 + 0.429 × 0.6 ≈
        // 1.257 and frame 4 (4/7) gets 1.3 − 0.071 × 0.6 ≈ 1.257, so the largest scale actually
        // drawn is about 1.26.
        if (progress <= 0.5f) {
            scale = 1.0f + progress * 0.6f; // 放大到 1.3
        } else {
            scale = 1.3f - (progress - 0.5f) * 0.6f; // 缩小回 1.0
        }

        // Sizes are truncated; a 40 px wide image at scale 1.257 gives a 50 px frame.
        int scaledWidth = (int) (originalWidth * scale);
        int scaledHeight = (int) (originalHeight * scale);

        Bitmap frameBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frameBitmap);

        // 背景水波纹效果
        if (progress > 0.1f) {
            Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Alpha falls from 85 at progress 1/7 to 0 at progress 1, so the last frame's halo is
            // fully transparent.
            int alpha = (int) (100 * (1 - progress)); // 渐变透明度
            ripplePaint.setColor(Color.argb(alpha, 255, 100, 100));
            // The radius is 1.2 times half the frame width, so the circle overruns the bitmap and
            // is clipped at its edges.
            float radius = (originalWidth / 2f) * scale * 1.2f;
            canvas.drawCircle(scaledWidth / 2f, scaledHeight / 2f, radius, ripplePaint);
        }

        // 缩放原图绘制
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(baseBitmap, scaledWidth, scaledHeight, true);
        // The scaled image covers the whole frame and is drawn over the circle, so the halo shows
        // only through the image's transparent pixels.
        canvas.drawBitmap(scaledBitmap, 0, 0, null);

        return frameBitmap;
    }

    // 启动动画
    private void start() {
        if (frames == null || frames.isEmpty() || destroyed) {
            Logger.log("AnimatedMarkerHelper", "无法启动动画：帧为空或已销毁");
            return;
        }

        // Clearing the pending post first keeps two self-rescheduling loops from driving the same
        // marker.
        if (running) {
            Logger.log("AnimatedMarkerHelper", "检测到之前的动画正在运行，先停止");
            stopUpdates();
        }

        running = true;
        frameIndex = 0;
        updateFrame();
        Logger.log("AnimatedMarkerHelper", "动画已启动");
    }

    // 停止更新（内部方法，不调用remove）
    private void stopUpdates() {
        running = false;
        if (handler != null) {
            // Passing null drops every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 更新动画帧
    private void updateFrame() {
        // Each call reposts itself, so the loop ends on the first tick where a flag or reference
        // check fails.
        if (!running || marker == null || frames == null || destroyed) {
            Logger.log("AnimatedMarkerHelper", "动画停止条件满足，终止updateFrame");
            return;
        }

        try {
            marker.setIcon(frames.get(frameIndex));
            // The modulus repeats the frame count from loadFrames; the two must change together or
            // the cycle skips frames or reads past the list.
            frameIndex = (frameIndex + 1) % 8;

            // Eight frames at 187 ms make one pulse about 1.5 s long (8 × 187 = 1496 ms).
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateFrame();
                }
            }, 187L);
        } catch (Exception e) {
            Logger.log("AnimatedMarkerHelper", "updateFrame异常: " + e.getMessage());
            stopUpdates();
        }
    }

    // 在地图上添加脉冲标记
    public Marker addAnimatedMarker(LatLng position, int resId, String title) {
        try {
            Logger.log("AnimatedMarkerHelper", "开始创建脉冲动画标记，位置=" + position.toString());

            // 清理之前的资源
            if (marker != null) {
                Logger.log("AnimatedMarkerHelper", "清理之前的动画标记");
                stopUpdates();
                marker.remove();
                marker = null;
            }

            // 加载动画帧
            loadFrames(resId);
            if (frames == null || frames.isEmpty()) {
                Logger.log("AnimatedMarkerHelper", "动画帧创建失败");
                return null;
            }

            // 创建标记选项
            MarkerOptions options = new MarkerOptions()
                    .position(position)
                    .anchor(0.5f,0.7f)
                    .icon(frames.get(0)) // 使用第一帧作为初始图标
                    .draggable(false)
                    .title(title)
                    .visible(true);

            // 添加标记到地图
            marker = map.addMarker(options);

            // 启动动画
            start();

            Logger.log("AnimatedMarkerHelper", "成功创建脉冲动画标记");
            return marker;

        } catch (Exception e) {
            Logger.log("AnimatedMarkerHelper", "创建脉冲标记异常: " + e.getMessage());
            return null;
        }
    }

    // 销毁资源
    public void destroy() {
        Logger.log("AnimatedMarkerHelper", "开始销毁资源");
        // From here on start and updateFrame refuse to run, and with the context cleared a later
        // addAnimatedMarker ends in its catch and returns null.
        destroyed = true;

        // 停止更新
        stopUpdates();

        // 移除标记
        if (marker != null) {
            try {
                marker.remove();
            } catch (Exception e) {
                Logger.log("AnimatedMarkerHelper", "移除标记异常: " + e.getMessage());
            }
            marker = null;
        }

        // 清理帧资源
        if (frames != null) {
            frames.clear();
            frames = null;
        }

        // 清理引用
        activity = null;
        map = null;
        handler = null;

        Logger.log("AnimatedMarkerHelper", "资源销毁完成");
    }

    // 便捷方法：停止动画
    public void stop() {
        // The marker stays on the map showing the last frame set; start is private, so only
        // another addAnimatedMarker call restarts the pulse.
        stopUpdates();
        Logger.log("AnimatedMarkerHelper", "动画已停止");
    }
}
