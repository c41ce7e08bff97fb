/*
 * Describes one fireman who performs inspections, as an ApiResponse: address, login name,
 * username, ID card number, mobile, register time, int codes for attached, role, status and
 * working status, and the fire engine the person is linked to. CheckingRecordBean holds one of
 * these as its inspecting fireman, while AdminCheckingBean keeps only a name String for the same
 * role.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * @description:  检验消防员
 */
public class CheckingFiremanItem extends ApiResponse {

    private String address;
    private int attached;
    /**
     * Holds a whole FireEngineBean object, so reading the engine needs a null check when it was
     * never set.
     */
    private FireEngineBean fireengine;
    private int id;
    private String idCard;
    private String loginName;
    private String mobile;
    private String registerTime;
    /**
     * The four int codes (attached, role, status, workingStatus) read 0 when never set; nothing in
     * this class checks their range or meaning.
     */
    private int role;
    private int status;
    private String username;
    private int workingStatus;

    public String getAddress() {
        return address;
    }

    public int getAttached() {
        return attached;
    }

    public FireEngineBean getFireengine() {
        return fireengine;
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

    public int getRole() {
        return role;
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

    public void setAttached(int attached) {
        this.attached = attached;
    }

    public void setFireengine(FireEngineBean fireengine) {
        this.fireengine = fireengine;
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

    public void setRole(int role) {
        this.role = role;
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
