/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit:
 * the signed-in user's conversations from the in-memory V2TIMManager (pinned first, then newest
 * first), pin and delete, and the total unread count told to every MessageUnreadWatcher after each
 * change. Callbacks run on the main looper.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit {
    private static final String TAG = "ConversationManagerKit";
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private final List<MessageUnreadWatcher> unreadWatchers = new ArrayList<>();
    private ConversationProvider provider;

    private ConversationManagerKit() {
        V2TIMManager.getInstance().addChangeListener(this::onDataChanged);
    }

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    private void onDataChanged() {
        if (provider != null) {
            provider.setDataSource(buildConversations());
        }
        notifyUnread();
    }

    private List<ConversationInfo> buildConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        for (V2TIMConversation conversation : V2TIMManager.getInstance().getConversationList()) {
            list.add(new ConversationInfo(conversation));
        }
        return list;
    }

    private void notifyUnread() {
        int total = V2TIMManager.getInstance().getTotalUnreadMessageCount();
        for (MessageUnreadWatcher watcher : new ArrayList<>(unreadWatchers)) {
            watcher.updateUnread(total);
        }
    }

    /** 成功时返回 ConversationProvider */
    public void loadConversation(IUIKitCallBack callBack) {
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
                callBack.onError(TAG, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (provider == null) {
                provider = new ConversationProvider();
            }
            provider.setDataSource(buildConversations());
            callBack.onSuccess(provider);
            notifyUnread();
        });
    }

    /** 置顶与取消置顶互换 */
    public void setConversationTop(int index, ConversationInfo conversation) {
        V2TIMManager.getInstance().pinConversation(conversation.getConversationId(), !conversation.isTop());
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        V2TIMManager.getInstance().deleteConversation(conversation.getConversationId());
    }

    /** 加入后马上收到当前未读总数 */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
        }
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            if (unreadWatchers.contains(watcher)) {
                watcher.updateUnread(V2TIMManager.getInstance().getTotalUnreadMessageCount());
            }
        });
    }

    public void destroyConversation() {
        unreadWatchers.clear();
        provider = null;
    }
}
