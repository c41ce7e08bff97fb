/*
 * Turns on the AMap blue-dot location layer with an invisible accuracy circle and forwards each
 * location fix to one listener. startLocation applies the style, enables locating and installs the
 * change handler. The listener is read on every fix, so it can be set before or after locating
 * starts.
 */
package com.dev.fireengine.module.lib.map;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MyLocationStyle;

public class LocationApi {
    public MyLocationStyle locationStyle;
    public AMap map;
    private int mode;
    private Activity activity;
    private LocationListener listener;


    public LocationApi(final Activity activity, final AMap map, int mode) {
        super();
        this.map = map;
        this.mode = mode;
        this.activity = activity;
        locationStyle = new MyLocationStyle();
    }

    /**
     * Zero alpha on stroke and fill plus zero stroke width hide the accuracy circle, so only the
     * marker shows, and only when visible is true. type is a MyLocationStyle location type and
     * interval is the gap between continuous fixes.
     */
    public void startLocation(int type, long interval, boolean visible) {
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        locationStyle.strokeWidth(0);
        locationStyle.showMyLocation(visible);
        locationStyle.myLocationType(type);
        locationStyle.interval(interval);  //连续定位间隔时间
        map.setMyLocationStyle(locationStyle);
        map.setMyLocationEnabled(true);

        // Installing a handler replaces any earlier one on this map, so a second call keeps only
        // one forwarder.
        map.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }


    /**
     * Passing null stops forwarding without disabling locating on the map.
     */
    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public interface LocationListener {
        void onLocationChanged(Location location);
    }
}
