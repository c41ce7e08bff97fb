/*
 * Holds the identity data returned for instant-messaging sign-in: the user id, a signature string
 * and its expiry. All three are plain strings, stored and returned as given.
 */
package com.dev.fireengine.module.model;

/**
 * IM Token
 */
public class ImToken {
    /**
     * Kept as a string; nothing here parses it or checks whether the value has passed.
     */
    private String expire;
    private String userId;
    private String userSig;

    public String getExpire() {
        return expire;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
