/*
 * Looks up the two request interfaces from the ApiServiceManager singleton on each call, with no
 * caching here; ApiService comes from the local lookup.
 */
package com.dev.fireengine.module.api;

import app.network.ApiServiceManager;

public class Api {

    public static ApiService getApiService() {
        return ApiServiceManager.getInstance().getLocalService(ApiService.class);
    }

    /**
     * Resolved under the "video_net" key, separately from ApiService.
     */
    public static ApiVideoService getVideoService() {
        return ApiServiceManager.getInstance().getService("video_net", ApiVideoService.class);
    }
}
