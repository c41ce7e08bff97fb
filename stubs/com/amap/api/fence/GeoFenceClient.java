// Stand-in for AMap's GeoFenceClient (com.amap.api:location). AMap watches fences with the phone's
// location on its own; here each polygon fence is checked (point in polygon) against the stand-in
// device's position when it is added and against every later fix the device reports (location
// clients' deliveries, moves). A change of status is broadcast with the action given to
// createPendingIntent and the extras "event" (1 in, 2 out, 3 stayed 10 minutes), "customId" and
// "fenceid", when setActivateAction asked for it.
package com.amap.api.fence;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.location.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;
    private static final long STAY_MS = 10 * 60 * 1000;
    private static int lastFenceId;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private GeoFenceListener listener;
    private String action;
    private int activateAction = GEOFENCE_IN;

    private final AMapLocationListener watcher = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            check(location);
        }
    };

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void createPendingIntent(String action) {
        this.action = action;
    }

    public void setActivateAction(int action) {
        this.activateAction = action;
    }

    /** A polygon needs at least three corners (else error 1, bad parameters); the result comes on the main looper. */
    public void addGeoFence(List<DPoint> points, final String customId) {
        final boolean valid = points != null && points.size() >= 3;
        final GeoFence fence = valid ? new GeoFence(String.valueOf(++lastFenceId), customId, points) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (valid) fences.add(fence);
                if (listener != null) {
                    listener.onGeoFenceCreateFinished(valid ? Collections.singletonList(fence)
                            : Collections.<GeoFence>emptyList(), valid ? GeoFence.ADDGEOFENCE_SUCCESS : 1, customId);
                }
                if (valid) {
                    Device device = Device.of(context);
                    device.watch(watcher);
                    check(device.locate(false));
                }
            }
        });
    }

    private void check(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) return;
        long now = SystemClock.elapsedRealtime();
        for (GeoFence fence : fences) {
            int before = fence.status;
            if (fence.contains(location.getLatitude(), location.getLongitude())) {
                if (before != 1 && before != 3) {
                    fence.status = 1;
                    fence.enteredAt = now;
                } else if (before == 1 && now - fence.enteredAt >= STAY_MS) {
                    fence.status = 3;
                }
            } else {
                fence.status = 2;
            }
            int mask = fence.status == 1 ? GEOFENCE_IN : fence.status == 2 ? GEOFENCE_OUT : GEOFENCE_STAYED;
            if (fence.status != before && action != null && (activateAction & mask) != 0) {
                Intent intent = new Intent(action).setPackage(context.getPackageName());
                intent.putExtra("event", fence.status);
                intent.putExtra("customId", fence.getCustomId());
                intent.putExtra("fenceid", fence.getFenceId());
                context.sendBroadcast(intent);
            }
        }
    }
}
