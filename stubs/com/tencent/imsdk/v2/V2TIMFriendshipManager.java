/*
 * Stand-in for Tencent IM's com.tencent.imsdk.v2.V2TIMFriendshipManager: the signed-in user's
 * friends, kept in V2TIMManager's in-memory store. Callbacks run on the main looper.
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {

    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMFriendInfo> list;
        synchronized (im) {
            if (im.loginUser == null) {
                V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            list = new ArrayList<>(im.friendsOf(im.loginUser).values());
        }
        V2TIMManager.post(() -> callback.onSuccess(list));
    }

    /** 加好友（单向）；已是好友时更新昵称和备注 */
    public void addFriend(V2TIMFriendInfo info, V2TIMCallback callback) {
        // Adding here is one-way and immediate, with no request or approval step, and it replaces
        // any existing entry; the Tencent SDK's addFriend takes a V2TIMFriendAddApplication
        // instead.
        V2TIMManager im = V2TIMManager.getInstance();
        synchronized (im) {
            if (im.loginUser == null || TextUtils.isEmpty(info.getUserID()) || info.getUserID().equals(im.loginUser)) {
                int code = im.loginUser == null ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : V2TIMManager.ERR_INVALID_PARAMETERS;
                V2TIMManager.post(() -> callback.onError(code, "cannot add " + info.getUserID()));
                return;
            }
            im.friendsOf(im.loginUser).put(info.getUserID(), info);
        }
        im.notifyChanged();
        V2TIMManager.post(callback::onSuccess);
    }
}
