/*
 * Plain data holder for one fire device in a list: its type, owning firehouse, assigned inspector,
 * QR code, inspection schedule and status. Every getter returns its field as stored and every
 * setter assigns it with no checks, so nothing here keeps the fields consistent with each other.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class FireDeviceItem extends ApiResponse {

    /**
     * Date and time fields are kept as strings exactly as received; nothing here parses them or
     * checks their format.
     */
    private String createTime;

    /**
     * Numeric fields use boxed types, so a value the server omits stays null instead of becoming
     * 0. Unboxing such a null into a primitive throws NullPointerException.
     */
    private Long deviceTypeId;

    private String deviceTypeName;

    private String expireDate;

    private Long firehouseId;

    private String firehouseName;

    private Long id;

    private Long inspectorId;

    private String inspectorName;

    /**
     * Together with lastInspectionTime and nextInspectionDate this describes the schedule, but no
     * method here computes the next date from the interval.
     */
    private Integer intervalDays;

    private String lastInspectionTime;

    private String location;

    private String name;

    private String nextInspectionDate;

    /**
     * The QR code text and its id are separate fields and are set independently.
     */
    private String qrCode;

    private Long qrCodeId;

    /**
     * The numeric status and its display text statusText are stored side by side; setting one does
     * not update the other.
     */
    private Integer status;

    private String statusText;

    public String getCreateTime() {
        return createTime;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getExpireDate() {
        return expireDate;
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

    public Long getInspectorId() {
        return inspectorId;
    }

    public String getInspectorName() {
        return inspectorName;
    }

    /**
     * Returns null rather than 0 when the interval was never set.
     */
    public Integer getIntervalDays() {
        return intervalDays;
    }

    public String getLastInspectionTime() {
        return lastInspectionTime;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getNextInspectionDate() {
        return nextInspectionDate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public Long getQrCodeId() {
        return qrCodeId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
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

    public void setInspectorId(Long inspectorId) {
        this.inspectorId = inspectorId;
    }

    public void setInspectorName(String inspectorName) {
        this.inspectorName = inspectorName;
    }

    public void setIntervalDays(Integer intervalDays) {
        this.intervalDays = intervalDays;
    }

    public void setLastInspectionTime(String lastInspectionTime) {
        this.lastInspectionTime = lastInspectionTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextInspectionDate(String nextInspectionDate) {
        this.nextInspectionDate = nextInspectionDate;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrCodeId(Long qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
