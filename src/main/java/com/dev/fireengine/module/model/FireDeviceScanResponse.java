/*
 * Holds the result of looking up a device by its scanned QR code: the device, its type, firehouse,
 * inspector, location and status, and whether it may be inspected. Fields are boxed, so absent
 * values stay null, and the accessors store and return them without checks.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class FireDeviceScanResponse extends ApiResponse {

    /**
     * Boolean rather than boolean, so it has three states. An absent value is null, and unboxing
     * it in a condition throws NullPointerException, whereas Boolean.TRUE.equals treats null as
     * false.
     */
    private Boolean canInspect;

    /**
     * The scanned code text, kept beside qrCodeId; the two are set independently.
     */
    private String code;

    private Long deviceId;

    private String deviceName;

    private Long deviceTypeId;

    private String deviceTypeName;

    private Long firehouseId;

    private String firehouseName;

    private Long inspectorId;

    private String inspectorName;

    private String location;

    private Long qrCodeId;

    /**
     * Null when missing rather than 0.
     */
    private Integer status;

    /**
     * May return null; a caller testing it directly needs a null check first.
     */
    public Boolean getCanInspect() {
        return canInspect;
    }

    public String getCode() {
        return code;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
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

    public Long getInspectorId() {
        return inspectorId;
    }

    public String getInspectorName() {
        return inspectorName;
    }

    public String getLocation() {
        return location;
    }

    public Long getQrCodeId() {
        return qrCodeId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCanInspect(Boolean canInspect) {
        this.canInspect = canInspect;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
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

    public void setInspectorId(Long inspectorId) {
        this.inspectorId = inspectorId;
    }

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setQrCodeId(Long qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
