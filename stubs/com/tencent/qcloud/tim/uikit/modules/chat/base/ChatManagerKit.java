/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit: sends
 * messages into the current chat through the in-memory V2TIMManager. Callbacks run on the main looper.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

/**
 * Concrete here, choosing between a C2C and a group send from the ChatInfo type, unlike TUIKit,
 * where ChatManagerKit is abstract and has separate C2C and group subclasses.
 */
public class ChatManagerKit {
    private static final String TAG = "ChatManagerKit";
    private ChatInfo chatInfo;

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /** retry 为 true 且消息已发出时不再重复发送 */
    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack) {
        V2TIMMessage timMessage = message == null ? null : message.getTimMessage();
        if (chatInfo == null || timMessage == null) {
            BackgroundTasks.getInstance().runOnUiThread(() -> callBack.onError(TAG, V2TIMManager.ERR_INVALID_PARAMETERS, "no chat or no message to send"));
            return;
        }
        if (retry && timMessage.getMsgID() != null) {
            BackgroundTasks.getInstance().runOnUiThread(() -> callBack.onSuccess(message));
            return;
        }
        boolean group = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
        V2TIMManager.getInstance().sendMessage(timMessage, group ? null : chatInfo.getId(), group ? chatInfo.getId() : null,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        callBack.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }
                });
    }
}
