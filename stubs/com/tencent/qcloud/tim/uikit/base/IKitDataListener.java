/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.base.IKitDataListener: progress of a data load. */
package com.tencent.qcloud.tim.uikit.base;

public interface IKitDataListener<T> {
    void onStart();

    void onSuccess(T data);

    void onFailed(int code, String desc);
}
