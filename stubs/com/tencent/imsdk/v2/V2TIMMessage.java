/* Stand-in for Tencent IM's com.tencent.imsdk.v2.V2TIMMessage: a text, image or video message. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    private final int elemType;
    private final String text;
    private final String path;
    private final String snapshotPath;
    private final long duration;
    // 发送时由 V2TIMManager 填写
    String msgID;
    long seq;
    String sender;
    String groupID;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;

    /** path：图片或视频文件；snapshotPath、duration（毫秒）只用于视频 */
    public V2TIMMessage(int elemType, String text, String path, String snapshotPath, long duration) {
        // Messages are built directly here with their content held in fields; the Tencent SDK
        // builds them through V2TIMMessageManager's createTextMessage, createImageMessage and
        // createVideoMessage and keeps the content in elements.
        this.elemType = elemType;
        this.text = text;
        this.path = path;
        this.snapshotPath = snapshotPath;
        this.duration = duration;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getElemType() {
        return elemType;
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public long getDuration() {
        return duration;
    }

    /** 秒 */
    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }
}
