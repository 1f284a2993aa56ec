/*
 * Order response holding a trade number, an order string and a success flag. The strings default
 * to empty and success to false, so an instance that is never filled reports no success.
 */
package com.evredor.kid.bean;

public class AliOrderParams {
    private String trade_no = "";
    private String orderStr = "";
    private boolean success = false;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
