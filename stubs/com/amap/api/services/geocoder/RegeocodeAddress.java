// Stand-in for AMap's RegeocodeAddress (com.amap.api:search): the address of a point.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Only these five values are kept; AMap's RegeocodeAddress also gives township, street number,
 * nearby places and more.
 */
public class RegeocodeAddress {
    private final String formatAddress, province, city, district;
    private final List<RegeocodeRoad> roads;

    RegeocodeAddress(String formatAddress, String province, String city, String district, List<RegeocodeRoad> roads) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.roads = roads;
    }

    public String getFormatAddress() { return formatAddress; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public List<RegeocodeRoad> getRoads() { return roads; }
}
