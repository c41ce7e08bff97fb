/*
 * Wraps a MapView and its AMap so a screen can forward its lifecycle callbacks, place icon
 * markers, draw a single route line and move the camera. The constructor takes the map from the
 * view and builds a CameraApi over it, and the camera methods delegate to that object. The host
 * must call onCreate, onResume, onPause, onSaveInstanceState and onDestroy from the matching
 * callbacks; onCreate also applies the starting zoom level.
 */
package mapping;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * MapView 封装：生命周期、标记、路线和镜头，页面的生命周期回调里调用对应的 onXxx
 */
public class MapApi {
    public AMap aMap;
    private final MapView mapView;
    private final CameraApi camera;
    private final int zoomLevel;
    private Polyline routeLine; // 当前路线，重新规划时替换

    public MapApi(MapView mapView, int zoomLevel) {
        this.mapView = mapView;
        this.aMap = mapView.getMap();
        this.camera = new CameraApi(aMap);
        this.zoomLevel = zoomLevel;
    }

    public void onCreate(Bundle savedInstanceState) {
        // 默认缩放级别，有保存的状态时由 MapView 恢复
        if (savedInstanceState == null) {
            // With no saved state, the camera keeps its current target and only its zoom changes
            // to zoomLevel. When state was saved this step is skipped, so the restored camera is
            // not overwritten.
            camera.moveCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target, zoomLevel));
        }
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public Marker addMarker(Activity activity, LatLng latLng, String title, int iconRes) {
        // The 0.5, 0.7 anchor places the point at the icon's horizontal centre and 70% down its
        // height on the given position. The icon bitmap is decoded from the resource on every
        // call.
        return aMap.addMarker(new MarkerOptions().position(latLng)
                .anchor(0.5f, 0.7f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(), iconRes)))
                .draggable(false)
                .title(title)
                .visible(true));
    }

    /**
     * 绘制路线，替换上一条
     */
    public void drawRoute(List<LatLng> points) {
        // Removing the previous polyline first keeps a single route on screen; without this, each
        // call would add another line.
        if (routeLine != null) {
            routeLine.remove();
        }
        routeLine = aMap.addPolyline(new PolylineOptions().addAll(points).width(12).color(Color.rgb(46, 124, 246)));
    }

    public void moveCamera(CameraUpdate update) {
        camera.moveCamera(update);
    }

    public void zoomIn() {
        camera.zoomIn();
    }

    public void zoomOut() {
        camera.zoomOut();
    }
}
