// Stand-in for AMap's AMapLocationClient (com.amap.api:location). AMap locates with the phone's
// hardware and its servers; here the fix comes from the stand-in device (Device: the app's
// device_latitude / device_longitude / device_address settings) and is delivered on the main looper,
// once or every option interval until stopLocation. Each fix is also shown to the device's watchers
// (the geofence client).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyContains, privacyShown, privacyAgreed;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void startLocation() {
        main.removeCallbacks(tick);
        started = true;
        main.post(tick);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            Device device = Device.of(context);
            AMapLocation fix = device.locate(option.needAddress);
            if (fix.errorCode == 0 && option.mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
                fix.locationType = 5; // 不用GPS时为Wifi定位
            }
            if (option.onceLocation) {
                started = false;
            } else {
                main.postDelayed(this, Math.max(1000, option.interval));
            }
            if (listener != null) listener.onLocationChanged(fix);
            device.report(fix);
        }
    };
}
