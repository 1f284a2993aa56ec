/*
 * Holds a page of HomeworkCard items with a long page_time, a purchased string, a coin count, a
 * success flag and an int has_other_homeworks, all with plain getters and setters.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListWrapper {

    /**
     * Starts as an empty list, so it is non-null unless setHomeworks stores null. The setter keeps
     * the given list reference, not a copy.
     */
    private List<HomeworkCard> homeworks = new ArrayList<HomeworkCard>();
    private long page_time = 0;
    private String purchased = "";
    private int coins = 0;
    private boolean success = false;
    /**
     * An int rather than a boolean, defaulting to 0.
     */
    private int has_other_homeworks = 0;

    public List<HomeworkCard> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<HomeworkCard> homeworks) {
        this.homeworks = homeworks;
    }

    public long getPage_time() {
        return page_time;
    }

    public void setPage_time(long page_time) {
        this.page_time = page_time;
    }

    public String getPurchased() {
        return purchased;
    }

    public void setPurchased(String purchased) {
        this.purchased = purchased;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getHas_other_homeworks() {
        return has_other_homeworks;
    }

    public void setHas_other_homeworks(int has_other_homeworks) {
        this.has_other_homeworks = has_other_homeworks;
    }
}
