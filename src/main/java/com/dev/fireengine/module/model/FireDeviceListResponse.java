/*
 * Wraps a list of FireDeviceItem with a totalCount that is stored separately and not taken from
 * the list's size, so the two may differ.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class FireDeviceListResponse extends ApiResponse {

    private List<FireDeviceItem> data;
    private int totalCount;

    public List<FireDeviceItem> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setData(List<FireDeviceItem> data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
