/*
 * Lists notices through the shared list base class, with the same empty-state image and text as
 * the message list. initData titles the screen, registers itself as page listener and loads page
 * 1, and each page request sends the page number as a string parameter.
 */
package com.dev.fireengine.module.ui.activity.notice;

import android.view.View;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.NoticeBean;
import com.dev.fireengine.module.ui.activity.BaseListActivity;

import app.ui.common.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

import app.fire.adapter.NoticeAdapter;

/**
 * 消息列表
 */
public class NoticeBetaListActivity extends BaseListActivity<NoticeBean> implements RefreshListPage.PageRequestListener {


    @Override
    protected void initData() {
        super.initData();
        adapter.setHintContent(R.mipmap.zwxx, R.string.message_no_data,"");
        // Concatenating the number gives the title 消息列表2.
        setTitle("消息列表" + 2);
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
    protected BaseListAdapter<NoticeBean> createDataSource() {
        return new NoticeAdapter(this);
    }


    @Override
    public void onPageRequested(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The empty check runs before the request, and this activity, passed to requestNotice,
        // receives the response.
        adapter.checkEmpty();
        ApiCall.requestNotice(params,this);
    }
}
