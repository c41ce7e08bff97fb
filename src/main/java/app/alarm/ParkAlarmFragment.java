/*
 * Lists every alarm whose status is not 3 as a single park-alarm group. Paging works like the
 * other alarm lists: page 1 resets the map, and each page holds 50 alarms, newest first. onSuccess
 * regroups the result itself with groupAlarms and sets it on the adapter without calling the
 * superclass. Because groupAlarms resets the map each time, only the most recent page's alarms are
 * shown. Attaching registers a new-alarm receiver, detaching removes it, and broadcasts and
 * onResume reload page 1.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.base.BaseListAdapter;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.PageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.fire.adapter.AlarmGroupAdapter;

import app.adapter.RefreshListPage;

import app.net.PageParams;

/**
 * 功能：园区警情（所有 status != 3 的警情）
 */
public class ParkAlarmFragment extends RecordListFragment<FireAlarmBean, FireRecordGroupBean, HomeActivity>
        implements RefreshListPage.PageRequestListener {
    /**
     * Static, so every instance of this class shares the throttle window.
     */
    private static long lastReceiveTime;
    private Map<String, List<FireAlarmBean>> groupedAlarms = new LinkedHashMap<>();
    private boolean loading = false;
    private ParkAlarmReceiver receiver;
    private int currentPage;

    public static String getParkAlarmsTitle() {
        return "园区警情";
    }

    /**
     * Leaves exactly one empty group so that groupAlarms can always look it up.
     */
    private void resetGroups() {
        groupedAlarms.clear();
        groupedAlarms.put(getParkAlarmsTitle(), new ArrayList<>());
    }

    public static ParkAlarmFragment newInstance() {
        Bundle args = new Bundle();
        ParkAlarmFragment fragment = new ParkAlarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public List<FireRecordGroupBean> convertAlarms(List<FireAlarmBean> data) {
        return groupAlarms(data);
    }

    /**
     * Filters out status 3 and skips entries the list already contains under FireAlarmBean.equals.
     * It sorts the rest by FireAlarmBean's ordering and returns at most one checked group. When
     * nothing matches it returns an empty list. Example: statuses 1, 3 and 2 yield one group of
     * two.
     */
    @Override
    public List<FireRecordGroupBean> groupAlarms(List<FireAlarmBean> data) {
        resetGroups();
        String currentStationId = "";
        if (App.getInstance().getUserBean().getAttached() != null) {
            currentStationId = String.valueOf(App.getInstance().getUserBean().getAttached().getId());
        }
        for (int i = 0; i < data.size(); i++) {
            FireAlarmBean fire = data.get(i);
            // 仅展示未完成的警情（status != 3）
            if (fire.getStatus() != 3) {
                String key = getParkAlarmsTitle();
                List<FireAlarmBean> items = groupedAlarms.get(key);
                if (items != null && !items.contains(fire)) {
                    items.add(fire);
                }
            }
        }
        List<FireRecordGroupBean> list = new ArrayList<>();
        List<FireAlarmBean> alarms = groupedAlarms.get(getParkAlarmsTitle());
        if (alarms != null && !alarms.isEmpty()) {
            Collections.sort(alarms);
            FireRecordGroupBean group = new FireRecordGroupBean();
            group.setGroupTitle(getParkAlarmsTitle());
            group.setCheck(true);
            group.setFireAlarmBeanList(alarms);
            list.add(group);
        }
        return list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_park_alarm;
    }

    @Override
    public void onPageRequested(int page) {
        if (loading) {
            return;
        }
        loading = true;
        currentPage = page;
        if (page == 1) {
            resetGroups();
        }
        adapter.checkEmpty();
        Map<String, String> params = PageParams.build(page, 50);
        params.put("sort", "id desc");
        // No caller filter is sent, so the paged list is narrowed only by the client-side status
        // check.
        ApiCall.firealarmsList(params, this);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.fire_no_data, getActivity().getString(R.string.car_no_data2));
        setLoadListener(this);
        adapter.addFooter(LayoutInflater.from(getActivity()).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false));
        resetGroups();
        onPageRequested(1);
    }

    @Override
    protected BaseListAdapter<FireRecordGroupBean> createItemProvider() {
        return new AlarmGroupAdapter(getActivity());
    }

    @Override
    public void onSuccess(int code, PageBean<FireAlarmBean> result) {
        // Cleared before any check so that every reply frees the guard. An empty or unmatched
        // result only calls finishLoading and keeps the current rows.
        loading = false;
        if (result == null || result.getData() == null) {
            adapter.finishLoading();
            return;
        }
        List<FireRecordGroupBean> groups = groupAlarms(result.getData());
        if (groups == null || groups.isEmpty()) {
            adapter.finishLoading();
            return;
        }
        adapter.setData(result.isLastPage(), groups);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    class ParkAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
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
        // The null check prevents double registration; unregistering clears the field so the next
        // attach can register again.
        if (receiver == null) {
            receiver = new ParkAlarmReceiver();
            IntentFilter filter = new IntentFilter("com.dev.fire.newAlarm");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void unregisterAlarmReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1, unless a request is still in flight.
        onPageRequested(1);
    }
}
