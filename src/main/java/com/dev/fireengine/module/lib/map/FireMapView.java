/*
 * Wraps an AMap map view in a frame layout with zoom and locate buttons, and adds fire-incident
 * features on top: fire and fire-address markers, fire engine and station markers that open detail
 * screens when tapped, station icons that resize with zoom, driving-route drawing and reverse
 * geocoding. initialize must run first, because it creates mapApi, geocodeApi, locationApi and the
 * animated-marker helper that most other methods use. updateFireStatus then places the fire and
 * creates the route searcher that searchDriveRoute needs. Location fixes arrive in
 * onLocationChanged, which may adopt the fix as the fire position and then either uses the address
 * already in the fix or reverse-geocodes it; both paths end in setFireLocation, which notifies
 * FireLocationListener and performs any pending camera move.
 */
package com.dev.fireengine.module.lib.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.ScreenFireEngineItem;
import com.dev.fireengine.module.ui.activity.car.MyCarDetailActivity;
import com.dev.fireengine.module.ui.activity.site.SiteInfoActivity;
import com.dev.fireengine.utils.RoleUtils;

import app.net.AnimatedMarkerHelper;
import app.net.DistanceUtils;
import mapping.CameraApi;
import mapping.MapApi;
import log.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own three buttons and as the LocationApi listener, so fixes
 * started by the locate button or by updateFireStatus come back through onLocationChanged.
 */
public class FireMapView extends FrameLayout implements View.OnClickListener,LocationApi.LocationListener {

    private MapView mapView;
    /**
     * Null until initialize runs; most public methods dereference it without a check.
     */
    private MapApi mapApi;
    private LocationApi locationApi;

    private CameraApi mapCamera;
    private GeocodeApi geocodeApi;
    /**
     * The external reverse-geocode callback from setGeocodeCallback, kept so
     * performReverseGeocoding can put it back after borrowing geocodeApi's single callback slot.
     */
    private GeocodeApi.ReverseGeocodeCallback geocodeCallback;
    private RouteApi routeSearchApi;

    /**
     * A zero in either fire coordinate means the fire has no position yet; in that case
     * onLocationChanged fills both from the next fix. The pair is the route destination in
     * searchDriveRoute and the distance reference in showCarPosition.
     */
    private double fireLatitude;
    private double fireLongitude;
    /**
     * Camera target when the last drag-driven camera move ended; stays null until a drag finish is
     * processed.
     */
    private LatLng dragLatLng;

    private Marker fireMarker;  // 火警位置标记
    private Marker carMarker;
    private ImageView zoomInImage;
    private ImageView zoomOutImage;
    private ImageView locationImage;

    private Location location;
    private Activity activity;
    private Intent intent;
    private int status;

    private FireLocationListener locationListener;
    /**
     * One-shot request to move the camera to the fix once its address is ready; it is set by the
     * locate button or setLocation and cleared in setFireLocation.
     */
    private boolean pendingLocate;

    private ImageView fireLocationImage;
    private Marker stationMarker;

    // 地址信息变量
    private String address;
    private String street;
    private String streetNum;
    private int fireIconRes;

    // 火警地址标记
    private Marker fireAddressMarker;
    private AnimatedMarkerHelper animatedMarkerHelper;
    /**
     * Starts true, so drag-finish reverse geocoding stays off until setDisableDrag(false).
     */
    private boolean disableDrag = true;
    private boolean showCenterPosition = false;
    private boolean showCurrentLocation = true;
    /**
     * Default zoom for every camera move and the reference zoom for clampScale; initialize
     * replaces it.
     */
    private int zoomLevel = 17; // 缩放级别
    private boolean useGifIcon = false; // 是否使用GIF图标
    private int gifResourceId = R.mipmap.pulsing_icon; // GIF资源ID

    @Override
    public void onClick(View view) {
        // Dispatches on the view id of the zoom-in, locate and zoom-out buttons wired in
        // inflateLayout; clicks from any other id do nothing.
        int id = view.getId();
        if (id == R.id.img_fd) {
            mapApi.zoomIn();
        } else if (id == R.id.img_location) {
            // Set before starting location so that, when the address for the new fix reaches
            // setFireLocation, the camera moves to it once.
            pendingLocate = true;
            locationApi.startLocation(0, 1000, showCurrentLocation);
        } else if (id == R.id.img_sx) {
            mapApi.zoomOut();
        }
    }

    /**
     * 打开消防车详情页
     */
    private void openCarDetail(String carId) {
        // Needs the activity stored by initialize. Any exception is logged and swallowed, so a
        // failed launch leaves the map unchanged.
        try {
            if (activity == null) return;
            Intent intent = new Intent(activity, MyCarDetailActivity.class);
            intent.putExtra("id", carId);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.log("FireMapView", "openCarDetail 异常: " + e.getMessage());
        }
    }

    /**
     * 打开消防站(站点)详情页
     */
    private void openStationDetail(FireHouses site) {
        try {
            if (activity == null || site == null) return;
            // A missing station name falls back to a default title, and the numeric id is passed
            // as a string together with the station's host binding data.
            SiteInfoActivity.start(
                    activity,
                    site.getName() != null ? site.getName() : "站点详情",
                    String.valueOf(site.getId()),
                    site.isHostBound(),
                    site.getHostIds()
            );
        } catch (Exception e) {
            Logger.log("FireMapView", "openStationDetail 异常: " + e.getMessage());
        }
    }

    /**
     * Chooses the tap action from the object bound to the marker. Returning true tells AMap the
     * tap was handled; false lets AMap apply its default marker behaviour, which is what happens
     * for markers with no bound object, cars without an id, or an exception.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker == null) return false;
            Object bindingObj = marker.getObject();
            try {
                // Both fire engine types open the same car detail screen using their id; an item
                // whose id is null falls through and returns false.
                if (bindingObj instanceof ScreenFireEngineItem) {
                    ScreenFireEngineItem item = (ScreenFireEngineItem) bindingObj;
                    if (item.getId() != null) {
                        openCarDetail(String.valueOf(item.getId()));
                        return true;
                    }
                } else if (bindingObj instanceof FireEngineBean) {
                    FireEngineBean bean = (FireEngineBean) bindingObj;
                    if (bean.getId() != null) {
                        openCarDetail(String.valueOf(bean.getId()));
                        return true;
                    }
                } else if (bindingObj instanceof FireHouses) {
                    FireHouses site = (FireHouses) bindingObj;
                    // 系统管理员和调度中心可以点击进入站点详情页面
                    RoleUtils.RoleType roleType =
                            RoleUtils.resolveRoleType(
                                    App.getInstance().getUserBean());
                    // Only these two roles, with a station id above zero, open the station screen;
                    // every other role, and ids of zero or less, fall through to toggling the info
                    // window.
                    if (roleType == RoleUtils.RoleType.GENERAL_ADMIN ||
                            roleType == RoleUtils.RoleType.DISPATCH_CENTER) {
                        if (site != null && site.getId() > 0) {
                            openStationDetail(site);
                            return true;
                        }
                    }
                    // 其他情况切换信息窗口显示
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                    return true;
                }
            } catch (Exception e) {
                Logger.log("FireMapView", "OnMarkerClick 异常: " + e.getMessage());
            }
            return false;
        }
    };

    /**
     * Extras carry desc, Street and StreetNum. location is the last fix stored by onLocationChanged.
     */
    public interface FireLocationListener {
        /**
         * Called once per setFireLocation, including with empty address fields after a failed or
         * skipped lookup. The bundle is the original one, so keys that were missing stay missing
         * here even though the fields were defaulted to empty strings.
         */
        void onLocationChanged(Bundle extras, Location location);
    }

    // 站点标记（默认显示）
    private boolean showDefaultStation = false; // 是否显示默认的站点标记
    private FireHouses stationHouse;

    // 缓存站点图标资源与比例
    private int stationAiIcon = R.mipmap.station_ai; // 站点图标（AI）
    private int stationNormalIcon = R.mipmap.station_normal; // 站点图标（普通）
    /**
     * Multiplied by clampScale to size station icons; at the reference zoom the factor is 0.3333 ×
     * 1.0, or about one third of the source bitmap.
     */
    private float stationBaseScale = 0.3333f; // 图标基础缩放比例
    private Bitmap hostBitmap;
    private Bitmap normalBitmap;
    /**
     * Scaled icons kept per rounded zoom, one map for each icon type. Entries are never evicted
     * one by one; both maps are emptied by setStationBaseScale and release.
     */
    private final Map<Integer, BitmapDescriptor> hostDescriptorCache = new HashMap<>();
    private final Map<Integer, BitmapDescriptor> normalDescriptorCache = new HashMap<>();
    /**
     * Starts at -1 so the first camera change always differs by at least 0.01 and refreshes
     * station icons.
     */
    private float lastZoom = -1f;
    /**
     * Holds only markers created by addHouseMarker; these are the ones resized on zoom and removed
     * by clearHouseMarkers.
     */
    private final List<Marker> houseMarkers = new ArrayList<>();
    /**
     * Armed by updateFireStatus so that its own camera move does not trigger a drag reverse
     * geocode.
     */
    private boolean ignoreNextCameraFinish = false; // 程序触发的移动屏蔽一次逆地理结果

    public FireMapView(Context context) {
        // Each constructor chains down to the four-argument one, which inflates the layout; the
        // map itself stays unusable until initialize.
        this(context, null);
    }

    public FireMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FireMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument FrameLayout constructor exists only from Android API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);

        inflateLayout();
    }

    private void initRouteSearch() {
        // Built from the activity, so it must run after initialize. Each updateFireStatus call
        // creates a new searcher and replaces the previous one.
        routeSearchApi = new RouteApi(activity);
        routeSearchApi.setDriveCallback(new RouteApi.DriveRouteCallback() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // A non-success code, a null result or an empty path list ends silently, leaving
                // any existing route drawing unchanged.
                if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null
                        || result.getPaths() == null || result.getPaths().size() <= 0) {
                    return;
                }

                // Only the first path offered is drawn; alternatives are ignored.
                final DrivePath drivePath = result.getPaths().get(0);
                if (drivePath == null) {
                    return;
                }

                final List<LatLng> points = new ArrayList<>();
                // Joins the polylines of all steps in order into one point list, so the route is
                // drawn as a single continuous line.
                for (DriveStep step : drivePath.getSteps()) {
                    List<LatLonPoint> lps = step.getPolyline();
                    step.getTMCs();
                    for (LatLonPoint lp : lps) {
                        LatLng latLng = toLatLng(lp);
                        points.add(latLng);
                    }
                }

                mapApi.drawRoute(points); // 绘制路径
            }
        });
    }

    /**
     * 逆地理编码
     *
     * @param location 包含经纬度信息的位置对象
     */
    private void performReverseGeocoding(Location location) {
        // Returns without calling setFireLocation, so no listener call is made and a pending
        // camera move stays pending.
        if (location == null || activity == null || activity.isFinishing()) {
            Logger.log("FireMapView", "performReverseGeocoding: 参数无效，跳过逆地理编码");
            return;
        }

        try {
            LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());

            Logger.log("FireMapView", "performReverseGeocoding: 开始逆地理编码，坐标("
                    + location.getLatitude() + "," + location.getLongitude() + ")");

            // geocodeApi holds one callback at a time, so the external one is captured here before
            // being replaced for this lookup.
            final GeocodeApi.ReverseGeocodeCallback previousListener = geocodeCallback; // 保存外部监听器，完成后恢复

            // The temporary callback is swapped back only when an external callback existed.
            // Without one, it stays installed, and later drag-finish lookups from
            // onCameraChangeFinish also end in setFireLocation.
            geocodeApi.setCallback( new GeocodeApi.ReverseGeocodeCallback() {
                        @Override
                        public void onStart() {
                            Logger.log("FireMapView", "performReverseGeocoding: 开始查询地址");
                        }

                        @Override
                        public void onAddressResult(RegeocodeAddress address) {
                            Logger.log("FireMapView", "performReverseGeocoding: 逆地理编码成功");

                            Bundle extras = new Bundle();
                            if (address != null) {
                                String formatAddress = address.getFormatAddress();
                                String streetName = "";
                                // The street comes from the first road in the result, if there is
                                // one; this path puts an empty StreetNum in every case.
                                if (address.getRoads() != null && !address.getRoads().isEmpty()) {
                                    streetName = address.getRoads().get(0).getName();
                                }
                                extras.putString("desc", formatAddress != null ? formatAddress : "");
                                extras.putString("Street", streetName);
                                extras.putString("StreetNum", "");
                                Logger.log("FireMapView", "performReverseGeocoding: 获取到地址信息 - " + formatAddress);
                            } else {
                                extras.putString("desc", "");
                                extras.putString("Street", "");
                                extras.putString("StreetNum", "");
                                Logger.log("FireMapView", "performReverseGeocoding: 未获取到有效地址信息");
                            }

                            // Success, empty result, error and exception all reach
                            // setFireLocation, so the listener hears back even when no address was
                            // found.
                            setFireLocation(extras);

                            // 恢复外部监听器
                            if (previousListener != null) {
                                geocodeApi.setCallback(previousListener);
                                Logger.log("FireMapView", "performReverseGeocoding: 已恢复外部监听器");
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            Logger.log("FireMapView", "performReverseGeocoding: 逆地理编码失败，错误码=" + errorCode);

                            // 如果逆地理编码失败，使用空的地址信息
                            Bundle extras = new Bundle();
                            extras.putString("desc", "");
                            extras.putString("Street", "");
                            extras.putString("StreetNum", "");

                            setFireLocation(extras);

                            if (previousListener != null) {
                                geocodeApi.setCallback(previousListener);
                                Logger.log("FireMapView", "performReverseGeocoding: 已恢复外部监听器（失败情况）");
                            }
                        }
                    }

            );

            geocodeApi.reverseGeocode(point);

        } catch (Exception e) {
            // An exception here can come from setting the callback or starting the lookup; an
            // empty address is still delivered so callers waiting on the listener are not left
            // hanging.
            Logger.log("FireMapView", "performReverseGeocoding: 逆地理编码异常: " + e.getMessage());
            // 异常情况下使用空的地址信息
            Bundle extras = new Bundle();
            extras.putString("desc", "");
            extras.putString("Street", "");
            extras.putString("StreetNum", "");
            setFireLocation(extras);
        }
    }

    /**
     * Each marker's icon type is re-read from its bound FireHouses object, so non-station or null
     * objects get the normal icon. A null descriptor, which happens when the bitmap failed to
     * load, leaves that marker's icon unchanged.
     */
    private void updateHouseMarkerIcons(float zoomLevel) {
        if (houseMarkers == null || houseMarkers.isEmpty()) {
            return;
        }
        for (Marker m : houseMarkers) {
            if (m == null) continue;
            Object obj = m.getObject();
            boolean isAi = (obj instanceof FireHouses) && ((FireHouses) obj).isHostBound();
            BitmapDescriptor desc = getStationDescriptor(isAi, zoomLevel);
            if (desc != null) {
                m.setIcon(desc);
            }
        }
    }

    private float clampScale(float zoomLevel) {
        // The scale is the ratio of the current zoom to the configured zoom, with 17 used when the
        // configured zoom is not positive, clamped to 0.6–1.8. With a reference of 17, zoom 17
        // gives 1.0, zoom 20 gives about 1.18, and zoom 8 gives 0.47, raised to 0.6.
        float scale = zoomLevel / (this.zoomLevel > 0 ? this.zoomLevel : 17f);
        if (scale < 0.6f) scale = 0.6f;
        if (scale > 1.8f) scale = 1.8f;
        return scale;
    }

    private void setFireLocation(Bundle extras) {
        // Missing keys are replaced with empty strings in the fields only; the bundle handed to
        // the listener is left as it was.
        address = extras.getString("desc");
        street = extras.getString("Street");
        streetNum = extras.getString("StreetNum");

        // 兜底默认值，避免空值
        if (address == null) {
            address = "";
        }
        if (street == null) {
            street = "";
        }
        if (streetNum == null) {
            streetNum = "";
        }

        Logger.log("FireMapView", "setFireLocation: 设置地址信息 - " + address + " " + street + streetNum);

        if (locationListener != null) {
            locationListener.onLocationChanged(extras, location);
        }
        // 如果此次需要定位，在地址就绪后再移动镜头
        if (pendingLocate) {
            pendingLocate = false;
            moveCamera(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * 创建GIF火警地址标记
     */
    private void createGifFireAddressMarker(LatLng latLng, String title) {
        // Replaces any previous address marker. Without the animation helper, which is the case
        // before initialize or after release, a static marker from fireIconRes is used instead.
        Logger.log("FireMapView", "createGifFireAddressMarker: 开始创建GIF地址标记，坐标=" + latLng.toString());

        if (fireAddressMarker != null) {
            Logger.log("FireMapView", "createGifFireAddressMarker: 移除旧的GIF标记");
            fireAddressMarker.remove();
        }

        // 检查动画助手是否已初始化
        Logger.log("FireMapView", "createGifFireAddressMarker: animatedMarkerHelper=" +
                (animatedMarkerHelper != null ? "已初始化" : "null"));

        if (animatedMarkerHelper != null) {
            // 重用共享的AnimatedMarkerHelper实例创建地址标记
            Logger.log("FireMapView", "createGifFireAddressMarker: 重用共享AnimatedMarkerHelper实例创建地址标记");
            fireAddressMarker = animatedMarkerHelper.addAnimatedMarker(latLng, gifResourceId, title);
            if (fireAddressMarker != null) {
                Logger.log("FireMapView", "createGifFireAddressMarker: GIF地址标记创建成功");
            } else {
                Logger.log("FireMapView", "createGifFireAddressMarker: GIF地址标记创建失败，animatedMarkerHelper返回null");
            }
        } else {
            // 动画助手未初始化，回退到静态标记
            Logger.log("FireMapView", "createGifFireAddressMarker: 动画助手未初始化，使用静态图标");
            // Anchored horizontally centred and 70% down the icon, matching the other fire and car
            // markers.
            Marker marker = mapApi.aMap.addMarker(new MarkerOptions().position(latLng)
                    .anchor(0.5f, 0.7f)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            activity.getResources(), fireIconRes)))
                    .draggable(false)
                    .title(title)
                    .visible(true));
            fireAddressMarker = marker;
            Logger.log("FireMapView", "createGifFireAddressMarker: 静态回退标记创建完成");
        }
    }

    /**
     * 创建火警位置标记（GIF动效，助手未初始化时使用静态图标）
     */
    private void createFireMarker(LatLng latLng, String title) {
        // Same fallback rule as the address marker, but it fills the fireMarker slot that
        // updateFireStatus and clearFireMarkers manage.
        if (fireMarker != null) {
            fireMarker.remove();
        }

        if (animatedMarkerHelper != null) {
            // 使用共享的AnimatedMarkerHelper实例创建标记
            fireMarker = animatedMarkerHelper.addAnimatedMarker(latLng, gifResourceId, title);
        } else {
            // 回退到静态标记
            Logger.log("FireMapView", "动画助手未初始化，使用静态图标");
            fireMarker = mapApi.addMarker(activity, latLng, title, fireIconRes);
        }
    }

    /**
     * 加载站点位图资源
     */
    private void loadStationBitmaps() {
        // Each source bitmap is decoded once and kept until release. A decode failure leaves it
        // null, which makes getStationDescriptor return null.
        if (activity == null) return;
        try {
            if (hostBitmap == null && stationAiIcon > 0) {
                hostBitmap = BitmapFactory.decodeResource(activity.getResources(), stationAiIcon);
            }
            if (normalBitmap == null && stationNormalIcon > 0) {
                normalBitmap = BitmapFactory.decodeResource(activity.getResources(), stationNormalIcon);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 构建站点图标的 BitmapDescriptor
     */
    private BitmapDescriptor getStationDescriptor(boolean isHostBound, float zoomLevel) {
        // 以缩放等级映射出一个量化key，避免频繁缩放引发重复生成
        int key = Math.round(zoomLevel * 1000);
        // Zooms that round to the same thousandth share one descriptor; for example 15.2 and
        // 15.2003 both map to key 15200.
        Map<Integer, BitmapDescriptor> cache = isHostBound ? hostDescriptorCache : normalDescriptorCache;
        BitmapDescriptor cached = cache.get(key);
        if (cached != null) return cached;

        loadStationBitmaps();
        Bitmap src = isHostBound ? hostBitmap : normalBitmap;
        if (src == null) return null;

        // Example: with base scale 0.3333 at the reference zoom, a 120×150 source becomes
        // round(39.996)=40 by round(49.995)=50; the max with 1 keeps tiny scales from producing a
        // zero-size bitmap.
        float scale = stationBaseScale * clampScale(zoomLevel);
        int newW = Math.max(1, Math.round(src.getWidth() * scale));
        int newH = Math.max(1, Math.round(src.getHeight() * scale));
        try {
            Bitmap scaled = Bitmap.createScaledBitmap(src, newW, newH, true);
            BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(scaled);
            cache.put(key, desc);
            return desc;
        } catch (Exception e) {
            // If scaling fails, the full-size source is returned and nothing is cached, so the
            // next call tries scaling again.
            return BitmapDescriptorFactory.fromBitmap(src);
        }
    }

    private void inflateLayout(){
        // Inflated without attaching and then added as a child, so this frame layout is the
        // parent. The fire-location overlay image is only shown or hidden later by
        // setShowCenterPosition.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fire_map, this, false);
        mapView = view.findViewById(R.id.map_api);
        zoomInImage = view.findViewById(R.id.img_fd);
        zoomOutImage = view.findViewById(R.id.img_sx);
        locationImage = view.findViewById(R.id.img_location);
        fireLocationImage = view.findViewById(R.id.img_fire_location);
        addView(view);

        zoomInImage.setOnClickListener(this);
        zoomOutImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);

    }

    /**
     * 移动镜头到指定位置（使用默认缩放级别）
     */
    public void moveCamera(double latitude, double longitude) {
        // Always applies the configured zoomLevel, so any zoom the user chose is reset.
        mapApi.moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel)
        );
    }

    /**
     * 使用LatLng移动镜头（使用默认缩放级别）
     */
    public void moveCameraTo(LatLng latLng) {
        mapApi.moveCamera(
                CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
        );
    }

    /**
     * 在onCreate中统一调用 支持自定义缩放级别
     */
    public void initialize(Activity act, Intent intent, Bundle savedInstanceState, int zoomLevel) {
        // Order matters: mapApi must exist and have received onCreate before locationApi and the
        // animation helper are built from its aMap, and intent is stored here because
        // updateFireStatus only uses fire coordinates when it is non-null.
        Logger.log("FireMapView", "onCreate: 开始初始化FireMapView");

        this.activity = act;
        this.intent = intent;
        this.zoomLevel = zoomLevel; // 设置缩放级别

        // The camera and marker helpers are given the configured zoom, so it should be chosen
        // before this call.
        mapApi = new MapApi(mapView, zoomLevel);
        mapCamera = new CameraApi(mapView.getMap());
        geocodeApi = new GeocodeApi(act);

        mapApi.onCreate(savedInstanceState); // 初始化地图

        locationApi = new LocationApi(act, mapApi.aMap, 0);
        locationApi.setLocationListener(this);  // 使用统一接口

        // 初始化共享的AnimatedMarkerHelper实例
        Logger.log("FireMapView", "onCreate: 初始化AnimatedMarkerHelper");
        animatedMarkerHelper = new AnimatedMarkerHelper(act, mapApi.aMap);
        Logger.log("FireMapView", "onCreate: AnimatedMarkerHelper初始化完成，实例=" +
                (animatedMarkerHelper != null ? "已创建" : "null"));

        mapView.getMap().setMapType(1); // 普通地图

        // 相机变化：实时刷新站点图标大小；停止时做逆地理与拖拽逻辑
        mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (cameraPosition != null) {
                    float zoom = cameraPosition.zoom;
                    // Changes under 0.01 are ignored so that small camera moves do not rebuild
                    // icons; for example 16.995 to 17.0 is skipped while 16.9 to 17.0 refreshes
                    // them.
                    if (Math.abs(zoom - lastZoom) >= 0.01f) {
                        lastZoom = zoom;
                        updateHouseMarkerIcons(zoom);
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // With dragging disabled, the one-shot ignore flag is not read or cleared.
                if (disableDrag) return;
                if (ignoreNextCameraFinish) {
                    ignoreNextCameraFinish = false;
                    return;
                }
                // The lookup result goes to whichever callback geocodeApi holds at that moment.
                dragLatLng = position.target;
                LatLonPoint point = new LatLonPoint(dragLatLng.latitude, dragLatLng.longitude);
                // The result goes to whatever callback geocodeApi holds at that moment, normally
                // the one from setGeocodeCallback.
                geocodeApi.reverseGeocode(point);
            }
        });

        // 地图 Marker 点击事件
        mapView.getMap().setOnMarkerClickListener(onMarkerClickListener);

        Logger.log("FireMapView", "onCreate: FireMapView初始化完成");
    }

    /**
     * 火警坐标 默认显示定位坐标 status为3时禁止拖动地图
     */
    public void updateFireStatus(double fireLat, double fireLng, int status) {
        // Only status 3 changes behaviour here, forcing dragging off; other statuses leave
        // disableDrag as it was.
        this.status = status;
        if(status == 3) { // 禁止移动地图
            disableDrag = true;
            Logger.log("fix", "禁止拖动 status:" + status);
        }
        // The old fire marker is removed on every call, even when no new one is drawn below.
        if (fireMarker != null) {
            fireMarker.remove();
        }

        // 地址火警
        if (intent != null) {
            // The fire coordinates are only stored when initialize received a non-null intent;
            // otherwise fireLatitude and fireLongitude keep their earlier values.
            fireLatitude = fireLat;
            fireLongitude = fireLng;

            // A zero in either coordinate is treated as a fire with no position, and the next fix
            // is used to place the map.
            if (fireLatitude == 0 || fireLongitude == 0) {
                locationApi.startLocation(0, 1000, showCurrentLocation);
            } else {
                // With the centre overlay shown, no marker is drawn; the overlay image marks the
                // map centre instead.
                if (!showCenterPosition) {
                    // 如果启用GIF图标，使用GIF动效标记，否则使用静态标记
                    if (useGifIcon) {
                        createFireMarker(new LatLng(fireLat, fireLng), "火警位置");
                    } else {
                        fireMarker = mapApi.addMarker(activity, new LatLng(fireLat, fireLng), "火警位置", fireIconRes);
                    }
                }
                // 程序触发移动镜头，忽略此次 finish 的逆地理回调
                ignoreNextCameraFinish = !disableDrag;
                // The flag is only armed while dragging is enabled, because onCameraChangeFinish
                // returns before reading it otherwise, and a flag left set would swallow the first
                // real drag after setDisableDrag(false).
                moveCamera(fireLat, fireLng);
            }
        }

        // 默认站点标记（可按需开启）
        stationHouse = App.getInstance().getStation();
        // The previous default station marker is removed each time; a new one is added only when
        // enabled and App has a station.
        if (stationMarker != null) {
            stationMarker.remove();
        }
        if (showDefaultStation && stationHouse != null) {
            int icon = stationNormalIcon;
            try {
                // Host-bound stations use the AI icon, at full size; unlike addHouseMarker, no
                // zoom scaling is applied.
                if (stationHouse.isHostBound()) {
                    icon = stationAiIcon;
                }
            } catch (Exception ignore) {}
            stationMarker = mapApi.addMarker(activity, new LatLng(stationHouse.getLatitude(), stationHouse.getLongitude()), "消防站", icon);
        }

        // The route searcher exists only after this point, so searchDriveRoute called earlier just
        // logs and returns.
        initRouteSearch(); // 初始化路线规划

        // 纯地址火警没有坐标，需要开启定位获取当前坐标移动地图
        if (fireLat == 0 || fireLng == 0) {
            locationApi.startLocation(0, 1000, showCurrentLocation);
        }
    }

    /**
     * 规划路线
     *
     * @param isLocation 是否使用传入的消防车当前位置规划路线
     */
    public void searchDriveRoute(boolean isLocation, double carLatitude, double carLongitude) {
        // Null until updateFireStatus has run at least once.
        if(routeSearchApi == null) {
            Logger.log("fix", "routerApi is null");
            return;
        }
        // The origin is the passed position and the destination is the stored fire position. Zero
        // in either passed coordinate skips the search.
        if (isLocation && carLatitude != 0 && carLongitude != 0) {
            RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(carLatitude, carLongitude),
                    new LatLonPoint(this.fireLatitude, this.fireLongitude));

            // The result comes back asynchronously to the callback set in initRouteSearch, which
            // draws the first path.
            routeSearchApi.calculateDriveRoute(mFromAndTo);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reads activity without a null check, so fixes must only arrive after initialize.
        if (activity.isFinishing()) {
            return;
        }
        if (location != null) {
            this.location = location;
            // A fix stands for the fire only while the fire has no coordinates (route destination in
            // searchDriveRoute, distance origin in showCarPosition); "locate me" keeps the fire's.
            if (fireLatitude == 0 || fireLongitude == 0) {
                fireLatitude = location.getLatitude();
                fireLongitude = location.getLongitude();
            }
            Logger.log("FireMapView", "onResult: 获取到定位，纬度=" + location.getLatitude() + ", 经度=" + location.getLongitude());
            Bundle extras = location.getExtras();
            if (extras != null) {
                String desc = extras.getString("desc");
                // A non-empty desc already in the fix is used as the address directly and no
                // reverse geocode is made; an empty or missing one falls through to a lookup.
                if (desc != null && !desc.isEmpty()) {
                    Logger.log("FireMapView", "onResult: 从extras获取到地址信息: " + desc);
                    setFireLocation(extras);
                    return;
                }
                Logger.log("FireMapView", "onResult: extras中无地址信息，开始逆地理编码");
            } else {
                Logger.log("FireMapView", "onResult: 无extras，开始逆地理编码");
            }
            performReverseGeocoding(location);
        }
    }

    /**
     * Null until a drag has ended with dragging enabled and was not skipped by the ignore flag.
     */
    public LatLng getDragLatLng() {
        return dragLatLng;
    }

    public LocationApi getLocationApi() {
        return locationApi;
    }

    public MapApi getMapApi() {
        return mapApi;
    }

    /**
     * 显示创建消防车标记
     */
    public void showCarPosition(LatLng toLatLng) {
        // Shares the carMarker slot with setCarMarker, so either call replaces the marker from the
        // other.
        if (carMarker != null) {
            carMarker.remove();
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_fire_position, null);
        TextView tv_fire_time = view.findViewById(R.id.tv_fire_time);
        // The distance to the fire position is divided by 1000 and formatted with at most two
        // decimals; for example 2345.6 gives "2.35公里" and 3000 gives "3公里".
        float value = DistanceUtils.calculateDistanceBetween(toLatLng, new LatLng(fireLatitude, fireLongitude));
        value /= 1000;
        DecimalFormat myformat = new DecimalFormat("0.##");
        String car_dis = myformat.format(value);
        tv_fire_time.setText(String.format("%s公里", car_dis));
        // The inflated popup view, with its distance text, is rendered into the marker icon.
        carMarker = mapApi.aMap.addMarker(new MarkerOptions().position(toLatLng)
                .anchor(0.5f, 0.7f)
                .icon(BitmapDescriptorFactory.fromView(view))
                .draggable(false)
                .title("消防车当前位置")
                .visible(true));
    }

    /**
     * 添加站点（消防站）标记
     */
    public void addHouseMarker(LatLng latLng, FireHouses house) {
        // Returns silently when the map or activity is not ready. A null house gets the normal
        // icon and an empty title, and its marker binds null, so tapping it does nothing special.
        if (mapView == null || mapView.getMap() == null || activity == null || latLng == null) return;
        boolean isAi = (house != null && house.isHostBound());
        // Uses the live camera zoom when available so the new icon matches markers that were
        // already resized.
        float zoom = (mapView.getMap().getCameraPosition() != null) ? mapView.getMap().getCameraPosition().zoom : zoomLevel;
        loadStationBitmaps();
        BitmapDescriptor desc = getStationDescriptor(isAi, zoom);
        // A null descriptor means the scaled bitmap was not available; the fallback decodes the
        // icon at its full, unscaled size.
        if (desc == null) {
            int icon = isAi ? stationAiIcon : stationNormalIcon;
            desc = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(activity.getResources(), icon));
        }
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.9f) // 底部居中
                .icon(desc)
                .draggable(false)
                .title(house != null ? house.getName() : "")
                .visible(true);
        Marker marker = mapView.getMap().addMarker(options);
        // The bound object is what the click listener and updateHouseMarkerIcons read back.
        marker.setObject(house);
        houseMarkers.add(marker);
    }

    /**
     * 添加消防车标记，并绑定对象用于点击跳转
     */
    public Marker addCarMarker(LatLng latLng, ScreenFireEngineItem bean) {
        // Returns null instead of a marker when the map or activity is not ready, so callers must
        // check the result.
        if (mapView == null || mapView.getMap() == null || activity == null || latLng == null) {
            return null;
        }
        String title = (bean != null && bean.getNumber() != null) ? bean.getNumber() : "消防车";
        Marker marker = mapView.getMap().addMarker(new MarkerOptions().position(latLng)
                .anchor(0.5f, 0.7f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        activity.getResources(), R.mipmap.xfc)))
                .draggable(false)
                .title(title)
                .visible(true));
        // Binding the item lets the click listener open the car detail screen; a null bean leaves
        // the marker with nothing to open.
        marker.setObject(bean);
        return marker;
    }

    public void setDisableDrag(boolean disableDrag) {
        // Takes effect on the next camera-move end; updateFireStatus with status 3 forces it back
        // to true.
        this.disableDrag = disableDrag;
    }

    /**
     * 设置使用GIF图标
     *
     * @param useGif 是否使用GIF图标
     */
    public void setFireAddressGifIcon(boolean useGif) {
        // Affects markers created later by updateFireStatus and setFireAddressMarker; the resource
        // id is reset to the pulsing icon each time.
        this.useGifIcon = useGif;
        this.gifResourceId = R.mipmap.pulsing_icon;
    }


    /**
     * 设置火警地址图标
     */
    public void setFireAddressIcon(int fireIconRes) {
        // The same resource is used for the static fire marker, the fire-address marker and
        // setCarMarker's icon.
        this.fireIconRes = fireIconRes;
    }

    /**
     * 设置地址标记
     */
    public void setFireAddressMarker(LatLng latLng) {
        // The address marker is separate from fireMarker; both are removed by clearFireMarkers.
        Logger.log("FireMapView", "setFireAddressMarker: 开始设置火灾地址标记，坐标=" + latLng.toString());
        Logger.log("FireMapView", "setFireAddressMarker: useGifIcon=" + useGifIcon + ", gifResourceId=" + gifResourceId);

        if (useGifIcon) {
            // 使用GIF图标创建地址标记
            Logger.log("FireMapView", "setFireAddressMarker: 使用GIF图标模式");
            createGifFireAddressMarker(latLng, "火灾当前位置");
        } else {
            // 使用静态图标创建地址标记
            Logger.log("FireMapView", "setFireAddressMarker: 使用静态图标模式");
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .anchor(0.5f, 0.7f)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                            activity.getResources(), fireIconRes)))
                    .draggable(false)
                    .title("火灾当前位置")
                    .visible(true);

            // The new options are built before the old marker is removed, so a decode error leaves
            // the previous marker in place.
            if (fireAddressMarker != null) {
                Logger.log("FireMapView", "setFireAddressMarker: 移除旧的静态标记");
                fireAddressMarker.remove();
            }
            fireAddressMarker = mapApi.aMap.addMarker(options);
            Logger.log("FireMapView", "setFireAddressMarker: 静态标记创建完成");
        }
    }

    /**
     * 设置消防车当前位置标记
     */
    public void setCarMarker(LatLng toLatLng) {
        // Uses fireIconRes rather than a car icon, and reads activity, so it needs initialize
        // first.
        MarkerOptions markerOption = new MarkerOptions().position(toLatLng)
                .anchor(0.5f, 0.7f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        activity.getResources(), fireIconRes)))
                .draggable(false)
                .title("消防车当前位置")
                .visible(true);
        if (carMarker != null) {
            carMarker.remove();
        }
        this.carMarker = mapApi.aMap.addMarker(markerOption);
    }

    public void setLocation(boolean isLocation) {
        // Setting true makes the next address delivered to setFireLocation move the camera to the
        // current fix.
        this.pendingLocate = isLocation;
    }

    public void setLocationListener(FireLocationListener listener) {
        this.locationListener = listener;
    }

    /**
     * 设置外部逆地理回调
     */
    public void setGeocodeCallback(GeocodeApi.ReverseGeocodeCallback geocodeCallback) {
        // Needs geocodeApi from initialize. The callback is also stored so performReverseGeocoding
        // can restore it after its own lookups.
        this.geocodeCallback = geocodeCallback;
        geocodeApi.setCallback(geocodeCallback);
    }

    /**
     * 设置是否显示中心位置
     */
    public void setShowCenterPosition(boolean isShow) {
        this.showCenterPosition = isShow;
        // Also decides whether updateFireStatus draws a fire marker, which it skips while the
        // overlay is shown.
        fireLocationImage.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示当前位置
     */
    public void setShowCurrentLocation(boolean showCurrentLocation) {
        // Passed to every startLocation call made by the locate button and updateFireStatus.
        this.showCurrentLocation = showCurrentLocation;
    }

    /**
     * 设置是否显示默认站点标记（默认为关闭）
     */
    public void setShowDefaultStationMarker(boolean show) {
        this.showDefaultStation = show;
    }

    /**
     * 设置站点图标基础缩放比例（在现有图像大小上的系数，默认约为1/3）
     */
    public void setStationBaseScale(float scale) {
        // Values of zero or less fall back to the default. Both caches are cleared because their
        // keys hold only the zoom, not the scale.
        this.stationBaseScale = (scale <= 0f) ? 0.3333f : scale;
        // 清空缓存，以便下一次重新生成
        try { hostDescriptorCache.clear(); } catch (Exception ignore) {}
        try { normalDescriptorCache.clear(); } catch (Exception ignore) {}
        // 立即基于当前缩放刷新一次
        try {
            // Existing station markers are resized at once at the current camera zoom, or at the
            // configured zoom if the camera is unknown.
            float z = (mapView != null && mapView.getMap() != null && mapView.getMap().getCameraPosition() != null)
                    ? mapView.getMap().getCameraPosition().zoom : zoomLevel;
            updateHouseMarkerIcons(z);
        } catch (Exception ignore) {}
    }

    public LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 释放动画助手与站点图标资源
     */
    public void release() {
        // 清理动画助手
        if (animatedMarkerHelper != null) {
            // Nulling the helper makes later fire markers use the static fallback icon.
            animatedMarkerHelper.destroy();
            animatedMarkerHelper = null;
        }
        // 释放缓存的 BitmapDescriptor 资源
        try { hostDescriptorCache.clear(); } catch (Exception ignore) {}
        try { normalDescriptorCache.clear(); } catch (Exception ignore) {}
        // 释放源位图引用
        try { if (hostBitmap != null && !hostBitmap.isRecycled()) hostBitmap.recycle(); } catch (Exception ignore) {}
        try { if (normalBitmap != null && !normalBitmap.isRecycled()) normalBitmap.recycle(); } catch (Exception ignore) {}
        // Cleared references make loadStationBitmaps decode fresh bitmaps if station icons are
        // requested after release.
        hostBitmap = null;
        normalBitmap = null;
    }

    /**
     * 清理所有火情标记
     */
    public void clearFireMarkers() {
        // Removes both fire marker slots and stops, but does not destroy, the animation helper, so
        // new animated markers can still be created afterwards.
        Logger.log("FireMapView", "clearFireMarkers: 开始清除所有火情标记");

        if (fireMarker != null) {
            Logger.log("FireMapView", "clearFireMarkers: 移除fireMarker");
            fireMarker.remove();
            fireMarker = null;
        }

        if (fireAddressMarker != null) {
            Logger.log("FireMapView", "clearFireMarkers: 移除fireAddresseMarker");
            fireAddressMarker.remove();
            fireAddressMarker = null;
        }

        // 停止动画助手
        if (animatedMarkerHelper != null) {
            Logger.log("FireMapView", "clearFireMarkers: 停止动画助手动画");
            animatedMarkerHelper.stop();
        }

        Logger.log("FireMapView", "clearFireMarkers: 所有火情标记已清除");
    }

    /**
     * 清理散落在地图上的站点标记
     */
    public void clearHouseMarkers() {
        // Removal failures are ignored per marker, and the list is emptied so later zoom changes
        // resize no stale markers.
        if (houseMarkers == null) return;
        for (Marker m : houseMarkers) {
            if (m != null) {
                try {
                    m.remove();
                } catch (Exception ignore) {}
            }
        }
        houseMarkers.clear();
    }
}
