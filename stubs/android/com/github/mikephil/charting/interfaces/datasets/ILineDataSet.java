// Stand-in for the MPAndroidChart library (not served): a set of points drawn as one line.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    int getEntryCount();
}
