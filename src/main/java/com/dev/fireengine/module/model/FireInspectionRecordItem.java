/*
 * Holds the summary of one inspection record: which device, where, when, and the outcome as both a
 * code and a text. It is a plain holder whose setters store values unchanged. Boxed fields read
 * back as null when unset.
 */
package com.dev.fireengine.module.model;

public class FireInspectionRecordItem {
    private Long deviceId;
    private String deviceLocation;
    private String deviceName;
    private Long id;
    /**
     * Kept as the string received; nothing here parses or orders records by it.
     */
    private String inspectionTime;
    private String remark;
    /**
     * The numeric outcome and resultText are independent fields; setting one leaves the other as
     * it was.
     */
    private Integer result;
    private String resultText;

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceLocation() {
        return deviceLocation;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Long getId() {
        return id;
    }

    public String getInspectionTime() {
        return inspectionTime;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getResult() {
        return result;
    }

    public String getResultText() {
        return resultText;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceLocation(String deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }
}
