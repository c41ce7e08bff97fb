// Stand-in for AMap's remote place data behind its search services (no AMap class): the few named
// places near People's Square, Shanghai, that the geocoder and POI search stand-ins know.
package com.amap.api.services.core;

import java.util.Arrays;
import java.util.List;

public final class Places {
    /**
     * Only these seven places are known here, whereas AMap's search services answer from
     * nationwide place data.
     */
    public static final List<Places> ALL = Arrays.asList(
            new Places("人民广场", "上海市", "上海市", "黄浦区", "人民大道", 31.2304, 121.4737),
            new Places("上海博物馆", "上海市", "上海市", "黄浦区", "人民大道", 31.2285, 121.4755),
            new Places("上海大剧院", "上海市", "上海市", "黄浦区", "人民大道", 31.2298, 121.4705),
            new Places("南京东路步行街", "上海市", "上海市", "黄浦区", "南京东路", 31.2362, 121.4800),
            new Places("外滩", "上海市", "上海市", "黄浦区", "中山东一路", 31.2400, 121.4903),
            new Places("豫园", "上海市", "上海市", "黄浦区", "安仁街", 31.2272, 121.4921),
            new Places("静安寺", "上海市", "上海市", "静安区", "南京西路", 31.2235, 121.4455));

    public final String name, province, city, district, road;
    public final double latitude, longitude;

    private Places(String name, String province, String city, String district, String road, double latitude, double longitude) {
        this.name = name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.road = road;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** 上海市黄浦区人民大道 (the municipality named once). */
    public String address() {
        return (province.equals(city) ? city : province + city) + district + road;
    }

    public double distanceTo(double latitude, double longitude) {
        return distance(this.latitude, this.longitude, latitude, longitude);
    }

    /**
     * Any point, however far away, gets one of the seven places, and on a tie the earlier one in
     * the list wins.
     */
    public static Places nearest(double latitude, double longitude) {
        Places best = ALL.get(0);
        for (Places p : ALL) if (p.distanceTo(latitude, longitude) < best.distanceTo(latitude, longitude)) best = p;
        return best;
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }
}
