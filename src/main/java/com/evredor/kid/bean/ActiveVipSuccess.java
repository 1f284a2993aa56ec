/*
 * Result of a VIP activation: a success flag plus start and end values stored as longs. Nothing
 * here fixes their unit, and they stay 0 until set.
 */
package com.evredor.kid.bean;

public class ActiveVipSuccess {

    private long start_date;

    private long over_date;

    private boolean success;

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getOver_date() {
        return over_date;
    }

    public void setOver_date(long over_date) {
        this.over_date = over_date;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
