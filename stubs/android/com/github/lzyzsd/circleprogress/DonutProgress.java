// Stand-in for the donut progress view com.github.lzyzsd.circleprogress (not served): a plain view that keeps its progress.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private float progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
