// Stand-in for AMap's RegeocodeRoad (com.amap.api:search): a road near the point.
package com.amap.api.services.geocoder;

public class RegeocodeRoad {
    private final String name;

    RegeocodeRoad(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
