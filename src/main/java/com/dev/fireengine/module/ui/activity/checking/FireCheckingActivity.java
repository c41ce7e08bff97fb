/*
 * Lists the checking records of the station held by App, keeping only records whose status is 1, 3
 * or 4. initData asks for page 1, and onResume asks again each time the activity returns to the
 * foreground, so changes made on other screens show up. On first start both initData and onResume
 * fire, so two requests go out.
 */
package com.dev.fireengine.module.ui.activity.checking;

import android.view.View;

import app.adapter.RefreshListPage;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import app.fire.adapter.CheckingRecordAdapter;

import app.base.BaseListAdapter;

import callback.ApiCallback;

public class FireCheckingActivity extends BaseListActivity<CheckingRecordBean> implements RefreshListPage.PageRequestListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_checking;
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        // The page number is not sent. The whole list for the station id, turned into text, comes
        // back in one response.
        ApiCall.checkingrecord("" + App.getInstance().getStation().getId(), new ApiCallback<List<CheckingRecordBean>>() {

            @Override
            public void onSuccess(int resultCode, List<CheckingRecordBean> result) {
                if (isFinishing()) return;
                if (result == null || result.isEmpty()) {
                    adapter.finishLoading();
                } else {
                    // only records with status 1, 3 or 4 are listed
                    List<CheckingRecordBean> filteredList = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        CheckingRecordBean item = result.get(i);
                        // A record with status 2 is dropped, for example. If every record is
                        // dropped, the empty hint shows just as it does for an empty response.
                        if (item.getStatus() == 1 || item.getStatus() == 3 || item.getStatus() == 4){
                            filteredList.add(item);
                        }
                    }
                    if (filteredList.isEmpty()) {
                        adapter.finishLoading();
                    } else {
                        adapter.setData(true, filteredList);
                    }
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
        setTitle("车辆点检");
        setAdapterListener(this);
        onPageRequested(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps a new request from starting while the activity is closing.
        if (!isFinishing()) {
            onPageRequested(1);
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

    @Override
    protected BaseListAdapter<CheckingRecordBean> createDataSource() {
        return new CheckingRecordAdapter(this);
    }
}
