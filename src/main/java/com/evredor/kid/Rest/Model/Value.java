/*
 * Gson model holding an UpdateRegionInfo and an integer perfected_coins. There are plain getters
 * and setters; the coins are 0 and the info null when their keys are absent.
 */
package com.evredor.kid.Rest.Model;

import com.evredor.kid.Rest.UpdateRegionInfo;

public class Value {

    private UpdateRegionInfo update_info;
    private int perfected_coins;

    public UpdateRegionInfo getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(UpdateRegionInfo update_info) {
        this.update_info = update_info;
    }

    public int getPerfected_coins() {
        return perfected_coins;
    }

    public void setPerfected_coins(int perfected_coins) {
        this.perfected_coins = perfected_coins;
    }
}
