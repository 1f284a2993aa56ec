// Stand-in for the MPAndroidChart library (not served): a y axis, keeping its zero-line setting.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }

    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    /**
     * false leaves the minimum as is; MPAndroidChart resets it.
     */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        }
    }
}
