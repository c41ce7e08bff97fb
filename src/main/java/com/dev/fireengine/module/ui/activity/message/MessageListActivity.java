/*
 * Lists messages through the shared list base class. initData sets the empty-state image and text,
 * titles the screen, registers itself as page listener and loads page 1. Each later page request
 * comes back through onPageRequested, with the page number wrapped in PageParams.
 */
package com.dev.fireengine.module.ui.activity.message;

import android.view.View;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.MessageBodyList;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import app.net.PageParams;

import app.fire.adapter.MessageAdapter;

public class MessageListActivity extends BaseListActivity<MessageBodyList> implements RefreshListPage.PageRequestListener {


    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.message_no_data,"");
        // Concatenating the number gives the title 消息列表1.
        setTitle("消息列表" + 1);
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
    protected BaseListAdapter createDataSource() {
        return new MessageAdapter(getActivity());
    }


    @Override
    public void onPageRequested(int page) {
        // The adapter's empty check runs before the request goes out, and the reply is handled by
        // this activity as the callback.
        adapter.checkEmpty();
        ApiCall.messages(PageParams.create(page),this);
    }
}
