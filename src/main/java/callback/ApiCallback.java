/*
 * Each of the three callbacks receives the request's reqCode, so one implementation can tell its
 * requests apart.
 */
package callback;

/**
 * 接口请求回调：开始、成功、失败（失败时 msg 为服务端返回的提示）。
 */
public interface ApiCallback<T> {

    void onStart(int reqCode);

    void onSuccess(int reqCode, T data);

    void onFailed(int reqCode, String code, String msg);
}
