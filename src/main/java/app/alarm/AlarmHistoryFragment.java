/*
 * Shows a paged list of dispatch records, alarms with status 3, as one titled group, with filters
 * for station, alarm type and a date range. The filter pickers only store values and update their
 * labels. A query runs through onPageRequested on the first load, on search or reset, on every
 * resume and when a new-alarm broadcast arrives. onPageRequested builds the request parameters
 * from the filter fields and passes this fragment as the callback, so onSuccess regroups each page
 * with groupAlarms and hands it to the list adapter. The loading flag is shared between
 * onPageRequested and the two result callbacks.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import dialog.DateDialogBuilder;
import dialog.DateSelectListener;
import dialog.ListDialogBuilder;
import dialog.SingleChoiceListener;

import app.fire.adapter.AlarmGroupAdapter;

import callback.ApiCallback;

import log.Logger;

import app.net.PageParams;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.utils.RoleUtils;
import com.hjq.base.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmHistoryFragment extends RecordListFragment<FireAlarmBean, FireRecordGroupBean, HomeActivity>

        implements RefreshListPage.PageRequestListener {
    /**
     * Static, so the one-second broadcast throttle in NewAlarmReceiver is shared by every instance
     * of this fragment in the process.
     */
    private static long lastReceiveTime = 0; // 上次接收广播的时间
    //记录组
    private Map<String, List<FireAlarmBean>> groups = new LinkedHashMap<>();
    // 防重复请求标志
    private boolean loading = false;
    /**
     * Page number of the latest request. Page 1 also clears the collected groups before the
     * request is sent.
     */
    private int page;
    // 搜索筛选参数
    private String houseId = null;
    /**
     * Used only to label the station filter; the request sends houseId.
     */
    private String houseName = null;
    /**
     * Null means no type filter. Otherwise it holds the picker's list position, 1 to 3, which is
     * sent unchanged as the source parameter.
     */
    private Integer alarmType = null;
    /**
     * startTime and endTime are set together only when an end date is confirmed. Each is a
     * zero-padded date plus T00:00:00 for the start and T23:59:59 for the end.
     */
    private String startTime = null;
    private String endTime = null;
    // 站点列表数据
    private List<FireHouses> houses = new ArrayList<>();
    // 广播接收器，用于接收新警报推送
    private NewAlarmReceiver receiver;
    // 搜索筛选相关控件
    private LinearLayout firehouseFilter;
    private TextView firehouseFilterText;
    private LinearLayout alarmTypeFilter;
    private TextView alarmTypeText;
    private LinearLayout alarmTimeFilter;
    private TextView alarmTimeText;
    private LinearLayout searchButton;
    private LinearLayout resetButton;
    /**
     * The only key in groups and the title of the single group that groupAlarms returns.
     */
    private String getRecordTitle() {
        return "出警记录";
    }

    /**
     * Leaves groups holding exactly one empty list under the record title. groupAlarms relies on
     * this when it looks that list up by title.
     */
    private void resetGroups() {
        groups.clear();
        groups.put(getRecordTitle(), new ArrayList<>());
    }

    /**
     * Must run after the layout is inflated: each filter control is looked up by id, and a missing
     * id would make the setOnClickListener calls below throw NullPointerException.
     */
    private void bindViews() {
        firehouseFilter = findViewById(R.id.ll_firehouse_filter);
        firehouseFilterText = findViewById(R.id.tv_firehouse_filter);
        alarmTypeFilter = findViewById(R.id.ll_alarm_type_filter);
        alarmTypeText = findViewById(R.id.tv_alarm_type_filter);
        alarmTimeFilter = findViewById(R.id.ll_alarm_time_filter);
        alarmTimeText = findViewById(R.id.tv_alarm_time_filter);
        searchButton = findViewById(R.id.btn_search);
        resetButton = findViewById(R.id.btn_reset);
        // 设置点击事件
        firehouseFilter.setOnClickListener(this::onFirehouseFilterClick);
        alarmTypeFilter.setOnClickListener(this::onAlarmTypeFilterClick);
        alarmTimeFilter.setOnClickListener(this::onAlarmTimeFilterClick);
        searchButton.setOnClickListener(this::onSearchClick);
        resetButton.setOnClickListener(this::onResetClick);
    }

    /**
     * Firemen get no station filter. updateFilterVisibility hides it and initData skips
     * loadHouses, so houses stays empty and showHousePicker returns at once.
     */
    private boolean isFireman() {
        return App.getInstance().getRoleType() == RoleUtils.RoleType.FIREMAN;
    }
    /**
     * 火警站点筛选点击事件
     */
    private void onFirehouseFilterClick(View v) {
        showHousePicker();
    }
    /**
     * 火警类型筛选点击事件
     */
    private void onAlarmTypeFilterClick(View v) {
        showAlarmTypePicker();
    }

    /**
     * 报警时间筛选点击事件
     */
    private void onAlarmTimeFilterClick(View v) {
        // Starts the two-step date selection; the range is stored only once the end date is also
        // confirmed.
        showStartDatePicker();
    }

    /**
     * 搜索按钮点击事件
     */
    private void onSearchClick(View v) {
        search();
    }

    /**
     * 重置按钮点击事件
     */
    private void onResetClick(View v) {
        resetFilters();
    }

    /**
     * Fetches the station list with no parameters. It replaces houses only when the response has
     * data; a null page or a failure keeps the previous list, which may be empty, and then the
     * station picker does not open.
     */
    private void loadHouses() {
        //获取站点数据
        ApiCall.fireSiteList(new LinkedHashMap<>(), new ApiCallback<PageBean<FireHouses>>() {
            @Override
            public void onStart(int reqCode) {
            }

            @Override
            public void onSuccess(int reqCode, PageBean<FireHouses> pageBean) {
                if (pageBean != null && pageBean.getData() != null) {
                    houses.clear();
                    houses.addAll(pageBean.getData());
                }
            }

            @Override
            public void onFailed(int reqCode, String code, String msg) {
                // 加载站点失败不影响使用
            }
        });
    }

    public static AlarmHistoryFragment newInstance() {
        Bundle args = new Bundle();
        AlarmHistoryFragment fragment = new AlarmHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs the query from page 1 with the filters currently stored; picking a filter alone sends
     * no request.
     */
    private void search() {
        onPageRequested(1);
    }

    /**
     * 注册新警报广播接收器
     */
    private void registerAlarmReceiver() {
        // The null check stops a second registration if onAttach runs again while a receiver is
        // active.
        if (receiver == null) {
            receiver = new NewAlarmReceiver();
            // Broadcasts with this action reach NewAlarmReceiver, which reloads page 1.
            IntentFilter filter = new IntentFilter("com.dev.fire.newAlarm");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Clears all five filter fields and restores each label's default text and gray color. It then
     * reloads page 1 at once, whereas the pickers wait for search.
     */
    private void resetFilters() {
        // 重置所有筛选条件
        houseId = null;
        houseName = null;
        alarmType = null;
        startTime = null;
        endTime = null;
        // 重置UI显示
        firehouseFilterText.setText("所属站点");
        firehouseFilterText.setTextColor(getResources().getColor(R.color.gray_666));
        alarmTypeText.setText("火警类型");
        alarmTypeText.setTextColor(getResources().getColor(R.color.gray_666));
        alarmTimeText.setText("报警时间");
        alarmTimeText.setTextColor(getResources().getColor(R.color.gray_666));
        // 重新加载数据
        onPageRequested(1);
    }

    /**
     * Only the station filter depends on the role; the type and time filters always stay visible.
     */
    private void updateFilterVisibility() {
        firehouseFilter.setVisibility(isFireman() ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示开始日期选择弹窗
     */
    private void showStartDatePicker() {
        // Confirming a start date opens the end-date picker and passes it the formatted start
        // date. Cancelling either dialog leaves the stored range unchanged.
        new DateDialogBuilder(getActivity())
                .setTitle("选择开始日期")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(BaseDialog dialog, int year, int month, int day) {
                        // Locale.US keeps the digits ASCII whatever the device locale. The year is
                        // zero-padded to four digits and the month and day to two.
                        String startDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                        showEndDatePicker(startDate);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * 显示火警类型选择列表
     */
    private void showAlarmTypePicker() {
        // A type's position in this list is the value sent as source, so adding or reordering
        // entries changes what the server receives. Position 0 means no filter.
        List<String> fireTypes = new ArrayList<>();
        fireTypes.add("全部类型");
        fireTypes.add("补录警情");
        fireTypes.add("一键报警");
        fireTypes.add("AI报警");

        new ListDialogBuilder(getActivity())
                .setTitle("选择火警类型")
                .setItems(fireTypes)
                .setSingleChoice()
                .setListener(new SingleChoiceListener<String>() {
                    @Override
                    public void onChoiceSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        if (data != null && !data.isEmpty()) {
                            // The chosen position is the map key, not the value; the first key is
                            // taken.
                            Integer selectedIndex = (Integer) data.keySet().toArray()[0];

                            if (selectedIndex == 0) {
                                // 选择了"全部类型"，清除搜索条件
                                alarmType = null;
                                alarmTypeText.setText("火警类型");
                                alarmTypeText.setTextColor(getResources().getColor(R.color.gray_666));
                            } else {
                                // 选择了具体的火警类型
                                alarmType = selectedIndex;
                                alarmTypeText.setText(fireTypes.get(selectedIndex));
                                alarmTypeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * 显示结束日期选择弹窗
     *
     * @param startDate 开始日期字符串
     */
    private void showEndDatePicker(String startDate) {
        new DateDialogBuilder(getActivity())
                .setTitle("选择结束日期")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(BaseDialog dialog, int year, int month, int day) {
                        String endDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                        // 设置时间参数
                        AlarmHistoryFragment.this.startTime = startDate + "T00:00:00";
                        AlarmHistoryFragment.this.endTime = endDate + "T23:59:59";
                        // 更新UI显示
                        String timeRange = startDate + " 至 " + endDate;
                        alarmTimeText.setText(timeRange);
                        alarmTimeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        Logger.log("AlarmHistoryFragment", "时间选择完成 - 开始: " + startTime + ", 结束: " + endTime);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    private void showHousePicker() {
        // The picker is not shown at all until stations have loaded.
        if (houses.isEmpty()) {
            return;
        }

        // Position 0 is the all-stations entry, so the station at index i in houses appears at
        // position i + 1.
        List<String> items = new ArrayList<>();
        items.add("全部站点");
        for (FireHouses house : houses) {
            items.add(house.getName());
        }
        new ListDialogBuilder(getActivity())
                .setTitle("选择所属站点")
                .setItems(items)
                .setSingleChoice()
                .setListener(new SingleChoiceListener<String>() {
                    @Override
                    public void onChoiceSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        if (data != null && !data.isEmpty()) {
                            Integer selectedIndex = (Integer) data.keySet().toArray()[0];

                            if (selectedIndex == 0) {
                                // 选择了"全部站点"，清除搜索条件
                                houseId = null;
                                houseName = null;
                                firehouseFilterText.setText("所属站点");
                                firehouseFilterText.setTextColor(getResources().getColor(R.color.gray_666));
                            } else {
                                // 选择了具体站点
                                FireHouses selectedHouse = houses.get(selectedIndex - 1);
                                // The id is stored as text and later sent as the firehouseId
                                // parameter.
                                houseId = String.valueOf(selectedHouse.getId());
                                houseName = selectedHouse.getName();
                                // 更新UI显示
                                firehouseFilterText.setText(houseName);
                                firehouseFilterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    /**
     * Called from onDetach. Nulling the field lets registerAlarmReceiver register again on the
     * next attach.
     */
    private void unregisterAlarmReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Gives the same result as groupAlarms, under the name the base class onSuccess calls.
     */
    @Override
    public List<FireRecordGroupBean> convertAlarms(List<FireAlarmBean> fireAlarmBeans) {
        return groupAlarms(fireAlarmBeans);
    }

    /**
     * Builds the result from the given page only. The groups are cleared first; alarms with status
     * 3 are kept and duplicates under equals are skipped. The list is then sorted by
     * FireAlarmBean's natural order and wrapped in one checked group titled with the record title.
     * If no alarm qualifies, the result is an empty list rather than an empty group, and onSuccess
     * treats that as no data.
     */
    @Override
    public List<FireRecordGroupBean> groupAlarms(List<FireAlarmBean> pageItems) {
        resetGroups();
        for (int i = 0; i < pageItems.size(); i++) {
            FireAlarmBean alarm = pageItems.get(i);


            //--------------------| 出警记录 |----------------------------
            if (alarm.getStatus() == 3) {
                // Status 3 is the same value the request sends as its status parameter, so other
                // statuses are dropped here as well.
                List<FireAlarmBean> groupList = groups.get(getRecordTitle());
                // contains compares with equals, so an alarm equal to one already collected from
                // this page is added only once.
                if (groupList != null && !groupList.contains(alarm)) {
                    groupList.add(alarm);
                }
            }
        }

        //......遍历结束......
        List<FireRecordGroupBean> groupList = new ArrayList<>();
        List<FireAlarmBean> recordList = groups.get(getRecordTitle());
        if (recordList != null && !recordList.isEmpty()) {
            // Needs FireAlarmBean to be Comparable. The sort works in place on the same list
            // object held in groups.
            Collections.sort(recordList);
            FireRecordGroupBean firetech = new FireRecordGroupBean();
            firetech.setGroupTitle(getRecordTitle());
            firetech.setCheck(true);
            firetech.setFireAlarmBeanList(recordList);
            groupList.add(firetech);
        }

        return groupList;
    }

    @Override
    protected int getLayoutId() {
        // Replaces the base layout. It must still contain ll_list_container, which the base
        // initView looks up and initData fills with the list view.
        return R.layout.fragment_alarm_history;
    }

    /**
     * A later page is dropped, not queued, while a request is pending; page 1, as search, reset and
     * resume ask for, is always sent. onSuccess and onFailed clear the flag.
     */
    @Override
    public void onPageRequested(int pageNo) {
        if (loading && pageNo != 1) {
            return;
        }
        loading = true;
        this.page = pageNo;
        // A first-page request discards the collected groups before the response arrives.
        if (page == 1) {
            resetGroups();
        }
        adapter.checkEmpty();
        // Asks for 50 items per page. PageParams supplies the paging entries, and the fixed and
        // filter entries are added to the same map.
        Map<String, String> params = PageParams.build(pageNo, 50);
        // 添加固定参数
        params.put("sort", "id desc");// 排序：按ID降序
        params.put("status", "3");
        // 添加搜索筛选参数
        if (!TextUtils.isEmpty(houseId)) {
            params.put("firehouseId", houseId); // 所属站点ID
            Logger.log("AlarmHistoryFragment", "搜索参数 - 站点ID: " + houseId);
        }
        if (alarmType != null) {
            params.put("source", String.valueOf(alarmType)); // 火警类型：1=补录警情, 2=一键报警, 3=AI报警
            Logger.log("AlarmHistoryFragment", "搜索参数 - 火警类型: " + alarmType);
        }

        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime); // 开始时间
            Logger.log("AlarmHistoryFragment", "搜索参数 - 开始时间: " + startTime);
        }

        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime); // 结束时间
            Logger.log("AlarmHistoryFragment", "搜索参数 - 结束时间: " + endTime);
        }
        Logger.log("AlarmHistoryFragment", "开始搜索，参数: " + params.toString());
        // Passing this routes the response to this fragment's ApiCallback methods, where the
        // loading flag is cleared.
        ApiCall.firealarmsList(params, this);
    }

    @Override
    protected void initData() {
        // super creates the list adapter, so it must run before any adapter call below.
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.fire_no_data, getActivity().getString(R.string.car_no_data2));
        // Lets the list ask for later pages through onPageRequested.
        setLoadListener(this);
        adapter.addFooter(LayoutInflater.from(getActivity()).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false));
        // 初始化UI控件
        bindViews();
        // 重置分组数据
        resetGroups();
        // 更新UI可见性
        updateFilterVisibility();
        // 加载站点数据
        if (!isFireman()) {
            loadHouses();
        }
        // 初始加载数据
        onPageRequested(1);
    }

    @Override
    protected BaseListAdapter<FireRecordGroupBean> createItemProvider() {
        return new AlarmGroupAdapter(getActivity());
    }

    /**
     * Replaces the base onSuccess completely, so the base's activity check and select-mode branch
     * do not apply here.
     */
    @Override
    public void onSuccess(int reqCode, PageBean<FireAlarmBean> obj) {
        // Cleared before any other work, so later pages can be requested again whichever branch
        // follows.
        loading = false;
        if (obj != null && obj.getData() != null) {
            Logger.log("AlarmHistoryFragment", "搜索成功，返回数据数量: " + obj.getData().size());
            List<FireRecordGroupBean> list = groupAlarms(obj.getData());
            if (list != null && !list.isEmpty()) {
                Logger.log("AlarmHistoryFragment", "有符合条件的数据，显示列表");
                // The return skips the finishLoading call below, which only the empty outcomes
                // reach.
                adapter.setData(obj.isLastPage(), list);
                return;
            } else {
                Logger.log("AlarmHistoryFragment", "没有符合条件的数据，显示空提示");
                // A page with no status-3 alarms is shown as a final, empty page, the same as a
                // null response.
                adapter.setData(true, new ArrayList<FireRecordGroupBean>());
            }
        } else {
            Logger.log("AlarmHistoryFragment", "返回数据为空，显示空提示");
            adapter.setData(true, new ArrayList<FireRecordGroupBean>());
        }
        adapter.finishLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver lives from attach to detach, so it can fire while the fragment is not
        // resumed. onReceive returns early until the list adapter exists.
        registerAlarmReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterAlarmReceiver();
    }

    @Override
    public void onFailed(int reqCode, String code, String msg) {
        // super shows the error in the list unless the activity is gone; the flag is cleared in
        // either case.
        super.onFailed(reqCode, code, msg);
        loading = false;
    }

    @Override
    public void onResume() {
        // Every resume reloads page 1 with the current filters.
        super.onResume();
        onPageRequested(1);
    }

    /**
     * 新警报广播接收器
     * 接收新警报推送并重新加载数据
     */
    class NewAlarmReceiver extends BroadcastReceiver {
        /**
         * Ignored while detached, finishing or before the list exists, then limited to one reload per second. For
         * broadcasts at 0, 400 and 1200 ms, only those at 0 and 1200 reload.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || adapter == null) {
                return;
            }
            // 防抖：1秒内只处理一次广播
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastReceiveTime < 1000) {
                return;
            }
            // Only an accepted broadcast moves the window; an ignored one does not extend it.
            lastReceiveTime = currentTime;
            onPageRequested(1);
        }
    }
}
