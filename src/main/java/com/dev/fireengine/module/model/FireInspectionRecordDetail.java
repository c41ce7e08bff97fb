/*
 * Holds the full view of one inspection record: the device inspected, the fire house it belongs
 * to, the inspector, and the overall outcome, with a list of per-item details. It is a plain
 * holder with no logic. Every getter returns exactly what its setter stored, and identifier and
 * result fields are boxed, so any of them can be null when unset. The coded result and its text
 * are kept as two separate fields, and nothing here keeps them in step. Times and images are kept
 * as strings and are never parsed or checked.
 */
package com.dev.fireengine.module.model;

import java.util.List;

public class FireInspectionRecordDetail {
    private String address;
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list show
     * through this object.
     */
    private List<FireInspectionRecordDetailItem> details;
    /**
     * Long rather than long, so a record without a device id reads back as null, not 0.
     */
    private Long deviceId;
    private String deviceLocation;
    private String deviceName;
    private String deviceTypeName;
    /**
     * Paired with firehouseName; the two are set on their own, and nothing checks that they
     * describe the same fire house.
     */
    private Long firehouseId;
    private String firehouseName;
    private Long id;
    private String image;
    /**
     * Kept as the raw string given; no format is enforced or parsed here.
     */
    private String inspectionTime;
    /**
     * Boxed like the other ids; inspectorName is a separate field, so the id and the name can
     * disagree or be missing on their own.
     */
    private Long inspectorId;
    private String inspectorName;
    private String remark;
    /**
     * The coded outcome. setResult does not touch resultText, so a caller that changes one must
     * set the other itself to keep them matching.
     */
    private Integer result;
    private String resultText;

    public String getAddress() {
        return address;
    }

    public List<FireInspectionRecordDetailItem> getDetails() {
        return details;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceLocation() {
        return deviceLocation;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public Long getFirehouseId() {
        return firehouseId;
    }

    public String getFirehouseName() {
        return firehouseName;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInspectionTime() {
        return inspectionTime;
    }

    public Long getInspectorId() {
        return inspectorId;
    }

    public String getInspectorName() {
        return inspectorName;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetails(List<FireInspectionRecordDetailItem> details) {
        this.details = details;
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

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setFirehouseId(Long firehouseId) {
        this.firehouseId = firehouseId;
    }

    public void setFirehouseName(String firehouseName) {
        this.firehouseName = firehouseName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public void setInspectorId(Long inspectorId) {
        this.inspectorId = inspectorId;
    }

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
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
