/*
 * Pairs a perfected_coins count, zero until set, with an UpdateInfo object that has no initializer
 * and is therefore null until set.
 */
package com.evredor.kid.Rest.Model.User;

public class UpdateUserInfo {
    private int perfected_coins;

    private UpdateInfo update_info;

    public int getPerfected_coins() {
        return perfected_coins;
    }

    public void setPerfected_coins(int perfected_coins) {
        this.perfected_coins = perfected_coins;
    }

    public UpdateInfo getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(UpdateInfo update_info) {
        this.update_info = update_info;
    }
}
