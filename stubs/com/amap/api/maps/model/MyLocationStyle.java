// Stand-in for AMap's MyLocationStyle (com.amap.api:3dmap): how the my-location layer locates.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type = 4; // 连续定位、镜头跟随（LOCATION_ROTATE）
    private long interval = 1000;
    private boolean show = true; // 是否显示定位点（这里不画任何东西）
    /**
     * Kept but unused, as nothing is drawn; AMap paints the accuracy circle with these.
     */
    private int strokeColor, radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }

    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }

    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }

    public MyLocationStyle showMyLocation(boolean show) { this.show = show; return this; }

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }

    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }

    public int getMyLocationType() { return type; }

    public long getInterval() { return interval; }
}
