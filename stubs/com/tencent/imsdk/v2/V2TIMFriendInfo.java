/* Stand-in for Tencent IM's com.tencent.imsdk.v2.V2TIMFriendInfo: one friend of the signed-in user. */
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private final String userID;
    private final String nickName;
    private final String friendRemark;

    public V2TIMFriendInfo(String userID, String nickName, String friendRemark) {
        this.userID = userID;
        this.nickName = nickName;
        this.friendRemark = friendRemark;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
