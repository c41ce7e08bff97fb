/*
 * Stand-in for Tencent IM's com.tencent.imsdk.v2.V2TIMManager (the served imsdk needs its native
 * library and Tencent's server). This class is both the SDK entry and the IM server: sign-in,
 * friends, groups, conversations and messages are kept in memory, in one store shared with the
 * UI kit stand-in (com.tencent.qcloud.tim.uikit). Callbacks run on the main looper.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    /** 参数错误，如 userSig 为空、会话不存在 */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** 未登录 */
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();

    String loginUser;
    private long seq;
    // 用户 -> (好友 userID -> 好友资料)
    final Map<String, Map<String, V2TIMFriendInfo>> friends = new HashMap<>();
    // 群 groupID -> 群名 / 成员
    private final Map<String, String> groupNames = new HashMap<>();
    private final Map<String, List<String>> groupMembers = new HashMap<>();
    // 用户 -> (conversationID -> 会话)
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public synchronized int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** 接受任何带非空签名 (userSig) 的用户；再次登录即切换用户 */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            post(() -> callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty"));
            return;
        }
        synchronized (this) {
            loginUser = userID;
        }
        notifyChanged();
        post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        notifyChanged();
        post(callback::onSuccess);
    }

    /** 建群：当前用户与 memberIDs 为成员，成功时返回 groupID */
    public void createGroup(String groupName, List<String> memberIDs, V2TIMValueCallback<String> callback) {
        String groupID;
        synchronized (this) {
            if (loginUser == null) {
                post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            groupID = "@TGS#" + (++seq);
            LinkedHashSet<String> members = new LinkedHashSet<>();
            members.add(loginUser);
            members.addAll(memberIDs);
            groupNames.put(groupID, TextUtils.isEmpty(groupName) ? groupID : groupName);
            groupMembers.put(groupID, new ArrayList<>(members));
        }
        post(() -> callback.onSuccess(groupID));
    }

    public synchronized String getGroupName(String groupID) {
        return groupNames.get(groupID);
    }

    public synchronized List<String> getGroupMembers(String groupID) {
        List<String> members = groupMembers.get(groupID);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    /** 当前用户看到的名字：好友备注，其次昵称，其次 userID */
    public synchronized String getShowName(String userID) {
        V2TIMFriendInfo friend = loginUser == null ? null : friendsOf(loginUser).get(userID);
        if (friend != null && !TextUtils.isEmpty(friend.getFriendRemark())) {
            return friend.getFriendRemark();
        }
        if (friend != null && !TextUtils.isEmpty(friend.getNickName())) {
            return friend.getNickName();
        }
        return userID;
    }

    /**
     * 单聊发给 receiver，群聊发给 groupID 的成员。消息进入双方会话，除发送者外每个接收者的未读数加一。
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        // Sending here sits on V2TIMManager, takes four arguments and completes at once; in the
        // Tencent SDK it is V2TIMMessageManager.sendMessage, which also takes priority,
        // online-only and offline-push arguments and reports through a V2TIMSendCallback.
        synchronized (this) {
            String error = null;
            List<String> members = groupID == null ? null : groupMembers.get(groupID);
            if (loginUser == null) {
                error = "not logged in";
            } else if (groupID != null && (members == null || !members.contains(loginUser))) {
                error = "not a member of group " + groupID;
            } else if (groupID == null && TextUtils.isEmpty(receiver)) {
                error = "no receiver";
            }
            if (error != null) {
                final String desc = error;
                final int code = loginUser == null ? ERR_SDK_NOT_LOGGED_IN : ERR_INVALID_PARAMETERS;
                post(() -> callback.onError(code, desc));
                return;
            }
            message.msgID = String.valueOf(++seq);
            message.seq = seq;
            message.sender = loginUser;
            message.groupID = groupID;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            if (groupID != null) {
                for (String member : members) {
                    deliver(member, V2TIMConversation.V2TIM_GROUP, groupID, message, !member.equals(loginUser));
                }
            } else {
                deliver(loginUser, V2TIMConversation.V2TIM_C2C, receiver, message, false);
                if (!receiver.equals(loginUser)) {
                    deliver(receiver, V2TIMConversation.V2TIM_C2C, loginUser, message, true);
                }
            }
        }
        notifyChanged();
        post(() -> callback.onSuccess(message));
    }

    private void deliver(String owner, int type, String peer, V2TIMMessage message, boolean unread) {
        Map<String, V2TIMConversation> map = conversationsOf(owner);
        String id = V2TIMConversation.idOf(type, peer);
        V2TIMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new V2TIMConversation(type, peer);
            map.put(id, conversation);
        }
        conversation.messages.add(message);
        if (unread) {
            conversation.unreadCount++;
        }
    }

    /** 只有发送者能撤回；撤回后双方看到的都是撤回状态 */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        synchronized (this) {
            // Revoking here has no time limit, while the Tencent server refuses to revoke a
            // message once a time limit has passed.
            if (loginUser == null || !loginUser.equals(message.sender)) {
                post(() -> callback.onError(ERR_INVALID_PARAMETERS, "only the sender can revoke"));
                return;
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        }
        notifyChanged();
        post(callback::onSuccess);
    }

    /** 当前用户的会话：置顶在前，其余最新消息在前 */
    public synchronized List<V2TIMConversation> getConversationList() {
        // Returns the whole list at once, under the lock; the Tencent SDK pages conversations
        // through V2TIMConversationManager.getConversationList with a nextSeq, a count and a
        // callback.
        List<V2TIMConversation> list = new ArrayList<>();
        if (loginUser == null) {
            return list;
        }
        for (V2TIMConversation conversation : conversationsOf(loginUser).values()) {
            conversation.showName = conversation.getType() == V2TIMConversation.V2TIM_GROUP
                    ? groupNames.get(conversation.getGroupID()) : getShowName(conversation.getUserID());
            list.add(conversation);
        }
        Collections.sort(list, (a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1)
                : Long.compare(b.getLastMessage().seq, a.getLastMessage().seq));
        return list;
    }

    public synchronized List<V2TIMMessage> getHistoryMessages(String conversationID) {
        V2TIMConversation conversation = loginUser == null ? null : conversationsOf(loginUser).get(conversationID);
        return conversation == null ? new ArrayList<>() : new ArrayList<>(conversation.messages);
    }

    public synchronized int getTotalUnreadMessageCount() {
        // Counted synchronously here; the Tencent SDK reports the total unread count through a
        // V2TIMValueCallback.
        int total = 0;
        if (loginUser != null) {
            for (V2TIMConversation conversation : conversationsOf(loginUser).values()) {
                total += conversation.unreadCount;
            }
        }
        return total;
    }

    public void pinConversation(String conversationID, boolean isPinned) {
        synchronized (this) {
            V2TIMConversation conversation = loginUser == null ? null : conversationsOf(loginUser).get(conversationID);
            if (conversation == null || conversation.pinned == isPinned) {
                return;
            }
            conversation.pinned = isPinned;
        }
        notifyChanged();
    }

    public void deleteConversation(String conversationID) {
        synchronized (this) {
            if (loginUser == null || conversationsOf(loginUser).remove(conversationID) == null) {
                return;
            }
        }
        notifyChanged();
    }

    /** 清零未读；没有未读时不通知，避免聊天界面刷新时反复触发 */
    public void markConversationRead(String conversationID) {
        synchronized (this) {
            V2TIMConversation conversation = loginUser == null ? null : conversationsOf(loginUser).get(conversationID);
            if (conversation == null || conversation.unreadCount == 0) {
                return;
            }
            conversation.unreadCount = 0;
        }
        notifyChanged();
    }

    /** 数据变化（登录、消息、会话、好友）后在主线程回调 */
    public synchronized void addChangeListener(Runnable listener) {
        // Change listeners exist only in this stub. Each listener is a bare Runnable posted to the
        // main looper after any change, with no detail of what changed, where the Tencent SDK uses
        // typed listeners such as V2TIMConversationListener.
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public synchronized void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    void notifyChanged() {
        List<Runnable> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(changeListeners);
        }
        for (Runnable listener : listeners) {
            post(() -> {
                if (isListening(listener)) {
                    listener.run();
                }
            });
        }
    }

    private synchronized boolean isListening(Runnable listener) {
        return changeListeners.contains(listener);
    }

    Map<String, V2TIMFriendInfo> friendsOf(String userID) {
        Map<String, V2TIMFriendInfo> map = friends.get(userID);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(userID, map);
        }
        return map;
    }

    private Map<String, V2TIMConversation> conversationsOf(String userID) {
        Map<String, V2TIMConversation> map = conversations.get(userID);
        if (map == null) {
            map = new HashMap<>();
            conversations.put(userID, map);
        }
        return map;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
