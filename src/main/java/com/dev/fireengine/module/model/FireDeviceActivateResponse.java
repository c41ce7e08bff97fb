/*
 * ApiResponse carrying the id of the activated device as a boxed Long, so the value can be null.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * 设备激活结果：deviceId 为新设备的 id，为空时回到扫码页。
 */
public class FireDeviceActivateResponse extends ApiResponse {

    private Long deviceId;

    public Long getDeviceId() {
        return deviceId;
    }
}
