/*
 * Wraps a prize list with a success flag. The list starts empty rather than null, though setPrizes
 * can replace it with any list, including null.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class AwardBean {

    private List<AwardList> prizes = new ArrayList<>();

    private boolean success;

    public List<AwardList> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<AwardList> prizes) {
        this.prizes = prizes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
