/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.message.MessageInfo: a V2TIMMessage as
 * the signed-in user sees it. getType() is -1 for a message that is built and can be sent or shown;
 * the input area hands over a message of type 0 that only names the kind of media to pick.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_VIDEO = 0x40;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_REVOKE = 275;

    private final V2TIMMessage timMessage;
    private final int type;
    private final int msgType;
    private Object extra;
    private String groupNameCard;

    public MessageInfo(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
        this.type = -1;
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            msgType = MSG_TYPE_IMAGE;
            extra = "[图片]";
        } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            msgType = MSG_TYPE_VIDEO;
            extra = "[视频]";
        } else {
            msgType = MSG_TYPE_TEXT;
            extra = timMessage.getText();
        }
        if (timMessage.getGroupID() != null && timMessage.getSender() != null) {
            groupNameCard = V2TIMManager.getInstance().getShowName(timMessage.getSender());
        }
    }

    /** 输入区的"选择媒体"请求，msgType 为要选的类型 */
    public MessageInfo(int msgType) {
        this.timMessage = null;
        this.type = 0;
        this.msgType = msgType;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public int getType() {
        return type;
    }

    public int getMsgType() {
        return msgType;
    }

    /** 列表预览文字 */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFromUser() {
        String sender = timMessage == null ? null : timMessage.getSender();
        return sender != null ? sender : V2TIMManager.getInstance().getLoginUser();
    }

    public String getGroupNameCard() {
        return groupNameCard;
    }

    /** 秒 */
    public long getMsgTime() {
        return timMessage == null ? 0 : timMessage.getTimestamp();
    }

    /**
     * This stub reports only two states: a locally revoked message reads as revoked, and every
     * other message reads as sent, including an input-area request that wraps no V2TIMMessage.
     * TUIKit's MessageInfo also reports states such as sending and send failed.
     */
    public int getStatus() {
        return timMessage != null && timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                ? MSG_STATUS_REVOKE : MSG_STATUS_SEND_SUCCESS;
    }

    public boolean isGroup() {
        return timMessage != null && timMessage.getGroupID() != null;
    }

    public boolean isSelf() {
        String sender = getFromUser();
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }
}
