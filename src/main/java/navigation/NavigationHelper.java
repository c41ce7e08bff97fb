/*
 * Starts driving directions to a destination in an external map app. It first sends an amapuri
 * route-plan intent pinned to the AMap package, carrying start and end coordinates and names. If
 * no activity handles it, it sends a generic geo: view intent for the destination. If that also
 * finds no handler, it shows a toast.
 */
package navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import util.ToastUtils;

/**
 * 调起外部地图应用导航：优先高德地图，未安装时交给任一支持 geo: 的地图应用
 */
public class NavigationHelper {
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static void navigate(Activity activity, String startName, String endName, LatLng start, LatLng end) {
        // A null or empty start name becomes "我的位置" and a null destination name becomes empty
        // text, so no query value is ever the literal string null.
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("amapuri").authority("route").path("plan/")
                .appendQueryParameter("sourceApplication", activity.getPackageName())
                .appendQueryParameter("slat", String.valueOf(start.latitude))
                .appendQueryParameter("slon", String.valueOf(start.longitude))
                .appendQueryParameter("sname", startName == null || startName.isEmpty() ? "我的位置" : startName)
                .appendQueryParameter("dlat", String.valueOf(end.latitude))
                .appendQueryParameter("dlon", String.valueOf(end.longitude))
                .appendQueryParameter("dname", endName == null ? "" : endName)
                .appendQueryParameter("dev", "0")
                .appendQueryParameter("t", "0") // 驾车
                .build()).setPackage(AMAP_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The geo fallback carries only the destination: for an end point at lat,lon with name
            // N, the URI is geo:lat,lon?q=lat,lon(N), with N URI-encoded.
            String point = end.latitude + "," + end.longitude;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(endName == null ? "" : endName) + ")")));
            } catch (ActivityNotFoundException e2) {
                ToastUtils.show("未安装地图应用，无法导航");
            }
        }
    }
}
