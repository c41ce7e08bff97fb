// Stand-in for AMap's AMapLocation (com.amap.api:location): a fix with AMap's error code, location
// type and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    int locationType;
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 when the fix succeeded. */
    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** 1 GPS, 5 Wifi, ... */
    public int getLocationType() { return locationType; }

    public String getAddress() { return address; }
}
