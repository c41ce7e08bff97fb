/*
 * Wraps a list of FireInspectionItem under data in an ApiResponse subtype; the list is stored and
 * returned as given.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class FireInspectionItemListResponse extends ApiResponse {
    private List<FireInspectionItem> data;

    public List<FireInspectionItem> getData() {
        return data;
    }

    public void setData(List<FireInspectionItem> data) {
        this.data = data;
    }
}
