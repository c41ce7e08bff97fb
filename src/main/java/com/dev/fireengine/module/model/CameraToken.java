/*
 * Carries the result of a camera-service session request: an account name, an int result code, a
 * server URL and two separate session strings, JSESSIONID and jsession, each with its own getter
 * and setter and no link between them.
 */
package com.dev.fireengine.module.model;

public class CameraToken {
    private String JSESSIONID;

    private String account_name;

    private String jsession;

    /**
     * Stored as received; nothing here interprets the value.
     */
    private int result;

    private String serverUrl;

    public String getAccount_name() {
        return this.account_name;
    }

    public String getJSESSIONID() {
        return this.JSESSIONID;
    }

    public String getJsession() {
        return this.jsession;
    }

    public int getResult() {
        return this.result;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setJSESSIONID(String JSESSIONID) {
        this.JSESSIONID = JSESSIONID;
    }

    public void setJsession(String jsession) {
        this.jsession = jsession;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
