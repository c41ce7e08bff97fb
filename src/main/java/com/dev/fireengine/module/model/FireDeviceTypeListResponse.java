/*
 * Wraps the list of FireDeviceType entries in data, stored and returned as given, and null when
 * unset.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class FireDeviceTypeListResponse extends ApiResponse {

    private List<FireDeviceType> data;

    public List<FireDeviceType> getData() {
        return data;
    }

    public void setData(List<FireDeviceType> data) {
        this.data = data;
    }
}
