/*
 * Fragment that lists the user's IM friends from the Tencent IM SDK, filtered by a search box.
 * Each resume or page request fetches the whole friend list, converts it to ContactItemBean rows
 * and hands them to the list adapter. The search box feeds the ContactAdapter's filter on every
 * text change.
 */
package app.ui.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import app.adapter.RefreshListPage;
import app.alarm.SimpleListFragment;
import app.base.BaseListAdapter;
import app.fire.adapter.ContactAdapter;
import log.Logger;

import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.hjq.widget.view.ClearEditText;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends SimpleListFragment<ContactItemBean, HomeActivity> implements RefreshListPage.PageRequestListener {
    private static final String TAG = "a";
    private ClearEditText searchEdit;


    /**
     * Converts every friend to a row. An empty result clears rows left from an earlier load and
     * ends loading without calling setData.
     */
    private void handleFriendList(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
        List<ContactItemBean> resultList = new ArrayList<>();
        for (V2TIMFriendInfo friend : v2TIMFriendInfoList) {
            ContactItemBean contactItem = new ContactItemBean();
            contactItem.covertTIMFriend(friend);
            resultList.add(contactItem);
        }
        if (resultList.isEmpty()) {
            itemProvider.clear();
            adapter.finishLoading();
        } else
            adapter.setData(true, resultList);
    }

    public static ContactListFragment newInstance() {
        Bundle args = new Bundle();
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The request is started from ThreadHelper's executor. Results arrive through the callback,
     * which either fills the list or reports the error to the adapter and in a toast.
     */
    private void loadFriendList() {
        ThreadHelper.INST.execute(new Runnable() {
            @Override
            public void run() {
                V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                        // A null list is treated as empty, so handleFriendList clears the rows.
                        if (v2TIMFriendInfos == null) {
                            v2TIMFriendInfos = new ArrayList<V2TIMFriendInfo>();
                        }
                        TUIKitLog.i(TAG, "loadFriendListDataAsync->getFriendList:" + v2TIMFriendInfos.size());
                        ContactListFragment.this.handleFriendList(v2TIMFriendInfos);
                    }

                    @Override
                    public void onError(int i, String s) {
                        TUIKitLog.e(TAG, "loadFriendListDataAsync err code:" + i + ", desc:" + s);
                        ToastUtil.toastShortMessage("loadFriendList error code = " + i + ", desc = " + s);
                        adapter.finishLoadingWithError(s);
                    }
                });
            }
        });
    }

    /**
     * Filtering only applies when the item provider is the ContactAdapter made in initView.
     */
    private void filterFriends(String text) {
        if (itemProvider instanceof ContactAdapter) {
            ((ContactAdapter) itemProvider).getFilter().filter(text);
        }
    }

    /**
     * Returns the ContactAdapter that initView stores before calling super.initView(); called
     * before that, it would return null.
     */
    @Override
    protected BaseListAdapter<ContactItemBean> createItemProvider() {
        return itemProvider;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_contact;
    }

    /**
     * The page index is ignored; every request reloads the full friend list.
     */
    @Override
    public void onPageRequested(int pageIndex) {
        loadFriendList();
    }

    @Override
    protected void initData() {
        super.initData();
        // Empty-state icon and message shown when there are no friends.
        adapter.setHintContent(R.drawable.hint_empty_ic, R.string.im_contract_car_no_data, "");
        setLoadListener(this);
        adapter.checkEmpty();
    }

    @Override
    protected void initView() {
        // Set before super.initView() so that createItemProvider has an adapter to return.
        itemProvider = new ContactAdapter(getActivity());
        super.initView();
        searchEdit = findViewById(R.id.edit_search_user);
        searchEdit.setHint("搜索好友");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on each keystroke with the full current text, so clearing the box passes
                // an empty string.
                filterFriends(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Reloads here so the list is fetched again each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG,"onResume");
        loadFriendList();
    }

}
