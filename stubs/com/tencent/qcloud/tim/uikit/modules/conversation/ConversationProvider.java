/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider: the
 * loaded conversation list. ConversationManagerKit updates it in place after every change (new
 * message, pin, delete) and then runs the data-changed listener.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private Runnable dataChangedListener;

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void setDataChangedListener(Runnable listener) {
        dataChangedListener = listener;
    }

    void setDataSource(List<ConversationInfo> conversations) {
        dataSource.clear();
        dataSource.addAll(conversations);
        if (dataChangedListener != null) {
            dataChangedListener.run();
        }
    }
}
