/*
 * Holds one alarm record read from the server, with coordinates kept as text, a photo list, one
 * video address, the linked fire houses and a police record. Only id and policeRecord have
 * setters. compareTo orders instances by descending id.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

/**
 * 警情。status：0 待接警，1 已接警，2 已出警，3 已完成；source："1" 补录，"2" 一键报警，"3" AI报警。
 * 经纬度是字符串。自然顺序按 id 降序，新的警情在前。
 */
public class FireAlarmBean extends ApiResponse implements Comparable<FireAlarmBean> {

    /**
     * The only key compareTo uses, so two alarms with equal id compare as 0.
     */
    private int id;
    private String number;
    private String address;
    private String latitude;
    private String longitude;
    private String alarmTime;
    private String caller;
    /**
     * 报警人的用户 id，匿名报警为空。
     */
    private String callerId;
    private String callerMobile;
    private String remark;
    private String source;
    private int status;
    private String stationName;
    private List<FireHouses> firehouse;
    private List<String> images;
    /**
     * 单个视频地址。
     */
    private String videos;
    private String operationTime;
    /**
     * Apart from id, this is the only field that can be replaced after loading, through
     * setPoliceRecord.
     */
    private PoliceStatus policeRecord;

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getCaller() {
        return caller;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getCallerMobile() {
        return callerMobile;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getStationName() {
        return stationName;
    }

    public List<FireHouses> getFirehouse() {
        return firehouse;
    }

    public List<String> getImages() {
        return images;
    }

    public String getVideos() {
        return videos;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public PoliceStatus getPoliceRecord() {
        return policeRecord;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoliceRecord(PoliceStatus policeRecord) {
        this.policeRecord = policeRecord;
    }

    @Override
    public int compareTo(FireAlarmBean o) {
        // id 大的排在前面
        return Integer.compare(o.id, id);
    }
}
