/*
 * Holds a fireman's account and profile together with the fire house he belongs to and the fire
 * engines linked to him. It extends ApiResponse. Its fields are set and read through plain
 * accessors, with no checks or conversions. attached nests a full FireHouses object, so that
 * object's status and type labels can be reached from here. The int codes status, role and
 * workingStatus are passed through without interpretation.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class FiremanInfo extends ApiResponse {

    private int id;
    private String loginName;
    private String username;
    private String mobile;
    /**
     * A string kept exactly as given; it is not validated or masked in this class.
     */
    private String idCard;
    private String address;
    private int status;
    private String registerTime;
    /**
     * An int code stored unchanged; no role values are defined in this class.
     */
    private int role;
    private int workingStatus;

    /**
     * A full FireHouses object, so callers can call getFireStatus or getFireType on it. The field
     * is null until set.
     */
    private FireHouses attached;
    /**
     * Stored by reference and returned unchanged; null if never set.
     */
    private List<FireEngineBean> fireengines;

    public String getAddress() {
        return address;
    }

    public FireHouses getAttached() {
        return attached;
    }

    public List<FireEngineBean>getFireengines(){
        return fireengines;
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

    public void setAttached(FireHouses attached) {
        this.attached = attached;
    }

    public void setFireengines(List<FireEngineBean> fireengines) {
        this.fireengines = fireengines;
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
