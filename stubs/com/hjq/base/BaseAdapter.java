// Stand-in for com.hjq.base.BaseAdapter (the hjq AndroidProject base library, which no registry
// serves): a RecyclerView adapter whose inner ViewHolder inflates its own layout and binds itself,
// and which reports item clicks and long clicks to its listeners.
package com.hjq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<VH extends BaseAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;

    /** 所在的 RecyclerView，关联后才有 */
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.onBindView(position);
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int id) {
        return mContext.getString(id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    /**
     * RecyclerView 没有布局管理器时使用的布局管理器，默认纵向列表
     */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(generateDefaultLayoutManager(mContext));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    /**
     * Only whole-item clicks and long clicks are reported in this stub; the hjq BaseAdapter also
     * reports clicks on chosen child views of an item.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * 条目：构造时加载布局，绑定时由 onBindView 填充
     */
    public abstract class ViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ViewHolder(int layoutId) {
            super(LayoutInflater.from(BaseAdapter.this.getContext()).inflate(layoutId, mRecyclerView, false));
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public abstract void onBindView(int position);

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(mRecyclerView, view, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getBindingAdapterPosition();
            if (mItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                return mItemLongClickListener.onItemLongClick(mRecyclerView, view, position);
            }
            return false;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }
}
