/*
 * Lists fire devices, filtered by three status tabs and ordered by the earliest next inspection
 * date. Selecting or reselecting a tab maps its position to a status code in tabType and calls
 * onPageRequested. That method picks the endpoint by role and hands the sorted rows to
 * RefreshListPage as a single list with no paging. Tapping a row opens device detail with the
 * item's id.
 */
package com.dev.fireengine.module.ui.activity.device;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.dev.fireengine.module.model.FireDeviceListResponse;
import com.dev.fireengine.utils.RoleUtils;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseAdapter;

import app.ui.common.TitleBarHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.fire.adapter.FireDeviceAdapter;

import callback.ApiCallback;

import util.GridSpacingHelper;

/**
 * 我的设备列表页面
 */
public class MyDeviceActivity extends MyActivity
        implements RefreshListPage.PageRequestListener {

    private TabLayout tabLayout;
    private LinearLayout listContainer;

    private FireDeviceAdapter deviceAdapter;
    private RefreshListPage<FireDeviceItem> pagedList;

    /**
     * Holds the status filter for the current tab: -1 means no filter, and any other value is the
     * code from mapTabToStatus.
     */
    private int tabType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_device;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tl_device_tab);
        listContainer = findViewById(R.id.ll_device_list_container);
    }

    @Override
    protected void initData() {
        setTitle("我的设备");
        // Adapter and refresh helper.
        deviceAdapter = new FireDeviceAdapter(this);
        deviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView,
                                    View itemView,
                                    int position) {
                // Rows without an id cannot open a detail page, so the tap is ignored.
                FireDeviceItem item = deviceAdapter.getItem(position);
                if (item == null || item.getId() == null) {
                    return;
                }
                Intent intent = new Intent(MyDeviceActivity.this, DeviceDetailActivity.class);
                // The scan screen uses the same "device_id" key when it opens device detail.
                intent.putExtra("device_id", item.getId());
                startActivity(intent);
            }
        });
        pagedList = new RefreshListPage<>(this, deviceAdapter, listContainer);
        // The list view built by RefreshListPage is added to the container here, before it is
        // configured below.
        listContainer.addView(pagedList.getRootView());
        // Single page list: load more is disabled.
        pagedList.setLoadMoreEnabled(false);
        GridSpacingHelper.apply(this, pagedList.getRecyclerView(), 1, 0, 0, 1, true);
        pagedList.setListener(this);
        setupTabs();
    }

    @Override
    public void onPageRequested(int pageNum) {
        pagedList.checkEmpty();
        // The -1 "all" value is sent as null, so the request carries no status filter.
        Integer type = tabType == -1 ? null : tabType;
        ApiCallback<FireDeviceListResponse> callback = new ApiCallback<FireDeviceListResponse>() {
            @Override
            public void onStart(int requestCode) {
                if (isFinishing()) {
                    return;
                }
                pagedList.checkEmpty();
            }

            @Override
            public void onSuccess(int requestCode, FireDeviceListResponse response) {
                if (isFinishing()) {
                    return;
                }
                List<FireDeviceItem> data = response == null ? null : response.getData();
                // An empty result clears the previous tab's rows and shows the empty hint.
                if (data == null || data.isEmpty()) {
                    pagedList.setData(true, data);
                    return;
                }
                // The response list is sorted in place before it is displayed.
                sortByNextInspection(data);
                pagedList.setData(true, data);
            }

            @Override
            public void onFailed(int requestCode, String errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                // Errors go to the helper along with the server message instead of being toasted
                // here.
                pagedList.finishLoadingWithError(errorMessage);
            }
        };

        // A GENERAL_ADMIN is served by getFireDevices and every other role by getMyFireDevices.
        // Both receive the same status filter and callback.
        if (RoleUtils.resolveRoleType(App.getInstance().getUserBean()) == RoleUtils.RoleType.GENERAL_ADMIN) {
            ApiCall.getFireDevices(type, callback);
        } else {
            ApiCall.getMyFireDevices(type, callback);
        }
    }

    private void setupTabs() {
        // 筛选栏
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        tabLayout.addTab(tabLayout.newTab().setText("正常"));
        tabLayout.addTab(tabLayout.newTab().setText("停用"));
        // Behavior: status tab changes immediately trigger list query from page 1.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabType = mapTabToStatus(tab.getPosition());
                // 切换筛选后重新加载
                onPageRequested(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the same tab reloads as well.
                onPageRequested(1);
            }
        });
        // In TabLayout the first tab added is already selected. This call therefore arrives as a
        // reselection, and its handler issues the first load.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            tabLayout.selectTab(firstTab);
        }
    }

    private int mapTabToStatus(int position) {
        // Positions follow the tab order above. Position 1 (正常) gives status 1, position 2 (停用)
        // gives 0, and position 0 (全部) or any other position gives -1, meaning no filter.
        switch (position) {
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                return -1;
        }
    }

    private void sortByNextInspection(@NonNull List<FireDeviceItem> data) {
        // Earliest next inspection date first.
        Collections.sort(data, (left, right) -> compareNextInspection(left, right));
    }

    private int compareNextInspection(FireDeviceItem left, FireDeviceItem right) {
        // 点检时间排序
        long leftTime = parseInspectionDate(left == null ? null : left.getNextInspectionDate());
        long rightTime = parseInspectionDate(right == null ? null : right.getNextInspectionDate());
        return Long.compare(leftTime, rightTime);
    }

    private long parseInspectionDate(String dateText) {
        // Missing or unparsable dates sort last.
        if (dateText == null || dateText.trim().isEmpty()) {
            return Long.MAX_VALUE;
        }
        try {
            // A new formatter is created on each call. parse reads a yyyy-MM-dd prefix and ignores
            // trailing text, so a value with a time part still sorts by its day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = format.parse(dateText);
            if (date == null) {
                return Long.MAX_VALUE;
            }
            return date.getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

}
