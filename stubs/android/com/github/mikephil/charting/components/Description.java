// Stand-in for the MPAndroidChart library (not served): the chart description, only switched on or off.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
