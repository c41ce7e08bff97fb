// Stand-in for AMap's GeocodeSearch (com.amap.api:search). AMap reverse-geocodes on its servers; here
// the address is built from the point itself: the district and road of the nearest known place
// (Places), then that place's name, with "附近N米" when it lies beyond the query radius; points far
// from every known place get their coordinates as the address. Answers come on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.Collections;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (query == null || query.point == null || !(AMAP.equals(query.type) || GPS.equals(query.type))) {
                    listener.onRegeocodeSearched(null, 1901); // 参数无效
                    return;
                }
                listener.onRegeocodeSearched(new RegeocodeResult(reverse(query)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static RegeocodeAddress reverse(RegeocodeQuery query) {
        double lat = query.point.getLatitude(), lng = query.point.getLongitude();
        Places near = Places.nearest(lat, lng);
        double d = near.distanceTo(lat, lng);
        if (d > 50000) {
            return new RegeocodeAddress(String.format(Locale.US, "%.6f,%.6f", lat, lng), "", "", "",
                    Collections.<RegeocodeRoad>emptyList());
        }
        String format = near.address() + near.name + (d <= query.radius ? "" : "附近" + Math.round(d) + "米");
        return new RegeocodeAddress(format, near.province, near.city, near.district,
                Collections.singletonList(new RegeocodeRoad(near.road)));
    }
}
