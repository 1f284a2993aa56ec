/*
 * Pairs a Location read from the JSON key "zh-CN" with an English one; either stays null when its
 * key is absent.
 */
package com.evredor.kid.Rest.Model;

import com.google.gson.annotations.SerializedName;

public class LocationEntry {

    @SerializedName("zh-CN")
    private Location zh;

    private Location en;

    public Location getZh() {
        return zh;
    }

    public void setZh(Location zh) {
        this.zh = zh;
    }

    public Location getEn() {
        return en;
    }

    public void setEn(Location en) {
        this.en = en;
    }
}
