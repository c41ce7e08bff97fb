/*
 * Runs a Flowable on the IO scheduler, delivers its outcome on the Android main thread, and
 * reports it through an ApiCallback tagged with the caller's request id. onStart fires
 * synchronously on the calling thread before subscription. Errors and non-zero status codes go to
 * onFailed, and everything else goes to onSuccess.
 */
package app.rx;

import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import callback.ApiCallback;
import app.callback.ResultSubscriber;
import base.ApiResponse;

// Flowable 请求器,订阅结果统一回调
public class FlowableRequester {

    public <T> void subscribe(int requestId, Flowable<T> flowable, final ApiCallback<T> callback) {

        callback.onStart(requestId);

        // 创建订阅者
        ResultSubscriber<T> subscriber = new ResultSubscriber<T>() {
            @Override
            public void onError(String code, String msg) {
                callback.onFailed(requestId, code, msg);
            }

            @Override
            public void onResult(T data) {
                // Only ApiResponse results are checked: a status code other than the string "0"
                // becomes a failure carrying that code and message, while results of any other
                // type count as success.
                if (data instanceof ApiResponse) {
                    ApiResponse str = (ApiResponse) data;
                    if (!TextUtils.equals(str.getStatusCode(),
                            String.valueOf(0))) {
                        callback.onFailed(requestId, str.getStatusCode(), str.getMessage());
                        return;
                    }
                }
                callback.onSuccess(requestId, data);
            }
        };
        // 添加订阅
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
