/*
 * ViewPager whose height follows the current page: onMeasure measures that page with unbounded
 * height and caps the pager at the result, logging how long measurement takes.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evredor.kid.utils.LogUtils;

/**
 * 高度随当前页面的高度而变化的ViewPager
 */
public class CustomViewPager extends ViewPager {

    private int[] mPositions;
    private float y;
    private float x;
    private int mPosition = 0;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long time = System.currentTimeMillis();
        LogUtils.logInfo("currentItem is "+getCurrentItem());

        int currenItem = getCurrentItem();
        // Takes the child at the same index as the current item; when no such child exists yet,
        // the incoming height spec is used unchanged.
        if (currenItem < getChildCount()) {
            long currentTime = System.currentTimeMillis();
            View currentView = getChildAt(currenItem);
            currentView.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // 知道当前是那个页面并且拿到该页面
            // AT_MOST lets the pager be no taller than the page, e.g. a page measuring 480 pixels
            // limits the pager to 480.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(), MeasureSpec.AT_MOST);
            LogUtils.logInfo("time is "+(System.currentTimeMillis()-currentTime));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.logInfo("currentItem height is "+heightMeasureSpec+" width is "+widthMeasureSpec+" time is "+ (System.currentTimeMillis()-time));
    }
}
