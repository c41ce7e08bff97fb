/*
 * Describes one alarm entry: location given as strings, caller details, timestamps, media, and a
 * nested PoliceStatus with its dispatch progress. It extends ApiResponse, and each field is set
 * and read through plain accessors. Unlike FireHouses, latitude and longitude are strings here, so
 * callers must parse them before doing any arithmetic. Images come as a list of strings, while
 * videos is a single string. The status and videos fields are declared at the end of the class,
 * which Java permits because methods can refer to fields declared later.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class PoliceListBean extends ApiResponse {

    private String address;
    private String alarmTime;
    private String caller;
    private String callerMobile;
    private String cooperate;
    private int id;
    private List<String> images;
    /**
     * A String, not a double as in FireHouses; it is not parsed or range-checked here.
     */
    private String latitude;
    private String longitude;
    private String number;
    private String operationTime;
    private String registrationId;
    private String remark;
    private String source;

    public String getAddress() {
        return address;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getCaller() {
        return caller;
    }

    public String getCallerMobile() {
        return callerMobile;
    }

    public String getCooperate() {
        return cooperate;
    }

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNumber() {
        return number;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the nested PoliceStatus object, not an int code; it is null until setStatus is
     * called.
     */
    public PoliceStatus getStatus() {
        return status;
    }

    /**
     * A single string, while images is a list; this class does not split it into parts.
     */
    public String getVideos() {
        return videos;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCallerMobile(String callerMobile) {
        this.callerMobile = callerMobile;
    }

    public void setCooperate(String cooperate) {
        this.cooperate = cooperate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(PoliceStatus status) {
        this.status = status;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    /**
     * Declared after the accessors, which Java permits; the nested object carries the int status
     * code and the dispatch lists.
     */
    private PoliceStatus status;
    private String videos;

}
