/*
 * Shows the full vehicle list in its own layout, with a header view above the rows and a tip
 * footer below them. Each page request sends PageParams for that page to
 * ApiCall.allFireengineList. The anonymous callback then passes a returned list to
 * adapter.setData, ends loading when there is no data, or shows the error message. initData
 * registers as the page listener and then requests page 1.
 */
package com.dev.fireengine.module.ui.activity.car;

import android.view.LayoutInflater;
import android.view.View;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireEngineInfo;
import com.dev.fireengine.module.model.FireEngineResponse;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import app.net.PageParams;

import java.util.ArrayList;
import java.util.List;

import app.fire.adapter.FireEngineAdapter;

import callback.ApiCallback;

public class FireengineAllListActivity extends BaseListActivity<FireEngineInfo> implements RefreshListPage.PageRequestListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }

    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.car_no_data, "");
        setTitle("车辆库管理");
        // Inflated against the RecyclerView for its layout params but not attached here;
        // adapter.addHeader and addFooter take the views.
        View headerview = LayoutInflater.from(this).inflate(R.layout.activity_fireengine_list_header, adapter.getRecyclerView(), false);
        adapter.addHeader(headerview);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footview_tips, adapter
                .getRecyclerView(), false);
        adapter.addFooter(footerView);
        setAdapterListener(this);
        onPageRequested(1);
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    @Override
    protected BaseListAdapter<FireEngineInfo> createDataSource() {
        return new FireEngineAdapter(this);
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        ApiCall.allFireengineList(PageParams.build(page), new ApiCallback<FireEngineResponse>() {
            @Override
            public void onSuccess(int requestCode, FireEngineResponse response) {
                // Each callback returns early once the activity is finishing, so the adapter is
                // not touched after the page closes.
                if (isFinishing()) return;
                // A null response, a null list or an empty list all end in finishLoading with no
                // rows added; only a non-empty list reaches setData.
                List<FireEngineInfo> list = new ArrayList<>();
                if (response != null) {
                    list = response.getFireengines();
                }
                if (list == null || list.isEmpty()) {
                    adapter.finishLoading();
                } else {
                    adapter.setData(true, list);
                }
            }

            @Override
            public void onFailed(int requestCode, String code, String msg) {
                if (isFinishing()) return;
                adapter.finishLoadingWithError(msg);
            }

            @Override
            public void onStart(int requestCode) {
                if (isFinishing()) return;
                adapter.checkEmpty();
            }
        });
    }
}
