/*
 * Handles the single callback of one location request for FenceService. It is bound to that
 * service and to the request's isInFence value. A successful fix updates the service's cache,
 * resets the retry count, clears uploadPending and uploads the fix. After a failure it retries
 * with a delay, up to MAX_RETRY_COUNT times. After that it uploads the cached position, or gives
 * up and lets the service stop if nothing else is running.
 */
package com.dev.fireengine.module.fence;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import log.Logger;

class LocationListener implements AMapLocationListener {
    final FenceService fence;
    final boolean isInFence;

    LocationListener(FenceService fence, boolean isInFence) {
        this.fence = fence;
        this.isInFence = isInFence;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 is the success case; a null location is handled like a failed fix.
        if (location != null && location.getErrorCode() == 0) {
            // 定位成功：重置计数器并上传数据
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // A null address becomes an empty string, so neither the cache nor the upload ever
            // holds null.
            String address = location.getAddress() != null ? location.getAddress() : "";

            Logger.debug("FenceService", "定位成功: longitude=" + longitude + ", latitude=" + latitude);

            // 缓存定位成功的数据（作为后续失败时的降级方案）
            fence.cachedLongitude = longitude;
            fence.cachedLatitude = latitude;
            fence.cachedAddress = address;

            fence.retryCount = 0;  // 重置重试计数
            // uploadPending is cleared just before the upload starts, and uploadLocationToServer
            // sets uploading, so the service is never seen as idle in between.
            fence.uploadPending = false;
            fence.uploadLocationToServer(longitude, latitude, address, isInFence);
        } else {
            // 定位失败：分情况处理
            Logger.error("FenceService", "定位失败: " + (location != null ?
                    "错误码:" + location.getErrorCode() +
                            ", 错误信息:" + location.getErrorInfo() : "location为null"));

            // 检查是否还需要重试
            if (fence.retryCount < FenceService.MAX_RETRY_COUNT) {
                // 还有重试机会：安排下一次重试任务
                fence.retryCount++;
                Logger.debug("FenceService", "定位失败，3秒后重试，当前重试次数: " +
                        fence.retryCount + "/" + FenceService.MAX_RETRY_COUNT);

                // The retry is posted to the main looper, so it always runs on the main thread,
                // even when the failed request began on the Timer thread.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new RetryRunnable(this),
                        FenceService.RETRY_DELAY_MS
                );
            } else {
                // 已达到最大重试次数：尝试使用缓存位置
                Logger.error("FenceService", "定位失败，已达到最大重试次数");
                // Reset before the fallback, so the next request gets its full set of retries.
                fence.retryCount = 0; // 重置计数以免影响下一次上报

                // 检查是否有缓存位置
                if (fence.cachedLongitude != 0.0 && fence.cachedLatitude != 0.0) {
                    Logger.debug("FenceService", "使用缓存位置作为降级方案: longitude=" +
                            fence.cachedLongitude + ", latitude=" + fence.cachedLatitude);
                    fence.uploadPending = false;

                    // 使用缓存位置上传
                    fence.uploadLocationToServer(fence.cachedLongitude, fence.cachedLatitude, fence.cachedAddress, isInFence);
                } else {
                    // 既无新定位也无缓存
                    Logger.error("FenceService", "没有缓存位置，放弃本次上传。注意：这可能导致数据库中的is_in_fence字段无法更新，影响自动打卡功能！");
                    fence.uploadPending = false;
                    fence.stopIfIdle(); // 检查是否可以安全地停止服务
                }
            }
        }
    }
}
