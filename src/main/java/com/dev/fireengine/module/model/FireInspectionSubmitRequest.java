/*
 * Builds the body for submitting one device inspection: the device id, an address, an image
 * string, a remark and a list of per-item results. Callers set the top-level fields and attach
 * Detail entries, one per inspected item. Nothing here validates the values or requires any field
 * to be set.
 */
package com.dev.fireengine.module.model;

import java.util.List;

public class FireInspectionSubmitRequest {
    private String address;
    /**
     * Stored by reference; an empty list and null are both kept as given, with no default applied.
     */
    private List<Detail> details;
    private Long deviceId;
    private String image;
    private String remark;

    public String getAddress() {
        return address;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getImage() {
        return image;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * One inspected item's result inside a submission. It is keyed by itemId, with a status code
     * and an optional remark, all boxed so that unset values stay null.
     */
    public static class Detail {
        private Long itemId;
        private String remark;
        /**
         * No codes are defined here; the value is passed through exactly as set.
         */
        private Integer status;

        public Long getItemId() {
            return itemId;
        }

        public String getRemark() {
            return remark;
        }

        public Integer getStatus() {
            return status;
        }

        public void setItemId(Long itemId) {
            this.itemId = itemId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
