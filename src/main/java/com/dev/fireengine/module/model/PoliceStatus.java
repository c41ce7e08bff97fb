/*
 * Tracks the handling of one alarm: the times for dispatch, processing and completion, an int
 * status code, a remark, and the lists of fire engines and personnel sent. It extends ApiResponse
 * and is reached from PoliceListBean.getStatus. The lists and the times are stored as given, with
 * no ordering or validation.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class PoliceStatus extends ApiResponse {

    private String completeTime;
    private int id;
    private String policeTime;
    private String processingTime;
    private String remark;
    /**
     * The raw int code; getStatus returns it unchanged, and this class defines no meaning for its
     * values.
     */
    private int status;
    /**
     * The fire engines linked to this alarm, stored by reference and null if never set.
     */
    private List<FireEngineBean>policeFireengine;
    /**
     * The personnel records for this alarm, as PolicesBean entries; the list is returned as
     * stored.
     */
    private List<PolicesBean>polices;

    public String getCompleteTime() {
        return completeTime;
    }

    public int getId() {
        return id;
    }

    public List<FireEngineBean>getPoliceFireengine(){
        return policeFireengine;
    }
    public String getPoliceTime() {
        return policeTime;
    }

    public List<PolicesBean> getPolices() {
        return polices;
    }

    public String getProcessingTime() {
        return processingTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoliceFireengine(List<FireEngineBean> policeFireengine) {
        this.policeFireengine = policeFireengine;
    }

    public void setPoliceTime(String policeTime) {
        this.policeTime = policeTime;
    }

    public void setPolices(List<PolicesBean> polices) {
        this.polices = polices;
    }

    public void setProcessingTime(String processingTime) {
        this.processingTime = processingTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
