/*
 * Hosts a conversation list inside a plain frame: initView finds the container, and initData then
 * adds a new ConversationListFragment into it under the tag "1".
 */
package com.dev.fireengine.module.ui.activity.message;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;

import app.ui.common.TitleBarHelper;

import app.ui.message.ConversationListFragment;

/**
 * 消息列表
 */
public class TMMessageListActivity extends MyActivity {

    private FrameLayout container;


    @Override
    protected void initData() {
        setTitle("消息");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = ConversationListFragment.newInstance();
        // container is set only in initView, so initView must run before initData, or getId()
        // throws a NullPointerException.
        transaction.add(container.getId(), fragment, "1");
        // Unlike commit(), this does not throw when the activity state was already saved, but the
        // add can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.ff_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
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
