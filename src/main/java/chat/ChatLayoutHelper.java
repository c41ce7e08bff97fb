/*
 * Keeps a Context only to resolve the chat background colour, which bind paints onto the message
 * list of whatever ChatLayout it is given; it can be called for any number of layouts.
 */
package chat;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dev.fireengine.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * 聊天界面的样式：消息列表的背景色与应用一致
 */
public class ChatLayoutHelper {

    private final Context context;

    public ChatLayoutHelper(Context context) {
        this.context = context;
    }

    public void bind(ChatLayout chatLayout) {
        chatLayout.getMessageLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.chat_background_color));
    }
}
