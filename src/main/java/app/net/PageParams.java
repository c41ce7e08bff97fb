/*
 * Builds the paging parameters as a new string map on each call.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页请求参数：pageNo（从 1 开始）和 pageSize。
 * build / create / of / forPage / buildWithSize 是同一个方法的几个叫法，返回的 Map 可以继续放其它参数。
 */
public class PageParams {

    /**
     * 不指定条数时每页 10 条，与服务端默认一致。
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static Map<String, String> build(int pageNo, int pageSize) {
        // A fresh HashMap each time, so callers can add their own keys without affecting other
        // requests.
        Map<String, String> params = new HashMap<>();
        // Values are stored as decimal strings: build(2) gives pageNo "2" and pageSize "10".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }

    /**
     * Every one-argument variant below ends here and uses DEFAULT_PAGE_SIZE.
     */
    public static Map<String, String> build(int pageNo) {
        return build(pageNo, DEFAULT_PAGE_SIZE);
    }

    public static Map<String, String> buildWithSize(int pageNo, int pageSize) {
        return build(pageNo, pageSize);
    }

    public static Map<String, String> create(int pageNo, int pageSize) {
        return build(pageNo, pageSize);
    }

    public static Map<String, String> create(int pageNo) {
        return build(pageNo);
    }

    public static Map<String, String> of(int pageNo, int pageSize) {
        return build(pageNo, pageSize);
    }

    public static Map<String, String> of(int pageNo) {
        return build(pageNo);
    }

    public static Map<String, String> forPage(int pageNo) {
        return build(pageNo);
    }
}
