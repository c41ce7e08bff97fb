/*
 * Acts as a RecyclerView adapter that hands view creation, binding and item count to a
 * BaseListAdapter of conversations, and re-sends that adapter's change notifications as its own.
 * attach must run before this adapter is used or before the data provider reports a change,
 * because those paths read itemAdapter and listPage. Each change from the IM conversation provider
 * passes the whole data source to the paging list.
 */
package app.fire.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;
import app.base.BaseListAdapter;

import com.hjq.base.BaseAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * 会话列表的数据源：IM 的会话有变化（新消息、置顶、删除）时把新列表交给分页列表；
 * 作为 RecyclerView 的适配器，条目由会话适配器生成和绑定
 */
public class ConversationDataProvider extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

    private BaseListAdapter<ConversationInfo> itemAdapter;
    private RefreshListPage<ConversationInfo> listPage;

    public void setDataProvider(ConversationProvider provider) {
        // Passed with lastPage true, so load-more is switched off; whether the list is replaced or
        // appended follows the page's loadingMore flag.
        provider.setDataChangedListener(() -> listPage.setData(true, provider.getDataSource()));
    }

    public void attach(BaseListAdapter<ConversationInfo> adapter, RefreshListPage<ConversationInfo> page) {
        itemAdapter = adapter;
        listPage = page;
        // Forwards each change from the item adapter, so the RecyclerView holding this adapter
        // redraws the same rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Passes the RecyclerView on to the item adapter, which is not itself set on it.
        itemAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public BaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return itemAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.ViewHolder holder, int position) {
        itemAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemAdapter.getItemCount();
    }
}
