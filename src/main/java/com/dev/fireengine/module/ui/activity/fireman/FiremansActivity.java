/*
 * Shows a paged list of firemen for the record whose id arrives in the launching intent as the
 * "id" extra. initData sets up the adapter's empty hint, header and footer, registers this
 * activity as the page listener and requests page 1. Each onPageRequested call fetches one page
 * through ApiCall.firemanList and hands the result to the shared adapter. A non-empty page becomes
 * Firemans rows passed to setData, while an empty page or a failure ends the adapter's loading
 * state.
 */
package com.dev.fireengine.module.ui.activity.fireman;

import android.view.LayoutInflater;
import android.view.View;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FiremanInfo;
import com.dev.fireengine.module.model.Firemans;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import app.fire.adapter.FiremanAdapter;
import app.base.BaseListAdapter;
import callback.ApiCallback;
import app.net.PageParams;
import app.adapter.RefreshListPage;
import app.ui.common.TitleBarHelper;

public class FiremansActivity extends BaseListActivity<Firemans> implements RefreshListPage.PageRequestListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }
    @Override
    protected BaseListAdapter<Firemans> createDataSource() {
        return new FiremanAdapter(this);
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        // The list is filtered by the intent's "id" string extra, read again on every page
        // request.
        ApiCall.firemanList(getIntent().getStringExtra("id"), PageParams.create(page), new ApiCallback<PageBean<FiremanInfo>>() {
            @Override
            public void onStart(int id) {
            }
            @Override
            public void onSuccess(int id, PageBean<FiremanInfo> result) {
                // A response can arrive after the activity starts finishing; returning here leaves
                // the adapter untouched in that case.
                if (isFinishing()) {
                    return;
                }
                // A null result or null data falls back to this empty list, so both take the
                // finishLoading branch below.
                List<FiremanInfo> datas = new ArrayList<>();
                if (result != null && result.getData() != null) {
                    datas = result.getData();
                }
                if (datas.isEmpty()) {
                    adapter.finishLoading();
                } else {
                    // Map each fireman record to a list row, keeping its position as the order
                    List<Firemans> rows = new ArrayList<>();
                    for (int j = 0; j < datas.size(); j++) {
                        Firemans row = new Firemans();
                        FiremanInfo bean = datas.get(j);

                        // j restarts at 0 on every call, so the order is the position within the
                        // current page, not across pages.
                        row.setOrder(j);
                        row.setUserName(bean.getUsername());
                        row.setMobile(bean.getMobile());
                        row.setLoginName(bean.getLoginName());
                        row.setWorkingStatus(bean.getWorkingStatus());
                        row.setFireengines(bean.getFireengines());
                        rows.add(row);
                    }
                    if (!rows.isEmpty()){
                        adapter.setData(true, rows);
                    }else {
                        adapter.finishLoading();
                    }
                }
            }

            @Override
            public void onFailed(int id, String failReason, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                // The error message goes to the adapter, which ends loading and shows that error.
                adapter.finishLoadingWithError(errMsg);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.fireman_no_data,"");
        setTitle("消防员列表");
        // The recycler view is passed as parent only so layout params resolve; attachToRoot false
        // leaves attaching to addHeader.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_fire_fireman_header, adapter.getRecyclerView(), false);
        adapter.addHeader(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footview_tips, adapter.getRecyclerView(), false);
        adapter.addFooter(footerView);
        // The listener is registered before the first request so later page requests reach
        // onPageRequested.
        setAdapterListener(this);

        onPageRequested(1);
    }

    /**
     * Title bar clicks are delegated to TitleBarHelper with this activity and the clicked view.
     */
    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }
}
