package com.evredor.kid.bean;

/**
 * Upload token for the Qiniu storage.
 */
public class QiniuTokenBean {

    /**
     * Null when the reply carries no token.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
