/*
 * Lets the user pick one friend from a single-select contact list and opens a one-to-one chat with
 * that friend. initView wires up the list. Its friend-loading listener moves the hint layout
 * between the loading, empty, content and error states. Its selection listener keeps selectedBean
 * pointing at the contact the user checked. The confirm action, from onRightClick or the right
 * click of titleBarLayout, calls startChatWithSelected, which builds a ChatInfo, starts
 * MessageChatActivity and closes this screen. The hint methods pass this activity, as its
 * HintHost, to HintLayoutHelper.
 */
package com.dev.fireengine.module.lib.tim.menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.common.widget.HintLayout;
import com.dev.fireengine.module.ui.fragment.im.MessageChatActivity;
import com.hjq.bar.TitleBar;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.qcloud.tim.uikit.base.IKitDataListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.ui.common.HintHost;
import app.ui.common.HintLayoutHelper;
import app.ui.common.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class StartC2CChatActivity extends MyActivity implements HintHost {

    private TitleBarLayout titleBarLayout;
    private ContactListView contactListView;
    /**
     * The contact chosen most recently. Unchecking it clears only its selected flag, so this can
     * still point at a contact that is no longer selected.
     */
    private ContactItemBean selectedBean;

    private List<ContactItemBean> contactItems = new ArrayList<>();

    private TitleBar titleBar;

    /**
     * Returned by getHintLayout. It stays null until initView assigns it.
     */
    private HintLayout hintLayout;

    public void showContent() {
        HintLayoutHelper.hideHint(StartC2CChatActivity.this);
    }

    public void showEmpty() {
        HintLayoutHelper.showEmptyHint(StartC2CChatActivity.this);
    }

    public void showError(String errorStr, View.OnClickListener onClickListener) {
        HintLayoutHelper.showNetworkHint(StartC2CChatActivity.this, errorStr, onClickListener);
    }

    public void showLoading() {
        HintLayoutHelper.showLoadingHint(StartC2CChatActivity.this);
    }

    public void startChatWithSelected() {
        ContactItemBean contact = selectedBean;
        // Both checks are needed: a null reference means nothing was ever picked, and a false flag
        // means the last pick was unchecked while the reference stayed.
        if (contact != null && contact.isSelected()) {
            // 关闭此界面跳转到聊天界面
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setType(V2TIMConversation.V2TIM_C2C);
            chatInfo.setId(contact.getId());
            // The chat name tries the remark first, then the nickname, then the id. For example,
            // an empty remark and the nickname "Tom" give "Tom", and if both are empty the id is
            // used.
            String chatName = contact.getId();
            if (!TextUtils.isEmpty(contact.getRemark())) {
                chatName = contact.getRemark();
            } else if (!TextUtils.isEmpty(contact.getNickname())) {
                chatName = contact.getNickname();
            }
            chatInfo.setChatName(chatName);
            Intent intent = new Intent(StartC2CChatActivity.this, MessageChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Closing the picker means Back from the chat does not come back to this list.
            finish();
        } else {
            // Reached when no contact was picked or the picked one was unchecked again.
            ToastUtil.toastLongMessage(getString(R.string.select_chat));
        }
    }

    @Override
    public void showHintView(Drawable drawable, CharSequence text, CharSequence buttonText, View.OnClickListener listener) {
        HintLayoutHelper.setHintContent(StartC2CChatActivity.this, drawable, text, buttonText, listener);
    }

    @Override
    public HintLayout getHintLayout() {
        return hintLayout;
    }

    @Override
    public void showHintRes(int drawableId, int stringId, String buttonText, View.OnClickListener listener) {
        HintLayoutHelper.showHintRes(StartC2CChatActivity.this, drawableId, stringId, buttonText, listener);
    }

    @Override
    public void showAnimHint(int drawableId) {
        HintLayoutHelper.showAnimHint(StartC2CChatActivity.this, drawableId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_start_c2c_chat_activity;
    }

    @Override
    protected void initView() {
        hintLayout = findViewById(R.id.hint_layout);
        titleBar = findViewById(R.id.titleBar);
        titleBarLayout = findViewById(R.id.start_c2c_chat_title);
        titleBarLayout.setTitle(getResources().getString(R.string.sure), ITitleBarLayout.POSITION.RIGHT);
        titleBarLayout.getRightTitle().setTextColor(getResources().getColor(R.color.title_bar_font_color));
        titleBarLayout.getRightIcon().setVisibility(View.GONE);
        titleBarLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChatWithSelected();
            }
        });
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contactListView = findViewById(R.id.contact_list_view);
        contactListView.setSingleSelectMode(true);
        contactListView.setFriendListener(new IKitDataListener<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(final List<V2TIMFriendInfo> data) {
                // View changes inside the data callbacks are posted to the UI thread. onStart
                // calls showLoading directly, without posting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful load with no friends shows the empty hint instead of an
                        // empty list.
                        if (data.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, final String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry reloads the friend list through the same listener, so
                                // onStart shows the loading hint again.
                                contactListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
                            }
                        });
                    }
                });
            }

            @Override
            public void onStart() {
                showLoading();
            }
        });
        // Loading starts only after setFriendListener, so the listener receives onStart and the
        // result of this first load.
        contactListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
        contactListView.setOnSelectChangeListener(new ContactListView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(ContactItemBean contact, boolean select) {
                if (select) {
                    // Selecting the contact that is already current changes nothing.
                    if (selectedBean == contact) {
                        return;
                    }
                    // The previous contact's flag is cleared so only one stays marked. For
                    // example, selecting A and then B calls A.setSelected(false) and sets
                    // selectedBean to B.
                    if (selectedBean != null) {
                        selectedBean.setSelected(false);
                    }
                    selectedBean = contact;
                } else {
                    // Unchecking any other contact leaves selectedBean alone. Unchecking the
                    // current one clears its flag but keeps the reference.
                    if (selectedBean == contact) {
                        selectedBean.setSelected(false);
                    }
                }
            }
        });

        titleBar.setTitle("选择联系人");
        titleBar.setRightTitle("确定");
        // The TIM title bar is hidden once it is wired up, which leaves TitleBar, with its "确定"
        // right title, as the visible bar.
        titleBarLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    /**
     * Takes the same confirm path as the right-click listener of titleBarLayout.
     */
    @Override
    public void onRightClick(View view) {
        startChatWithSelected();
    }

    @Override
    public void onTitleClick(View view) {
        // Title taps are handled by TitleBarHelper for this activity.
        TitleBarHelper.onTitleClick(this, view);
    }
}
