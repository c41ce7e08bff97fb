/*
 * Holds the result of a login: a token, its expiry and an id. It extends ApiResponse.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class LoginResponse extends ApiResponse {

    /**
     * Kept as a raw string, with no parsing or expiry check in this class.
     */
    private String expire;

    private String token;

    /**
     * A String here, while several other models in this package use int ids.
     */
    private String id;

    public String getId() {
        return id;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
