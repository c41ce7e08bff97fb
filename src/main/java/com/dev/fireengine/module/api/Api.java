package com.dev.fireengine.module.api;

import app.network.ApiServiceManager;

public class Api {

    /**
     * Obtained through getLocalService, unlike the video service below.
     */
    public static ApiService2 getApiService() {
        return ApiServiceManager.getInstance().getLocalService(ApiService2.class);
    }

    /**
     * Resolved under the "video_net" key, separately from ApiService2.
     */
    public static ApiVideoService getVideoService() {
        return ApiServiceManager.getInstance().getService("video_net", ApiVideoService.class);
    }
}
