// Stand-in for AMap's DrivePath (com.amap.api:search): a drive route, its length and time.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() { return steps; }

    /** Metres. */
    public float getDistance() {
        float sum = 0;
        for (DriveStep s : steps) sum += s.distance;
        return sum;
    }

    /** Seconds. */
    public long getDuration() {
        return Math.round(getDistance() / RouteSearch.DRIVE_SPEED);
    }
}
