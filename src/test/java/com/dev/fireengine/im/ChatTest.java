/*
 * Robolectric tests drive the chat screen, the image picker, the start-chat friend picker and the
 * conversation "+" menu against the in-process IM, checking intents, toasts and the message list.
 * Each test signs in through imLogin, then builds each next screen from the intent the previous
 * one started. It calls idle() after every action so callbacks posted to the main looper have run
 * before it asserts. The static helpers below are shared with MessagesTabTest, which imports them.
 */
package com.dev.fireengine.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.tim.contact.FriendProfileActivity;
import com.dev.fireengine.module.lib.tim.menu.AddMoreActivity;
import com.dev.fireengine.module.lib.tim.menu.StartC2CChatActivity;
import com.dev.fireengine.module.lib.tim.menu.StartGroupChatActivity;
import com.dev.fireengine.module.model.ImToken;
import com.dev.fireengine.module.ui.activity.ImageSelectActivity;
import com.dev.fireengine.module.ui.fragment.im.MessageChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.conversation.menu.ConversationPopMenu;
import backend.BackendServer;

/**
 * Chat, the "+" menu screens and the friend picker, on the in-memory IM. The IM keeps its data for
 * the whole run, so every test signs in with its own user ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Only this test needs the backend, and only to fetch the IM token that the sign-in uses.
     */
    @Test
    public void imLoginWithBackendTokenThenTextReachesPeerAsUnread() throws Exception {
        // The server is stopped in the finally block, so it shuts down even if the token call or
        // the IM login throws. The checks after it use only the in-memory IM.
        BackendServer server = TestBackend.start();
        try {
            TestBackend.loginAs("quyu");
            // The assertion below expects the backend's token for the "quyu" login to carry user
            // id "3".
            ImToken token = TestBackend.await(ApiCall::getImToken);
            imLogin(token.getUserId(), token.getUserSig());
        } finally {
            server.stop();
        }
        assertEquals("3", V2TIMManager.getInstance().getLoginUser());

        // The peer "4" is never signed in here; the message is stored for it and read back later,
        // after switching users.
        MessageChatActivity chat = openChat(V2TIMConversation.V2TIM_C2C, "4", "调度员吴");
        assertEquals("调度员吴", chat.getTitleBar().getTitle().toString());
        send(chat, "请到指挥中心集合");
        // A null text makes find return the first ListView under the chat layout, whatever it
        // shows.
        ListView messages = find(chat.findViewById(R.id.chat_layout), ListView.class, null);
        // The sent text is expected at adapter position 1, not 0; getExtra holds the message's
        // display text.
        assertEquals("请到指挥中心集合", ((MessageInfo) messages.getItemAtPosition(1)).getExtra());

        // 右上角：对方资料，还不是好友时可加为好友
        chat.getTitleBar().getRightView().performClick();
        // Building the profile from the intent the chat just started means it opens with exactly
        // the extras the chat passed.
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("账号：4", ((TextView) profile.findViewById(R.id.tv_profile_id)).getText().toString());
        profile.findViewById(R.id.btn_profile_add_friend).performClick();
        idle();
        // After a successful add the button is hidden, so it cannot be tapped again.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_profile_add_friend).getVisibility());

        // Switching the login to "4" shows the receiving side. "4" has never opened the
        // conversation, so exactly one message stays unread.
        imLogin("4", "sig");
        V2TIMConversation received = V2TIMManager.getInstance().getConversationList().get(0);
        assertEquals("3", received.getUserID());
        assertEquals(1, received.getUnreadCount());
        assertEquals("请到指挥中心集合", received.getLastMessage().getText());
    }

    @Test
    public void pictureButtonSendsThePickedImage() throws Exception {
        imLogin("im-p1", "sig");
        // Three arbitrary bytes are enough; the test only needs a file to exist so the picker's
        // first grid cell can be chosen. Its path is compared at the end.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        MessageChatActivity chat = openChat(V2TIMConversation.V2TIM_C2C, "im-p2", "im-p2");
        find(chat.findViewById(R.id.chat_layout), Button.class, "图片").performClick();
        // The chat starts the picker for a result, so the request is taken from the result queue,
        // not from the plain started-activity queue.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, request.intent).setup().get();
        idle();
        // Confirming with nothing selected must only toast and leave the picker open.
        picker.getTitleBar().getRightView().performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = picker.findViewById(R.id.rv_image_select_list);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.getTitleBar().getRightView().performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the chat, as if the picker had returned
        // on a device.
        shadowOf(chat).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        ListView messages = find(chat.findViewById(R.id.chat_layout), ListView.class, null);
        MessageInfo sent = (MessageInfo) messages.getItemAtPosition(1);
        assertEquals(MessageInfo.MSG_TYPE_IMAGE, sent.getMsgType());
        // The image message must point at the picked file's absolute path.
        assertEquals(photo.getAbsolutePath(), sent.getTimMessage().getPath());

        // 不选图片直接返回
        find(chat.findViewById(R.id.chat_layout), Button.class, "图片").performClick();
        // The picker is not built this time; a cancelled result with null data is delivered
        // straight away, which must produce the cancel toast.
        request = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAFriendInStartChatOpensThatChat() {
        imLogin("im-c1", "sig");
        addFriend("im-c2", "王磊");
        // Built without an intent; the friend list comes from the IM friendship data added above.
        StartC2CChatActivity picker = Robolectric.buildActivity(StartC2CChatActivity.class).setup().get();
        idle();
        picker.getTitleBar().getRightView().performClick();
        idle();
        assertEquals("请选择聊天对象", ShadowToast.getTextOfLatestToast());

        ListView friends = picker.findViewById(R.id.contact_list_view);
        // Position 0 is the single friend added for this user, "im-c2".
        friends.performItemClick(null, 0, 0);
        picker.getTitleBar().getRightView().performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), intent.getComponent().getClassName());
        // The picker passes the chat under the "chatInfo" key, the same key openChat uses; the
        // chat name is the friend's remark.
        ChatInfo chatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
        assertEquals("im-c2", chatInfo.getId());
        assertEquals("王磊", chatInfo.getChatName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void plusMenuAddsAFriendAndStartsAGroupChat() {
        imLogin("im-g1", "sig");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup is anchored to the host's decor view; the test then reads it back as the
        // application's latest popup window.
        new ConversationPopMenu(host, host.getWindow().getDecorView(), 2).show();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.conversation_pop_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            labels.add(((com.tencent.qcloud.tim.uikit.component.action.PopMenuAction) menu.getItemAtPosition(i)).getActionName());
        }
        // The order matters, because the clicks below pick items by position: 0 adds a friend, 2
        // creates a group.
        assertEquals("[添加好友, 发起会话, 创建群聊]", labels.toString());
        menu.performItemClick(null, 0, 0);
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(AddMoreActivity.class.getName(), add.getComponent().getClassName());
        menu.performItemClick(null, 2, 2);
        Intent group = shadowOf(host).getNextStartedActivity();
        assertEquals(StartGroupChatActivity.class.getName(), group.getComponent().getClassName());

        // 添加好友：账号必填，不能加自己
        AddMoreActivity addMore = Robolectric.buildActivity(AddMoreActivity.class, add).setup().get();
        addMore.findViewById(R.id.btn_add_friend).performClick();
        assertEquals("请输入对方账号", ShadowToast.getTextOfLatestToast());
        ((EditText) addMore.findViewById(R.id.et_add_user_id)).setText("im-g1");
        addMore.findViewById(R.id.btn_add_friend).performClick();
        idle();
        // Entering your own id is rejected by the IM, so the failure toast is expected, not a
        // finished screen.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("添加好友失败"));
        ((EditText) addMore.findViewById(R.id.et_add_user_id)).setText("im-g2");
        ((EditText) addMore.findViewById(R.id.et_add_remark)).setText("李强");
        addMore.findViewById(R.id.btn_add_friend).performClick();
        idle();
        // Adding "im-g2" with remark "李强" succeeds and finishes the screen; that friend is the
        // only one picked below.
        assertTrue(addMore.isFinishing());

        // 创建群聊：至少选一个好友；不填群名时用成员名
        StartGroupChatActivity start = Robolectric.buildActivity(StartGroupChatActivity.class, group).setup().get();
        idle();
        assertEquals("创建群聊", start.getTitleBar().getTitle().toString());
        start.getTitleBar().getRightView().performClick();
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
        ((ContactListView) start.findViewById(R.id.contact_list_view)).performItemClick(null, 0, 0);
        start.getTitleBar().getRightView().performClick();
        idle();
        ChatInfo chatInfo = (ChatInfo) shadowOf(start).getNextStartedActivity().getSerializableExtra("chatInfo");
        assertEquals(V2TIMConversation.V2TIM_GROUP, chatInfo.getType());
        // No group name is entered, so the name falls back to the picked member's remark, "李强".
        assertEquals("李强", chatInfo.getChatName());
        // The member list holds the creator first, then the picked friend.
        assertEquals("[im-g1, im-g2]", V2TIMManager.getInstance().getGroupMembers(chatInfo.getId()).toString());
    }

    /**
     * Runs every task queued on the paused main looper, so posted SDK and UI callbacks finish
     * before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void imLogin(String userId, String userSig) {
        // The callback may run during the login call or during the idle() that follows. Either way
        // an error turns into an AssertionError thrown from that call, failing the test.
        TUIKit.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        idle();
    }

    /**
     * Adds userId as a friend of whoever is signed in, with remark as the display name. Errors
     * fail the test the same way imLogin's do.
     */
    static void addFriend(String userId, String remark) {
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendInfo(userId, null, remark), new com.tencent.imsdk.v2.V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        idle();
    }

    /**
     * Opens MessageChatActivity the way the pickers do: a ChatInfo with type, id and name, passed
     * under "chatInfo". The idle() lets the chat load its history before returning.
     */
    static MessageChatActivity openChat(int type, String id, String name) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(id);
        chatInfo.setChatName(name);
        Intent intent = new Intent().putExtra("chatInfo", chatInfo);
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    /** Types into the chat's input and taps 发送 (the kit's views have no ids). */
    static void send(MessageChatActivity chat, String text) {
        View chatLayout = chat.findViewById(R.id.chat_layout);
        find(chatLayout, EditText.class, null).setText(text);
        find(chatLayout, Button.class, "发送").performClick();
        idle();
    }

    /** The first view of the type (with the text, when given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, checking root before its children. The text cast assumes that whenever text
        // is given, type is a TextView subclass such as Button or EditText.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view in the subtree matches; callers use the result directly, so a
        // missing view fails with a NullPointerException.
        return null;
    }
}
