package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * Login result carrying token and expire alongside the ApiResponse base fields.
 */
public class LoginResponse extends ApiResponse {

    private String expire;

    private String token;

    public String getId() {
        return expire;
    }

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.expire = id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
