/*
 * ListView that ignores the parent's height limit by measuring under an AT_MOST bound too large to
 * matter, so it takes the height of all its rows.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部条目测量高度的ListView，可放在ScrollView中
 */
public class MeasuredListView extends ListView {

    public MeasuredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size inside the 30 bits a MeasureSpec holds for size. The
        // top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
