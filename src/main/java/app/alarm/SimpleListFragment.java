/*
 * Base for list fragments that show fetched items of T directly, without conversion, in a
 * RefreshListPage inside ll_list_container. initView must find that container before initData
 * builds the list. As the ApiCallback for page requests, it refreshes the empty state, passes each
 * page's items to the list, or shows an error.
 */
package app.alarm;

import android.widget.LinearLayout;

import app.adapter.RefreshListPage;

import app.base.BaseListAdapter;
import app.base.TitleBarFragment;

import callback.ApiCallback;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.model.PageBean;

import java.util.List;

public abstract class SimpleListFragment<T, A extends MyActivity> extends TitleBarFragment<A> implements ApiCallback<PageBean<T>> {
    protected RefreshListPage<T> adapter;
    protected BaseListAdapter<T> itemProvider;
    private LinearLayout listContainer;

    protected abstract BaseListAdapter<T> createItemProvider();

    @Override
    public void onSuccess(int reqCode, PageBean<T> obj) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        List<T> list = obj.getData();
        // A null or empty page only ends loading and does not call setData, so the items already
        // shown stay as they are.
        if (list == null || list.isEmpty()) {
            adapter.finishLoading();
            return;
        }
        adapter.setData(obj.isLastPage(), list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_list;
    }

    @Override
    protected void initData() {
        // listContainer is assigned only in initView, so initView must run before this.
        adapter = new RefreshListPage<T>(getActivity(), createItemProvider(), listContainer);
        listContainer.addView(adapter.getRootView());
    }

    @Override
    protected void initView() {
        listContainer = findViewById(R.id.ll_list_container);
    }

    protected void setLoadListener(RefreshListPage.PageRequestListener listener) {
        adapter.setListener(listener);
    }

    @Override
    public void onFailed(int reqCode, String code, String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // The error text from the request is shown in the list itself.
        adapter.finishLoadingWithError(msg);
    }

    @Override
    public void onStart(int reqCode) {
        if (getActivity().isFinishing())
            return;
        adapter.checkEmpty();
    }
}
