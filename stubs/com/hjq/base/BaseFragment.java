// Stand-in for com.hjq.base.BaseFragment (the hjq AndroidProject base library, which no registry
// serves): a Fragment that inflates its layout and, the first time it is resumed, calls initView()
// and initData(), so pages of a ViewPager load when they are first shown.
package com.hjq.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 根布局 */
    private View mView;

    /** 当前视图是否已初始化 */
    private boolean mInitialized;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInitialized = false;
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mInitialized) {
            mInitialized = true;
            initView();
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HANDLER.removeCallbacksAndMessages(this);
        mView = null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onClick(View view) {
        // 子类注册了点击监听时覆写
    }

    public <V extends View> V findViewById(int id) {
        return mView.findViewById(id);
    }

    /**
     * 所在的 Activity
     */
    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        return (A) getActivity();
    }

    /**
     * 延迟执行；视图销毁时取消
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }
}
