/*
 * Describes one camera registered on a host: its channel, name, location, IP address, brand and
 * model, description, online status, owning system id, sort position and firehouse, plus the
 * host's name, IP, id and port and the record's create and update times. It extends ApiResponse,
 * and apart from plain accessors its only logic is getStatusText, which turns the numeric status
 * into a display label.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class AiCamera extends ApiResponse {

    private int id;
    private String cameraChannel;
    private String cameraName;
    private String cameraLocation;
    private String cameraIp;
    private String brandModel;
    private String description;
    /**
     * Read by getStatusText; only the value 1 counts as online.
     */
    private int status;
    private String systemId;
    /**
     * Stored as given; nothing in this class sorts by it.
     */
    private int sortOrder;
    private String firehouseName;
    private String hostName;
    private String hostIpAddress;
    private int hostId;
    /**
     * The host address is split between hostIpAddress as a String and this int port; nothing here
     * joins them into one address.
     */
    private int hostPort;
    /**
     * Both timestamps are kept as unparsed Strings.
     */
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCameraChannel() {
        return cameraChannel;
    }

    public void setCameraChannel(String cameraChannel) {
        this.cameraChannel = cameraChannel;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraLocation() {
        return cameraLocation;
    }

    public void setCameraLocation(String cameraLocation) {
        this.cameraLocation = cameraLocation;
    }

    public String getCameraIp() {
        return cameraIp;
    }

    public void setCameraIp(String cameraIp) {
        this.cameraIp = cameraIp;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns "在线" (online) when status is exactly 1 and "离线" (offline) for every other value, so
     * 0, negative numbers and any unknown code all show as offline; the text is fixed Chinese, not
     * looked up from resources.
     */
    public String getStatusText() {
        if(status==1){
            return "在线";

        }else{
            return "离线";

        }

    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getFirehouseName() {
        return firehouseName;
    }

    public void setFirehouseName(String firehouseName) {
        this.firehouseName = firehouseName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostIpAddress() {
        return hostIpAddress;
    }

    public void setHostIpAddress(String hostIpAddress) {
        this.hostIpAddress = hostIpAddress;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public int getHostPort() {
        return hostPort;
    }

    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
