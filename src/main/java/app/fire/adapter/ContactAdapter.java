/*
 * Shows contacts as a name line and an account line, with search filtering. allItems holds the
 * full list, while the base adapter holds only the rows that match the current search text. New
 * lists from setItems and results from the Filter both pass through matching before they are
 * shown. The last search text is kept in filterText, so a fresh list keeps the current filter.
 */
package app.fire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.hjq.base.BaseAdapter;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友：名称（备注、昵称或账号）和账号；getFilter 按名称或账号筛选
 */
public class ContactAdapter extends BaseListAdapter<ContactItemBean> implements Filterable {

    /** 全部好友；显示的是筛选后的 */
    private List<ContactItemBean> allItems = new ArrayList<>();
    /**
     * Last constraint published by the filter; when empty, every contact is shown.
     */
    private CharSequence filterText = "";

    public ContactAdapter(Context context) {
        super(context);
    }

    /**
     * 新的好友列表：按当前的搜索词筛选后显示
     */
    @Override
    public void setItems(List<ContactItemBean> items) {
        allItems = items == null ? new ArrayList<>() : items;
        // Refilters so that an incoming list does not undo the active search.
        super.setItems(matching(allItems, filterText));
    }

    @Override
    public void clear() {
        // Reset as well, so a later filter runs over an empty list and not over old contacts.
        allItems = new ArrayList<>();
        super.clear();
    }

    private static String nameOf(ContactItemBean contact) {
        // The name falls back from remark to nickname to account id, skipping null and empty
        // values.
        if (!TextUtils.isEmpty(contact.getRemark())) {
            return contact.getRemark();
        }
        return !TextUtils.isEmpty(contact.getNickname()) ? contact.getNickname() : contact.getId();
    }

    private static List<ContactItemBean> matching(List<ContactItemBean> items, CharSequence text) {
        // The key is trimmed and both sides are lowercased, so matching ignores case. An empty key
        // matches every contact because any string contains it. Searching "AB" matches a contact
        // whose account id contains "ab", even if the name does not.
        String key = text == null ? "" : text.toString().trim().toLowerCase();
        List<ContactItemBean> result = new ArrayList<>();
        for (ContactItemBean contact : items) {
            if (nameOf(contact).toLowerCase().contains(key) || contact.getId().toLowerCase().contains(key)) {
                result.add(contact);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filters over allItems, not over the rows shown, so widening the search brings
                // contacts back.
                results.values = matching(allItems, constraint);
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterText = constraint;
                // Calls the base setItems directly, because the overridden one would replace
                // allItems with the filtered rows.
                ContactAdapter.super.setItems((List<ContactItemBean>) results.values);
            }
        };
    }

    @NonNull
    @Override
    public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder();
    }

    private final class ContactHolder extends BaseAdapter.ViewHolder {

        private final TextView nameView;
        private final TextView idView;

        ContactHolder() {
            super(R.layout.item_user_contact);
            nameView = findViewById(R.id.tv_user_name);
            idView = findViewById(R.id.tv_user_phone);
            // The shared item layout has a selection checkbox, which is hidden in this list.
            findViewById(R.id.check_select_user).setVisibility(View.GONE);
        }

        @Override
        public void onBindView(int position) {
            ContactItemBean contact = getItem(position);
            nameView.setText(nameOf(contact));
            idView.setText("账号：" + contact.getId());
        }
    }
}
