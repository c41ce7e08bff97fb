/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout: title bar, message list
 * and input area of one chat, built in code. It shows the chat's messages from the in-memory
 * V2TIMManager, keeps them current while the chat is open, marks them read, and sends what the
 * input area holds (through the MessageListener when one is set).
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {

    public interface MessageListener {
        void sendMessage(MessageInfo msg, boolean retry);
    }

    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final ChatManagerKit chatManager = new ChatManagerKit();
    private final Runnable refresher = this::refresh;
    private MessageListener messageListener;
    private ChatInfo chatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds the title bar, message list and input area in code, unlike TUIKit, whose ChatLayout
     * inflates them from an XML layout.
     */
    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        messageLayout = new MessageLayout(context);
        inputLayout = new InputLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 默认交互：返回关闭页面；输入区的消息交给 MessageListener，未设置时直接发送 */
    public void initDefault() {
        titleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        inputLayout.setMessageHandler(msg -> {
            if (messageListener != null) {
                messageListener.sendMessage(msg, false);
            } else if (msg.getType() == -1) {
                chatManager.sendMessage(msg, false, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        scrollToEnd();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ToastUtil.toastLongMessage(errMsg);
                    }
                });
            }
        });
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        chatManager.setChatInfo(chatInfo);
        inputLayout.setChatInfo(chatInfo);
        titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        V2TIMManager.getInstance().addChangeListener(refresher);
        refresh();
        scrollToEnd();
    }

    /** 重新读取消息并标为已读 */
    private void refresh() {
        if (chatInfo == null) {
            return;
        }
        String conversationID = V2TIMConversation.idOf(chatInfo.getType(), chatInfo.getId());
        List<MessageInfo> messages = new ArrayList<>();
        for (V2TIMMessage message : V2TIMManager.getInstance().getHistoryMessages(conversationID)) {
            messages.add(new MessageInfo(message));
        }
        messageLayout.setData(messages);
        V2TIMManager.getInstance().markConversationRead(conversationID);
    }

    public void scrollToEnd() {
        messageLayout.scrollToEnd();
    }

    public void exitChat() {
        V2TIMManager.getInstance().removeChangeListener(refresher);
        chatInfo = null;
    }

    public ChatManagerKit getChatManager() {
        return chatManager;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }
}
