// Stand-in for the view holder base of com.hjq.base.BaseAdapter (the hjq AndroidProject base
// library, which no registry serves). findViewById is declared here, in a class that is neither
// generic nor inner, so that holders extending the raw BaseAdapter.ViewHolder still get the generic
// <V extends View> V findViewById(int) instead of its erasure.
package com.hjq.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public final <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
