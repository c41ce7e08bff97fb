/*
 * Starts a new location attempt through the same service, reusing the failed request's isInFence
 * value.
 */
package com.dev.fireengine.module.fence;

/**
 * 定位失败后延迟重新发起定位。
 */
class RetryRunnable implements Runnable {
    final LocationListener listener;
    RetryRunnable(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 重试定位，使用相同的 isInFence 状态
        listener.fence.uploadLocation(listener.isInFence);
    }
}
