/*
 * Calculates driving routes through the AMap route search service and passes each result to one
 * callback. The constructor builds the search client, first from the application context and then
 * from the activity, and attaches a listener only if a client exists. calculateDriveRoute sends an
 * asynchronous query, and the SDK answers on the listener, which forwards only driving results.
 * Bus, walking and riding results are ignored. Without a client, the callback gets a null result
 * with code -1.
 */
package com.dev.fireengine.module.lib.map;

import android.app.Activity;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import log.Logger;

public class RouteApi {
    private Activity activity;
    private RouteSearch routeSearch;
    private DriveRouteCallback callback;

    public RouteApi(Activity activity) {
        this.activity = activity;
        try {
            routeSearch = new RouteSearch(activity.getApplicationContext());
        } catch (Exception e) {
            Logger.info("RouterApi", "RouteSearch初始化失败: " + e.getMessage());
            try {
                routeSearch = new RouteSearch(activity);
            } catch (Exception e2) {
                Logger.info("RouterApi", "RouteSearch初始化完全失败: " + e2.getMessage());
            }
        }
        // With no client there is nothing to attach to; calculateDriveRoute then takes its early
        // return.
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult bus, int i) {
                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int code) {
                    if (callback != null) {
                        callback.onDriveRouteSearched(result, code);
                    }
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int i) {
                }

                @Override
                public void onRideRouteSearched(RideRouteResult result, int i) {
                }
            });
        }
    }

    /**
     * errorCode is the SDK result code, or -1 when no search client could be built.
     */
    public interface DriveRouteCallback {
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode);
    }

    public void calculateDriveRoute(RouteSearch.FromAndTo fromAndTo) {
        if (routeSearch == null) {
            Logger.info("RouterApi", "RouteSearch未初始化，无法执行路径计算");
            if (callback != null) {
                // A null result with -1 stands in for the missing client, so callers must check
                // the result for null before using it.
                callback.onDriveRouteSearched(null, -1);
            }
            return;
        }
        // The query carries only start and end: no waypoints, no areas to avoid and an empty road
        // to avoid.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    public void setDriveCallback(DriveRouteCallback callback) {
        this.callback = callback;
    }
}
