/*
 * Loads one page of fire sites into a list and opens a site's detail screen when a row is tapped.
 * initView creates the adapter and attaches it to the RecyclerView, and loadSiteList's callbacks
 * fill that adapter, so initView must run before results arrive.
 */
package app.alarm;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.TitleBarFragment;
import app.fire.adapter.FireHouseAdapter;
import callback.ApiCallback;
import app.net.PageParams;
import util.ToastUtils;

import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.ui.activity.site.SiteInfoActivity;

import java.util.Map;

/**
 * 站点列表页面
 */
public class SiteListFragment extends TitleBarFragment<HomeActivity> {

    private RecyclerView recyclerView;

    private FireHouseAdapter adapter;

    private void onSiteClick(RecyclerView recyclerView, View itemView, int position) {
        // The position indexes the adapter's current items, which each successful load replaces as
        // a whole.
        FireHouses item = adapter.getItem(position);
        // The id is passed as a string, along with the host-binding flag and host ids the detail
        // screen needs.
        SiteInfoActivity.start(getActivity(), item.getName(), String.valueOf(item.getId()), item.isHostBound(), item.getHostIds());
    }

    /**
     * 加载地点信息
     */
    private void loadSiteList() {
        // Only the first page is requested, so sites beyond it are never shown.
        Map<String, String> params = PageParams.forPage(1);
        ApiCall.fireSiteList(params, new ApiCallback<PageBean<FireHouses>>() {
            @Override
            public void onStart(int status) {

            }

            @Override
            public void onSuccess(int status, PageBean<FireHouses> data) {
                // A null page or item list keeps the current items instead of clearing the list.
                if (data == null || data.getData() == null) {
                    return;
                }

                adapter.setItems(data.getData());
            }

            @Override
            public void onFailed(int status, @Nullable String type, String errMsg) {

                // On failure the server's message is shown as a toast, and the list keeps whatever
                // it showed before.
                ToastUtils.show(errMsg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_site_list;
    }

    @Override
    protected void initData() {
        loadSiteList();
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new FireHouseAdapter(getActivity());
        adapter.setOnItemClickListener((recyclerView, view, position) -> this.onSiteClick(recyclerView, view, position));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

}
