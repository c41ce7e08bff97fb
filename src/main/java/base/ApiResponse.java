/*
 * Holds a response's status code and message; both fields have getters only, no setters.
 */
package base;

/**
 * 接口返回的基类：statusCode 为 "0" 表示成功，否则 message 为失败原因。
 */
public class ApiResponse {

    private String statusCode;
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
