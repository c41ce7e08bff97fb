/*
 * Turns a coordinate into a street address through the AMap geocoding service and reports the
 * outcome to one registered callback. The constructor builds the search client, first from the
 * application context and then from the given context; if both fail the client stays null and
 * every query ends in onError(-1). A query fires onStart at once, and the SDK later delivers the
 * answer to onRegeocodeSearched, which passes on either the address or the result code. Set the
 * callback before calling reverseGeocode, or the start and result events are dropped.
 */
package com.dev.fireengine.module.lib.map;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import log.Logger;

public class GeocodeApi implements GeocodeSearch.OnGeocodeSearchListener {
    private GeocodeSearch geocodeSearch;
    private ReverseGeocodeCallback callback;

    public interface ReverseGeocodeCallback {
        void onStart();

        void onError(int errorCode);

        void onAddressResult(RegeocodeAddress address);
    }

    /**
     * Each failed attempt is only logged and the constructor never throws, so callers learn of the
     * failure only when they query.
     */
    public GeocodeApi(Context context) {
        try {
            geocodeSearch = new GeocodeSearch(context.getApplicationContext());
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            Logger.info("PoiSearchApi", "GeocodeSearch初始化失败: " + e.getMessage());
            try {
                geocodeSearch = new GeocodeSearch(context);
                geocodeSearch.setOnGeocodeSearchListener(this);
            } catch (Exception e2) {
                Logger.info("PoiSearchApi", "GeocodeSearch初始化完全失败: " + e2.getMessage());
            }
        }
    }

    /**
     * Returns at once; the address arrives later on onRegeocodeSearched, not as a return value.
     */
    public void reverseGeocode(LatLonPoint latLonPoint) {
        if (geocodeSearch == null) {
            Logger.info("PoiSearchApi", "GeocodeSearch未初始化，无法执行查询");
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        // Searches around the point with a radius of 100, with the point read in AMap's own
        // coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
        if (callback != null) {
            callback.onStart();
        }
        // onStart has already run at this point, so a listener sees onStart before its result or
        // error.
        geocodeSearch.getFromLocationAsyn(query);
    }

    public void setCallback(ReverseGeocodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Forward geocoding is never started here, so this only logs.
        Logger.info("fix", "onGeocodeSearched code:" + rCode);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        Logger.info("fix", "onRegeocodeSearched code:" + rCode);
        // Success needs all three conditions; a success code with a null address still goes to
        // onError carrying that success code.
        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (callback != null) {
                callback.onAddressResult(regeocodeResult.getRegeocodeAddress());
            }
        } else if (callback != null) {
            callback.onError(rCode);
        }
    }
}
