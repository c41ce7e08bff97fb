package com.dev.fireengine.module.api;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import base.ApiResponse;

/**
 * 视频接口
 */
public interface ApiVideoService {

    /***
     * 云台控制接口
     * @param jsession 视频接口会话
     * @param devIdNo  设备号
     * @param chn      通道号
     * @param command  控制指令
     * @param speed    云台速度
     * @param params   命令参数
     */
    @GET("/StandardApiAction_sendPTZControl.action")
    Flowable<ApiResponse> StandardApiAction_sendPTZControl(@Query("jsession") String jsession, @Query("DevIDNO") String devIdNo, @Query("Chn") String chn, @Query("Command") String command, @Query("Speed") String speed, @Query("Param") String params);
}
