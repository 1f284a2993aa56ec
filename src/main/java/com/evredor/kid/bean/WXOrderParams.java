/*
 * Holds the server's WeChat payment order fields as strings; there are no setters, so the values
 * arrive through Gson.
 */
package com.evredor.kid.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Order data for a WeChat payment, the values of the payment request.
 */
public class WXOrderParams {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword, so this maps the JSON key package onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String pay_sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPay_sign() {
        return pay_sign;
    }
}
