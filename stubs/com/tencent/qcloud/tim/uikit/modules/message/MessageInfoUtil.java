/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil: builds messages. */
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        return new MessageInfo(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null, null, 0));
    }

    /**
     * uri 为文件 Uri。消息只在内存中传递文件路径，不上传文件，所以没有需要压缩的数据，compressed 不起作用。
     */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        return new MessageInfo(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, null, uri.getPath(), null, 0));
    }

    /** duration 单位毫秒；宽高由缩略图本身给出 */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        return new MessageInfo(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, null, videoPath, imgPath, duration));
    }
}
