/*
 * Wraps a SmartRefreshLayout and a RecyclerView inflated from one layout, and turns
 * pull-to-refresh and load-more gestures into page requests sent to a PageRequestListener. The
 * caller answers each request through setData, setDataWithNoMoreFlag, finishLoading or
 * finishLoadingWithError. Those calls stop the refresh and load-more animations, update the page
 * counter, and choose between the data list, the empty hint and the error hint on the HintLayout
 * root. The loadingMore flag is set when a request starts and read when the answer arrives, so
 * each reply is taken as the answer to the request most recently started. Headers, the data
 * adapter and footers are joined in one ConcatAdapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.widget.HintLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseListAdapter;
import app.ui.common.HintHost;
import app.ui.common.HintLayoutHelper;
import util.ToastUtils;

/**
 * 分页列表：下拉刷新、上拉加载更多的 RecyclerView，可加表头表尾，没有数据、加载中和出错时显示提示。
 * 页码从 1 开始；要哪一页由 {@link PageRequestListener} 去请求，结果用 setData / finishLoading /
 * finishLoadingWithError 交回来。加载更多得到的数据追加在后面，其余（第 1 页）替换全部数据。
 */
public class RefreshListPage<T> implements HintHost, OnRefreshListener, OnLoadMoreListener {

    /**
     * 请求某一页数据
     */
    public interface PageRequestListener {
        void onPageRequested(int page);
    }

    /**
     * Root of the inflated layout; it also serves as the HintLayout for every hint this class
     * shows.
     */
    private final HintLayout rootView;
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final BaseListAdapter<T> dataAdapter;
    /**
     * Holds headers first, then dataAdapter, then footers, so dataAdapter's adapter index equals
     * headerCount.
     */
    private final ConcatAdapter concatAdapter = new ConcatAdapter();

    private PageRequestListener listener;

    /** 已加载到的页码 */
    private int page = 1;
    /** 正在加载更多（下一页） */
    private boolean loadingMore;
    /** 表头个数，数据在表头之后 */
    private int headerCount;

    /** 没有数据时的提示 */
    private int emptyIcon = R.drawable.hint_empty_ic;
    private int emptyText = R.string.hint_layout_no_data;
    private String emptyText2 = "";

    public RefreshListPage(Context context, BaseListAdapter<T> adapter, ViewGroup container) {
        dataAdapter = adapter;
        // Inflated without attaching, so the caller must add getRootView() to its own container;
        // the cast needs the layout's root element to be a HintLayout.
        rootView = (HintLayout) LayoutInflater.from(context).inflate(R.layout.widget_refresh_list, container, false);
        refreshLayout = rootView.findViewById(R.id.list_refresh_layout);
        recyclerView = rootView.findViewById(R.id.list_recycler_view);

        refreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new ProgressBar(context)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The data adapter goes in first, so later headers are inserted in front of it and footers
        // are appended after it.
        concatAdapter.addAdapter(dataAdapter);
        recyclerView.setAdapter(concatAdapter);
    }

    public void setListener(PageRequestListener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    public void addHeader(View view) {
        // Inserting at headerCount and then incrementing keeps headers in the order added: the
        // first goes to index 0, the second to 1, and the data adapter moves to 2.
        concatAdapter.addAdapter(headerCount++, new SingleViewAdapter(view));
    }

    public void addFooter(View view) {
        // Appended at the very end, after the data adapter and any earlier footers.
        concatAdapter.addAdapter(new SingleViewAdapter(view));
    }

    /**
     * 没有数据时显示的图标、文字和第二行文字
     */
    public void setHintContent(int iconRes, int textRes, String text2) {
        emptyIcon = iconRes;
        emptyText = textRes;
        emptyText2 = text2;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Cleared so that the reply is treated as page 1 and replaces the list.
        loadingMore = false;
        requestPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Set before requesting so that setData appends the reply; page + 1 is the next page, for
        // example 3 after pages 1 and 2 are shown.
        loadingMore = true;
        requestPage(page + 1);
    }

    private void requestPage(int pageNo) {
        if (listener != null) {
            listener.onPageRequested(pageNo);
        } else {
            // With no listener to ask, the animation is stopped at once so the list does not stay
            // in the loading state.
            finishLoading();
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * 请求开始：还没有数据时显示加载动画
     */
    public void checkEmpty() {
        // Only an empty list gets the loading animation; a refresh over existing data keeps the
        // rows visible.
        if (dataAdapter.getItemCount() == 0) {
            showAnimHint();
        }
    }

    public void showAnimHint() {
        HintLayoutHelper.showLoadingHint(this);
    }

    /**
     * 一页数据到了；lastPage 为 true 时不再加载更多
     */
    public void setData(boolean lastPage, List<T> list) {
        // The kind of reply is taken from the request in flight: after onLoadMore the data is
        // appended, and after onRefresh or retry it replaces the list.
        setDataWithNoMoreFlag(!loadingMore, lastPage, list);
    }

    /**
     * @param refresh  true 替换全部数据（第 1 页），false 追加在后面（下一页）
     * @param lastPage true 时不再加载更多
     */
    public void setDataWithNoMoreFlag(boolean refresh, boolean lastPage, List<T> list) {
        // Null counts as an empty list: a refresh then clears the data, and an append adds
        // nothing, though page still advances by one.
        List<T> items = list == null ? new ArrayList<>() : list;
        if (refresh) {
            // Copied because BaseListAdapter keeps the list it is given, so later appends would
            // otherwise write into the caller's list.
            dataAdapter.setItems(new ArrayList<>(items));
            page = 1;
        } else {
            dataAdapter.addAll(items);
            // Counts the pages appended: after page 1 and two load-mores, page is 3.
            page++;
        }
        stopLoading();
        // lastPage true stops the footer from asking for more; a later reply with lastPage false
        // turns load-more back on.
        refreshLayout.setNoMoreData(lastPage);
        showDataOrEmpty();
    }

    /**
     * 这次没有拿到数据：结束刷新和加载，已显示的数据不变
     */
    public void finishLoading() {
        stopLoading();
        showDataOrEmpty();
    }

    /**
     * 请求失败：没有数据时显示出错提示（点击重试），有数据时提示错误信息
     */
    public void finishLoadingWithError(String message) {
        // Saved before clearing so the load-more animation can still be ended below.
        boolean wasLoadingMore = loadingMore;
        loadingMore = false;
        // false marks the refresh and load-more as failed; page is left unchanged, so the next
        // load-more asks for the same page again.
        refreshLayout.finishRefresh(false);
        if (wasLoadingMore) {
            refreshLayout.finishLoadMore(false);
        }
        if (dataAdapter.getItemCount() == 0) {
            // With nothing on screen, the error fills the page, and tapping it reloads page 1.
            HintLayoutHelper.showNetworkHint(this, message, v -> retry());
        } else {
            HintLayoutHelper.hideHint(this);
            // With data on screen, the list stays and the message appears as a toast.
            ToastUtils.show(message);
        }
    }

    private void stopLoading() {
        // loadingMore decides which animation to end, so it is cleared only after being read here.
        if (loadingMore) {
            refreshLayout.finishLoadMore();
        }
        refreshLayout.finishRefresh();
        loadingMore = false;
    }

    private void showDataOrEmpty() {
        if (dataAdapter.getItemCount() == 0) {
            // The empty hint uses the icon and texts from setHintContent; tapping it retries page
            // 1.
            showHintRes(emptyIcon, emptyText, emptyText2, v -> retry());
        } else {
            HintLayoutHelper.hideHint(this);
        }
    }

    /**
     * 点击提示：重新加载第 1 页
     */
    private void retry() {
        // Cleared so that the page 1 reply replaces the list instead of being appended.
        loadingMore = false;
        showAnimHint();
        requestPage(1);
    }

    @Override
    public HintLayout getHintLayout() {
        return rootView;
    }

    @Override
    public void showAnimHint(int animResId) {
        HintLayoutHelper.showAnimHint(this, animResId);
    }

    @Override
    public void showHintRes(int iconRes, int hintRes, String hintText, View.OnClickListener listener) {
        HintLayoutHelper.showHintRes(this, iconRes, hintRes, hintText, listener);
    }

    @Override
    public void showHintView(Drawable iconDrawable, CharSequence hint, CharSequence hint2, View.OnClickListener listener) {
        HintLayoutHelper.setHintContent(this, iconDrawable, hint, hint2, listener);
    }

    /**
     * 表头、表尾：一个固定的 View
     */
    private static final class SingleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final View view;

        SingleViewAdapter(View view) {
            this.view = view;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A View can have only one parent, so it is detached from any previous one before the
            // holder wraps it; the same view object is reused each time a holder is created.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // One row for the single fixed view.
            return 1;
        }
    }
}
