/*
 * Groups alarm beans under one title so a list can be shown in sections, with a selection flag for
 * the whole group.
 */
package com.dev.fireengine.module.model;

import java.util.List;

public class FireRecordGroupBean {

    /**
     * Stored by reference; the group does not copy or sort its alarms.
     */
    private List<FireAlarmBean>fireAlarmBeanList;

    private String groupTitle;
    /**
     * Starts false and is separate from any flag on the alarms in the group.
     */
    private boolean isCheck = false;


    public List<FireAlarmBean> getFireAlarmBeanList() {
        return fireAlarmBeanList;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFireAlarmBeanList(List<FireAlarmBean> fireAlarmBeanList) {
        this.fireAlarmBeanList = fireAlarmBeanList;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
