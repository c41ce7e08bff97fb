/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.contact.ContactListView: the signed-in
 * user's friends as a checkable list, built in code. In single-select mode a new pick clears the
 * previous one; every change is reported to the OnSelectChangedListener.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IKitDataListener;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView of check boxes, unlike TUIKit, whose ContactListView is a LinearLayout that wraps a
 * RecyclerView.
 */
public class ContactListView extends ListView {

    public static class DataSource {
        public static final int FRIEND_LIST = 1;
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected);
    }

    private final List<ContactItemBean> data = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(parent.getContext());
            ContactItemBean contact = data.get(position);
            int padding = ScreenUtil.getPxByDp(12);
            row.setPadding(padding, padding, padding, padding);
            row.setClickable(false);
            row.setFocusable(false);
            row.setText(!TextUtils.isEmpty(contact.getRemark()) ? contact.getRemark()
                    : !TextUtils.isEmpty(contact.getNickname()) ? contact.getNickname() : contact.getId());
            row.setChecked(contact.isSelected());
            return row;
        }
    };
    private IKitDataListener<List<V2TIMFriendInfo>> friendListener;
    private OnSelectChangedListener onSelectChangedListener;
    private boolean singleSelectMode;

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            ContactItemBean contact = data.get(position);
            boolean select = !contact.isSelected();
            if (select && singleSelectMode) {
                for (ContactItemBean other : data) {
                    if (other != contact && other.isSelected()) {
                        other.setSelected(false);
                        notifySelectChanged(other, false);
                    }
                }
            }
            contact.setSelected(select);
            notifySelectChanged(contact, select);
            adapter.notifyDataSetChanged();
        });
    }

    private void notifySelectChanged(ContactItemBean contact, boolean selected) {
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(contact, selected);
        }
    }

    public void setSingleSelectMode(boolean single) {
        singleSelectMode = single;
    }

    public void setFriendListener(IKitDataListener<List<V2TIMFriendInfo>> listener) {
        friendListener = listener;
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        onSelectChangedListener = listener;
    }

    public void loadDataSource(int dataSource) {
        if (dataSource != DataSource.FRIEND_LIST) {
            return;
        }
        if (friendListener != null) {
            friendListener.onStart();
        }
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                data.clear();
                for (V2TIMFriendInfo friend : friends) {
                    data.add(new ContactItemBean().covertTIMFriend(friend));
                }
                adapter.notifyDataSetChanged();
                if (friendListener != null) {
                    friendListener.onSuccess(friends);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (friendListener != null) {
                    friendListener.onFailed(code, desc);
                }
            }
        });
    }
}
