/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter: a ListAdapter
 * of PopMenuActions, each row the action's icon and name, built in code.
 */
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseAdapter {
    private List<PopMenuAction> dataSource = new ArrayList<>();

    public void setDataSource(List<PopMenuAction> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a plain TextView built in code, unlike TUIKit, whose PopMenuAdapter inflates
        // its row from a layout resource.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        PopMenuAction action = dataSource.get(position);
        int padding = ScreenUtil.getPxByDp(12);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesWithIntrinsicBounds(action.getIconResId(), 0, 0, 0);
        row.setText(action.getActionName());
        return row;
    }
}
