/*
 * Adapts an RxJava Flowable subscriber to two callbacks: each item goes to onResult, and any
 * failure is mapped to a string code and a message for onError(String, String). HTTP errors take
 * their code and message from the error body when it parses as ApiResponse, and fall back to the
 * HTTP status otherwise.
 */
package app.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.reactivestreams.Subscription;

import java.io.IOException;
import java.net.SocketTimeoutException;

import base.ApiResponse;
import io.reactivex.FlowableSubscriber;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 请求结果订阅者：结果交给 onResult，出错时转成 (code, msg) 交给 onError。
 * HTTP 错误优先用服务端返回的 {statusCode, message}；数据解析失败的 code 为 "9001"。
 */
public abstract class ResultSubscriber<T> implements FlowableSubscriber<T> {

    /** 数据解析失败 */
    public static final String CODE_PARSE_ERROR = "9001";
    /** 网络不通或超时 */
    public static final String CODE_NETWORK_ERROR = "-1";

    public abstract void onError(String code, String msg);

    public abstract void onResult(T data);

    @Override
    public void onSubscribe(Subscription s) {
        // Requests without limit, so every item is delivered as it arrives.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T data) {
        onResult(data);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            onHttpError((HttpException) e);
        } else if (e instanceof JsonParseException
                || e instanceof com.google.gson.stream.MalformedJsonException) {
            onError(CODE_PARSE_ERROR, "数据解析失败");
        } else if (e instanceof SocketTimeoutException) {
            onError(CODE_NETWORK_ERROR, "网络连接超时，请稍后重试");
        } else if (e instanceof IOException) {
            onError(CODE_NETWORK_ERROR, "网络连接失败，请检查网络");
        } else {
            onError(CODE_NETWORK_ERROR, e.getMessage() != null ? e.getMessage() : "请求失败");
        }
    }

    @Override
    public void onComplete() {
    }

    private void onHttpError(HttpException e) {
        // Defaults come from the status: a 404 gives code "404" and the message with (404)
        // appended; statusCode and message in the body each replace one of them independently.
        String code = String.valueOf(e.code());
        String msg = "请求失败(" + code + ")";
        ResponseBody body = e.response() == null ? null : e.response().errorBody();
        if (body != null) {
            try {
                ApiResponse error = new Gson().fromJson(body.string(), ApiResponse.class);
                if (error != null && error.getStatusCode() != null) {
                    code = error.getStatusCode();
                }
                if (error != null && error.getMessage() != null) {
                    msg = error.getMessage();
                }
            } catch (IOException | RuntimeException ignored) {
                // 错误体不是 JSON 时用 HTTP 状态码
            }
        }
        onError(code, msg);
    }
}
