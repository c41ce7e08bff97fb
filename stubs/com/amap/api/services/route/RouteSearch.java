// Stand-in for AMap's RouteSearch (com.amap.api:search). AMap plans routes on its servers; here a
// drive route runs straight from the start through the via points to the end: one step a leg, its
// length the great-circle (haversine) distance, its time that length at 40 km/h. Answers come on
// the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    static final double DRIVE_SPEED = 40 / 3.6; // m/s

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        /**
         * The mode, the avoid polygons and the avoid road are ignored here, so every route is the
         * same straight chain of legs whatever strategy or avoidance AMap would apply.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedByPoints == null ? Collections.<LatLonPoint>emptyList() : passedByPoints;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (query == null || query.fromAndTo == null || query.fromAndTo.from == null || query.fromAndTo.to == null) {
                    listener.onDriveRouteSearched(null, 1901); // 参数无效
                    return;
                }
                List<LatLonPoint> stops = new ArrayList<>();
                stops.add(query.fromAndTo.from);
                stops.addAll(query.passedBy);
                stops.add(query.fromAndTo.to);
                List<DriveStep> steps = new ArrayList<>();
                for (int i = 1; i < stops.size(); i++) {
                    LatLonPoint a = stops.get(i - 1), b = stops.get(i);
                    steps.add(new DriveStep(a, b, (float) Places.distance(a.getLatitude(), a.getLongitude(),
                            b.getLatitude(), b.getLongitude())));
                }
                // Every answer holds exactly one path here, whereas AMap may return several
                // alternative paths.
                listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(new DrivePath(steps))),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
