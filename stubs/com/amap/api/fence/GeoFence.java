// Stand-in for AMap's GeoFence (com.amap.api:location): a polygon fence, its ids and the phone's
// status against it (0 unknown, 1 in, 2 out, 3 stayed).
package com.amap.api.fence;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class GeoFence {
    public static final int ADDGEOFENCE_SUCCESS = 0;

    private final String fenceId;
    private final String customId;
    final List<DPoint> points;
    int status;
    long enteredAt; // elapsedRealtime of the last entry

    GeoFence(String fenceId, String customId, List<DPoint> points) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.points = new ArrayList<>(points);
    }

    public String getFenceId() { return fenceId; }

    public String getCustomId() { return customId; }

    public int getStatus() { return status; }

    /** 1: polygon (the only kind this client makes). */
    public int getType() { return 1; }

    /** Ray casting with longitude as x and latitude as y. */
    boolean contains(double latitude, double longitude) {
        boolean in = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            DPoint a = points.get(i), b = points.get(j);
            if ((a.getLatitude() > latitude) != (b.getLatitude() > latitude)
                    && longitude < (b.getLongitude() - a.getLongitude()) * (latitude - a.getLatitude())
                    / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                in = !in;
            }
        }
        return in;
    }
}
