/*
 * Builds the alarm map view inside a bare Activity and places the fire, a station, an engine and
 * the engine's current position on it. It then asks for a driving route from that position to the
 * fire and checks markers, route and camera through the underlying AMap. The route check runs
 * twice, once before and once after the locate button moves the camera to the phone, to show that
 * locating leaves the fire as the route's end. The listener gathers the extras and Location the
 * view reports, and the test reads them only after waitFor.
 */
package com.dev.fireengine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.ScreenFireEngineItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The map on an alarm: fire, station and engine markers, the route to the fire, "locate me". */
@RunWith(RobolectricTestRunner.class)
public class FireMapViewTest {

    /**
     * The fire point, which every route drawn here must end at.
     */
    private static final LatLng FIRE = new LatLng(31.2304, 121.4737);   // 人民广场
    /**
     * The engine's current position, which every route drawn here must start from.
     */
    private static final LatLng CAR = new LatLng(31.2362, 121.4800);    // 南京东路

    @Test
    public void markersRouteAndLocateMeKeepTheFire() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FireMapView map = new FireMapView(activity);
        activity.setContentView(map);
        map.setFireAddressIcon(R.mipmap.pulsing_icon);
        // Starts at zoom 17; the five zoom-out taps below then bring it to 12 (17 − 5), so each
        // tap lowers zoom by one.
        map.initialize(activity, new Intent(), null, 17);
        List<Bundle> fixes = new ArrayList<>();
        List<Location> where = new ArrayList<>();
        // Records every report in order, so the test can check the first one once the locate tap
        // has produced it.
        map.setLocationListener(new FireMapView.FireLocationListener() {
            @Override
            public void onLocationChanged(Bundle extras, Location location) {
                fixes.add(extras);
                where.add(location);
            }
        });
        // Places the fire marker at FIRE; the route checks later compare the route's last point
        // with this point.
        map.updateFireStatus(FIRE.latitude, FIRE.longitude, 2);

        FireHouses house = new FireHouses();
        house.setName("外滩消防站");
        map.addHouseMarker(new LatLng(31.2400, 121.4900), house);
        ScreenFireEngineItem engine = new ScreenFireEngineItem();
        engine.setNumber("沪A·11901");
        map.addCarMarker(new LatLng(31.2400, 121.4895), engine);
        // Draws the engine's current-position marker, one of the titles expected on screen below.
        map.showCarPosition(CAR);
        // Requests a driving route starting at CAR; the route's end is taken from the fire set
        // earlier.
        map.searchDriveRoute(true, CAR.latitude, CAR.longitude);
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.img_sx).performClick(); // zoom out to 12: all of them on screen
        }
        // Waits for zoom 12 before reading markers, because getMapScreenMarkers returns only the
        // markers inside the current view.
        TestBackend.waitFor(() -> aMap(map).getCameraPosition().zoom == 12f);

        List<String> titles = new ArrayList<>();
        for (Marker m : aMap(map).getMapScreenMarkers()) titles.add(m.getTitle());
        // The title list is passed as the failure message, so a failure shows what was actually on
        // screen.
        assertTrue(titles.toString(), titles.containsAll(List.of("火警位置", "外滩消防站", "沪A·11901", "消防车当前位置")));
        assertRouteFromCarToFire(map);

        // locate me: the camera goes to the phone, whose address the listener gets; the fire stays
        activity.findViewById(R.id.img_location).performClick();
        // The location report comes back asynchronously, so the test polls for it.
        TestBackend.waitFor(() -> !fixes.isEmpty());
        assertEquals("上海市黄浦区中山东一路外滩", fixes.get(0).getString("desc"));
        assertEquals(31.2400, where.get(0).getLatitude(), 1e-9);
        // The camera now centres on the phone's latitude, not on the fire's.
        assertEquals(31.2400, aMap(map).getCameraPosition().target.latitude, 1e-9);
        // Keeps the current line so the wait below can tell when the new search has replaced it.
        Polyline before = aMap(map).getPolylines().get(0);
        map.searchDriveRoute(true, CAR.latitude, CAR.longitude);
        // Waiting for a different polyline object ensures the check that follows reads the new
        // route and not the old one.
        TestBackend.waitFor(() -> aMap(map).getPolylines().get(0) != before);
        assertRouteFromCarToFire(map);
    }

    /**
     * Reaches through the view's map API to the AMap instance, which the test inspects directly.
     */
    private static AMap aMap(FireMapView map) {
        return map.getMapApi().aMap;
    }

    /**
     * Waits until exactly one polyline exists, so a repeated search must replace the route rather
     * than add one. It then checks that the first point has CAR's latitude and the last point has
     * FIRE's latitude and longitude; points in between are not checked.
     */
    private static void assertRouteFromCarToFire(FireMapView map) {
        TestBackend.waitFor(() -> aMap(map).getPolylines().size() == 1);
        List<LatLng> points = aMap(map).getPolylines().get(0).getPoints();
        LatLng from = points.get(0), to = points.get(points.size() - 1);
        assertEquals(CAR.latitude, from.latitude, 1e-9);
        assertEquals(FIRE.latitude, to.latitude, 1e-9);
        assertEquals(FIRE.longitude, to.longitude, 1e-9);
    }
}
