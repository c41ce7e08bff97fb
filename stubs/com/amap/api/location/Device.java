// Stand-in for the phone's location hardware behind AMap's location SDK (no AMap class). The
// position is a setting of the app: string resources device_latitude, device_longitude and
// device_address (one device per application). moveTo carries the phone elsewhere. Watchers (the
// geofence client) see every fix a location client delivers and every move.
package com.amap.api.location;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Device {
    private static final Map<Context, Device> DEVICES = new WeakHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> watchers = new CopyOnWriteArrayList<>();
    private boolean known;
    private double latitude, longitude;
    private String address = "";

    public static synchronized Device of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Device device = DEVICES.get(app);
        if (device == null) DEVICES.put(app, device = new Device(app));
        return device;
    }

    private Device(Context app) {
        Resources res = app.getResources();
        int lat = res.getIdentifier("device_latitude", "string", app.getPackageName());
        int lng = res.getIdentifier("device_longitude", "string", app.getPackageName());
        int addr = res.getIdentifier("device_address", "string", app.getPackageName());
        if (lat != 0 && lng != 0) {
            known = true;
            latitude = Double.parseDouble(res.getString(lat).trim());
            longitude = Double.parseDouble(res.getString(lng).trim());
        }
        if (addr != 0) address = res.getString(addr);
    }

    /** The phone is now at (latitude, longitude); the watchers get a fix there. */
    public synchronized void moveTo(double latitude, double longitude, String address) {
        this.known = true;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address == null ? "" : address;
        final AMapLocation fix = locate(true);
        main.post(new Runnable() {
            @Override
            public void run() {
                report(fix);
            }
        });
    }

    /** A GPS fix where the phone is, or error 6 when the app has no device position setting. */
    public synchronized AMapLocation locate(boolean withAddress) {
        AMapLocation fix = new AMapLocation("lbs");
        if (known) {
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(10f);
            fix.locationType = 1;
            if (withAddress) fix.address = address;
        } else {
            fix.errorCode = 6;
            fix.errorInfo = "定位结果错误: 没有设置 device_latitude / device_longitude";
        }
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("errorCode", fix.errorCode);
        extras.putString("errorInfo", fix.errorInfo);
        extras.putInt("locationType", fix.locationType);
        fix.setExtras(extras);
        return fix;
    }

    public void watch(AMapLocationListener watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
    }

    void report(AMapLocation fix) {
        for (AMapLocationListener w : watchers) w.onLocationChanged(fix);
    }
}
