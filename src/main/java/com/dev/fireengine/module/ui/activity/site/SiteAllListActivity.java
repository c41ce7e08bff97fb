/*
 * Shows all fire sites in a paged list and opens a site's detail screen when one is tapped. The
 * list, paging and hint handling come from BaseListActivity; this class supplies the adapter, the
 * page request and the click routing.
 */
package com.dev.fireengine.module.ui.activity.site;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;
import app.base.BaseListAdapter;
import app.fire.adapter.FireHouseAdapter;
import app.net.PageParams;
import app.ui.common.TitleBarHelper;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

/**
 * 站点管理界面
 */
public class SiteAllListActivity extends BaseListActivity<FireHouses>
        implements  RefreshListPage.PageRequestListener {

    /**
     * Passes the site's name, its id as text, the host binding flag and the host ids, so
     * SiteInfoActivity skips its detail request when the site is bound or has ids.
     */
    private void onItemClick(RecyclerView card, View v, int position) {
        FireHouses fireHouse = dataSource.getItem(position);
        SiteInfoActivity.start(this, fireHouse.getName(), String.valueOf(fireHouse.getId()), fireHouse.isHostBound(), fireHouse.getHostIds());
    }

    @Override
    public void onPageRequested(int pageNo) {
        adapter.checkEmpty();
        ApiCall.fireSiteList(PageParams.build(pageNo), this);
    }

    @Override
    protected void initData() {
        // Runs the base setup first, then sets hint and title, registers this class for page
        // requests and loads page 1.
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.station_no_data,getString(R.string.car_no_data2));
        loadDefaultPage();
        setTitle("站点管理");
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
    protected BaseListAdapter<FireHouses> createDataSource() {
        dataSource = new FireHouseAdapter(this);
        dataSource.setOnItemClickListener((card, v, position) -> onItemClick(card, v, position));
        return dataSource;
    }

}
