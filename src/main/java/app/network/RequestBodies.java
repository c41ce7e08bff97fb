/*
 * Wraps JSON strings as UTF-8 application/json request bodies.
 */
package app.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求体工具。
 */
public class RequestBodies {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 把 JSON 字符串包装成 application/json 请求体。
     */
    public static RequestBody createJsonBody(String json) {
        // Null becomes an empty body instead of being passed to RequestBody.create.
        return RequestBody.create(JSON, json == null ? "" : json);
    }
}
