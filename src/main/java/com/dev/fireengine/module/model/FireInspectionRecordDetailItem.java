/*
 * One read-only line of a finished inspection record. status is a boxed Integer, so it can be null
 * and needs a null check before unboxing.
 */
package com.dev.fireengine.module.model;

/**
 * 点检记录中的一项：status 1 正常 / 0 异常，statusText 可能是 "符合"/"不符合"。
 */
public class FireInspectionRecordDetailItem {

    private String itemName;
    private Integer status;
    private String statusText;
    private String remark;

    public String getItemName() {
        return itemName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getRemark() {
        return remark;
    }
}
