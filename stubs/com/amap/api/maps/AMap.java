// Stand-in for AMap's AMap controller (com.amap.api:3dmap). AMap's map is a native renderer; this one
// keeps its markers, lines, camera and listeners, places them with the Web Mercator projection for
// taps and drags on its MapView, and draws nothing but the MapView's plain background. The
// my-location layer takes its fixes from the location stand-in's device (com.amap.api.location.Device).
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.Device;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, paused, fixDue; // fixDue: a one-shot fix (types 0, 1) not yet delivered

    AMap(MapView view) {
        this.view = view;
        Location here = Device.of(view.getContext()).locate(false);
        camera = new CameraPosition(new LatLng(here.getLatitude(), here.getLongitude()), 10);
        setMapType(1);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines);
        polylines.add(line);
        return line;
    }

    /** The visible markers whose position lies inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> out = new ArrayList<>();
        for (Marker m : markers) {
            PointF p = m.getPosition() == null ? null : toScreen(m.getPosition());
            if (m.isVisible() && p != null && p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight()) {
                out.add(m);
            }
        }
        return out;
    }

    /** The lines the map holds (no AMap member: what a renderer would draw, for checks). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once; the listener hears the change and its end on the main looper, as after a frame. */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition to = camera = update.applyTo(camera);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(to);
                    cameraListener.onCameraChangeFinish(to);
                }
            }
        });
    }

    /** 1 normal, 2 satellite, 3 night, 4 navigation, 5 bus: only the background colour differs. */
    public void setMapType(int type) {
        view.setBackgroundColor(type == 2 ? Color.rgb(46, 59, 42) : type == 3 ? Color.rgb(27, 36, 48)
                : type == 4 ? Color.rgb(232, 234, 237) : Color.rgb(242, 239, 233));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** Enabling takes a fix now (types 0, 1) or every style interval (types 2 and up). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = fixDue = enabled;
        main.removeCallbacks(locate);
        if (enabled && !paused) main.post(locate);
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || paused) return;
            fixDue = false;
            int type = myLocationStyle.getMyLocationType();
            AMapLocation fix = Device.of(view.getContext()).locate(false);
            // LOCATE(1), FOLLOW(2), MAP_ROTATE(3), LOCATION_ROTATE(4) centre the camera on the fix
            if (type >= 1 && type <= 4 && fix.getErrorCode() == 0) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.zoom));
            }
            if (type >= 2) main.postDelayed(this, Math.max(1000, myLocationStyle.getInterval()));
            if (myLocationListener != null) myLocationListener.onMyLocationChange(fix);
        }
    };

    void setPaused(boolean paused) {
        this.paused = paused;
        main.removeCallbacks(locate);
        if (!paused && myLocationEnabled && (fixDue || myLocationStyle.getMyLocationType() >= 2)) main.post(locate);
    }

    void destroy() {
        myLocationEnabled = false;
        main.removeCallbacksAndMessages(null);
        markers.clear();
        polylines.clear();
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double[] world(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
        double s = worldSize();
        return new double[]{(p.longitude + 180) / 360 * s, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * s};
    }

    PointF toScreen(LatLng p) {
        double[] w = world(p), c = world(camera.target);
        return new PointF((float) (w[0] - c[0] + view.getWidth() / 2f), (float) (w[1] - c[1] + view.getHeight() / 2f));
    }

    /** A finger drag of (dx, dy) pixels moves the map with it. */
    void panBy(float dx, float dy) {
        double[] c = world(camera.target);
        double s = worldSize(), x = c[0] - dx, y = c[1] - dy;
        LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / s)))), x / s * 360 - 180);
        camera = new CameraPosition(target, camera.zoom);
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    void dragFinished() {
        if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
    }

    /** A tap on a marker's icon goes to the click listener; unhandled, it shows the info window. */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) continue;
            PointF p = toScreen(m.getPosition());
            if (m.bounds(p.x, p.y).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
                return;
            }
        }
        for (Marker m : markers) m.hideInfoWindow();
    }
}
