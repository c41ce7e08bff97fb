/*
 * Fetches checking records of one fire house, ordered by id descending, and reduces them to one
 * header record per plan for the list. The fire house id comes from the "id" extra and is read
 * before super.initData. On success the records are grouped by plan name and each group is sorted.
 * The adapter gets the full map while the list itself holds only each group's header. Callbacks
 * return early once the activity is finishing.
 */
package com.dev.fireengine.module.ui.activity.checking;

import android.util.Log;
import android.view.View;

import app.adapter.RefreshListPage;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.AdminCheckingBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import app.net.PageParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.fire.adapter.AdminCheckingAdapter;

import app.base.BaseListAdapter;

import callback.ApiCallback;

/**
 * Lists the checking records of one fire house, one row per plan name. AdminCheckingAdapter
 * receives the full grouping through setCheckingMap.
 */
public class AdminCheckingActivity extends BaseListActivity<AdminCheckingBean> implements RefreshListPage.PageRequestListener {

    String stationId;
    /**
     * Created once in createDataSource and kept so that onSuccess can hand the grouping map to the
     * same instance that was returned as the list adapter.
     */
    AdminCheckingAdapter checkingAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        // The page size is 150, and only the requested page is fetched, so grouping sees just the
        // records on that page.
        Map<String, String> args = PageParams.build(page,150);
        // With the newest ids first, the first record met for each plan, which becomes its header,
        // is the one with the highest id on this page.
        args.put("sort", "id desc");
        args.put("fireHouseId",stationId);
        ApiCall.checkingrecord(args, new ApiCallback<PageBean<AdminCheckingBean>>() {

            @Override
            public void onSuccess(int resultCode, PageBean<AdminCheckingBean> result) {
                if (isFinishing()) return;
                List<AdminCheckingBean> beanList = result.getData();
                if (beanList == null || beanList.isEmpty()){
                    adapter.finishLoading();
                    return;
                }
                // group the records by plan name, the first record of each plan heads its group
                Map<String,List<AdminCheckingBean>> groups = new HashMap<>();
                Map<String,AdminCheckingBean> headerBean = new HashMap<>();
                for (int i = 0; i < beanList.size() ; i++) {
                    AdminCheckingBean itemBean = beanList.get(i);
                    // Records are keyed by plan name as given. HashMap accepts a null key, so all
                    // records without a plan name form one group.
                    if (!groups.containsKey(itemBean.getCheckingplanName())){
                        List<AdminCheckingBean> children = new ArrayList<>();
                        groups.put(itemBean.getCheckingplanName(),children);
                        headerBean.put(itemBean.getCheckingplanName(), itemBean);
                    }
                    // For records A (plan X), B (plan Y) and C (plan X) this yields X→[A, C] and
                    // Y→[B], with headers X→A and Y→B.
                    groups.get(itemBean.getCheckingplanName()).add(itemBean);
                }
                if (groups.isEmpty()){
                    adapter.finishLoading();
                }else {
                    List<AdminCheckingBean> listFinal = new ArrayList<>();
                    // HashMap iteration order is unspecified, so the order of plan rows in
                    // listFinal need not follow the server's id order.
                    for (Map.Entry<String, List<AdminCheckingBean>> entry : groups.entrySet()) {
                        // Sorts the same lists that checkingAdapter receives. The header stays the first
                        // record received, not necessarily the first after sorting.
                        Collections.sort(entry.getValue());
                        AdminCheckingBean bean = headerBean.get(entry.getKey());
                        Log.e("fix","itemBean:"+ bean.getCheckingplanBatchNo());
                        listFinal.add(bean);
                    }
                    // Set before setData, so the groups are already in place when the header rows
                    // are handed to the list.
                    checkingAdapter.setCheckingMap(groups);
                    adapter.setData(true, listFinal);
                }
            }

            @Override
            public void onFailed(int resultCode, String code, String reason) {
                if (isFinishing()) return;
                adapter.finishLoadingWithError(reason);
            }

            @Override
            public void onStart(int resultCode) {
                if (isFinishing()) return;
                adapter.checkEmpty();
            }
        });
    }

    @Override
    protected void initData() {
        // Must be set before createDataSource runs, because AdminCheckingAdapter takes the station id
        // in its constructor.
        stationId = getIntent().getStringExtra("id");
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.check_no_data, "");
        loadDefaultPage();
        setTitle("车辆点检计划");
        setAdapterListener(this);
        onPageRequested(1);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    @Override
    protected BaseListAdapter<AdminCheckingBean> createDataSource() {
        // Repeat calls return the same instance, so the field and the list adapter stay one
        // object.
        if (checkingAdapter == null){
            checkingAdapter = new AdminCheckingAdapter(this, stationId);
        }
        return checkingAdapter;
    }
}
