/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo: a list row. */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Every field is final and there are no setters, so a row cannot change once it is built. TUIKit's
 * own ConversationInfo is a mutable bean with setters.
 */
public class ConversationInfo {
    private final String conversationId;
    private final String id;
    private final String title;
    private final int unRead;
    private final boolean top;
    private final boolean group;
    private final MessageInfo lastMessage;

    public ConversationInfo(V2TIMConversation conversation) {
        conversationId = conversation.getConversationID();
        group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        id = group ? conversation.getGroupID() : conversation.getUserID();
        title = conversation.getShowName();
        unRead = conversation.getUnreadCount();
        top = conversation.isPinned();
        V2TIMMessage last = conversation.getLastMessage();
        lastMessage = last == null ? null : new MessageInfo(last);
    }

    public String getConversationId() {
        return conversationId;
    }

    /** 单聊为对方 userID，群聊为 groupID */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getUnRead() {
        return unRead;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isGroup() {
        return group;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }
}
