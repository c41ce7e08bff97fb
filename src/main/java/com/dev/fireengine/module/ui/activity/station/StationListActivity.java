/*
 * Shows a paged list of fire stations and lets the user pick one, which becomes the
 * application-wide station. The base list activity drives setup: createDataSource supplies the
 * presenter as the list adapter, initView binds the submit button, and initData sets the title and
 * empty-state hint and requests page 1. Later pages come through onPageRequested, which asks
 * ApiCall for that page and passes this activity along. On submit, the first checked item is
 * stored through App.setStation and the screen closes.
 */
package com.dev.fireengine.module.ui.activity.station;

import android.view.View;
import android.widget.Button;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import java.util.List;

import app.fire.adapter.StationPresenter;

import util.ToastUtils;

import app.net.PageParams;

public class StationListActivity extends BaseListActivity<FireHouses> implements RefreshListPage.PageRequestListener {
    private StationPresenter presenter;
    private Button submitButton;

    @Override
    protected BaseListAdapter<FireHouses> createDataSource() {
        // The presenter is kept in a field as well as returned, because submitSelection reads the
        // loaded items back from it.
        presenter = new StationPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_list;
    }

    @Override
    public void onPageRequested(int page) {
        adapter.checkEmpty();
        ApiCall.firestationsList(PageParams.forPage(page), this);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("选择站点");
        adapter.setHintContent(R.mipmap.zwxx, R.string.station_no_data, "");
        // The page listener is registered before the first request so that later page loads also
        // go through onPageRequested.
        setAdapterListener(this);
        onPageRequested(1);
        submitButton.setText("下一步");
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitSelection();
        }
    }

    private void submitSelection() {
        // A null or empty item list counts as "no stations" and stops here, before any selection
        // is checked.
        if (presenter.getItems() == null || presenter.getItems().size() == 0) {
            ToastUtils.show("当前没有站点");
            return;
        }
        List<FireHouses> items = presenter.getItems();
        FireHouses selectedItem = null;
        // Only the first checked item is used: with items [A unchecked, B checked, C checked], B
        // is chosen and C is ignored.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCheck()){
                selectedItem = items.get(i);
                break;
            }
        }
        if (selectedItem == null){
            ToastUtils.show("请选择站点");
            return;
        }
        // The choice is stored on the App singleton rather than returned as an activity result, so
        // other screens read it from there.
        App.getInstance().setStation(selectedItem);
        finish();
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
