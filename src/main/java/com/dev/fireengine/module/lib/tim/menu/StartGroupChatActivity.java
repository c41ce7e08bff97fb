/*
 * Lets the user tick friends in a contact list, create a group with them through V2TIMManager, and
 * then opens the new group's chat. The select listener keeps members in step with the ticked
 * contacts. onRightClick reads members and the name box to build the member ids and group name.
 * The createGroup callback then either moves to MessageChatActivity or shows the error.
 */
package com.dev.fireengine.module.lib.tim.menu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.ui.fragment.im.MessageChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊：选好友、填群名（不填时用成员名），建群后进入群聊
 */
public class StartGroupChatActivity extends MyActivity {

    private EditText groupNameEdit;
    /**
     * Contacts ticked so far, in tick order. onRightClick reads only this list, so it must mirror
     * the checks in the list view.
     */
    private final List<ContactItemBean> members = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_group_chat;
    }

    @Override
    protected void initView() {
        // type 0、1、2：讨论组、群聊、聊天室，标题与"+"菜单里的名称一致
        int[] titles = {R.string.create_private_group, R.string.create_group_chat, R.string.create_chat_room};
        // The "type" extra defaults to 1 and is clamped into 0..2 before indexing titles, so -1
        // gives index 0 and 7 gives index 2 instead of an out-of-bounds error.
        setTitle(getString(titles[Math.max(0, Math.min(2, getIntent().getIntExtra("type", 1)))]));
        setRightTitle(getString(R.string.sure));
        groupNameEdit = findViewById(R.id.et_group_name);
        ContactListView contactListView = findViewById(R.id.contact_list_view);
        contactListView.setOnSelectChangeListener((contact, selected) -> {
            // Removing first and adding back only when selected keeps each contact in the list at
            // most once, even if the same event arrives twice.
            members.remove(contact);
            if (selected) {
                members.add(contact);
            }
        });
        contactListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onRightClick(View view) {
        if (members.isEmpty()) {
            ToastUtils.show("请选择群成员");
            return;
        }
        List<String> ids = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (ContactItemBean member : members) {
            ids.add(member.getId());
            // The separator goes before every name except the first, so display names A and B join
            // as "A、B".
            names.append(names.length() > 0 ? "、" : "").append(V2TIMManager.getInstance().getShowName(member.getId()));
        }
        String input = groupNameEdit.getText().toString().trim();
        // A blank or spaces-only name falls back to the joined member names.
        final String groupName = TextUtils.isEmpty(input) ? names.toString() : input;
        V2TIMManager.getInstance().createGroup(groupName, ids, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupId) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                chatInfo.setId(groupId);
                chatInfo.setChatName(groupName);
                Intent intent = new Intent(StartGroupChatActivity.this, MessageChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                startActivity(intent);
                // Finishing here takes the creation page off the back stack, so pressing back in
                // the chat does not return to it.
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the page and its selection stay as they are, so the user can press
                // again.
                ToastUtils.show("创建群聊失败：" + desc);
            }
        });
    }
}
