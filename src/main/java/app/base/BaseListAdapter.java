/*
 * Keeps the rows of a RecyclerView adapter in one list and sends the matching change notification
 * after each edit; subclasses supply the ViewHolders.
 */
package app.base;

import android.content.Context;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的 RecyclerView 适配器：持有数据列表，条目由子类的 ViewHolder 绑定
 */
public abstract class BaseListAdapter<T> extends BaseAdapter<BaseAdapter.ViewHolder> {

    /** 数据；setItems 传入的列表直接使用，不复制 */
    private List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list, not a copy; edits made through it send no notification.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 替换全部数据；null 当作空列表
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        // The new item is last, so its position is size - 1.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> list) {
        // Null or empty input returns without sending any notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The old size, taken before appending, is the first new position: 5 items plus 3 new ones
        // notifies the range (5, 3).
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
