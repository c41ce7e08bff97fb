/*
 * Holds the fields of the STS token JSON that the backend returns. OSSApi's credential provider
 * fills it through JsonUtils and copies the key id, secret, security token and expiration into the
 * OSS federation token. Values are kept as the strings received, with no checking.
 */
package com.dev.fireengine.module.lib.oss;

public class OssBean {
    private String expiration;
    private String securityToken;
    private String accessKeySecret;
    private String accessKeyId;

    private String bucketUrl;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketUrl() {
        return bucketUrl;
    }

    /**
     * Kept as received; the OSS SDK reads this string when it decides whether a token has expired.
     */
    public String getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketUrl(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
