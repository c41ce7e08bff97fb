/*
 * Reply wrapper that adds one CheckInTodayResponse.Data field to ApiResponse, readable only
 * through getData.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * 打卡结果：data 为打卡后的当日记录，为空时按失败处理。
 */
public class CheckInResponse extends ApiResponse {

    private CheckInTodayResponse.Data data;

    public CheckInTodayResponse.Data getData() {
        return data;
    }
}
