/*
 * Drives the alarm home screen: a map showing fire stations, online engines and the location of
 * one chosen alarm, above a fixed list of the latest alarms grouped by the user's role. Each
 * refresh through onPageRequested sends a paged main alarm request and a cross-station request at
 * the same time. convertAlarms and groupAlarms sort both results into the shared groupedAlarms
 * map, and finishLoadIfReady waits until both requests report back before updateUIAfterDataLoad
 * rebuilds the list, centres the map and applies any pending highlight. Broadcast receivers,
 * registered on attach and resume and removed on pause and detach, trigger reloads, map jumps,
 * highlights and silent-icon updates. The map view is also sent the fragment's lifecycle calls.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;
import app.callback.ResultSubscriber;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.ScreenFireEngineResponse;
import com.dev.fireengine.module.model.ScreenFireHousesResponse;
import com.dev.fireengine.module.service.JpushVoiceService;
import com.dev.fireengine.utils.RoleUtils;
import com.hjq.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.fire.adapter.AlarmGroupAdapter;
import app.fire.adapter.FixedLatestAlarmsAdapter;

import app.net.PageParams;

import callback.ApiCallback;

import util.AppSettings;

import json.JsonUtils;

import log.Logger;

/**
 * 消防救援界面
 */
public class AlarmDetailFragment extends RecordListFragment<FireAlarmBean, FireRecordGroupBean, HomeActivity>
        implements RefreshListPage.PageRequestListener {

    /*城市定位信息*/
    private TextView cityText;

    /*详细地址信息*/
    private TextView provinceText;

    /**
     * 地图控件
     */
    private FireMapView fireMap;

    /**
     * 有的项目 对地图控件需要进行生命周期的管理
     */

    private Bundle savedState;

    /**
     * Shows the silent state held in the isSilent preference. toggleSilentMode, updateSilentIcon
     * and silentStateReceiver each set its image with the same pairing of the two mipmaps, so that
     * pairing must stay the same in all three places.
     */
    private ImageView silentIcon;

    /**
     * 警情容器
     */
    private LinearLayout alarmsContainer;

    /**
     * 警情滚动视图
     */
    private ScrollView alarmsScroll;

    /**
     * 警情项目容器
     */
    private LinearLayout alarmItemsLayout;

    /**
     * 警情列表适配器
     */
    private FixedLatestAlarmsAdapter alarmsAdapter;

    /**
     * 空状态布局
     */
    private LinearLayout emptyStateLayout;

    /**
     * 切换容器（下拉按钮所在的容器）
     */
    private LinearLayout toggleContainer;

    /**
     * 下拉按钮图标
     */
    private ImageView toggleIcon;

    private boolean hasData = false;

    /**
     * 在线车辆Marker
     */
    private final List<Marker> markers = new ArrayList<Marker>();

    /**
     * 待高亮的警情ID（用于数据加载完成后自动高亮）
     */
    private String pendingHighlightId = null;

    /**
     * 分组警情
     */
    private Map<String, List<FireAlarmBean>> groupedAlarms = new LinkedHashMap<>();

    /**
     * 广播接收器
     */
    private NewAlarmReceiver newAlarmReceiver;
    /**
     * Like newAlarmReceiver, these two receivers are created again on every registerReceivers
     * call, because unregisterReceivers runs first and sets each field to null once it has
     * unregistered it.
     */
    private LocateAlarmReceiver locateAlarmReceiver;
    private HighlightAlarmReceiver highlightAlarmReceiver;

    /**
     * Records whether silentStateReceiver is registered. It is registered in onResume and can be
     * removed by onPause or by unregisterReceivers, and Android throws IllegalArgumentException
     * when asked to unregister a receiver that is not registered.
     */
    private boolean silentReceiverRegistered = false;

    private boolean ready = false;

    private long lastLoadTime = 0;

    /**
     * 当前请求的页码
     */
    private int currentPage;

    /**
     * Activity回调
     */
    private BaseActivity.OnActivityCallback activityCallback = new BaseActivity.OnActivityCallback() {
        @Override
        public void onActivityResult(int resultCode, Intent data) {
            // Any result reloads from the first page, whatever resultCode is, so initGroupList
            // also rebuilds the groups.
            onPageRequested(1);
        }
    };

    /**
     * Copies a silent-state broadcast straight onto the icon without reading preferences. A
     * missing isSilent extra counts as not silent, and the filter registered in onResume only lets
     * this one action through.
     */
    private BroadcastReceiver silentStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.example.SILENT_STATE_CHANGED")) {
                boolean newState = intent.getBooleanExtra("isSilent", false);
                if (newState) {
                    silentIcon.setImageResource(R.mipmap.jingying);
                } else {
                    silentIcon.setImageResource(R.mipmap.xiangling);
                }
            }
        }
    };

    /**
     * 加载状态控制
     */
    private boolean loading = false; // 是否正在加载
    /**
     * onPageRequested resets both flags at the start of each round. loading stays true until both
     * flags are set, so each request must set its flag on failure as well, or every later refresh
     * is dropped.
     */
    private boolean mainLoaded = false; // 主接口是否已经加载完成
    private boolean crossStationLoaded = false; // 跨站接口是否已经加载完成

    /**
     * 创建本页面方法
     *
     * @return 消防救援Fragment
     */
    public static AlarmDetailFragment newInstance() {
        // The arguments bundle is empty, and nothing in this class reads it.
        Bundle args = new Bundle();
        AlarmDetailFragment fragment = new AlarmDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_home;
    }

    @Override
    public void onPageRequested(int currentPage) {
        // 检查Fragment是否已销毁或正在结束
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.log("HomeNormalFragment", "Fragment已销毁或Activity正在结束, 取消请求");
            return;
        }

        // While a refresh is in progress, further requests are dropped rather than queued,
        // including page-1 requests from broadcasts or onResume. Callers such as
        // HighlightAlarmReceiver therefore keep their state in fields and do not rely on this call
        // running.
        if (loading) {// 正在加载数据,这次请求忽略掉
            Logger.log("HomeNormalFragment", "正在加载中，忽略请求。");
            return;
        }
        Logger.log("HomeNormalFragment", "开始请求数据，当前 page: " + currentPage);
        // Starts a new round: loading blocks re-entry, and both completion flags begin false, so
        // finishLoadIfReady waits for this round's main response and its cross-station response.
        loading = true;
        mainLoaded = false;
        crossStationLoaded = false;
        
        // Page 1 resets groupedAlarms to the empty groups for the role. Later pages keep the
        // existing groups, so new alarms are appended, and convertAlarms and groupAlarms skip any
        // id that is already present.
        if (currentPage == 1) {//第一页,清空之前已经整合好的列表
            initGroupList();
        }
        // Stored so that buildDisplayList marks its first groups as checked only when the data
        // came from page 1.
        this.currentPage = currentPage;// 赋值供查询用

        adapter.checkEmpty();

        // The main list asks for 50 records per page, newest id first. This fragment is passed as
        // the callback, so the onSuccess and onFailed overrides below set mainLoaded.
        Map<String, String> params = PageParams.build(currentPage, 50);// 生成分页参数
        // 按ID倒序排序
        params.put("sort", "id desc");// 传入排序条件
        Logger.log("HomeNormalFragment", "请求参数: " + params.toString());
        // 请求数据
        ApiCall.firealarmsList(params, this);

        // 请求跨站警情数据
        ApiCall.firealarmsListCrossStation(App.getInstance().getUserBean().getId(), new ApiCallback<List<FireAlarmBean>>() {
            @Override
            public void onSuccess(int success, List<FireAlarmBean> responses) {
                // The cross-station request takes only the user id and no page, so it is sent
                // again for every page. showData merges the result into groupedAlarms and then
                // sets crossStationLoaded and calls finishLoadIfReady itself.
                Logger.log("HomeNormalFragment", "跨站请求成功，数据大小: " + responses.size());
                crossStationLoaded = true;
                showData(success, responses);
                // showData 内部已处理加载状态和数据合并逻辑
                finishLoadIfReady();
            }

            @Override
            public void onFailed(int failed, String errCode, String msg) {
                Logger.log("HomeNormalFragment", "跨站请求失败: " + msg);
                // 即使跨站页面请求失败，也标记为已加载，避免影响整体流程
                crossStationLoaded = true;
                finishLoadIfReady();
            }

            @Override
            public void onStart(int start) {
                Logger.log("HomeNormalFragment", "跨站请求开始...");
            }
        });
    }

    @Override
    protected void initData() {
        // 创建分页列表
        adapter = new RefreshListPage<>(getActivity(), createItemProvider(), null);
        adapter.setHintContent(R.mipmap.zwxx, R.string.fire_no_data, getActivity().getString(R.string.car_no_data2));
        // fireMap must already be set by initView, because setLocation and the listener below are
        // called on it directly.
        setLoadListener(this);// 设置监听器---监听是否需要加载数据
        // 首次加载
        onPageRequested(1);
        // 绘制消防局标记（中心点）
        drawManagerStation();

        /**取得当前的定位**/
        fireMap.setLocation(true);
        // Starts the map's fire status at zero for each of its three values, before any alarm data
        // has arrived.
        fireMap.updateFireStatus(0, 0, 0);
        // 定位结果回调
        fireMap.setLocationListener(new FireMapView.FireLocationListener() {

            @Override
            public void onLocationChanged(Bundle bundle, Location location) {
                // A non-zero errorCode in the location bundle is treated as a failed fix. Both
                // address views then show the code in place of an address, and the app's SHA1 is
                // logged next to it.
                int errorCode = bundle.getInt("errorCode", 0);
                Logger.log("SHA1", "errorCode is:" + errorCode + "SHA1 is:" + AppSettings.getSha1());
                if (errorCode != 0) {
                    cityText.setText("定位错误" + errorCode);
                    provinceText.setText("定位错误" + errorCode);
                    return;
                }

                String city = bundle.getString("desc");
                String street = bundle.getString("Street");
                String streetNum = bundle.getString("StreetNum");
                // Adding an empty string turns a null desc into the text "null" instead of
                // throwing. The province line joins city, street and street number with no space
                // between the last two; for example, city A, street B Road and number 12 give "A B
                // Road12".
                cityText.setText(city + "");
                provinceText.setText(city + " " + street + streetNum);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        //定位信息的布局
        cityText = findViewById(R.id.tv_fire_city);
        provinceText = findViewById(R.id.tv_fire_province);
        // 地图设置，标记聚焦显示
        fireMap = findViewById(R.id.fire_map);

        // 初始化静音按钮状态
        silentIcon = findViewById(R.id.img_jy);
        updateSilentIcon(); // 确保页面重建后图标状态正确

        // 初始化警情容器
        alarmsContainer = findViewById(R.id.ll_alarms_container);
        alarmsScroll = findViewById(R.id.sv_alarms);
        alarmItemsLayout = findViewById(R.id.ll_alarm_items);
        emptyStateLayout = findViewById(R.id.ll_empty_state);

        // 初始化下拉按钮和容器
        toggleContainer = findViewById(R.id.ll_toggle_container);
        toggleIcon = findViewById(R.id.iv_toggle_alarms);

        // 初始化警情适配器
        alarmsAdapter = new FixedLatestAlarmsAdapter(getActivity(), alarmItemsLayout);
        // 在初始化适配器后调用bindViews方法
        alarmsAdapter.bindViews(alarmsContainer, toggleContainer, toggleIcon, emptyStateLayout);
        
        // 设置下拉按钮点击事件
        if (toggleContainer != null) {
            // The toggle starts hidden. buildDisplayList also hides it whenever the merged alarm
            // list is empty.
            toggleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleAlarmsVisibility();
                }
            });
            // 初始化时不显示下拉按钮，等待数据加载完成后再显示
            toggleContainer.setVisibility(View.GONE);
            Logger.log("HomeNormalFragment", "initView: 初始化时，设置下拉按钮为不可见，等待数据加载");
        }

        // The fragment handles clicks for both the silent icon and the map, but onClick only acts
        // on the silent icon's id.
        silentIcon.setOnClickListener(this);
        // 设置图标
        fireMap.setFireAddressIcon(R.mipmap.icon_target_fire);
        // 设置闪烁属性
        fireMap.setFireAddressGifIcon(true);
        // savedState is set in onCreate. When the fragment is recreated, it carries the state that
        // onSaveInstanceState stored from the map API.
        fireMap.initialize(getActivity(), null, savedState, 17);

        // 加载并绘制消防队伍站点信息
        Logger.log("ScreenFire", "initView: 准备调用 loadAndDrawStations()");
        // Stations and online engines are requested here and again in every onResume. Each loader
        // clears its own markers before drawing, so repeated calls replace the markers instead of
        // piling them up.
        loadAndDrawStations();
        // 加载在线消防车辆并进行地图描点
        loadFireEngines();

        // 设置地图点击事件
        fireMap.setOnClickListener(this);
    }

    /**
     * 管理员和报警联动中心在地图上绘制本消防局标记
     */
    private void drawManagerStation() {
        // Clears all house markers, then adds the user's own station. It does this only for the
        // GENERAL_ADMIN and DISPATCH_CENTER roles, and only when the station exists and its
        // latitude and longitude are both non-zero. Any exception is logged and ends the method.
        try {
            if (fireMap == null) {
                return;
            }
            try {
                // A failure to clear is ignored so that the role and station checks still run.
                fireMap.clearHouseMarkers();
            } catch (Throwable ignore) {}
            com.dev.fireengine.utils.RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
            if (roleType != com.dev.fireengine.utils.RoleUtils.RoleType.GENERAL_ADMIN && roleType != com.dev.fireengine.utils.RoleUtils.RoleType.DISPATCH_CENTER) {
                return;
            }
            FireHouses house = App.getInstance().getStation();
            if (house == null) {
                return;
            }
            // 坐标无效时不绘制
            if (house.getLatitude() == 0 || house.getLongitude() == 0) {
                return;
            }
            fireMap.addHouseMarker(new LatLng(house.getLatitude(), house.getLongitude()), house);
        } catch (Exception e) {
            Logger.log("HomeNormalFragment", "drawManagerStationIfNeeded error: " + e.getMessage());
        }
    }

    /**
     * 加载并绘制消防站点图标
     * 调用接口：/screen/firehouses
     * 参数固定：pageNo=1&pageSize=500&sort=id desc
     * 返回数据记录格式为 FireHouses
     */
    private void loadAndDrawStations() {
        Logger.log("ScreenFire", "loadAndDrawStations: 进入方法");
        // Each guard logs why it returned, because an early return leaves the previous station
        // markers on the map.
        if(getActivity()==null) {
            Logger.log("ScreenFire", "loadAndDrawStations: getActivity()==null，提前返回");
            return;
        }
        if( getActivity().isFinishing()){
            Logger.log("ScreenFire", "loadAndDrawStations: Activity正在finish，提前返回");
            return;
        }
        if(fireMap==null){
            Logger.log("ScreenFire", "loadAndDrawStations: fireMap==null，提前返回");
            return;
        }

        try {
            // 清空旧的站点标记，防止重复叠加
            fireMap.clearHouseMarkers();
            Logger.log("ScreenFire", "loadAndDrawStations: 已清空旧站点标记");
        } catch (Throwable t) {
            Logger.log("ScreenFire", "loadAndDrawStations: 清空站点标记异常: "+ t.getMessage());
        }

        // 请求参数
        Map<String, String> params = new LinkedHashMap<>();
        // A single page of at most 500 stations, newest id first; stations beyond that are not
        // requested.
        params.put("pageNo", "1");
        params.put("pageSize", "500");
        params.put("sort", "id desc");

        Logger.log("ScreenFire", "正在调用接口: /screen/firehouses ... params="+ params);
        ApiCall.screenFireHouses(params, new ApiCallback<ScreenFireHousesResponse>() {
            @Override
            public void onSuccess(int what, ScreenFireHousesResponse resp) {
                try {
                    if (resp == null) {
                        Logger.log("ScreenFire", "screenFireHouses 返回为空(resp==null)");
                        return;
                    }
                    Logger.log("ScreenFire", "screenFireHouses 调用成功, pageNo="+ resp.getPageNo() 
                                       +", pageSize="+ resp.getPageSize() 
                                       +", totalCount="+ resp.getTotalCount());
                    if (fireMap == null) {
                        Logger.log("ScreenFire", "地图未初始化(fireMap==null)，跳过站点绘制");
                        return;
                    }
                    // 每次绘制前先清空，避免叠加
                    fireMap.clearHouseMarkers();
                    List<FireHouses> list = resp.getData();
                    if (list == null || list.isEmpty()) {
                        Logger.log("ScreenFire", "无站点数据可绘制");
                        return;
                    }
                    int drawCount = 0;
                    // Only the first five drawn stations are logged; drawCount still counts every
                    // marker that is drawn.
                    final int LOG_LIMIT = 5; // 打印一些样例坐标便于核对
                    for (FireHouses h : list) {
                        if (h == null) continue;
                        double lat = h.getLatitude();
                        double lon = h.getLongitude();
                        // A zero in either the latitude or the longitude is enough to skip a
                        // station, the same rule drawManagerStation uses.
                        if (lat == 0 || lon == 0) continue; // 无效坐标跳过
                        if (drawCount < LOG_LIMIT) {
                            Logger.log("ScreenFire", "站点示例 id="+ h.getId() 
                                                +", name="+ h.getName() 
                                                +", lat="+ lat 
                                                +", lon="+ lon 
                                                +", isHostBound="+ h.isHostBound());
                        }
                        LatLng target = new LatLng(lat, lon);
                        // 添加带数据的站点标记
                        fireMap.addHouseMarker(target, h);
                        drawCount++;
                    }
                    Logger.log("ScreenFire", "已绘制站点数量="+ list.size());
                } catch (Exception e) {
                    Logger.log("HomeNormalFragment", "loadAndDrawStations error: "+ e.getMessage());
                }
            }

            @Override
            public void onFailed(int what, String code, String msg) {
                Logger.log("ScreenFire", "接口 /screen/firehouses 调用失败, errorCode="+ code +", msg="+ msg);
                
            }
            @Override
            public void onStart(int what) {
                Logger.log("ScreenFire", "screenFireHouses: onStart (开始请求 /screen/firehouses)");
            }
        });
    }

    /**
     * 加载在线消防车辆并进行地图描点
     * 接口：/screen/fireengines
     * 用法：ApiCall.screenFireEngines(...)
     */
    private void loadFireEngines() {
        // Unlike loadAndDrawStations, this method does not check fireMap before the request; it
        // checks it inside the response.
        if(getActivity()==null) return;
        if( getActivity().isFinishing()) return;
        Logger.log("ScreenFire", "正在调用接口: /screen/fireengines ...");
        ApiCall.screenFireEngines(new ApiCallback<ScreenFireEngineResponse>() {
            @Override
            public void onSuccess(int what, ScreenFireEngineResponse resp) {
                try {
                    if (resp != null) {
                        Logger.log("ScreenFire", "接口 /screen/fireengines 调用成功");
                        
                        // 打印返回的关键字段
                        Logger.log("ScreenFire", "返回统计字段: onLine="+ resp.getOnLine() 
                                           +", offLine="+ resp.getOffLine() 
                                           +", onlineIdsSize="+ (resp.getOnlineFireEngines() != null ? resp.getOnlineFireEngines().size() : 0) 
                                           +", offlineIdsSize="+ (resp.getOfflineFireEngines() != null ? resp.getOfflineFireEngines().size() : 0) 
                                           +", fireenginesSize="+ (resp.getFireengines() != null ? resp.getFireengines().size() : 0));
                        // Writing the whole response to the log is best effort; a failure there
                        // does not stop the drawing below.
                        try {
                            Logger.log("ScreenFire", "返回完整JSON="+ JsonUtils.toJson(resp));
                        } catch (Exception ignore) {}
                    } else {
                        Logger.log("ScreenFire", "接口 /screen/fireengines 返回为空(resp==null)");
                    }
                    
                    // 地图描点绘制逻辑增强与健壮性
                    if (resp == null || resp.getFireengines() == null || resp.getOnlineFireEngines() == null) {
                        return;
                    }
                    if (fireMap == null) {
                        Logger.log("ScreenFire", "地图未初始化(fireMap==null)，跳过在线车辆绘制");
                        return;
                    }
                    // 先移除之前的在线车辆标记，避免重复叠加
                    clearOnlineMarkers();
                    // 将在线车辆ID转为字符串集合，避免类型/格式不一致导致匹配失败
                    java.util.Set<String> onlineIdSet = new java.util.HashSet<>();
                    if (resp.getOnlineFireEngines() != null) {
                        for (com.dev.fireengine.module.model.ScreenFireEngineItem idItem : resp.getOnlineFireEngines()) {
                            if (idItem != null && idItem.getId() != null) {
                                onlineIdSet.add(String.valueOf(idItem.getId()));
                            }
                        }
                    }
                    Logger.log("ScreenFire", "解析后的在线车辆ID数量=" + onlineIdSet.size());
                    int drawCount = 0;
                    int sampleLogLimit = 5;
                    // An engine is drawn only if it is in the online set, has a tbox, and has
                    // non-zero coordinates. For example, with engines 1, 2 and 3, online ids {1,
                    // 3}, and engine 3 at (0, 0), only engine 1 gets a marker.
                    for (com.dev.fireengine.module.model.ScreenFireEngineItem item : resp.getFireengines()) {
                        if (item == null || item.getId() == null) continue;
                        String idStr = String.valueOf(item.getId());
                        if (!onlineIdSet.contains(idStr)) {
                            continue; // 仅绘制在线车辆
                        }
                        if (item.getTbox() == null) {
                            continue; // 缺少定位，无法绘制
                        }
                        double lat = item.getTbox().getLatitude();
                        double lon = item.getTbox().getLongitude();
                        if (lat == 0 || lon == 0) continue;
                        // drawCount only goes up inside this branch, so it counts the logged
                        // samples and stops at five.
                        if (drawCount < sampleLogLimit) {
                            Logger.log("ScreenFire", "在线车辆示例 id=" + idStr + ", lat=" + lat + ", lon=" + lon);
                            drawCount++;
                        }
                        com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(lat, lon);
                        com.amap.api.maps.model.Marker m = fireMap.addCarMarker(latLng, item);
                        // Markers are kept for the next clearOnlineMarkers call. If addCarMarker
                        // returns null, nothing is stored.
                        if (m != null) {
                            markers.add(m);
                        }
                    }
                } catch (Exception e) {
                    Logger.log("HomeNormalFragment", "loadOnlineVehicles error: "+ e.getMessage());
                }
            }

            @Override
            public void onFailed(int what, String code, String msg) {
                Logger.log("ScreenFire", "接口 /screen/fireengines 调用失败, errorCode="+ code +", msg="+ msg);
                // 错误码 9001 时请求原始响应并打印日志
                if (ResultSubscriber.CODE_PARSE_ERROR.equals(code)) {
                    ApiCall.screenFireEnginesRaw(new ApiCallback<okhttp3.ResponseBody>() {
                        @Override
                        public void onSuccess(int reqCode, okhttp3.ResponseBody body) {
                            try {
                                // OkHttp's ResponseBody.string reads the whole body and closes it,
                                // so the body can be read only once.
                                String raw = body != null ? body.string() : "";
                                Logger.log("ScreenFire", "原始响应Body=" + raw);
                            } catch (Exception e) {
                                Logger.log("ScreenFire", "读取原始响应失败: " + e.getMessage());
                            }
                        }
                        @Override
                        public void onFailed(int reqCode, String errorCode, String errorMsg) {
                            Logger.log("ScreenFire", "获取原始响应也失败, errorCode=" + errorCode + ", msg=" + errorMsg);
                        }
                        @Override
                        public void onStart(int reqCode) {
                            Logger.log("ScreenFire", "重试获取原始响应: /screen/fireengines");
                        }
                    });
                }
            }
            @Override
            public void onStart(int what) {
                Logger.log("ScreenFire", "screenFireEngines: onStart (开始请求 /screen/fireengines)");
            }
        });
    }

    private void clearOnlineMarkers() {
        // Exceptions while removing markers are swallowed. The list is cleared in every case, so
        // the next draw starts from an empty list.
        try {
            for (Marker m : markers) {
                if (m != null) {
                    m.remove();
                }
            }
        } catch (Exception ignore) {}
        markers.clear();
    }

    /**
     * 检查并管理地图标记
     * 如果没有活跃警情，清除地图上的火场标记
     */
    private void checkAndManageMarkers() {
        // Runs from the delayed task in updateUIAfterDataLoad. It clears only the fire markers,
        // and only when no group except the record group holds an alarm whose status is not 3. For
        // example, with a park group of statuses [3, 3] and a record group of [1], the markers are
        // cleared.
        if (getActivity() == null || getActivity().isFinishing() || fireMap == null) {
            Logger.log("HomeNormalFragment", "checkAndManageMapMarkers: 环境检查失败，跳过");
            return;
        }

        // 检查是否有活跃的紧急警情（不包含出警记录分组）
        boolean hasActiveEmergency = false;
        for (Map.Entry<String, List<FireAlarmBean>> entry : groupedAlarms.entrySet()) {
            if (getRecordGroupKey().equals(entry.getKey())) {
                continue; // 跳过出警记录分组
            }
            List<FireAlarmBean> groupList = entry.getValue();

            if (groupList == null || groupList.isEmpty()) {
                continue;
            }
            for (FireAlarmBean alarm : groupList) {
                if (alarm.getStatus() != 3) { // 不是已完成状态
                    hasActiveEmergency = true;
                    Logger.log("HomeNormalFragment", "checkAndManageMapMarkers: 发现活跃警情，ID=" + alarm.getId() + "，状态=" + alarm.getStatus());
                    break;
                }
            }
            if (hasActiveEmergency) {
                break;
            }
        }

        Logger.log("HomeNormalFragment", "checkAndManageMapMarkers: 活跃警情检查结果=" + hasActiveEmergency);

        if (!hasActiveEmergency) {
            Logger.log("HomeNormalFragment", "checkAndManageMapMarkers: 没有活跃警情，清除地图标记");
            fireMap.clearFireMarkers();
        }
    }

    /**
     * 获取出警记录分组的标识
     *
     * @return 分组的唯一标识
     */
    public String getRecordGroupKey() {
        // The same key is used as the group title in buildDisplayList. Changing it changes the
        // heading shown on screen as well as the lookups in checkAndManageMarkers, groupAlarms and
        // initGroupList.
        return "出警记录";
    }

    /**
     * 按角色初始化分组数据
     */
    private void initGroupList(){
        // The insertion order of the LinkedHashMap becomes the group order in buildDisplayList.
        // GUEST gets my-alarm, then record. GENERAL_ADMIN and DISPATCH_CENTER get my-alarm, park,
        // record. Every other role gets my-alarm, my-dispatch, record.
        groupedAlarms.clear();
        com.dev.fireengine.utils.RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        //添加我的报警分组
        groupedAlarms.put(getMyAlarmGroupKey(),new ArrayList<>());
        //非访客添加我的出警
        if (roleType != com.dev.fireengine.utils.RoleUtils.RoleType.GUEST){
            groupedAlarms.put(getMyDispatchGroupKey(),new ArrayList<>());
        }
        //消防管理员和报警联动中心 特有的分组
        if (roleType == com.dev.fireengine.utils.RoleUtils.RoleType.GENERAL_ADMIN||roleType == RoleUtils.RoleType.DISPATCH_CENTER){
            // Both of these roles are non-guests, so the dispatch group added just above is
            // removed for them again. The park group is therefore placed directly after the
            // my-alarm group.
            groupedAlarms.remove(getMyDispatchGroupKey());
            groupedAlarms.put(getParkAlarmGroupKey(),new ArrayList<>());
        }
        //添加出警记录
        groupedAlarms.put(getRecordGroupKey(), new ArrayList<>());
        
        Logger.log("HomeNormalFragment", "initGroupList: 初始化分组完成，角色类型: " + roleType + "，分组数量: " + groupedAlarms.size());
    }


    @Override
    protected BaseListAdapter<FireRecordGroupBean> createItemProvider() {
        return new AlarmGroupAdapter(getActivity());
    }

    @Override
    public boolean usesCustomDisplay() {
        return true;
    }

    /**
     * 更新警情列表并构建分组数据
     *
     * @return 数据列表
     */
    private List<FireRecordGroupBean> buildDisplayList() {
        // Builds two outputs from groupedAlarms. The first is a flat list sorted by natural order
        // for alarmsAdapter, covering only the groups the role may see: my-alarm for GUEST, park
        // and my-alarm for the two admin roles, and dispatch and my-alarm for the rest. The second
        // is the returned list of groups, covering every non-empty group, including the record
        // group.
        List<FireAlarmBean> sortedAlarms = new ArrayList<>();

        com.dev.fireengine.utils.RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        // 添加警情
        if (roleType == com.dev.fireengine.utils.RoleUtils.RoleType.GUEST) {// 访客
                //添加我的报警
                if (groupedAlarms.containsKey(getMyAlarmGroupKey())) {
                    sortedAlarms.addAll(groupedAlarms.get(getMyAlarmGroupKey()));
                }
        } else {
            //消防管理员和报警联动中心
            if (roleType == com.dev.fireengine.utils.RoleUtils.RoleType.GENERAL_ADMIN|| roleType == com.dev.fireengine.utils.RoleUtils.RoleType.DISPATCH_CENTER) {
                //添加园区警情
                if (groupedAlarms.containsKey(getParkAlarmGroupKey())) {
                    sortedAlarms.addAll(groupedAlarms.get(getParkAlarmGroupKey()));
                }
                //添加我的报警
                if (groupedAlarms.containsKey(getMyAlarmGroupKey())) {
                    sortedAlarms.addAll(groupedAlarms.get(getMyAlarmGroupKey()));
                }

            } else {
                //添加我的出警
                if (groupedAlarms.containsKey(getMyDispatchGroupKey())) {
                    sortedAlarms.addAll(groupedAlarms.get(getMyDispatchGroupKey()));
                }
                //添加我的报警
                if (groupedAlarms.containsKey(getMyAlarmGroupKey())) {
                    sortedAlarms.addAll(groupedAlarms.get(getMyAlarmGroupKey()));
                }

            }
        }


        //排序
        try {
            // Uses FireAlarmBean's natural ordering. If sorting throws, the list stays in group
            // order and is still shown.
            Collections.sort(sortedAlarms);
            Logger.log("HomeNormalFragment","generateDisplayList: 排序成功");
        } catch (Exception e) {
            Logger.log("HomeNormalFragment","generateDisplayList: 排序失败: " + e.getMessage());
        }

        // 更新警情列表适配器
        if (alarmsAdapter != null) {
            // 直接更新警情列表适配器数据，不管数据是否为空
            alarmsAdapter.setData(sortedAlarms);

        } else {
            Logger.log("HomeNormalFragment","generateDisplayList: 适配器为null，无法更新UI");
        }

        // 如果没有数据，显示空状态（这里只处理空状态的显示/隐藏）
        if (sortedAlarms.isEmpty()) {
            if (emptyStateLayout != null) {
                emptyStateLayout.setVisibility(View.VISIBLE);
            }
            if (alarmItemsLayout != null) {
                alarmItemsLayout.setVisibility(View.GONE);
            }
            // 当没有数据时，隐藏下拉按钮
            if (toggleContainer != null) {
                toggleContainer.setVisibility(View.GONE);
            }
        } else {
            if (emptyStateLayout != null) {
                emptyStateLayout.setVisibility(View.GONE);
            }
            if (alarmItemsLayout != null) {
                alarmItemsLayout.setVisibility(View.VISIBLE);
            }
        }

        // 构建分组列表
        List<FireRecordGroupBean> displayList = new ArrayList<>();
        // With 2 slots, the first two non-empty groups are marked checked, and only on page 1. For
        // example, with my-alarm empty, park holding 3 and record holding 1 on page 1, park and
        // record are checked; on page 2 no group is checked.
        int availableSlots = 2; // 只用于分组标题的显示控制

        int groupIndex = 0;
        for (Map.Entry<String, List<FireAlarmBean>> entry : groupedAlarms.entrySet()) {
            String groupTitle = entry.getKey();
            List<FireAlarmBean> alarms = entry.getValue();

            if (alarms.isEmpty()) continue;

            // 对分组内的警情进行排序
            Collections.sort(alarms);

            // The sort above reorders each group's list in place, so groupedAlarms itself changes,
            // and the bean holds that same list object.
            FireRecordGroupBean group = new FireRecordGroupBean();
            group.setGroupTitle(groupTitle);
            group.setCheck(groupIndex < availableSlots && currentPage == 1);

            group.setFireAlarmBeanList(alarms);
            displayList.add(group);
            groupIndex++;
        }

        Logger.log("HomeNormalFragment","generateDisplayList: 生成分组数据，共 " + displayList.size() + " 个分组");
        return displayList;
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        try {
            // Unregistering first avoids double registration when this runs from both onAttach and
            // onResume. It also sets each receiver to null, so new instances are created below. It
            // unregisters silentStateReceiver as well, until onResume registers it again.
            unregisterReceivers();

            if (newAlarmReceiver == null) {
                newAlarmReceiver = new NewAlarmReceiver();
            }
            IntentFilter newAlarmFilter = new IntentFilter("com.dev.fire.newAlarm");
            registerAppReceiver(newAlarmReceiver, newAlarmFilter);
            Logger.log("HomeNormalFragment","register: newAlarmBroadcastReceiver 已注册");

            if (locateAlarmReceiver == null) {
                locateAlarmReceiver = new LocateAlarmReceiver();
            }
            IntentFilter locateFilter = new IntentFilter("com.dev.fire.locateAlarm");
            registerAppReceiver(locateAlarmReceiver, locateFilter);
            Logger.log("HomeNormalFragment","register: locateAlarmReceiver 已注册");

            Logger.log("HomeNormalFragment", "📢 ========================================");
            Logger.log("HomeNormalFragment", "📢 [register] 开始注册高亮警情接收器");
            Logger.log("HomeNormalFragment", "📢 ========================================");
            
            if (highlightAlarmReceiver == null) {
                highlightAlarmReceiver = new HighlightAlarmReceiver();
                Logger.log("HomeNormalFragment", "📢 [register] ✅ 创建了新的 HighlightAlarmReceiver 实例");
            } else {
                Logger.log("HomeNormalFragment", "📢 [register] ℹ️ HighlightAlarmReceiver 实例已存在，复用");
            }
            IntentFilter highlightFilter = new IntentFilter("com.dev.fire.HIGHLIGHT_ALARM");
            registerAppReceiver(highlightAlarmReceiver, highlightFilter);
            Logger.log("HomeNormalFragment", "📢 [register] ✅✅✅ highlightAlarmReceiver 已成功注册！");
            Logger.log("HomeNormalFragment", "📢 [register] 监听的Action: com.dev.fire.HIGHLIGHT_ALARM");
            Logger.log("HomeNormalFragment", "📢 [register] 注册时alarmsAdapter状态: " + (alarmsAdapter != null ? "已初始化" : "null（稍后会初始化）"));
            Logger.log("HomeNormalFragment", "📢 ========================================");
        } catch (Exception e) {
            Logger.log("HomeNormalFragment","register: 注册广播接收器异常: " + e.getMessage());
        }
    }

    /**
     * 注册仅接收本应用广播的接收器
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On TIRAMISU and later, the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps are not delivered. Earlier versions use the overload without
        // flags. Both branches need a non-null getActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Receivers are registered as soon as an Activity is available, and registered again in
        // every onResume.
        super.onAttach(context);
        // 注册广播接收器
        registerReceivers();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for initView, which passes it to fireMap.initialize.
        savedState = savedInstanceState;

    }

    /**
     * 处理跨站数据：将数据合并到分组中
     *
     * @param what
     * @param responses
     */
    @Override
    public void showData(int what, List<FireAlarmBean> responses) {
       
        // 检查Fragment是否已销毁
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.log("HomeNormalFragment","onSuccess: Fragment已销毁或Activity正在结束，忽略回调");
            return;
        }
        
        // Here responses is the cross-station list. groupAlarms runs even when the list is empty,
        // so its trimming of the record group and its locateFirstAlarm call still happen every
        // round.
        Logger.log("HomeNormalFragment","onSuccess: 收到跨站数据，类型: " + what + "，数据大小: " + (responses != null ? responses.size() : 0));
        
        if (responses != null && !responses.isEmpty()) {
            // 调用groupAlarms，自动添加到分组中
            List<FireRecordGroupBean> sortedAlarms = groupAlarms(responses);
            Logger.log("HomeNormalFragment","onSuccess: 跨站数据处理完成，分组数量: " + sortedAlarms.size());
        } else {
            Logger.log("HomeNormalFragment","onSuccess: 跨站数据为空或null");
            groupAlarms(new ArrayList<>());// 空数据也调用一次
        }
        // 更新加载状态
        crossStationLoaded = true;

        finishLoadIfReady();
        
    }


    /**
     * 两个接口都完成后释放loading标志并更新UI
     */
    private void finishLoadIfReady() {
        // Both of this round's requests must have reported back, by success or failure, before
        // loading is released. For example, if the main request succeeds first, this returns with
        // loading still true until the cross-station callback arrives.
        if (mainLoaded && crossStationLoaded) {
            loading = false;
            Logger.log("HomeNormalFragment", "所有数据加载完成");
            // 所有数据加载完成后，统一更新UI和地图定位
            updateUIAfterDataLoad();
        }
    }

    /**
     * 在所有数据加载完成后统一更新UI和地图定位
     */
    private void updateUIAfterDataLoad() {
        // 检查Fragment是否已销毁
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.log("HomeNormalFragment", "updateUIAfterDataLoad: Fragment已销毁，跳过UI更新");
            return;
        }

        Logger.log("HomeNormalFragment", "updateUIAfterDataLoad: 开始统一更新UI和地图定位");

        // 检查是否有活跃的紧急警情
        boolean hasActiveEmergency = false;
        // buildDisplayList updates alarmsAdapter and the empty-state views as it builds the groups
        // scanned below.
        List<FireRecordGroupBean> displayList = buildDisplayList();
        for (FireRecordGroupBean group : displayList) {
            if (group.getFireAlarmBeanList() != null && !group.getFireAlarmBeanList().isEmpty()) {
                for (FireAlarmBean alarm : group.getFireAlarmBeanList()) {
                    if (alarm.getStatus() != 3) {
                        hasActiveEmergency = true;
                        break;
                    }
                }
                if (hasActiveEmergency) {
                    break;
                }
            }
        }

        // 检查所有分组中是否有活跃警情
        if (!hasActiveEmergency) {
            for (Map.Entry<String, List<FireAlarmBean>> entry : groupedAlarms.entrySet()) {
                // 跳过出警记录分组
                if (getRecordGroupKey().equals(entry.getKey())) {
                    continue;
                }
                List<FireAlarmBean> groupList = entry.getValue();
                if (groupList != null && !groupList.isEmpty()) {
                    for (FireAlarmBean alarm : groupList) {
                        if (alarm.getStatus() != 3) {
                            hasActiveEmergency = true;
                            break;
                        }
                    }
                    if (hasActiveEmergency) {
                        break;
                    }
                }
            }
        }

        // 使用Handler延迟执行地图操作，确保UI已完全初始化
        Handler handler = new Handler(Looper.getMainLooper());
        // The map work runs 300 ms later on the main thread. Each delayed step checks the Activity
        // again, because the fragment may be gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Logger.log("HomeNormalFragment", "updateUIAfterDataLoad: 延迟执行地图定位");

                    // 执行地图定位
                    locateFirstAlarm();

                    // 检查并管理地图上的火场标记
                    checkAndManageMarkers();

                    // ✅ 数据加载完成后，检查待高亮ID并执行高亮
                    if (!TextUtils.isEmpty(pendingHighlightId)) {
                        // A highlight requested by HighlightAlarmReceiver is applied only here,
                        // after a full load. It runs a further 200 ms later so that the list set
                        // by buildDisplayList is already on screen.
                        Logger.log("HomeNormalFragment", "📢 [updateUIAfterDataLoad] ✅ 检测到待高亮警情ID: " + pendingHighlightId);
                        Logger.log("HomeNormalFragment", "📢 [updateUIAfterDataLoad] ✅ 数据已加载完成，现在执行高亮");
                        
                        // 延迟一点执行高亮，确保UI已刷新
                        final String highlightId = pendingHighlightId;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // pendingHighlightId is cleared only after the adapter call
                                // succeeds. If the Activity or the adapter is gone, the id stays
                                // pending until the next completed load.
                                if (getActivity() != null && !getActivity().isFinishing() && alarmsAdapter != null) {
                                    Logger.log("HomeNormalFragment", "📢 [updateUIAfterDataLoad] ✅ 调用适配器高亮方法，ID=" + highlightId);
                                    alarmsAdapter.highlightAlarm(highlightId);
                                    
                                    // 清空待高亮ID
                                    pendingHighlightId = null;
                                    Logger.log("HomeNormalFragment", "📢 [updateUIAfterDataLoad] ✅ 高亮完成，已清空待高亮ID");
                                } else {
                                    Logger.log("HomeNormalFragment", "📢 [updateUIAfterDataLoad] ❌ Fragment或适配器已失效");
                                }
                            }
                        }, 200); // 延迟200ms，确保UI已刷新
                    }
                }
            }
        }, 300); // 延迟300ms，确保UI完全初始化
    }

    /**
     * 获取我的报警分组名称
     *
     * @return 我的报警分组名称
     */
    public static String getMyAlarmGroupKey() {
        // These keys serve both as map keys in groupedAlarms and as group titles on screen.
        // initGroupList, convertAlarms, groupAlarms, buildDisplayList and locateFirstAlarm all
        // look up groups by them.
        return "我的报警";
    }

    /**
     * 获取我的出警分组名称
     *
     * @return 我的出警分组名称
     */
    public static String getMyDispatchGroupKey() {
        return "我的出警";
    }

    /**
     * 获取园区警情分组名称
     *
     * @return 园区警情分组名称
     */
    public static String getParkAlarmGroupKey() {
        return "园区警情";
    }


    /**
     * 在地图上定位到警情位置，LatLng 构造参数为 (纬度, 经度)
     *
     * @param alarm
     */
    private void locateAlarm(FireAlarmBean alarm) {
        // Coordinates arrive as strings. Both must be non-empty and parse as doubles, or the call
        // only logs. On success, location following is switched off, the fire marker moves to the
        // alarm, marker dragging is disabled and the camera moves there.
        Logger.log("HomeNormalFragment","locateAlarm: 开始执行，alarm=" + (alarm != null ? "非空" : "null"));

        if (alarm == null) {
            Logger.log("HomeNormalFragment","locateAlarm: 警情对象为null，无法定位");
            return;
        }

        Logger.log("HomeNormalFragment","locateAlarm: 警情ID=" + alarm.getId() + ", 纬度=" + alarm.getLatitude() + ", 经度=" + alarm.getLongitude());

        if (!TextUtils.isEmpty(alarm.getLatitude()) && !TextUtils.isEmpty(alarm.getLongitude())) {
            try {
                // Parsing happens inside the try, so a malformed value such as "abc" ends in the
                // NumberFormatException branch before the map is touched.
                double lat = Double.parseDouble(alarm.getLatitude());   // 纬度
                double lng = Double.parseDouble(alarm.getLongitude());  // 经度
                LatLng latLng = new LatLng(lat, lng);

                Logger.log("HomeNormalFragment","locateAlarm: 坐标解析成功，LatLng=" + latLng.toString());

                if (fireMap != null) {
                    Logger.log("HomeNormalFragment","locateAlarm: 准备设置地图标记");

                    // 设置新的火场标记
                    fireMap.setLocation(false);
                    fireMap.setFireAddressMarker(latLng);
                    // 禁止拖动，保持原始标记位置
                    fireMap.setDisableDrag(true);

                    Logger.log("HomeNormalFragment", "locateAlarm: 程序化定位到警情位置: " + alarm.getId() + ", 坐标: " + latLng.toString());
                    // 移动地图镜头到警情位置
                    fireMap.moveCameraTo(latLng);
                } else {
                    Logger.log("HomeNormalFragment","locateAlarm: fireMap为null，无法设置标记");
                }
            } catch (NumberFormatException e) {
                Logger.log("HomeNormalFragment","locateAlarm: 警情坐标格式错误: " + e.getMessage());
            } catch (Exception e) {
                Logger.log("HomeNormalFragment","locateAlarm: 定位异常: " + e.getMessage());
            }
        } else {
            Logger.log("HomeNormalFragment","locateAlarm: 警情坐标为空，纬度=" + alarm.getLatitude() + ", 经度=" + alarm.getLongitude());
        }
    }

    /**
     * 当警情信息集有值的时候,这个方法要在convert里面分组结束后自动调用
     * 优先级：1.我的出警 → 2.园区警情 → 3.我的报警（状态不为3的警情）
     */
    private void locateFirstAlarm() {
        Logger.log("HomeNormalFragment","locateFirstAlarm: ===== 开始执行地图定位逻辑 =====");

        // GUEST skips the whole search. The role here comes from App.getRoleType, not from
        // RoleUtils.resolveRoleType as everywhere else in this class.
        if (App.getInstance().getRoleType() != com.dev.fireengine.utils.RoleUtils.RoleType.GUEST) {// 访客不进行地图定位

            Logger.log("HomeNormalFragment","locateFirstAlarm: 开始定位第一个警情，分组数据: " + groupedAlarms.size());

            // 输出所有分组信息用于调试
            for (Map.Entry<String, List<FireAlarmBean>> entry : groupedAlarms.entrySet()) {
                List<FireAlarmBean> list = entry.getValue();
                int size = (list != null) ? list.size() : 0;
                Logger.log("HomeNormalFragment","locateFirstAlarm: 分组[" + entry.getKey() + "]有警情数量: " + size);
            }

            // The search order is dispatch, then park, then my-alarm. In the first group that has
            // a candidate, the alarm with the highest id whose status is not 3 wins. For example,
            // if dispatch holds ids 5 and 9 (both status 3) and park holds 7 (status 1), alarm 7
            // is located.
            FireAlarmBean aImportantAlarm = null;
            boolean hasAlarm = false;

            // 1. 优先定位我的出警的第一个
            if (groupedAlarms.containsKey(getMyDispatchGroupKey())) {// 我的出警
                List<FireAlarmBean> dispatchList = groupedAlarms.get(getMyDispatchGroupKey());

                if (dispatchList != null && dispatchList.size() > 0) {
                    // 对我的出警进行重新排序
                    try {
                        // The sort runs in place on the list stored in groupedAlarms, so these
                        // groups stay in descending id order until buildDisplayList sorts them by
                        // natural order again.
                        Collections.sort(dispatchList, new Comparator<FireAlarmBean>() {
                            @Override
                            public int compare(FireAlarmBean o1, FireAlarmBean o2) {
                                return Integer.compare(o2.getId(), o1.getId());
                            }
                        });
                        Logger.log("HomeNormalFragment","locateFirstAlarm: 我的出警排序完成，数量: " + dispatchList.size());
                    } catch (Exception e) {
                        Logger.log("HomeNormalFragment","locateFirstAlarm: 我的出警排序失败: " + e.getMessage());
                    }

                    // 寻找第一个状态不是3的警情
                    for (FireAlarmBean alarm : dispatchList) {
                        if (alarm.getStatus() != 3) {
                            aImportantAlarm = alarm;
                            hasAlarm = true;
                            Logger.log("HomeNormalFragment","locateFirstAlarm: 选择我的出警，警情ID: " + aImportantAlarm.getId() + "，状态: " + aImportantAlarm.getStatus());
                            break;
                        }
                    }
                }
            }

            // 2.如果没有我的出警，则定位园区警情第一个的
            if (!hasAlarm) {
                if (groupedAlarms.containsKey(getParkAlarmGroupKey())) {// 园区警情

                    List<FireAlarmBean> parkList = groupedAlarms.get(getParkAlarmGroupKey());

                    if (parkList != null && parkList.size() > 0) {
                        // 对园区警情排序,取第一个为最新的
                        try {
                            Collections.sort(parkList, new Comparator<FireAlarmBean>() {
                                @Override
                                public int compare(FireAlarmBean o1, FireAlarmBean o2) {
                                    return Integer.compare(o2.getId(), o1.getId());
                                }
                            });

                        } catch (Exception e) {
                            Logger.log("HomeNormalFragment","locateFirstAlarm: 园区警情排序失败: " + e.getMessage());
                        }


                        for (FireAlarmBean alarm : parkList) {
                            if (alarm.getStatus() != 3) {
                                aImportantAlarm = alarm;
                                hasAlarm = true;
                                Logger.log("HomeNormalFragment","locateFirstAlarm: 选择园区警情，警情ID: " + aImportantAlarm.getId() + "，状态: " + aImportantAlarm.getStatus());
                                break;
                            }
                        }
                    } else {
                        Logger.log("HomeNormalFragment","locateFirstAlarm: 园区警情列表为空或null");
                    }
                }
            }

            // 3. 我的报警
            if (!hasAlarm) {
                if (groupedAlarms.containsKey(getMyAlarmGroupKey())) {
                    List<FireAlarmBean> myAlarmList = groupedAlarms.get(getMyAlarmGroupKey());

                    if (myAlarmList != null && myAlarmList.size() > 0) {
                        // 对我的报警进行重新排序，取第一个为最新的
                        try {
                            Collections.sort(myAlarmList, new Comparator<FireAlarmBean>() {
                                @Override
                                public int compare(FireAlarmBean o1, FireAlarmBean o2) {
                                    return Integer.compare(o2.getId(), o1.getId());
                                }
                            });
                            Logger.log("HomeNormalFragment","locateFirstAlarm: 我的报警排序完成，数量: " + myAlarmList.size());
                        } catch (Exception e) {
                            Logger.log("HomeNormalFragment","locateFirstAlarm: 我的报警排序失败: " + e.getMessage());
                        }

                        // 寻找第一个状态不是3的警情
                        for (FireAlarmBean alarm : myAlarmList) {
                            if (alarm.getStatus() != 3) {
                                aImportantAlarm = alarm;
                                hasAlarm = true;
                                Logger.log("HomeNormalFragment","locateFirstAlarm: 选择我的报警，警情ID: " + aImportantAlarm.getId() + "，状态: " + aImportantAlarm.getStatus());
                                break;
                            }
                        }
                    }
                }
            }

            if (aImportantAlarm != null) {
                Logger.log("HomeNormalFragment","locateFirstAlarm: 开始定位到警情 - ID: " + aImportantAlarm.getId() + ", 经度: " + aImportantAlarm.getLongitude() + ", 纬度: " + aImportantAlarm.getLatitude());
                locateAlarm(aImportantAlarm); // 定位到最重要的警情
                Logger.log("HomeNormalFragment","locateFirstAlarm: 已调用locateAlarm方法");
            } else {
                Logger.log("HomeNormalFragment","locateFirstAlarm: 没有找到可定位的警情，清除地图标记");
                // 没有警情需要定位时，清除地图上的火情标记和标签
                if (fireMap != null) {
                    // When no candidate is found, the fire markers are cleared so that a
                    // previously located alarm's marker does not stay on the map.
                    fireMap.clearFireMarkers();
                    Logger.log("HomeNormalFragment","locateFirstAlarm: 已清除地图上的火情标记");
                }
            }
            Logger.log("HomeNormalFragment","locateFirstAlarm: ===== 地图定位逻辑执行完成 =====");

        } else {
            Logger.log("HomeNormalFragment","locateFirstAlarm: 普通用户跳过地图定位");
        }
    }

    /**
     * 切换警情显示/隐藏（切换到行展开/收起状态）
     */
    private void toggleAlarmsVisibility() {
        Logger.log("HomeNormalFragment","toggleAlarmsVisibility: 用户点击了下拉按钮");

        // 添加点击动画效果
        if (toggleIcon != null) {
            // A short press effect: the icon shrinks to 70% over 100 ms, then withEndAction grows
            // it back to full size over another 100 ms.
            toggleIcon.animate()
                .scaleX(0.7f)
                .scaleY(0.7f)
                .setDuration(100)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        toggleIcon.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(100);
                    }
                })
                .start();
        }

        if (alarmsAdapter != null) {
            // 切换适配器的展开/收起状态，会自动更新显示
            alarmsAdapter.toggleExpandState();

            // 显示提示信息
            String message = alarmsAdapter.isExpanded() ? "已展开全部警情" : "已收起警情列表";
            // The message is chosen after the toggle, so it describes the new state.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            Logger.log("HomeNormalFragment","toggleAlarmsVisibility: 警告 - alarmsAdapter为null");
            Toast.makeText(getActivity(), "操作失败，请重试", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        // fireMap uses this listener too, but only the silent icon's id leads to any action.
        if (view.getId() == R.id.img_jy) {
            toggleSilentMode();
        }
    }

    /**
     * 一键静音切换
     */
    private void toggleSilentMode() {
        // Flips the isSilent flag in AppPrefs, the same key updateSilentIcon reads; a missing key
        // counts as not silent. The alarm's sound and vibration are stopped in both directions, so
        // turning sound back on here does not start them again.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        boolean isSilent = sharedPreferences.getBoolean("isSilent", false);
        isSilent = !isSilent;

        // 保存新的状态到SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSilent", isSilent);
        editor.apply();

        // The icon is updated at once from the new value, using the same image pairing as
        // updateSilentIcon.
        silentIcon.setImageResource(isSilent ? R.mipmap.jingying : R.mipmap.xiangling);

        // 停止报警声音和震动
        alarm.AlarmNotifier.getInstance().stopAlarm(getActivity());
        System.out.println("一键静音暂停");

    }

    public void updateSilentIcon() {
        // Reads the same isSilent flag in AppPrefs, defaulting to not silent, so the icon matches
        // the stored state after the view is rebuilt. It needs an attached Activity and a
        // silentIcon that has already been found.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        boolean isSilent = sharedPreferences.getBoolean("isSilent", false);
        silentIcon.setImageResource(isSilent ? R.mipmap.jingying : R.mipmap.xiangling);
    }

    /**
     * 初始化页面数据
     * @param alarms 当前展示警情数据
     * @return 分类好的组别数据
     */
    @Override
    public List<FireRecordGroupBean> convertAlarms(List<FireAlarmBean> alarms) {

        // Sorts the main list into groupedAlarms by role and returns an empty list, so no group
        // beans come from here; the display is built later by updateUIAfterDataLoad. The loop
        // below reads alarms.size(), so alarms must not be null.
        Logger.log("HomeNormalFragment","convert: 原始数据大小: " + (alarms != null ? alarms.size() : 0));

        // 获取当前角色类型和用户ID
        com.dev.fireengine.utils.RoleUtils.RoleType userType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        String myUserId = App.getInstance().getUserBean().getId();
        String myMobile = App.getInstance().getUserBean().getMobile();
        // myFirehouseId defaults to -1 when the user has no attached station. It is used only in
        // the log lines below.
        int myFirehouseId = -1;
        if (App.getInstance().getUserBean().getAttached() != null) {
            myFirehouseId = App.getInstance().getUserBean().getAttached().getId();
        }

        Logger.log("HomeNormalFragment","convert: 当前用户角色=" + userType + ", 用户ID=" + myUserId + ", 园区ID=" + myFirehouseId);

        // 统计我的报警状态数量
        updateStatusCounts(alarms, userType, myUserId, myMobile);

        // 一次性添加新警情数据
        for (int i = 0; i < alarms.size(); i++) {
            FireAlarmBean alarm = alarms.get(i);
            String group = ""; // 初始化group变量

            // 角色类型判断和分组
            if (userType == com.dev.fireengine.utils.RoleUtils.RoleType.GUEST) { // 访客
                // For GUEST, every alarm with status 0, 1 or 2 goes into my-alarm without any
                // check on the caller; alarms with other statuses are left out.
                if (alarm.getStatus() == 0 || alarm.getStatus() == 1 || alarm.getStatus() == 2) {
                    group = getMyAlarmGroupKey();// 我的报警
                }
            } else {
                // 消防管理员和报警联动中心
                if (userType == com.dev.fireengine.utils.RoleUtils.RoleType.GENERAL_ADMIN||userType == RoleUtils.RoleType.DISPATCH_CENTER) {
                    Logger.log("HomeNormalFragment","convert: 园区管理员处理警情ID=" + alarm.getId() + ", status=" + alarm.getStatus() + ", firehouseId=" + myFirehouseId);
                    // 检查警情是否有园区信息
                    if (alarm.getFirehouse() != null && !alarm.getFirehouse().isEmpty() && alarm.getFirehouse().get(0) != null) {
                        // For the two admin roles, an alarm goes into park if it lists at least
                        // one station with a non-null first entry and its status is not 3. The
                        // station id is read only for logging.
                        int alarmFirehouseId = alarm.getFirehouse().get(0).getId();
                        Logger.log("HomeNormalFragment","convert: 警情园区ID=" + alarmFirehouseId + ", 当前用户园区ID=" + myFirehouseId);

                        // 状态为3的警情不加入园区警情
                        if (alarm.getStatus() != 3) {
                            group = getParkAlarmGroupKey();// 园区警情
                            Logger.log("HomeNormalFragment","convert: 警情ID=" + alarm.getId() + " 添加到园区警情");
                        } else {
                            Logger.log("HomeNormalFragment","convert: 警情ID=" + alarm.getId() + " 状态为3，跳过");
                        }
                    } else {
                        Logger.log("HomeNormalFragment","convert: 警情ID=" + alarm.getId() + " 没有园区信息，跳过");
                    }
                } else {//其他角色
                    // 检查是否为我的报警（status=0或1且callerId等于当前用户）
                    if ((alarm.getStatus() == 0 || alarm.getStatus() == 1) &&
                            TextUtils.equals(myUserId, alarm.getCallerId())) {
                        // Other roles keep only their own calls here: status 0 or 1 with callerId
                        // equal to the user id. groupAlarms separately files status 1 or 2 alarms
                        // from other callers under dispatch.
                        group = getMyAlarmGroupKey();// 我的报警
                    }
                }
            }

            // 只有当group不为空时才添加到对应分组
            if (!TextUtils.isEmpty(group)) {
                // 避免重复添加
                if (groupedAlarms.containsKey(group)) {// 分组中存在
                    // The duplicate check compares ids with ==, so when an alarm with an existing
                    // id arrives again, the older object is kept. The scan is linear for each
                    // incoming alarm.
                    List<FireAlarmBean> alarmBeans = groupedAlarms.get(group);
                    boolean alreadyExists = false;
                    for (FireAlarmBean existing : alarmBeans) {
                        if (existing.getId() == alarm.getId()) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    if (!alreadyExists) {
                        alarmBeans.add(alarm);

                    }
                } else {
                    // 新的分组里第一个元素
                    List<FireAlarmBean> alarmBeans = new ArrayList<>();
                    alarmBeans.add(alarm);
                    groupedAlarms.put(group, alarmBeans);

                }
            }
        }

        // 数据处理完成后，统一进行地图定位
        locateFirstAlarm();

        // locateFirstAlarm above runs at once on every conversion, and updateUIAfterDataLoad
        // locates again after both requests finish.
        Logger.log("HomeNormalFragment","convert: 数据处理完成，不立即更新UI");

        // 返回空列表，避免分组逻辑影响警情列表
        return new ArrayList<>();

    }
    /**
     * 更新统计数量的方法
     * @param alarms 当前展示警情数据
     */
    private void updateStatusCounts(List<FireAlarmBean> alarms, com.dev.fireengine.utils.RoleUtils.RoleType userType, String myUserId, String myMobile) {
        // Only GUEST gets real counts. An alarm belongs to the user if callerId equals the user id
        // or, when the user has a mobile number, callerMobile equals it. Status 0 counts as
        // waiting and 1 or 2 as handling, so the user's own alarms with statuses 0, 1, 2 and 3
        // give waiting 1 and handling 2. Other roles, and empty or null lists, push 0 and 0.
        if (userType == com.dev.fireengine.utils.RoleUtils.RoleType.GUEST && alarms != null && !alarms.isEmpty()) {
            int waiting = 0, handling = 0;
            for (FireAlarmBean alarm : alarms) {
                boolean belongMe = TextUtils.equals(myUserId, alarm.getCallerId())
                        || (!TextUtils.isEmpty(myMobile) && TextUtils.equals(myMobile, alarm.getCallerMobile()));
                if (!belongMe) continue;
                if (alarm.getStatus() == 0) {//待接单
                    waiting++;
                } else if (alarm.getStatus() == 1 || alarm.getStatus() == 2) {//处理中
                    handling++;
                }
            }
            // getAttachActivity can be null when the fragment is not attached; the counts are then
            // not pushed.
            HomeActivity activity = getAttachActivity();
            if (activity != null) {
                activity.updateMyAlarmCounts(waiting, handling);
            }
        } else {
            //非访客或无数据时清零
            HomeActivity activity = getAttachActivity();
            if (activity != null) {
                activity.updateMyAlarmCounts(0, 0);
            }
        }
    }

    /**
     * 跨站点警情数据分组
     * @param alarms 当前展示警情数据
     * @return 分类好的组别数据
     */
    @Override
    public List<FireRecordGroupBean> groupAlarms(List<FireAlarmBean> alarms) {
        // Merges cross-station alarms into groupedAlarms and returns an empty list. GUEST and the
        // two admin roles file nothing here. Other roles file status 1 or 2 alarms raised by
        // someone else under dispatch, so a status 2 alarm from another caller goes in while one
        // of the user's own stays out. alarms must not be null.
        Logger.log("HomeNormalFragment", "convertEx: 跨站数据大小: " + (alarms != null ? alarms.size() : 0));

        // 获取当前角色类型和用户ID
        com.dev.fireengine.utils.RoleUtils.RoleType userType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        String myUserId = App.getInstance().getUserBean().getId();

        // 一次性添加新警情数据
        for (int i = 0; i < alarms.size(); i++) {
            FireAlarmBean alarm = alarms.get(i);
            String group = "";
            if (userType != com.dev.fireengine.utils.RoleUtils.RoleType.GUEST) {// 不是访客
                if (userType == com.dev.fireengine.utils.RoleUtils.RoleType.GENERAL_ADMIN || userType == RoleUtils.RoleType.DISPATCH_CENTER) {// 管理员与联动中心不做跨站分组
                    continue; // 直接跳过，不执行后续分组逻辑
                } else {// 其他角色
                    // status为1或2的警情才进行分组处理
                    if (alarm.getStatus() == 1 || alarm.getStatus() == 2) {
                        // 检查是否是我报的警
                        if (!TextUtils.equals(myUserId, alarm.getCallerId())) {
                            group = getMyDispatchGroupKey();// 我的出警
                        }

                    }
                }

            }

            //只有当group不为空时才添加到对应分组
            if (!TextUtils.isEmpty(group)) {
                // 避免重复添加
                if (groupedAlarms.containsKey(group)) {// 分组中存在
                    // Uses the same id-based de-duplication as convertAlarms, so later pages and
                    // repeated rounds without a page-1 reset do not add an alarm twice.
                    List<FireAlarmBean> alarmList = groupedAlarms.get(group);
                    boolean alreadyExists = false;
                    for (FireAlarmBean existing : alarmList) {
                        if (existing.getId() == alarm.getId()) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    if (!alreadyExists) {
                        alarmList.add(alarm);

                    }
                } else {
                    // 新的分组
                    List<FireAlarmBean> alarmList = new ArrayList<>();
                    alarmList.add(alarm);
                    groupedAlarms.put(group, alarmList);
                }
            }
        }

        // 出警记录超过10条只保留最新的10条
        if (groupedAlarms.containsKey(getRecordGroupKey())) {
            List<FireAlarmBean> recordList = groupedAlarms.get(getRecordGroupKey());
            // The record group is capped at the 10 highest ids: for example, ids 1 to 12 sort to
            // 12 down to 1 and ids 12 down to 3 are kept. A new list is stored because subList is
            // only a view of the old list.
            if (recordList.size() > 10) {
                // 按警情ID倒序排列，ID大的（最新）在前
                java.util.Collections.sort(recordList, new java.util.Comparator<FireAlarmBean>() {
                    @Override
                    public int compare(FireAlarmBean a1, FireAlarmBean a2) {
                        return Integer.compare(a2.getId(), a1.getId());
                    }
                });

                // 只保留最新的10条
                List<FireAlarmBean> newRecordList = new java.util.ArrayList<>(recordList.subList(0, 10));
                groupedAlarms.put(getRecordGroupKey(), newRecordList);
            }
        }

        // 数据处理完成后，统一进行地图定位
        locateFirstAlarm();

        Logger.log("HomeNormalFragment", "convertEx: 数据处理完成，不立即更新UI");
        // 返回空列表，避免重复更新UI
        return new ArrayList<>();
    }

    @Override
    public void onSuccess(int what, PageBean<FireAlarmBean> responses) {
        // The base class handles the page before mainLoaded is set, so finishLoadIfReady works
        // with the merged main data if the cross-station side has already finished.
        super.onSuccess(what,responses);
        // 更新加载状态
        mainLoaded = true;
        Logger.log("HomeNormalFragment", "主接口数据加载完成");
        finishLoadIfReady();
    }

    @Override
    public void onFailed(int what, String errorCode, String errorMsg) {
        // A failed main request still completes the round, so loading is released and the
        // cross-station data is still shown.
        super.onFailed(what,errorCode,errorMsg);
        // 更新加载状态
        mainLoaded = true;
        Logger.log("HomeNormalFragment", "主接口请求失败，但标记为完成");
        finishLoadIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        Logger.log("HomeNormalFragment", "📢 ========================================");
        Logger.log("HomeNormalFragment", "📢 [onResume] Fragment 恢复到前台");
        Logger.log("HomeNormalFragment", "📢 ========================================");

        // Passes resume on to the map API; fireMap must not be null at this point.
        fireMap.getMapApi().onResume();
        
        // ✅ 统一注册所有广播接收器
        Logger.log("HomeNormalFragment", "📢 [onResume] 开始重新注册所有广播接收器...");
        // Registers again everything the previous onPause removed. registerReceivers unregisters
        // first, so running it here after onAttach does not register anything twice.
        registerReceivers();
        Logger.log("HomeNormalFragment", "📢 [onResume] ✅ 广播接收器注册完成");

        // 注册静音状态接收器
        try {
            IntentFilter silentFilter = new IntentFilter("com.example.SILENT_STATE_CHANGED");
            registerAppReceiver(silentStateReceiver, silentFilter);
            // The flag lets onPause and unregisterReceivers skip unregistering when this
            // registration failed.
            silentReceiverRegistered = true;
            Logger.log("HomeNormalFragment","onResume: silentStateReceiver 已注册");
        } catch (Exception e) {
            Logger.log("HomeNormalFragment","onResume: 注册 silentStateReceiver 失败: " + e.getMessage());
        }

        // 让适配器自己处理显示逻辑，避免重复调用
        Logger.log("HomeNormalFragment", "onResume: 让适配器自己处理显示逻辑");

        // 主动刷新数据以获取最新警情
        Logger.log("HomeNormalFragment", "onResume: 主动刷新数据以获取最新警情");
        // Every return to the foreground reloads page 1, redraws the stations and reloads the
        // engines. If a load started by initData is still running, this page request is dropped.
        onPageRequested(1);
        
        // 重新绘制消防站点标记
        loadAndDrawStations();

        //重新加载在线车辆并描点（页面显示时刷新）
        loadFireEngines();
    }


    @Override
    public void onPause() {

        // 注销 silentStateReceiver 接收器
        if (silentReceiverRegistered && silentStateReceiver != null) {
            // This receiver is unregistered before unregisterReceivers runs, so that method's
            // check then finds the flag false and skips it.
            try {
                getActivity().unregisterReceiver(silentStateReceiver);
                silentReceiverRegistered = false;
                Logger.log("HomeNormalFragment","onPause: silentStateReceiver 已注销");
            } catch (Exception e) {
                Logger.log("HomeNormalFragment","onPause: 注销 silentStateReceiver 失败: " + e.getMessage());
                silentReceiverRegistered = false;
            }
        }
        try {
            unregisterReceivers();
        } catch (Exception e) {
            Logger.log("HomeNormalFragment","onPause: 调用 unRegister 失败: " + e.getMessage());
        }
        // Map pause is passed on before super.onPause, the reverse of onResume, where super runs
        // first.
        fireMap.getMapApi().onPause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The map view's own release runs before the map API's onDestroy.
        if (fireMap != null) {
            fireMap.release();
        }
        if (fireMap != null && fireMap.getMapApi() != null) {
            fireMap.getMapApi().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // unregisterReceivers skips receivers that are already null, so running it after onPause,
        // which has already set them to null, does nothing more.
        super.onDetach();
        // 注销广播接收器
        unregisterReceivers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map API writes its state into outState, which comes back as savedState through
        // onCreate when the fragment is recreated.
        fireMap.getMapApi().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 注销广播接收器
     */
    private void unregisterReceivers() {
        // Each receiver is unregistered in its own try, so one failure does not skip the rest. The
        // IllegalArgumentException thrown for a receiver that is not registered is logged, and the
        // field is set to null either way.
        try {
            if (newAlarmReceiver != null) {
                try {
                    getActivity().unregisterReceiver(newAlarmReceiver);
                    Logger.log("HomeNormalFragment","unRegister: newAlarmBroadcastReceiver 已注销");
                } catch (IllegalArgumentException e) {
                    Logger.log("HomeNormalFragment","unRegister: newAlarmBroadcastReceiver 可能未注册: " + e.getMessage());
                }
                newAlarmReceiver = null;
            }

            if (locateAlarmReceiver != null) {
                try {
                    getActivity().unregisterReceiver(locateAlarmReceiver);
                    Logger.log("HomeNormalFragment","unRegister: locateAlarmReceiver 已注销");
                } catch (IllegalArgumentException e) {
                    Logger.log("HomeNormalFragment","unRegister: locateAlarmReceiver 可能未注册: " + e.getMessage());
                }
                locateAlarmReceiver = null;
            }

            if (highlightAlarmReceiver != null) {
                try {
                    getActivity().unregisterReceiver(highlightAlarmReceiver);
                    Logger.log("HomeNormalFragment","unRegister: highlightAlarmReceiver 已注销");
                } catch (IllegalArgumentException e) {
                    Logger.log("HomeNormalFragment","unRegister: highlightAlarmReceiver 可能未注册: " + e.getMessage());
                }
                highlightAlarmReceiver = null;
            }

            // 注销静音状态接收器
            if (silentReceiverRegistered && silentStateReceiver != null) {
                try {
                    getActivity().unregisterReceiver(silentStateReceiver);
                    silentReceiverRegistered = false;
                    Logger.log("HomeNormalFragment","unRegister: silentStateReceiver 已注销");
                } catch (IllegalArgumentException e) {
                    Logger.log("HomeNormalFragment","unRegister: silentStateReceiver 可能未注册: " + e.getMessage());
                    silentReceiverRegistered = false;
                }
            }
        } catch (Exception e) {
            Logger.log("HomeNormalFragment","unRegister: 注销广播接收器异常: " + e.getMessage());
        }
    }

    /**
     * Static, so every instance of this fragment in the process shares the same debounce window.
     */
    private static long lastPushTime = 0; // 记录上次推送的时间

    class NewAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查Fragment是否已销毁
            if (getActivity() == null || getActivity().isFinishing()) {
                Logger.log("JPushReceiver", "Fragment已销毁或Activity正在结束，忽略广播");
                return;
            }
            
            // A push that arrives less than 500 ms after the last accepted one is dropped, and a
            // dropped push does not move the window. For pushes at 1000, 1300 and 1600 ms, the
            // second is dropped and the third, 600 ms after the first, triggers a reload.
            long currentTime = System.currentTimeMillis();

            // 如果距离上一次推送少于 500ms，则忽略
            if (currentTime - lastPushTime < 500) {
                Logger.log("JPushReceiver", "防抖动：忽略此推送，等待下一次...");
                return;
            }

            // 更新最后推送时间
            lastPushTime = currentTime;
            
            // 收到报警推送时，自动刷新数据
            Logger.log("JPushReceiver", "收到新报警推送，正在刷新数据...");
            // Reloading page 1 resets the groups. If a load is already running, onPageRequested
            // ignores this request.
            onPageRequested(1);
        }
    }

    class LocateAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Moves the map straight to the alarm sent in the alarmJson extra, with no reload and
            // without the GUEST check that locateFirstAlarm applies. An empty extra or a failed
            // parse only produces a log line.
            String alarmJson = intent.getStringExtra("alarmJson");
            if (!TextUtils.isEmpty(alarmJson)) {
                try {
                    FireAlarmBean alarm = JsonUtils.fromJson(alarmJson, FireAlarmBean.class);
                    if (alarm != null) {
                        locateAlarm(alarm);
                    }
                } catch (Exception e) {
                    Logger.log("HomeNormalFragment","解析警情数据失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 接收高亮警情广播
     */
    class HighlightAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("HomeNormalFragment", "📢 ========================================");
            Logger.log("HomeNormalFragment", "📢 [HighlightAlarmReceiver] 广播接收器被触发！");
            Logger.log("HomeNormalFragment", "📢 ========================================");
            
            // The id is read as a string extra. An empty or missing id stops here with no refresh.
            String fireAlarmId = intent.getStringExtra("firealarmId");
            Logger.log("HomeNormalFragment", "📢 [HighlightAlarmReceiver] 收到高亮请求，ID=" + fireAlarmId);
            
            if (TextUtils.isEmpty(fireAlarmId)) {
                Logger.log("HomeNormalFragment", "📢 [HighlightAlarmReceiver] ❌ fireAlarmId为空，终止执行");
                return;
            }

            // ✅ 保存待高亮的警情ID，数据加载完成后再高亮
            pendingHighlightId = fireAlarmId;
            // A newer request overwrites an older pending id. updateUIAfterDataLoad uses it even
            // if the refresh below is ignored because a load is already running, since that load's
            // completion still applies it.
            Logger.log("HomeNormalFragment", "📢 [HighlightAlarmReceiver] ✅ 已保存待高亮ID: " + fireAlarmId);
            
            // ✅ 触发页面刷新，等待数据加载完成
            Logger.log("HomeNormalFragment", "📢 [HighlightAlarmReceiver] ✅ 开始刷新数据，数据加载完成后将自动高亮");
            if (getActivity() != null && !getActivity().isFinishing()) {
                onPageRequested(1);
            } else {
                Logger.log("HomeNormalFragment", "📢 [HighlightAlarmReceiver] ❌ Fragment已失效，无法刷新数据");
            }
        }
    }
}
