/*
 * Base for list fragments that fetch pages of T and show them as T2 items in a RefreshListPage
 * placed inside ll_list_container. initView must find the container before initData creates the
 * list and adds its root view. As the ApiCallback for page requests, it refreshes the empty state,
 * shows results or shows an error. Each callback returns early once the activity is gone or
 * finishing. Subclasses supply the item view provider and the T-to-T2 conversion.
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

import java.util.ArrayList;
import java.util.List;

public abstract class RecordListFragment<T, T2, A extends MyActivity> extends TitleBarFragment<A> implements ApiCallback<PageBean<T>> {
    /**
     * When true, results go through setDataWithNoMoreFlag instead of setData.
     */
    boolean selectMode = false;
    protected RefreshListPage<T2> adapter;
    private LinearLayout listContainer;

    public abstract List<T2> convertAlarms(List<T> pageItems);

    public abstract List<T2> groupAlarms(List<T> pageItems);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_list;
    }

    @Override
    protected void initData() {
        // createItemProvider is called here, so any subclass state it needs must exist before
        // initData runs.
        adapter = new RefreshListPage<>(getActivity(), createItemProvider(), listContainer);
        listContainer.addView(adapter.getRootView());
    }

    @Override
    protected void initView() {
        listContainer = findViewById(R.id.ll_list_container);
    }

    protected abstract BaseListAdapter<T2> createItemProvider();

    /*
     * 是否是选择模式
     * */
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 是否自己显示数据（不用分页列表显示）
     */
    public boolean usesCustomDisplay() {
        // A subclass that returns true gets page data only through convertAlarms and must display
        // it itself; the list is left unchanged.
        return false;
    }

    @Override
    public void onSuccess(int reqCode, PageBean<T> obj) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null data list becomes an empty one, so the converters always receive a non-null list.
        List<T> list = obj.getData();
        if (list == null) {
            list = new ArrayList<T>();
        }

        if (usesCustomDisplay()) {
            // 页面自己显示：数据只交给 convertAlarms 整理
            convertAlarms(list);
        } else if (!isSelectMode()) {
            adapter.setData(obj.isLastPage(), convertAlarms(list));
        } else {
            // The first flag is true only while the list is not loading more pages.
            adapter.setDataWithNoMoreFlag(!adapter.isLoadingMore(), obj.isLastPage(), convertAlarms(list));
        }
    }

    /**
     * Shows a complete list without paging: the last-page flag is always true, and grouping goes
     * through groupAlarms rather than convertAlarms.
     */
    public void showData(int page, List<T> list) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        if (!isSelectMode()) {
            adapter.setData(true, groupAlarms(list));
        } else {
            adapter.setDataWithNoMoreFlag(true, true, groupAlarms(list));
        }
    }


    protected void setLoadListener(RefreshListPage.PageRequestListener listener) {
        adapter.setListener(listener);
    }

    @Override
    public void onFailed(int reqCode, String code, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        adapter.finishLoadingWithError(msg);
    }

    @Override
    public void onStart(int reqCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        adapter.checkEmpty();
    }
}
