/*
 * Response envelope holding one UserPrize with a success flag. prize stays null until set, and
 * success defaults to false.
 */
package com.evredor.kid.bean;

public class PrizeBean {

    private UserPrize prize;
    private boolean success;


    public UserPrize getPrize() {
        return prize;
    }

    public void setPrize(UserPrize prize) {
        this.prize = prize;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
