/*
 * Lists one site's dispatch records (status 3) page by page and lets the user narrow them by alarm
 * source and by a date range. initView reads the site id and name from the launching intent and
 * wires the filter controls. initData then builds the refreshable list inside listContainer and
 * requests page 1. Picking a filter only stores alarmSource, startTime or endTime and updates its
 * label; nothing is fetched until search or reset calls onPageRequested(1), which sends every
 * non-empty condition to ApiCall.firealarmsList. The response comes back to this activity as the
 * ApiCallback, which regroups the page and hands it to the list.
 */
package com.dev.fireengine.module.ui.activity.site;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.RefreshListPage;
import app.base.BaseListAdapter;
import app.fire.adapter.AlarmGroupAdapter;
import app.net.PageParams;
import app.ui.common.TitleBarHelper;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireRecordGroupBean;
import com.dev.fireengine.module.model.PageBean;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

import dialog.DateDialogBuilder;
import dialog.DateSelectListener;
import dialog.ListDialogBuilder;
import dialog.SingleChoiceListener;

import callback.ApiCallback;

import log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 站点警情历史界面
 */
public class SiteAlarmHistoryActivity extends MyActivity implements
        RefreshListPage.PageRequestListener,
        ApiCallback<PageBean<FireAlarmBean>> {

    private TitleBar titleBar;
    private LinearLayout listContainer;

    /**
     * Site id from the "site_id" extra, sent as firehouseId; when it is null or empty the request
     * carries no site condition.
     */
    private String siteId;

    /**
     * Refreshable list page that holds the list, its empty hint and footer; it has this activity
     * as its page request listener and receives each grouped page through setData.
     */
    private RefreshListPage<FireRecordGroupBean> adapter;
    private BaseListAdapter<FireRecordGroupBean> dataSource;
    /**
     * Alarms keyed by group title. resetGroups leaves exactly one key, "出警记录", with an empty list,
     * and groupAlarms only adds to that list.
     */
    private Map<String, List<FireAlarmBean>> groupedAlarms = new LinkedHashMap<>();
    
    // 筛选与搜索控件
    private LinearLayout llAlarmTypeFilter;
    private TextView tvAlarmTypeFilter;
    private LinearLayout llAlarmTimeFilter;
    private TextView tvAlarmTimeFilter;
    private LinearLayout btnSearch;
    private LinearLayout btnReset;

    private int page;

    // 防止重复请求的标志
    private boolean isLoading = false;
    // 搜索条件
    private Integer alarmSource = null;
    /**
     * Date range bounds in the form yyyy-MM-ddTHH:mm:ss, both set by the end date picker; null
     * means the bound is left out of the request. alarmSource above holds the picker index 1 to 3,
     * or null for all types.
     */
    private String startTime = null;
    private String endTime = null;

   
    
    /**
     * Looks up the filter and button views and points each click at its handler; initView calls it
     * after the title setup, once the layout is in place.
     */
    private void bindViews() {
        llAlarmTypeFilter = findViewById(R.id.ll_alarm_type_filter);
        tvAlarmTypeFilter = findViewById(R.id.tv_alarm_type_filter);
        llAlarmTimeFilter = findViewById(R.id.ll_alarm_time_filter);
        tvAlarmTimeFilter = findViewById(R.id.tv_alarm_time_filter);
        btnSearch = findViewById(R.id.btn_search);
        btnReset = findViewById(R.id.btn_reset);
        
        // 初始化事件监听
        llAlarmTypeFilter.setOnClickListener(this::onAlarmTypeFilterClick);
        llAlarmTimeFilter.setOnClickListener(this::onAlarmTimeFilterClick);
        btnSearch.setOnClickListener(this::onSearchClick);
        btnReset.setOnClickListener(this::onResetClick);
    }
    
    
    private void onAlarmTypeFilterClick(View view) {
        showAlarmTypePicker();
    }
    
    private void onAlarmTimeFilterClick(View view) {
        // The time filter always begins with the start date; the end date dialog opens only after
        // a start date is confirmed.
        showStartDatePicker();
    }
    
    private void onSearchClick(View view) {
        search();
    }
    
    private void onResetClick(View view) {
        resetFilters();
    }

    /**
     * Puts the site id and name under the "site_id" and "site_name" keys that initView reads back;
     * a null name gives the plain "警情记录" title.
     */
    public static void start(Context context, String siteId, String siteName) {
        Intent intent = new Intent(context, SiteAlarmHistoryActivity.class);
        intent.putExtra("site_id", siteId);
        intent.putExtra("site_name", siteName);
        context.startActivity(intent);
    }


    /**
     * 按警情状态进行分组
     */
    private List<FireRecordGroupBean> groupAlarms(List<FireAlarmBean> alarms) {
        // 清空原有分组数据
        resetGroups();

        // 对数据进行分类
        for (int i = 0; i < alarms.size(); i++) {
            // Each alarm of the page is checked, and only those with status 3 go into the group;
            // any other status is dropped.
            FireAlarmBean alarm = alarms.get(i);

            // 根据警情状态进行分组（只保留出警记录）
            if (alarm.getStatus() == 3) { // 出警记录
                List<FireAlarmBean> group = groupedAlarms.get("出警记录");
                // contains relies on FireAlarmBean equality, so an alarm equal to one already in
                // the group is added only once.
                if (group != null && !group.contains(alarm)) {
                    group.add(alarm);
                }
            }
        }

        // 转换数据结构
        List<FireRecordGroupBean> allList = new ArrayList<>();

        // 添加出警记录分组
        List<FireAlarmBean> outList = groupedAlarms.get("出警记录");
        if (outList != null && !outList.isEmpty()) {
            // Sorting needs FireAlarmBean to be Comparable and orders by its compareTo; it sorts
            // the map's list in place, and that same list is handed to the group bean.
            Collections.sort(outList);
            // A page with no status 3 alarms yields an empty list rather than an empty group,
            // which onSuccess treats as no data.
            FireRecordGroupBean outGroup = new FireRecordGroupBean();
            outGroup.setGroupTitle("出警记录");
            outGroup.setCheck(true);
            outGroup.setFireAlarmBeanList(outList);
            allList.add(outGroup);
        }

        return allList;
    }

    /**
     * groupAlarms calls this first, so each response is grouped on its own, without alarms from
     * earlier pages.
     */
    private void resetGroups() {
        groupedAlarms.clear();
        groupedAlarms.put("出警记录", new ArrayList<FireAlarmBean>());
    }

 

    /**
     * Reloads from page 1 with whatever filters are stored at that moment.
     */
    private void search() {
        onPageRequested(1);
    }

    /**
     * Clears all three conditions and restores both labels to their placeholder text and gray
     * color before reloading page 1, so labels and results match.
     */
    private void resetFilters() {
        // 重置搜索条件
        alarmSource = null;
        startTime = null;
        endTime = null;

        // 重置UI显示
        tvAlarmTypeFilter.setText("火警类型");
        tvAlarmTypeFilter.setTextColor(getResources().getColor(R.color.gray_666));
        tvAlarmTimeFilter.setText("报警时间");
        tvAlarmTimeFilter.setTextColor(getResources().getColor(R.color.gray_666));

        // 重新加载数据
        onPageRequested(1);
    }


    private void showStartDatePicker() {
        new DateDialogBuilder(this)
                .setTitle("选择开始日期")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(BaseDialog dialog, int year, int month, int day) {
                        // Year, month and day are formatted as received with zero padding, so
                        // month 3 and day 5 become "03" and "05"; Locale.US keeps the digits
                        // ASCII.
                        String startDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                        // 显示结束时间选择器
                        showEndDatePicker(startDate);
                    }

                    // Cancelling the start dialog leaves any earlier range in place.
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // 取消时不处理
                    }
                })
                .show();
    }

    /**
     * The list index doubles as the source value sent to the server: index 0 clears the filter,
     * and indexes 1 to 3 are stored as alarmSource.
     */
    private void showAlarmTypePicker() {
        List<String> alarmTypes = new ArrayList<>();
        alarmTypes.add("全部类型");
        alarmTypes.add("补录警情");
        alarmTypes.add("一键报警");
        alarmTypes.add("AI报警");

        new ListDialogBuilder(this)
                .setTitle("选择火警类型")
                .setItems(alarmTypes)
                .setSingleChoice() // 设置为单选模式
                .setListener(new SingleChoiceListener<String>() {
                    @Override
                    public void onChoiceSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                        if (data != null && !data.isEmpty()) {
                            // Takes the first key of the returned map as the chosen index; picking
                            // "一键报警" gives 2, later sent as source=2.
                            Integer selectedIndex = (Integer) data.keySet().toArray()[0];
                            
                            if (selectedIndex == 0) {
                                // 全部类型
                                alarmSource = null;
                                // Choosing all types restores the same placeholder look that
                                // resetFilters sets.
                                tvAlarmTypeFilter.setText("火警类型");
                                tvAlarmTypeFilter.setTextColor(getResources().getColor(R.color.gray_666));
                            } else {
                                // 具体类型
                                alarmSource = selectedIndex;
                                tvAlarmTypeFilter.setText(alarmTypes.get(selectedIndex));
                                // A chosen type shows its own name in the primary color to mark
                                // the filter as active.
                                tvAlarmTypeFilter.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // 取消时不处理
                    }
                })
                .show();
    }

    /**
     * startDate is captured by the listener; the range is stored only when the end date is
     * confirmed, so cancelling here keeps the previous range.
     */
    private void showEndDatePicker(String startDate) {
        new DateDialogBuilder(this)
                .setTitle("选择结束日期")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(BaseDialog dialog, int year, int month, int day) {
                        String endDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);

                        // 设置时间范围
                        startTime = startDate + "T00:00:00";
                        // Start gets the first second of its day and end the last, so both chosen
                        // days are included in full.
                        endTime = endDate + "T23:59:59";

                        // 更新UI显示
                        String timeRange = startDate + " 至 " + endDate;
                        tvAlarmTimeFilter.setText(timeRange);
                        tvAlarmTimeFilter.setTextColor(getResources().getColor(R.color.colorPrimary));

                        Logger.d("SiteAlarmHistoryActivity", "时间选择完成 - 开始: " + startTime + ", 结束: " + endTime);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // 取消时不处理
                    }
                })
                .show();
    }


    @Override
    public void onSuccess(int errorCode, PageBean<FireAlarmBean> data) {
        // Cleared first, whatever the response holds, so the next page request is no longer held
        // back.
        isLoading = false;
        if (data != null && data.getData() != null) {
            Logger.d("SiteAlarmHistoryActivity", "搜索成功，返回数据数量: " + data.getData().size());


            // Grouping keeps only status 3 alarms, so a non-empty page can still produce no group.
            List<FireRecordGroupBean> fireRecordBeanList = groupAlarms(data.getData());

            if (fireRecordBeanList != null && !fireRecordBeanList.isEmpty()) {
                // 有符合条件的数据，显示列表
                Logger.d("SiteAlarmHistoryActivity", "有符合条件的数据，显示列表");
                // Passes the server's last-page flag through; this branch returns before
                // finishLoading, which only the two empty paths reach.
                adapter.setData(data.isLastPage(), fireRecordBeanList);
                return;
            } else {
                // 没有符合条件的数据，显示空提示
                Logger.d("SiteAlarmHistoryActivity", "没有符合条件的数据，显示空提示");
                // Passes true in place of the server's flag together with an empty list.
                adapter.setData(true, new ArrayList<>());
            }
        } else {
            // 返回数据为空
            Logger.d("SiteAlarmHistoryActivity", "返回数据为空，显示空提示");
            adapter.setData(true, new ArrayList<>());
        }
        adapter.finishLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_site_alarm_history;
    }

    @Override
    public void onPageRequested(int pageNo) {
        // 防止重复请求（第一页请求总是发出）
        if (isLoading && pageNo != 1) {
            // While a request is pending only page 1 gets through, so search and reset are sent
            // even during a load while further pages are dropped.
            return;
        }
        isLoading = true;
        this.page = pageNo;

        // 如果是第一页，重置分组数据
        if (pageNo == 1) {
            // Page 1 starts from an empty group map.
            resetGroups();
        }

        // 检查是否显示空提示
        adapter.checkEmpty();

        // Fifty records per page, highest id first, and only status 3 records.
        Map<String, String> map = PageParams.buildWithSize(pageNo, 50);

        map.put("sort", "id desc");
        map.put("status", "3");

        // 添加站点ID搜索
        if (!TextUtils.isEmpty(siteId)) {
            map.put("firehouseId", siteId);
            Logger.d("SiteAlarmHistoryActivity", "搜索参数 - 站点ID: " + siteId);
        }

        // 添加火警类型搜索
        if (alarmSource != null) {
            // The picker index is sent as the source value.
            map.put("source", String.valueOf(alarmSource));
            Logger.d("SiteAlarmHistoryActivity", "搜索参数 - 火警类型: " + alarmSource);
        }
        
        // 添加时间选择支持 - 开始时间
        if (!TextUtils.isEmpty(startTime)) {
            map.put("startTime", startTime);
            Logger.d("SiteAlarmHistoryActivity", "搜索参数 - 开始时间: " + startTime);
        }

        // 添加时间选择支持 - 结束时间
        if (!TextUtils.isEmpty(endTime)) {
            map.put("endTime", endTime);
            Logger.d("SiteAlarmHistoryActivity", "搜索参数 - 结束时间: " + endTime);
        }

        Logger.d("SiteAlarmHistoryActivity", "开始搜索，参数: " + map.toString());
        // The result reaches onStart, onSuccess or onFailed on this activity, which is passed as
        // the callback.
        ApiCall.firealarmsList(map, this);
    }

    @Override
    protected void initData() {

        // The list page must exist before onPageRequested, which calls adapter.checkEmpty; that is
        // why page 1 is requested last.
        dataSource = new AlarmGroupAdapter(this);
        adapter = new RefreshListPage<>(this, dataSource, listContainer);

        // 将adapter的root view添加到container中
        listContainer.addView(adapter.getRootView());

        // Image and texts shown when the list has no data.
        adapter.setHintContent(R.mipmap.zwxx, R.string.fire_no_data, getString(R.string.car_no_data2));
        adapter.setListener(this);

        // Inflated against the RecyclerView for its layout params but not attached, because
        // addFooter adds it.
        View footView = LayoutInflater.from(this).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false);
        adapter.addFooter(footView);

        // 初始化分组数据
        resetGroups();
        
        // 初始化加载数据
        onPageRequested(1);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        listContainer = findViewById(R.id.ll_list_container);

        // 获取传递的站点信息
        siteId = getIntent().getStringExtra("site_id");
        String siteName = getIntent().getStringExtra("site_name");

        // Without a name the title falls back to the generic text.
        if (siteName != null) {
            titleBar.setTitle(siteName + " - 警情记录");
        } else {
            titleBar.setTitle("警情记录");
        }
        
        // 初始化筛选控件
        bindViews();
    }

    @Override
    public void onFailed(int errorCode, String errorMsg, String msg) {
        // Clears the loading flag so paging can resume, and lets the list show the error message.
        isLoading = false;
        adapter.finishLoadingWithError(msg);
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onStart(int errorCode) {
        // Skips the empty check when the activity is closing.
        if (isFinishing()) {
            return;
        }
        adapter.checkEmpty();
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }


}
