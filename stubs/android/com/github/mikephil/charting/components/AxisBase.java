// Stand-in for the MPAndroidChart library (not served): the settings shared by both axes, kept as given.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    protected boolean enabled = true;
    protected int textColor;
    protected float textSize;
    protected int gridColor;
    protected int axisLineColor;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float axisMinimum;
    protected float axisMaximum;
    protected DashPathEffect gridDashPathEffect;
    protected IAxisValueFormatter valueFormatter;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    /**
     * Kept as given; MPAndroidChart clamps the count to 2..25.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void removeAllLimitLines() {
        // The stand-in takes no limit lines (no caller adds one), so there is none to remove.
    }
}
