// Stand-in for AMap's DriveStep (com.amap.api:search): one straight leg of a drive route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    final float distance;

    DriveStep(LatLonPoint from, LatLonPoint to, float distance) {
        this.polyline = Arrays.asList(from, to);
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() { return polyline; }

    /** Traffic conditions along the step: the stand-in has none. */
    public List<Object> getTMCs() { return Collections.emptyList(); }
}
