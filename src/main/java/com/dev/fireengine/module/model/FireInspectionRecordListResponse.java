/*
 * ApiResponse whose data field holds the FireInspectionRecordItem entries of one device's
 * inspection history.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

/**
 * 设备的点检记录列表，data 可能为空。
 */
public class FireInspectionRecordListResponse extends ApiResponse {

    private List<FireInspectionRecordItem> data;

    public List<FireInspectionRecordItem> getData() {
        return data;
    }
}
