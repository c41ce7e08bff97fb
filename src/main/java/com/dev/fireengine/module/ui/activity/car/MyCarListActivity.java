/*
 * Shows the single fire engine that ApiCall.fireengine returns as a one-row refreshable list, and
 * opens its detail screen on tap. initData sets the empty-state hint and registers this activity
 * as the page listener before it asks for page 1. onPageRequested ignores the page number. Each
 * callback returns early once the activity is finishing, so a late response never touches the
 * adapter.
 */
package com.dev.fireengine.module.ui.activity.car;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;
import app.base.BaseListAdapter;
import app.fire.adapter.MyCarAdapter;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;
import com.hjq.base.BaseAdapter;

import app.ui.common.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

public class MyCarListActivity extends BaseListActivity<FireEngineBean> implements RefreshListPage.PageRequestListener {


    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        App.getInstance().getStation().getId();
        ApiCall.fireengine(new ApiCallback<FireEngineBean>() {
            @Override
            public void onSuccess(int resultCode, FireEngineBean item) {
                if (isFinishing()) return;
                List<FireEngineBean> list = new ArrayList<>();
                // A bean with no id counts as no data, so the list ends in finishLoading and the
                // empty hint rather than a blank row.
                if (item != null && item.getId() != null){
                    list.add(item);
                }
                if (list.isEmpty()) {
                    adapter.finishLoading();
                } else {
                    // One item at most can arrive per request, whatever page was asked for.
                    adapter.setData(true, list);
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
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.car_no_data, getString(R.string.car_no_data2));
        setTitle("我的车辆");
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
    protected BaseListAdapter<FireEngineBean> createDataSource() {
        // Kept in the inherited dataSource field so the click listener below can read the tapped
        // item back from it.
        dataSource = new MyCarAdapter(this);
        dataSource.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                Intent intent = new Intent(MyCarListActivity.this, MyCarDetailActivity.class);
                // The id goes out as a String built by concatenation. Rows without an id never
                // reach the list, because onSuccess drops them.
                intent.putExtra("id", "" + dataSource.getItem(position).getId());
                startActivity(intent);
            }
        });
        return dataSource;
    }
}
