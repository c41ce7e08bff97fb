/*
 * Shows alarm records with PoliceListAdapter through the shared list base class; initData titles
 * the screen, registers this activity for page requests and loads page 1.
 */
package com.dev.fireengine.module.ui.activity.record;

import android.view.View;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.PoliceListBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

import app.fire.adapter.PoliceListAdapter;

/**
 * 报警记录
 */
public class BQListActivity extends BaseListActivity<PoliceListBean> implements RefreshListPage.PageRequestListener {

    @Override
    protected void initData() {
        super.initData();
        setTitle("报警记录");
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
    protected BaseListAdapter<PoliceListBean> createDataSource() {
        return new PoliceListAdapter(this);
    }


    @Override
    public void onPageRequested(int page) {

        // Each request builds a fresh map holding only the page number as text, so page 3 is sent
        // as "3", and passes it to firealarms with this activity as callback.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));

        adapter.checkEmpty();//调用进行判断
        ApiCall.firealarms(params, this);
    }
}
