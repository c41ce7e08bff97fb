/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean: one contact row. */
package com.tencent.qcloud.tim.uikit.modules.contact;

import com.tencent.imsdk.v2.V2TIMFriendInfo;

public class ContactItemBean {
    private String id;
    private String remark;
    private String nickname;
    private boolean selected;

    public ContactItemBean covertTIMFriend(V2TIMFriendInfo friendInfo) {
        id = friendInfo.getUserID();
        remark = friendInfo.getFriendRemark();
        nickname = friendInfo.getNickName();
        return this;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
