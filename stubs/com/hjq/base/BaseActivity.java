// Stand-in for com.hjq.base.BaseActivity (the hjq AndroidProject base library, which no registry
// serves): an AppCompatActivity that sets its layout and then calls initView() and initData(), reads
// its Intent extras, and starts activities with a result callback.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.Random;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** startActivityForResult 的回调，按请求码保存 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initData();
    }

    /**
     * 设置布局；布局 id 为 0 时不设置（没有界面的 Activity）
     */
    protected void initLayout() {
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onClick(View view) {
        // 子类注册了点击监听时覆写
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean getBoolean(String name) {
        return getIntent().getBooleanExtra(name, false);
    }

    public Serializable getSerializable(String name) {
        return getIntent().getSerializableExtra(name);
    }

    /**
     * 启动一个 Activity，结果交给回调而不是 onActivityResult
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // 请求码只能用低 16 位；取高半段，避开子类自己用的小请求码
        int requestCode;
        do {
            // This stub draws codes only from 0x8000 to 0xFFFF and redraws on a clash (0x8000 + 5
            // gives 32773), while the hjq BaseActivity draws once from the whole 0 to 0xFFFF
            // range.
            requestCode = 0x8000 + new Random().nextInt(0x8000);
        } while (mActivityCallbacks.get(requestCode) != null);
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback;
        if (mActivityCallbacks != null && (callback = mActivityCallbacks.get(requestCode)) != null) {
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnActivityCallback {

        /**
         * @param resultCode 结果码
         * @param data       返回的数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
