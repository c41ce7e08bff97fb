// Stand-in for com.hjq.base.BaseFragmentAdapter (the hjq AndroidProject base library, which no
// registry serves): a ViewPager adapter over a list of fragments (with optional tab titles). Only
// the current page is resumed, so with BaseFragment each page loads when it is first shown.
package com.hjq.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();
    private final List<CharSequence> mTitles = new ArrayList<>();

    /** 懒加载：只保留当前页两侧各一页（ViewPager 默认），页面第一次显示时才加载 */
    private boolean mLazyMode = true;

    public BaseFragmentAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public BaseFragmentAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    private BaseFragmentAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        mFragments.add(fragment);
        mTitles.add(title);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * 设置懒加载模式；关闭时所有页面创建后一直保留
     */
    public void setLazyMode(boolean lazy) {
        mLazyMode = lazy;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        if (!mLazyMode && container instanceof ViewPager
                && ((ViewPager) container).getOffscreenPageLimit() < getCount()) {
            // 非懒加载：页面创建后一直保留；等这一轮布局结束再设置，避免嵌套刷新
            ViewPager viewPager = (ViewPager) container;
            viewPager.post(() -> viewPager.setOffscreenPageLimit(getCount()));
        }
    }
}
