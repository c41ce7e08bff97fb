package com.dev.fireengine.module.model;

import java.util.List;

public class Firemans {

    /**
     * Kept by reference; an empty list and null are both returned as stored.
     */
    private List<FireEngineBean> fireengines;
    private String loginName;
    private String mobile;
    /**
     * A plain int that defaults to 0; nothing here sorts entries by it or checks for duplicates.
     */
    private int order;
    private String userName;
    /**
     * Code passed through unchanged; this class defines no meaning for its values.
     */
    private int workingStatus;

    public List<FireEngineBean>getFireengines(){
        return fireengines;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrder() {
        return order;
    }

    public String getUserName() {
        return userName;
    }

    public int getWorkingStatus() {
        return workingStatus;
    }

    public void setFireengines(List<FireEngineBean> fireengines) {
        this.fireengines = fireengines;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkingStatus(int workingStatus) {
        this.workingStatus = workingStatus;
    }

}
