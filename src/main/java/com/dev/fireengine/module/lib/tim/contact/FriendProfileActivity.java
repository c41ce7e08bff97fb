/*
 * Reads a ChatInfo from the launch extras in initView and fills the name and account fields, then
 * initData fetches the IM friend list and shows the add-friend button only when the chat partner
 * is neither the logged-in user nor already a friend. Adding sends the partner's id with null for
 * the other two friend-info arguments and hides the button on success.
 */
package com.dev.fireengine.module.lib.tim.contact;

import android.view.View;
import android.widget.TextView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import util.ToastUtils;

import java.util.List;

/**
 * 聊天对象的资料（extra "content" 的 ChatInfo）：名称、账号；还不是好友时可加为好友
 */
public class FriendProfileActivity extends MyActivity {

    private ChatInfo chatInfo;
    private View addFriendButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_profile;
    }

    @Override
    protected void initView() {
        setTitle("详细资料");
        // Cast without a null check; initData and addFriend both read chatInfo, so they rely on
        // this assignment having run.
        chatInfo = (ChatInfo) getSerializable("content");
        ((TextView) findViewById(R.id.tv_profile_name)).setText(V2TIMManager.getInstance().getShowName(chatInfo.getId()));
        ((TextView) findViewById(R.id.tv_profile_id)).setText("账号：" + chatInfo.getId());
        // Only made visible by initData's friend-list check; the click sends the request for the
        // displayed id.
        addFriendButton = findViewById(R.id.btn_profile_add_friend);
        addFriendButton.setOnClickListener(v -> addFriend());
    }

    @Override
    protected void initData() {
        // 自己和已是好友的人不显示"加为好友"
        if (chatInfo.getId().equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                // A matching friend returns early and leaves the button as it is.
                for (V2TIMFriendInfo friend : friends) {
                    if (friend.getUserID().equals(chatInfo.getId())) {
                        return;
                    }
                }
                // Reached only when no entry in the list has the partner's id, including when the
                // list is empty.
                addFriendButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int code, String desc) {
                // On failure only the SDK's description is shown and the button keeps its current
                // visibility.
                ToastUtils.show(desc);
            }
        });
    }

    private void addFriend() {
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendInfo(chatInfo.getId(), null, null), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show("已添加好友");
                // Hidden after success so the same request cannot be sent again from this screen.
                addFriendButton.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("添加好友失败：" + desc);
            }
        });
    }
}
