/*
 * Carries one fire house's contact, location, staffing and type data, and turns two raw codes into
 * Chinese display labels. Callers fill the fields through the setters. getFireStatus and
 * getFireType then read the status and isPark fields and return fixed strings instead of the
 * numbers. The class extends ApiResponse, so it can be used wherever that type is expected.
 * isCheck is a local flag that starts false and changes only through setCheck.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class FireHouses extends ApiResponse {
    private String address;
    private String contactMobile;
    private String contactPerson;
    private int fireengineCount;
    private int firemanCount;
    private String hostIds;
    private int id;
    private boolean isHostBound;
    /**
     * Boxed so the value can be absent. getFireType treats null the same as any value other than
     * 1.
     */
    private Integer isPark;
    private double latitude;
    private double longitude;
    private String name;
    private String number;
    /**
     * No setter exists for this field here, so a fresh instance keeps 0, and getFireStatus reports
     * 异常 for it.
     */
    private int status;
    /**
     * Starts false on every new instance and is changed only through setCheck.
     */
    private boolean isCheck = false;


    public String getAddress() {
        return address;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    /**
     * Maps exactly 1 to 正常 (normal); every other value falls to 异常 (abnormal), including the
     * default 0 and codes such as 2 or -1.
     */
    public String getFireStatus(){
        if(status==1){
            return "正常";
        }else {
            return "异常";
        }
    }
    /**
     * Checks for null before unboxing so a missing isPark cannot throw. Only 1 gives 园区; null, 0
     * or 2 all give 站点.
     */
    public String getFireType(){
        if(isPark!=null&&isPark==1){
            return "园区";
        }else {
            return "站点";
        }
    }
    public int getFireengineCount() {
        return fireengineCount;
    }

    public int getFiremanCount() {
        return firemanCount;
    }

    public String getHostIds() {
        return hostIds;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the raw boxed code, which may be null. getFireType is the null-safe way to read it
     * as a label.
     */
    public Integer getIsPark() {
        return isPark;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isHostBound() {
        return isHostBound;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setFireengineCount(int fireengineCount) {
        this.fireengineCount = fireengineCount;
    }

    public void setFiremanCount(int firemanCount) {
        this.firemanCount = firemanCount;
    }

    /**
     * The setter name drops the "is" prefix, so isHostBound() and setHostBound form the pair for
     * this field.
     */
    public void setHostBound(boolean hostBound) {
        isHostBound = hostBound;
    }

    public void setHostIds(String hostIds) {
        this.hostIds = hostIds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPark(Integer park) {
        isPark = park;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
