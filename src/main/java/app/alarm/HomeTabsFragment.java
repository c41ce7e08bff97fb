/*
 * Hosts two swipeable pages, the conversation list and the contact list, under a tab strip. The
 * layout comes from getLayoutId, initView looks up the tab bar and the pager, and initData then
 * builds the adapter. initData uses both views, so it depends on initView having run first.
 */
package app.alarm;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.base.TitleBarFragment;

import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseFragmentAdapter;

import app.ui.message.ContactListFragment;
import app.ui.message.ConversationListFragment;

/**
 *    desc   : 主页消息Tab Fragment容器
 */
public class HomeTabsFragment extends TitleBarFragment<HomeActivity> {

    private TabLayout mConversationTabLayout;
    private ViewPager mConversationViewPager;

    public static HomeTabsFragment newInstance() {
        Bundle args = new Bundle();
        HomeTabsFragment fragment = new HomeTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_tab_viewpager;
    }

    @Override
    protected void initView() {
        mConversationTabLayout = findViewById(R.id.tl_home_tab);
        mConversationViewPager = findViewById(R.id.vp_home_pager);
    }
    @Override
    protected void initData() {
        BaseFragmentAdapter adapter = new BaseFragmentAdapter<>(this);
        adapter.addFragment(ConversationListFragment.newInstance(), "消息列表");
        adapter.addFragment(ContactListFragment.newInstance(), "通讯录");
        mConversationViewPager.setAdapter(adapter);
        // Linking after setAdapter lets the TabLayout build one tab for each adapter page, because
        // setupWithViewPager reads whatever adapter the pager holds at call time.
        mConversationTabLayout.setupWithViewPager(mConversationViewPager);
    }
}
