/*
 * Fragment that lists the user's IM conversations through TUIKit's ConversationManagerKit.
 * Conversations are loaded on each resume or page request and passed both to a
 * ConversationDataProvider, which becomes the RecyclerView's adapter, and to the list adapter. A
 * tap opens MessageChatActivity for that conversation. A long press shows a popup menu to pin,
 * unpin or delete it, placed below the host's title bar and tabs and closed after ten seconds.
 */
package app.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RefreshListPage;
import app.alarm.SimpleListFragment;
import app.base.BaseListAdapter;
import app.fire.adapter.ConversationAdapter;
import app.fire.adapter.ConversationDataProvider;

import com.dev.fireengine.R;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.ui.fragment.im.MessageChatActivity;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends SimpleListFragment<ConversationInfo, HomeActivity> implements RefreshListPage.PageRequestListener {
    /**
     * Wraps the loaded ConversationProvider. initData attaches it to the item provider and the
     * list adapter, then installs it as the RecyclerView's adapter.
     */
    private ConversationDataProvider dataProvider;
    /**
     * Shared across popups: showPopMenu changes the names of its actions in place, so a label set
     * for one conversation persists until the next popup.
     */
    private List<PopMenuAction> menuActions = new ArrayList<>();
    private ListView menuListView;
    private PopupWindow popupWindow;
    private PopDialogAdapter popAdapter;

    /**
     * Builds the pin and delete actions; both pass the item position and ConversationInfo from the
     * popup to ConversationManagerKit. Clearing the list first keeps repeated calls from
     * duplicating entries.
     */
    private void createMenuActions() {
        List<PopMenuAction> list = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action.setActionName(getResources().getString(R.string.chat_top));
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationManagerKit.getInstance().setConversationTop(position, (ConversationInfo) data);
            }
        });
        list.add(action);

        action = new PopMenuAction();
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationManagerKit.getInstance().deleteConversation(position, (ConversationInfo) data);
            }
        });
        action.setActionName(getResources().getString(R.string.chat_delete));
        list.add(action);

        menuActions.clear();
        menuActions.addAll(list);
    }

    /**
     * On success the provider goes to dataProvider first. The adapter then either ends loading for
     * an empty source or takes the full list as its data.
     */
    private void loadConversations() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ConversationProvider provider = (ConversationProvider) data;
                ConversationListFragment.this.dataProvider.setDataProvider(provider);
                if (provider.getDataSource().size() == 0) {
                    adapter.finishLoading();
                } else {
                    adapter.setData(true, provider.getDataSource());
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(getContext().getString(R.string.load_msg_error));
                adapter.finishLoadingWithError(errMsg);
            }
        });
    }

    /**
     * Returns the ConversationAdapter created in initData before super.initData() runs.
     */
    @Override
    protected BaseListAdapter<ConversationInfo> createItemProvider() {
        return itemProvider;
    }


    public static ConversationListFragment newInstance() {
        Bundle args = new Bundle();
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void showPopMenu(final int position, final ConversationInfo info, float x, float y) {
        // No popup is shown when no actions have been created yet.
        if (menuActions == null || menuActions.size() == 0) {
            return;
        }

        // A new view, list and listener are made on each call. menuPosition indexes menuActions,
        // while the item's position is passed on to the action.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        menuListView = contentView.findViewById(R.id.pop_menu_list);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int menuPosition, long id) {
                PopMenuAction action = menuActions.get(menuPosition);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, info);
                }
                popupWindow.dismiss();
            }
        });


        // Makes the pin label match this conversation by comparing names. For a pinned item the
        // chat_top label becomes quit_chat_top, and for an unpinned one it turns back. Only the
        // label changes; the action's listener stays the same.
        for (int i = 0; i < menuActions.size(); i++) {
            PopMenuAction action = menuActions.get(i);
            if (info.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }

        // A new adapter is made for each popup and given the shared action list.
        popAdapter = new PopDialogAdapter();
        menuListView.setAdapter(popAdapter);
        popAdapter.setDataSource(menuActions);

        // The coordinates are truncated to int. The window is kept in the field so that a menu
        // click can dismiss it.
        popupWindow = PopWindowUtil.popupWindow(contentView, null, (int) x, (int) y);
        // Captured so the delayed dismissal closes this window even if another long press has
        // replaced popupWindow by then.
        final PopupWindow shownWindow = popupWindow;

        // Closes the popup after 10000 ms (ten seconds) if the user has not chosen an action.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                shownWindow.dismiss();
            }
        }, 10000);
    }

    /**
     * The page index is ignored; each request reloads all conversations.
     */
    @Override
    public void onPageRequested(int pageIndex) {
        loadConversations();
    }

    /**
     * The item provider and its click handlers must exist before super.initData(). The steps after
     * that call use adapter: the empty hint, attach, the load listener and, last, replacing the
     * RecyclerView's adapter with dataProvider.
     */
    @Override
    protected void initData() {
        dataProvider = new ConversationDataProvider();
        itemProvider = new ConversationAdapter(getActivity());
        itemProvider.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                ConversationInfo conversationInfo = itemProvider.getItem(position);
                openChat(conversationInfo);
            }
        });
        itemProvider.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position) {
                ConversationInfo conversationInfo = itemProvider.getItem(position);
                showPopMenuAt(view, position, conversationInfo);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        super.initData();
        adapter.setHintContent(R.drawable.hint_empty_ic, R.string.im_body_no_data, "");

        dataProvider.attach(itemProvider,adapter);
        setLoadListener(this);
        adapter.checkEmpty();
        createMenuActions();
        adapter.getRecyclerView().setAdapter(dataProvider);

    }

    /**
     * Builds a ChatInfo with the group or one-to-one type, the id and the title, then starts
     * MessageChatActivity with it under the chatInfo extra.
     */
    private void openChat(ConversationInfo info) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());

        Intent intent = new Intent(getActivity(), MessageChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        getActivity().startActivity(intent);
    }

    /**
     * Places the menu at the view's x and at a y summed from the title bar height, the parent's
     * tab layout height, the view's top and half its height, for example 100 + 80 + 300 + 120/2 =
     * 540. Nothing is shown unless the parent fragment is a BaseFragment with a view.
     */
    private void showPopMenuAt(View view, int position, ConversationInfo info) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment && parentFragment.getView() != null) {
            TabLayout tabLayout = parentFragment.getView().findViewById(R.id.tl_home_tab);
            showPopMenu(position, info, view.getX(), titleBar.getHeight() + tabLayout.getHeight() + view.getTop() + view.getHeight() / 2);
        }
    }

    /**
     * Fetches the conversations again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadConversations();

    }
}
