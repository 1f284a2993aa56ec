/*
 * Holds a card list plus success and can_apply flags. card_lists has no initializer, so
 * getCard_lists returns null until it is set, while both flags default to false.
 */
package com.evredor.kid.bean;

import java.util.List;

public class BankCard {

    private boolean success;
    private List<CardListBean> card_lists;
    private boolean can_apply;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<CardListBean> getCard_lists() {
        return card_lists;
    }

    public void setCard_lists(List<CardListBean> card_lists) {
        this.card_lists = card_lists;
    }

    public boolean isCan_apply() {
        return can_apply;
    }

    public void setCan_apply(boolean can_apply) {
        this.can_apply = can_apply;
    }



}
