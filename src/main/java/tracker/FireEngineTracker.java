/*
 * Polls one fire engine's details over the API and passes its terminal data to a listener,
 * repeating after each reply until stopped. start sets the running flag, increments a generation
 * counter, cancels any queued poll and requests immediately. Every reply, success or failure,
 * schedules the next request ten seconds later on a main-looper handler, so the interval runs from
 * reply to next request. stop clears the flag and removes the queued poll.
 */
package tracker;

import android.os.Handler;
import android.os.Looper;

import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireEngineBean;

import callback.ApiCallback;
import log.Logger;

/**
 * 出警车辆跟踪：每 10 秒查询一次车辆详情（GET /api/screen/fireengines/{id}），把车载终端（Tbox）位置交给监听
 */
public class FireEngineTracker {

    /** 两次查询的间隔，从上一次返回算起 */
    private static final long INTERVAL = 10 * 1000;

    public interface FireEngineTrackListener {
        void onLocation(FireEngineBean.Tbox tbox);
    }

    private final String tboxId;
    private final String carId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::request;
    private FireEngineTrackListener listener;
    private boolean running;
    /**
     * Each start increments this and each request remembers the value at send time. A reply whose
     * value differs schedules nothing; for example, a generation-1 reply that arrives after stop
     * and start have set it to 2. This way only one polling chain survives a restart.
     */
    private int generation;

    public FireEngineTracker(String tboxId, String carId) {
        this.tboxId = tboxId;
        this.carId = carId;
    }

    public void setTrackListener(FireEngineTrackListener listener) {
        this.listener = listener;
    }

    /**
     * 立即查询一次，之后定时查询，直到 stop
     */
    public void start() {
        running = true;
        generation++;
        handler.removeCallbacks(poll);
        request();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }

    private void request() {
        final int gen = generation;
        ApiCall.fireenginesId(carId, new ApiCallback<FireEngineBean>() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, FireEngineBean result) {
                if (!running || gen != generation) return;
                // 没有终端数据的车辆不移动标记
                if (result != null && result.getTbox() != null && listener != null) {
                    listener.onLocation(result.getTbox());
                }
                // Posted even when the listener was skipped above, so a reply with no body or no
                // terminal data does not end tracking.
                handler.postDelayed(poll, INTERVAL);
            }

            @Override
            public void onFailed(int requestCode, String code, String message) {
                Logger.warn("FireEngineTracker", "tbox " + tboxId + " 位置获取失败: " + message);
                if (running && gen == generation) handler.postDelayed(poll, INTERVAL);
            }
        });
    }
}
