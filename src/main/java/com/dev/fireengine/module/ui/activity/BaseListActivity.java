/*
 * Generic paged list screen. A subclass supplies the list adapter through createDataSource, and
 * initData wraps it in a RefreshListPage whose root view is added to the list container. The
 * activity is also the ApiCallback for page requests and routes each result into the page's
 * loading states: an empty page ends loading, and a non-empty one is handed over with its
 * last-page flag.
 */
package com.dev.fireengine.module.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import app.adapter.RefreshListPage;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.model.PageBean;

import app.ui.common.TitleBarHelper;

import java.util.List;

import callback.ApiCallback;

import util.DimenUtils;
import util.GridSpacingHelper;

import app.base.BaseListAdapter;

public abstract class BaseListActivity<T> extends MyActivity implements ApiCallback<PageBean<T>> {
    protected RefreshListPage<T> adapter;
    protected BaseListAdapter<T> dataSource;
    private LinearLayout listContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sample_list;
    }

    @Override
    protected void initView() {
        listContainer = findViewById(R.id.ll_list_container);
    }

    @Override
    protected void initData() {
        dataSource = createDataSource();
        adapter = new RefreshListPage<>(this, dataSource, listContainer);
        listContainer.addView(adapter.getRootView());
    }

    protected abstract BaseListAdapter<T> createDataSource();

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    @Override
    public void onStart(int apiCode) {
        // Each callback returns early once the activity is finishing, so late network results
        // never touch a closing screen's views.
        if (isFinishing()) {
            return;
        }
        adapter.checkEmpty();
    }

    @Override
    public void onSuccess(int apiCode, PageBean<T> result) {
        if (isFinishing()) {
            return;
        }

        List<T> list = result.getData();
        // A null or empty page only stops loading; setData is reached only with at least one item.
        if (list == null || list.isEmpty()) {
            adapter.finishLoading();
        } else {
            adapter.setData(result.isLastPage(), list);
        }
    }

    @Override
    public void onFailed(int apiCode, String msgCode, String errorMsg) {
        if (isFinishing()) {
            return;
        }

        adapter.finishLoadingWithError(errorMsg);
    }

    /**
     * 加载默认 10dp
     */
    public void loadDefaultPage() {
        loadPage(10);
    }

    /**
     * 加载 指定间距
     *
     * @param spacing 间距 单位 dp
     */
    public void loadPage(int spacing) {
        // The dp value is converted to pixels before it is passed on; for example, loadDefaultPage
        // sends 10 dp.
        GridSpacingHelper.apply(this,
                adapter.getRecyclerView(),
                1,
                0,
                DimenUtils.dp2px(spacing),
                1,
                true);
    }


    protected void setAdapterListener(RefreshListPage.PageRequestListener listener) {
        adapter.setListener(listener);
    }
}
