/*
 * Shows the newest unfinished fire alarms for the signed-in user, grouped under titles that depend
 * on the user's role. A page request resets the groups on page 1 and sends two requests. The paged
 * alarm list answers through this fragment's onSuccess and onFailed, and a cross-station list
 * answers through an inline callback that forwards to showData. convertAlarms and groupAlarms both
 * add into the shared groupedAlarms map and rebuild the whole display list with buildDisplayList.
 * A new-alarm broadcast and each onResume restart from page 1, and the loading flag drops requests
 * made while one is in flight.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import app.adapter.RefreshListPage;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.utils.RoleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.fire.adapter.AlarmGroupAdapter;

import app.base.BaseListAdapter;

import app.net.PageParams;

import callback.ApiCallback;

import log.Logger;

/**
 * 功能：最新出警
 */
public class LatestAlarmFragment extends RecordListFragment<FireAlarmBean, FireRecordGroupBean, HomeActivity>
        implements RefreshListPage.PageRequestListener {
    /**
     * Time of the last accepted broadcast. It is static, so every instance of this class shares
     * the one-second throttle.
     */
    private static long lastReceiveTime;
    /**
     * Maps a group title to its alarms. The LinkedHashMap keeps insertion order, so the group
     * seeded by initGroups is shown first. The map carries across pages and is cleared only by
     * initGroups.
     */
    private Map<String, List<FireAlarmBean>> groupedAlarms = new LinkedHashMap<>();
    /**
     * Set when a request starts and cleared by whichever callback of the two requests runs first,
     * on success or on failure.
     */
    private boolean loading = false;
    private LatestAlarmReceiver receiver;
    private int currentPage;

    public static String getParkAlarmTitle() {
        return "园区警情";
    }

    /**
     * Seeds the map with the one group the role may see: park alarms for general admin and
     * dispatch center, nothing for guests, and my alarms for every other role.
     */
    private void initGroups() {
        groupedAlarms.clear();
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        if (roleType == RoleUtils.RoleType.GENERAL_ADMIN || roleType == RoleUtils.RoleType.DISPATCH_CENTER) {
            // 园区警情
            groupedAlarms.put(getParkAlarmTitle(), new ArrayList<>());
        } else if (roleType == RoleUtils.RoleType.GUEST) {
            // 游客
        }else{
            groupedAlarms.put(getMyAlarmTitle(), new ArrayList<>());
        }
    }
    public static LatestAlarmFragment newInstance() {
        Bundle args = new Bundle();
        LatestAlarmFragment fragment = new LatestAlarmFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Handles the regular list. Only general admin and dispatch center roles get entries, and only
     * alarms whose status is not 3 go under the park title; for any other role every alarm is
     * skipped. Example: for an admin, id 7 with status 1 and id 8 with status 3 put only 7 in the
     * park group.
     */
    @Override
    public List<FireRecordGroupBean> convertAlarms(List<FireAlarmBean> data) {
        Logger.log("LatestAlarmFragment", "convert: 处理普通接口数据，数据大小: " + (data != null ? data.size() : 0));
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        String currentUserId = App.getInstance().getUserBean().getId();
        String currentStationId = "";
        if (App.getInstance().getUserBean().getAttached() != null) {
            currentStationId = String.valueOf(App.getInstance().getUserBean().getAttached().getId());
        }
        for (int index = 0; index < data.size(); index++) {
            FireAlarmBean fire = data.get(index);
            String keyGroup = "";
            if (roleType == RoleUtils.RoleType.GENERAL_ADMIN || roleType == RoleUtils.RoleType.DISPATCH_CENTER) {
                // 仅显示未结案的警情
                if(fire.getStatus()!=3){
                    keyGroup = getParkAlarmTitle();
                }
            }

            // An empty key means the alarm belongs to no group this role can see.
            if(!TextUtils.isEmpty(keyGroup)){
                if (groupedAlarms.containsKey(keyGroup)) {
                    List<FireAlarmBean> items = groupedAlarms.get(keyGroup);
                    // 按 id 查重
                    boolean exists = false;
                    for (FireAlarmBean exist : items) {
                        if (exist.getId() == fire.getId()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        items.add(fire);
                    }
                } else {
                    // If the group was not seeded, it is created here and appended after the
                    // existing groups.
                    List<FireAlarmBean> items = new ArrayList<>();
                    items.add(fire);
                    groupedAlarms.put(keyGroup, items);
                }
            }
        }
        return buildDisplayList();
    }


    /**
     * Handles the cross-station list. Admin and dispatch center roles are skipped because the
     * regular list covers them. Other roles except guests keep alarms with status 1 or 2 raised by
     * someone else, filed under my alarms with the same id dedupe. Example: for user U, a status 2
     * alarm from caller V is kept, and the same alarm from caller U is dropped.
     */
    @Override
    public  List<FireRecordGroupBean> groupAlarms(List<FireAlarmBean> data) {
        Logger.log("LatestAlarmFragment", "convertEx: 处理跨站接口数据，数据大小: " + (data != null ? data.size() : 0));
        RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(App.getInstance().getUserBean());
        String currentUserId = App.getInstance().getUserBean().getId();
        for (int index = 0; index < data.size(); index++) {
            FireAlarmBean fire = data.get(index);
            String keyGroup = "";
            if (roleType == RoleUtils.RoleType.GENERAL_ADMIN || roleType == RoleUtils.RoleType.DISPATCH_CENTER) {
                // 这里是处理普通接口的
            } else if (roleType != RoleUtils.RoleType.GUEST && (fire.getStatus() == 1 || fire.getStatus() == 2) && !TextUtils.equals(currentUserId, fire.getCallerId())) {
                // 只显示未完成的警情，且不是自己的报警
                keyGroup = getMyAlarmTitle();
            }


            if(!TextUtils.isEmpty(keyGroup)){
                if (groupedAlarms.containsKey(keyGroup)) {
                    List<FireAlarmBean> items = groupedAlarms.get(keyGroup);
                    // 按 id 查重
                    boolean exists = false;
                    for (FireAlarmBean exist : items) {
                        if (exist.getId() == fire.getId()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        items.add(fire);
                    }
                } else {
                    List<FireAlarmBean> items = new ArrayList<>();
                    items.add(fire);
                    groupedAlarms.put(keyGroup, items);
                }
            }
        }

        return buildDisplayList();
    }

    public String getAlarmRecordTitle() {
        return "出警记录";
    }
    /**
     * Turns the map into adapter rows: one checked FireRecordGroupBean for each non-empty group,
     * with its alarms sorted by FireAlarmBean's own ordering. A group under the record title is
     * first cut to the ten highest ids; for ids 1 to 12 it keeps 12 down to 3.
     */
    private List<FireRecordGroupBean> buildDisplayList() {
        if(groupedAlarms.containsKey(getAlarmRecordTitle())){
            List<FireAlarmBean> items = groupedAlarms.get(getAlarmRecordTitle());
            if(items.size()>10){
                // 按id降序排列
                Collections.sort(items, new Comparator<FireAlarmBean>() {
                    @Override
                    public int compare(FireAlarmBean o1, FireAlarmBean o2) {
                        return Integer.compare(o2.getId(),o1.getId());
                    }
                });
                // Putting a new value for an existing key keeps that key's place in the
                // LinkedHashMap, so the group order does not change.
                groupedAlarms.put(getAlarmRecordTitle(),items.subList(0,10));
            }
        }
        List<FireRecordGroupBean> list = new ArrayList<>();
        for (Map.Entry<String, List<FireAlarmBean>> entry : groupedAlarms.entrySet()) {
            String title = entry.getKey();
            List<FireAlarmBean> items = entry.getValue();
            // Empty groups, such as a freshly seeded one, produce no header row.
            if (items.isEmpty()) {
                continue;
            }
            Collections.sort(items);
            FireRecordGroupBean group = new FireRecordGroupBean();
            group.setGroupTitle(title);
            group.setCheck(true);
            group.setFireAlarmBeanList(items);
            list.add(group);
        }
        Logger.log("LatestAlarmFragment", "generateDisplayList: 生成分组数量: " + list.size());
        return list;
    }

    public static String getMyAlarmTitle() {
        return "我的出警";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest_alarm;
    }

    @Override
    public void onPageRequested(int page) {
        // Drops overlapping calls, for example initData and onResume both asking for page 1 before
        // the first reply arrives.
        if (loading) {
            Logger.log("LatestAlarmFragment", "正在加载中，忽略请求。");
            return;
        }
        Logger.log("LatestAlarmFragment", "开始请求数据，当前 page: " + page);
        loading = true;
        currentPage = page;
        // Page 1 starts over, so groups built from earlier pages are discarded.
        if (page == 1) {
            initGroups();
        }
        adapter.checkEmpty();
        // 50 alarms per page, newest id first.
        Map<String, String> params = PageParams.build(page, 50);
        params.put("sort", "id desc");
        Logger.log("LatestAlarmFragment", "请求参数: " + params.toString());
        ApiCall.firealarmsList(params, this);

        // The cross-station list takes only the user id and no page, so it is fetched on every
        // page request. The id dedupe keeps its alarms from being repeated.
        ApiCall.firealarmsListCrossStation(App.getInstance().getUserBean().getId(), new ApiCallback<List<FireAlarmBean>>() {
            @Override
            public void onSuccess(int requestCode, List<FireAlarmBean> data) {
                Logger.log("LatestAlarmFragment", "跨站请求成功，数据大小: " + (data != null ? data.size() : 0));
                // Clears the same flag the paged request uses, so whichever reply arrives first
                // lets new requests through.
                loading = false;
                showData(requestCode, data);
            }

            @Override
            public void onFailed(int requestCode, String errorCode, String error) {
                Logger.log("LatestAlarmFragment", "跨站请求失败: " + error);
                loading = false;
            }

            @Override
            public void onStart(int requestCode) {
                Logger.log("LatestAlarmFragment", "跨站请求开始...");
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is used right after this call, so super.initData must run first. This method
        // then sets the empty hint, the page listener and the footer before loading page 1.
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.fire_no_data, getActivity().getString(R.string.car_no_data2));
        setLoadListener(this);
        adapter.addFooter(LayoutInflater.from(getActivity()).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false));
        onPageRequested(1);
    }

    @Override
    protected BaseListAdapter<FireRecordGroupBean> createItemProvider() {
        return new AlarmGroupAdapter(getActivity());
    }

    @Override
    public boolean isSelectMode() {
        return true;
    }

    @Override
    public void onSuccess(int code, PageBean<FireAlarmBean> result) {
        super.onSuccess(code, result);
        loading = false;
    }
    @Override
    public void showData(int code, List<FireAlarmBean> datas) {
        // Null or empty cross-station results are dropped here and never reach the superclass.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        super.showData(code, datas);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered on the host activity and lives from attach until detach.
        registerAlarmReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterAlarmReceiver();
    }

    @Override
    public void onFailed(int code, String error, String msg) {
        super.onFailed(code, error, msg);
        loading = false;
    }
    class LatestAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the host activity is gone or finishing are ignored, and
            // so are those before the page is first shown (it loads then).
            if (getActivity() == null || getActivity().isFinishing() || adapter == null) {
                return;
            }
            long current = System.currentTimeMillis();
            // 1 秒内重复的广播忽略
            if (current - lastReceiveTime < 1000) {
                return;
            }
            lastReceiveTime = current;
            onPageRequested(1);
        }
    }

    private void registerAlarmReceiver() {
        // The null check keeps a repeated attach from registering twice; the filter matches only
        // the new-alarm action.
        if (receiver == null) {
            receiver = new LatestAlarmReceiver();
            IntentFilter filter = new IntentFilter("com.dev.fire.newAlarm");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void unregisterAlarmReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            // Clearing the field lets a later attach register again.
            receiver = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1.
        onPageRequested(1);
    }
}
