/*
 * Response listing PrizeItem entries with a success flag. prizes starts empty, and its getter
 * returns that same list, so changes by callers are seen here.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class UserPrizes {

    /**
     * prizes : []
     * success : true
     */

    private boolean success;
    private List<PrizeItem> prizes = new ArrayList<>();

    public List<PrizeItem> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizeItem> prizes) {
        this.prizes = prizes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
