/*
 * Shows fire alarms page by page in an expandable grouped list, centres the map on the location of
 * the first relevant alarm, and starts or stops the alarm-sound service. onPageRequested clears
 * the groups on page 1 and sends two requests, one for a page of alarms and one for cross-station
 * alarms. groupAlarms and convertAlarms sort a batch of alarms into the shared groups map, which
 * keeps adding to its lists across pages, and turn it into group beans. The loading flag turns
 * away overlapping requests until a callback clears it. A broadcast receiver, registered in
 * onAttach and removed in onDetach, reloads page 1, and the fragment forwards its lifecycle calls
 * to the map.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.adapter.RefreshListPage;
import app.base.BaseListAdapter;
import app.fire.adapter.AlarmGroupAdapter;
import callback.ApiCallback;
import app.net.PageParams;
import util.AppSettings;
import log.Logger;

import com.amap.api.maps.model.LatLng;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.service.JpushVoiceService;
import com.dev.fireengine.utils.RoleUtils;
import com.hjq.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own page-request listener, so list paging calls come back to onPageRequested.
 */
public class FireAlarmFragment extends RecordListFragment<FireAlarmBean, FireRecordGroupBean, HomeActivity> implements RefreshListPage.PageRequestListener {

    // 地图
    private FireMapView mapView;
    // 顶部文字
    private TextView cityText;
    private TextView provinceText;
    // 顶部控件
    private Toolbar toolbar;
    // 告警按钮
    private ImageView imgJy;
    // 顶部栏
    private FrameLayout contentLayout;

    // 保存数据
    private Bundle savedState;

    // 页码
    private int page;

    // 新数据接收
    private NewAlarmReceiver newAlarmReceiver;

    // 告警Map
    private Map<String, List<FireAlarmBean>> groups = new LinkedHashMap<>();

    // 页面返回后刷新本页数据
    private BaseActivity.OnActivityCallback activityCallback = new BaseActivity.OnActivityCallback() {
        @Override
        public void onActivityResult(int resultCode, @Nullable Intent data) {
            // Reloads from page 1, which also clears the groups, so the list shows changes made on
            // the screen just closed; nothing happens if a load is still running.
            onPageRequested(1);
        }
    };

    // 是否正在加载
    boolean loading = false;


    // 拼接数据 我的告警
    public static String getMyAlarmTitle() {
        // The same string is the key in the groups map and the header shown for the group, so
        // lookups depend on it matching exactly.
        return "我的报警";
    }

    // 拼接数据 我的出警
    public static String getMyFireTitle() {
        return "我的出警";
    }

    // 拼接数据 出警记录
    public String getFireRecordTitle() {
        return "出警记录";
    }

    // 点击关闭警报声音
    @Override
    public void onClick(View v) {
        // Only the img_jy view is handled; clicks on any other view routed here do nothing.
        if (v.getId() == R.id.img_jy) {
            stopVoiceService();
        }
    }

    // 初始化
    private void initGroups() {
        // Clearing the map and inserting empty lists fixes the group order, because LinkedHashMap
        // keeps insertion order. The alarm group comes first, then the dispatch group for
        // non-guests only, then the record group, and each header appears even when its group is
        // empty.
        groups.clear();

        groups.put(getMyAlarmTitle(), new ArrayList<>());
        // Guests get only two groups, so for them the record group sits at index 1 and opens on
        // page 1 together with the alarm group.
        if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) != RoleUtils.RoleType.GUEST) {
            groups.put(getMyFireTitle(), new ArrayList<>());
        }
        groups.put(getFireRecordTitle(), new ArrayList<>());
    }

    // 转化数据
    @Override
    public List<FireRecordGroupBean> groupAlarms(List<FireAlarmBean> items) {

        // 拼接数据
        RoleUtils.RoleType role = RoleUtils.resolveRoleType(App.getInstance().getUserBean());

        // 用户ID（待处理自己为呼叫者）
        String currentUserId = App.getInstance().getUserBean().getId();

        // 分组数据
        for (int i = 0; i < items.size(); i++) {
            FireAlarmBean item = items.get(i);

            // An empty title means the item belongs to no group and is dropped; this happens for
            // statuses outside 0 to 3 and, for non-guests, for pending alarms raised by other
            // users.
            String groupTitle = "";
            if (role == RoleUtils.RoleType.GUEST) {
                // 未认证用户 待处理 处理中 为 我的告警 ，已处理为出警记录
                if (item.getStatus() == 0 || item.getStatus() == 1 || item.getStatus() == 2) {
                    groupTitle = getMyAlarmTitle();
                } else if (item.getStatus() == 3) {
                    groupTitle = getFireRecordTitle();
                }
            } else {
                // Unlike convertAlarms, this method never fills the dispatch group: an alarm with
                // status 1 or 2 raised by another user is dropped, so that group stays empty.
                if (item.getStatus() == 0) {
                    // 待处理为 我的报警 区分自己的报警与别人的报警
                    if (TextUtils.equals(currentUserId, item.getCallerId())) {
                        groupTitle = getMyAlarmTitle();
                    }

                } else if (item.getStatus() == 1 || item.getStatus() == 2) {
                    // 区分自己的报警与别人的报警
                    if (TextUtils.equals(currentUserId, item.getCallerId())) {
                        groupTitle = getMyAlarmTitle();
                    }

                } else if (item.getStatus() == 3) {
                    // 出警记录
                    groupTitle = getFireRecordTitle();
                }
            }


            // The map starts empty, so a title missing from it is added on demand and goes to the
            // end of the group order.
            if (!TextUtils.isEmpty(groupTitle)) {
                if (groups.containsKey(groupTitle)) {
                    groups.get(groupTitle).add(item);
                } else {
                    List<FireAlarmBean> groupItems = new ArrayList<>();
                    groupItems.add(item);
                    groups.put(groupTitle, groupItems);
                }
            }
        }

        // 将首条报警中的地址加载到地图中
        if (App.getInstance().getRoleType() != RoleUtils.RoleType.GUEST) {
            if (groups.containsKey(getMyAlarmTitle())) {
                List<FireAlarmBean> myAlarms = groups.get(getMyAlarmTitle());
                if (myAlarms != null && myAlarms.size() > 0) {
                    // Takes the first item in stored order, before the sort below, so it may be an
                    // item stored on an earlier page. Both coordinate strings go through
                    // Double.parseDouble, which throws on null or non-numeric text.
                    LatLng location = new LatLng(Double.parseDouble(myAlarms.get(0).getLatitude()), Double.parseDouble(myAlarms.get(0).getLongitude()));
                    mapView.setLocation(false);
                    mapView.setFireAddressMarker(location);
                    mapView.setDisableDrag(true);
                    mapView.moveCameraTo(location);
                }
            }
        }


        // Builds one bean for each map entry, empty groups included, so every header created in
        // initGroups is shown.
        List<FireRecordGroupBean> list = new ArrayList<>();

        int i = 0;
        for (Map.Entry<String, List<FireAlarmBean>> entry : groups.entrySet()) {
            String title = entry.getKey();
            // This list is the one held in the map, so sorting it in place reorders the whole
            // stored group and changes which item is first at the next map update.
            List<FireAlarmBean> alarms = entry.getValue();

            // 排序数据
            Collections.sort(alarms);

            // 添加到List数据
            FireRecordGroupBean groupBean = new FireRecordGroupBean();
            groupBean.setGroupTitle(title);

            // 控制列表展开
            if ((i == 0 || i == 1) && page == 1) {
                // Only the first two groups open, and only on page 1. For example, with three
                // groups on page 1 the alarm and dispatch groups open and the record group stays
                // closed; on page 2 all three are closed.
                groupBean.setCheck(true);
            } else {
                groupBean.setCheck(false);
            }

            groupBean.setFireAlarmBeanList(alarms);
            list.add(groupBean);

            i++;
        }

        return list;
    }

    // 转化数据
    @Override
    public List<FireRecordGroupBean> convertAlarms(List<FireAlarmBean> items) {

        // 拼接数据
        RoleUtils.RoleType role = RoleUtils.resolveRoleType(App.getInstance().getUserBean());

        // 用户ID（待处理自己为呼叫者）
        String currentUserId = App.getInstance().getUserBean().getId();

        // 分组数据
        for (int i = 0; i < items.size(); i++) {
            FireAlarmBean item = items.get(i);

            String groupTitle = "";
            if (role == RoleUtils.RoleType.GUEST) {
                // 未认证用户 待处理 处理中 为 我的告警 ，已处理为出警记录
                if (item.getStatus() == 0 || item.getStatus() == 1 || item.getStatus() == 2) {
                    groupTitle = getMyAlarmTitle();
                } else if (item.getStatus() == 3) {
                    groupTitle = getFireRecordTitle();
                }

            } else {
                // 分为3类，自己的告警，自己的出警，出警记录
                if (item.getStatus() == 0) {
                    // 待处理为 我的报警 区分自己的报警与别人的报警
                    if (TextUtils.equals(currentUserId, item.getCallerId())) {
                        groupTitle = getMyAlarmTitle();
                    }

                } else if (item.getStatus() == 1 || item.getStatus() == 2) {
                    // 我的告警和我的出警 区分自己的报警与别人的报警
                    if (TextUtils.equals(currentUserId, item.getCallerId())) {
                        groupTitle = getMyAlarmTitle();
                    } else {
                        // Alarms with status 1 or 2 raised by other users go to the dispatch
                        // group. Guests take the branch above and never get here, so they never
                        // need that group.
                        groupTitle = getMyFireTitle();
                    }

                } else if (item.getStatus() == 3) {
                    // 出警记录
                    groupTitle = getFireRecordTitle();
                }
            }


            if (!TextUtils.isEmpty(groupTitle)) {
                if (groups.containsKey(groupTitle)) {
                    groups.get(groupTitle).add(item);
                } else {
                    List<FireAlarmBean> groupItems = new ArrayList<>();
                    groupItems.add(item);
                    groups.put(groupTitle, groupItems);
                }
            }
        }

        // 将首条出警或报警中的地址加载到地图中
        if (App.getInstance().getRoleType() != RoleUtils.RoleType.GUEST) {
            // Records whether the dispatch group has set the map, so the alarm group is used only
            // when there is no dispatch item.
            boolean fireShown;
            if (groups.containsKey(getMyFireTitle())) {
                List<FireAlarmBean> myFires = groups.get(getMyFireTitle());
                if (myFires != null && myFires.size() > 0) {
                    LatLng location = new LatLng(Double.parseDouble(myFires.get(0).getLatitude()), Double.parseDouble(myFires.get(0).getLongitude()));
                    mapView.setLocation(false);
                    mapView.setFireAddressMarker(location);
                    mapView.setDisableDrag(true);
                    mapView.moveCameraTo(location);
                    // 有出警时播放警报声音
                    Intent voiceService = new Intent(getActivity(), JpushVoiceService.class);
                    // From API 26 a background app must use startForegroundService, and the
                    // service then has to call startForeground soon after.
                    if (Build.VERSION.SDK_INT >= 26) {
                        getActivity().startForegroundService(voiceService);
                    } else {
                        getActivity().startService(voiceService);
                    }
                    fireShown = true;
                } else {
                    // 没有出警时关闭警报声音
                    Intent voiceService = new Intent(getActivity(), JpushVoiceService.class);
                    // An empty dispatch group stops the sound, for example when a page-1 reload
                    // finds no dispatch items left.
                    getActivity().stopService(voiceService);
                    fireShown = false;
                }
            } else {
                fireShown = false;
            }

            // Example: a page with one pending alarm of your own and no dispatch items leaves
            // fireShown false, so the map centres on that alarm.
            if (!fireShown && groups.containsKey(getMyAlarmTitle())) {
                List<FireAlarmBean> myAlarms = groups.get(getMyAlarmTitle());
                if (myAlarms != null && myAlarms.size() > 0) {
                    LatLng location = new LatLng(Double.parseDouble(myAlarms.get(0).getLatitude()), Double.parseDouble(myAlarms.get(0).getLongitude()));
                    mapView.setLocation(false);
                    mapView.setFireAddressMarker(location);
                    mapView.setDisableDrag(true);
                    mapView.moveCameraTo(location);
                }
            }
        }


        List<FireRecordGroupBean> list = new ArrayList<>();

        int i = 0;
        for (Map.Entry<String, List<FireAlarmBean>> entry : groups.entrySet()) {
            String title = entry.getKey();
            List<FireAlarmBean> alarms = entry.getValue();

            // 排序数据
            Collections.sort(alarms);

            // 添加到List数据
            FireRecordGroupBean groupBean = new FireRecordGroupBean();
            groupBean.setGroupTitle(title);

            // 控制列表展开
            if ((i == 0 || i == 1) && page == 1) {
                groupBean.setCheck(true);
            } else {
                groupBean.setCheck(false);
            }

            groupBean.setFireAlarmBeanList(alarms);
            list.add(groupBean);

            i++;
        }

        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_home;
    }

    // 加载数据
    @Override
    public void onPageRequested(int page) {
        // 防止重复加载
        if (loading) {
            // While a load is running, any further request is dropped whatever its page number, so
            // a reload asked for at that moment does not happen.
            return;
        }
        // Cleared by the paged request's success or failure callback or by the cross-station
        // success callback, whichever comes first.
        loading = true;

        if (page == 1) {
            // Page 1 empties every group so reloaded alarms are not added to old ones; later pages
            // keep adding to the same lists.
            initGroups();
        }

        // 页码
        this.page = page;

        adapter.checkEmpty();

        // 普通告警
        Map<String, String> paramMap = PageParams.build(page, 50);
        // Asks for 50 alarms per page with the highest ids first; passing this fragment as the
        // callback sends the result to onSuccess or onFailed below.
        paramMap.put("sort", "id desc");
        ApiCall.firealarmsList(paramMap, this);

        // 请求跨站告警
        ApiCall.firealarmsListCrossStation(App.getInstance().getUserBean().getId(), new ApiCallback<List<FireAlarmBean>>() {

            @Override
            public void onSuccess(int status, List<FireAlarmBean> data) {
                // 展示数据
                loading = false;
                // The cross-station request takes no page number, so it is sent again for every
                // page and its result goes to showData with that call's status.
                showData(status, data);
            }

            @Override
            public void onStart(int status) {
            }

            // A failed cross-station request leaves the loading flag as it is; only the paged
            // request's callbacks clear it in that case.
            @Override
            public void onFailed(int status, @Nullable String type, String errMsg) {
            }
        });
    }

    // 初始化数据
    @Override
    protected void initData() {
        super.initData();

        // 设置空数据自定义提示
        adapter.setHintContent(R.mipmap.zwxx, R.string.fire_no_data, getActivity().getString(R.string.car_no_data2));

        // 注册分页加载接口
        setLoadListener(this);

        // 添加底部提示
        adapter.addFooter(LayoutInflater.from(getActivity()).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false));

        // 刷新页面
        onPageRequested(1);


        // 地图
        // 初始化定位图标
        mapView.setLocation(true);
        // 更新出警图标
        mapView.updateFireStatus(0.0, 0.0, 0);
        // 设置监听接口
        mapView.setLocationListener(new FireMapView.FireLocationListener() {
            @Override
            public void onLocationChanged(Bundle bundle, Location loc) {
                // 处理定位信息
                String city = "";
                String streetNum = "";
                String street = "";
                if (bundle != null) {
                    // A missing errorCode counts as 0. Any other value is shown in both header
                    // texts, and the address is not updated.
                    int errCode = bundle.getInt("errorCode", 0);
                    Logger.log("SHA1", "errorCode is:" + errCode + "SHA1 is:" + AppSettings.getSha1());
                    if (errCode != 0) {
                        cityText.setText("定位错误" + errCode);
                        provinceText.setText("定位错误" + errCode);
                        return;
                    }

                    city = bundle.getString("desc");
                    street = bundle.getString("Street");
                    streetNum = bundle.getString("StreetNum");
                    // Missing fields become empty strings so the joined text never contains
                    // "null". For example, a city with no street gives the city followed by one
                    // trailing space.
                    if (city == null)
                        city = "";
                    if (street == null)
                        street = "";
                    if (streetNum == null)
                        streetNum = "";

                    Logger.log("ParkOfficerFragment", "从FireMapView获取地址: " + city);

                } else {
                    Logger.log("ParkOfficerFragment", "bundle为null，设置地址为空");
                }

                // When the bundle is null, the city text is left blank and the province text
                // becomes a single space.
                cityText.setText("" + city);
                provinceText.setText(city + " " + street + streetNum);
            }
        });
    }

    // 绑定控件
    @Override
    protected void initView() {
        super.initView();
        cityText = findViewById(R.id.tv_fire_city);
        provinceText = findViewById(R.id.tv_fire_province);

        mapView = findViewById(R.id.fire_map);
        toolbar = findViewById(R.id.toolbar);
        contentLayout = findViewById(R.id.fl_top_bar);
        imgJy = findViewById(R.id.img_jy);
        imgJy.setOnClickListener(this);
        // 设置火警位置图标
        mapView.setFireAddressIcon(R.mipmap.icon_target_fire);
        // savedState is set in onCreate, so the map gets the fragment's saved state, which is null
        // on a fresh start.
        mapView.initialize(getActivity(), null, savedState, 17);

        // 设置顶部栏目隐藏显示
        if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.GUEST) {
            // 游客不显示顶部栏目
            contentLayout.setVisibility(View.GONE);
        } else {
            // 非游客显示顶部栏目
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    // 创建列表适配器
    @Override
    protected BaseListAdapter<FireRecordGroupBean> createItemProvider() {
        return new AlarmGroupAdapter(getActivity());
    }

    // 列表项是否可以选择
    @Override
    public boolean isSelectMode() {
        return true;
    }

    // 数据加成功
    @Override
    public void onSuccess(int status, PageBean<FireAlarmBean> data) {
        super.onSuccess(status, data);
        // Cleared only after the superclass has handled the page, so a request made during that
        // handling is still dropped.
        loading = false;
    }

    // 数据加载失败
    @Override
    public void onFailed(int status, String type, String msg) {
        super.onFailed(status, type, msg);
        loading = false;
    }

    // 注册数据接收器
    private void registerNewAlarmReceiver() {
        // Registration in onAttach must be paired with the unregister in onDetach; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        newAlarmReceiver = new NewAlarmReceiver();
        IntentFilter intentFilter = new IntentFilter("com.dev.fire.newAlarm");
        getActivity().registerReceiver(newAlarmReceiver, intentFilter);
    }

    // 关闭警报声音
    private void stopVoiceService() {
        // The intent names the same service class used to start it, so this stops the service
        // whether it was started as a foreground or a normal service.
        Intent voiceService = new Intent(getActivity(), JpushVoiceService.class);
        getActivity().stopService(voiceService);
        System.out.println("---------------------------------------stop");
    }

    // 反注册数据接收器
    private void unregisterNewAlarmReceiver() {
        getActivity().unregisterReceiver(newAlarmReceiver);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Because it is tied to attach and detach, the receiver stays active while the fragment is
        // attached, even if its view is not showing.
        super.onAttach(context);
        // 注册接收器
        registerNewAlarmReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 反注册接收器
        unregisterNewAlarmReceiver();
    }

    // 保存点
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initView, which passes it to the map's initialize call.
        savedState = savedInstanceState;
    }


    // 创建实例
    public static AlarmDetailFragment newInstance() {
        Bundle args = new Bundle();

        AlarmDetailFragment fragment = new AlarmDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // 新告警广播接收器
    class NewAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reload when the fragment has no activity or the activity is finishing,
            // because the reload needs a live activity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                onPageRequested(1);
            }
        }

    }

    // 以下是地图生命周期

    @Override
    public void onDestroy() {
        // The map is told before the fragment's super call on the way down (destroy, pause, save)
        // and after it on the way up (resume), so it follows the fragment's lifecycle.
        mapView.getMapApi().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // super runs initView on the first resume, and initView finds mapView.
        super.onResume();
        mapView.getMapApi().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The map writes its state into the same bundle the fragment later gets back in onCreate
        // and keeps as savedState.
        mapView.getMapApi().onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    // 以上是地图生命周期

}
