// Stand-in for the MPAndroidChart library (not served): the chart legend, only switched on or off.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
