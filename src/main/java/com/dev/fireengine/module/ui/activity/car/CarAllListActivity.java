/*
 * Shows a paged list of vehicles through CarStatusAdapter and opens MyCarDetailActivity for a
 * tapped row. initData sets the empty-state hint and title, registers this activity as the page
 * listener and requests page 1 itself. Later pages arrive through onPageRequested, which hands
 * this activity to ApiCall.fireEngineCarList as its last argument.
 */
package com.dev.fireengine.module.ui.activity.car;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;
import com.hjq.base.BaseAdapter;

import app.ui.common.TitleBarHelper;

import app.net.PageParams;

import java.util.Map;

import app.fire.adapter.CarStatusAdapter;

public class CarAllListActivity extends BaseListActivity<FireEngineBean> implements RefreshListPage.PageRequestListener {


    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx,R.string.car_no_data,getString(R.string.car_no_data2));
        loadDefaultPage();
        setTitle("所有车辆");
        setAdapterListener(this);
        onPageRequested(1);
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        // With an "id" extra, the request gets that id and a fireHouseId filter; without one, the
        // current station's id is passed as the first argument and no fireHouseId is added.
        String id = getIntent().getStringExtra("id");
        Map<String, String> params = PageParams.build(page);
        if (!TextUtils.isEmpty(id)) {
            params.put("fireHouseId", id);
        } else {
            id = App.getInstance().getStation().getId() + "";
        }
        ApiCall.fireEngineCarList(id, params, this);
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
    protected BaseListAdapter<FireEngineBean> createDataSource() {
        dataSource=new CarStatusAdapter(this);
        dataSource.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                Intent baseInfoAct = new Intent(CarAllListActivity.this, MyCarDetailActivity.class);
                // The item id is sent as a string because MyCarDetailActivity reads it with
                // getStringExtra("id").
                baseInfoAct.putExtra("id", "" + dataSource.getItem(position).getId());
                startActivity(baseInfoAct);
            }
        });

        return dataSource;
    }




}
