/*
 * Wraps a barrage list with a success flag. The list starts empty, not null, and getBarrage
 * returns that same instance, so callers see each other's changes.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class BarrageBean {

    private List<Barrage> barrage = new ArrayList<>();
    private boolean success;

    public List<Barrage> getBarrage() {
        return barrage;
    }

    public void setBarrage(List<Barrage> barrage) {
        this.barrage = barrage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
