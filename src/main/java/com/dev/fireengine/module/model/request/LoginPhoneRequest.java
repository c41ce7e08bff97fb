/*
 * Carries a mobile number and an SMS code, set at construction, with no getters or setters.
 */
package com.dev.fireengine.module.model.request;

public class LoginPhoneRequest {
    String mobile;
    String smsCode;

    public LoginPhoneRequest(String mobile, String smsCode) {
        this.mobile = mobile;
        this.smsCode = smsCode;
    }
}
