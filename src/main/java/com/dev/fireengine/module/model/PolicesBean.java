/*
 * Holds one person's record as listed under an alarm's PoliceStatus: identity, contact,
 * registration time and status codes. It extends ApiResponse and has plain accessors only. It
 * shares most fields with FiremanInfo, but attached is a String here rather than a FireHouses
 * object, and there is no role or fire-engine list. Callers moving data between the two types
 * therefore have to map attached themselves.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class PolicesBean extends ApiResponse {

    private String address;
    /**
     * A plain string, unlike FiremanInfo.attached, which is a full FireHouses object.
     */
    private String attached;
    private int id;
    private String idCard;
    private String loginName;
    private String mobile;
    private String registerTime;
    /**
     * An int code that defaults to 0, kept separate from workingStatus; neither is interpreted in
     * this class.
     */
    private int status;
    private String username;
    /**
     * Stored as given; no working-state values are defined in this class.
     */
    private int workingStatus;

    public String getAddress() {
        return address;
    }

    public String getAttached() {
        return attached;
    }

    public int getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public int getWorkingStatus() {
        return workingStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttached(String attached) {
        this.attached = attached;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkingStatus(int workingStatus) {
        this.workingStatus = workingStatus;
    }
}
