/*
 * Shows a list of users to pick a contact from, driven by the shared list base class: initData
 * registers this activity as the page listener, asks for page 1, and then puts a fixed header row
 * above the rows built by UserContactAdapter.
 */
package com.dev.fireengine.module.ui.activity.message;

import android.view.View;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.fire.adapter.UserContactAdapter;

import app.ui.common.TitleBarHelper;

public class ContractListActivity extends BaseListActivity<UserBean> implements RefreshListPage.PageRequestListener {


    @Override
    protected void initData() {
        super.initData();
        setTitle("选择联系人");
        setAdapterListener(this);
        onPageRequested(1);

        View header= View.inflate(this,R.layout.item_user_contact_header,null);
        adapter.addHeader(header);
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
    protected BaseListAdapter<UserBean> createDataSource() {
        return new UserContactAdapter(this);
    }

    /**
     * The page number is never passed on, so the first request and any later one make the same
     * users call, with this activity as its callback.
     */
    @Override
    public void onPageRequested(int page) {
        ApiCall.users(this);
    }
}
