/*
 * Carries a login name and a password, set at construction, with no getters or setters.
 */
package com.dev.fireengine.module.model.request;

public class LoginRequest {
    String loginName;
    String password;

    public LoginRequest(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }
}
