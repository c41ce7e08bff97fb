// Stand-in for AMap's AMapLocationClientOption (com.amap.api:location): how the client locates.
package com.amap.api.location;

/**
 * The client here reads only mode, onceLocation, needAddress and interval; AMap's client also
 * honours the other settings, which are ignored here.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation, onceLocationLatest, gpsFirst, mockEnable = true, cacheEnable = true, needAddress = true;
    long interval = 2000, httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }

    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; return this; }

    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }

    public AMapLocationClientOption setNeedAddress(boolean need) { needAddress = need; return this; }

    public AMapLocationClientOption setHttpTimeOut(long timeOut) { httpTimeOut = timeOut; return this; }

    public AMapLocationClientOption setGpsFirst(boolean first) { gpsFirst = first; return this; }

    public AMapLocationClientOption setMockEnable(boolean enable) { mockEnable = enable; return this; }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { cacheEnable = enable; return this; }
}
