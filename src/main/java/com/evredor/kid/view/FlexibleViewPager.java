/*
 * ViewPager that takes a move gesture away from its children only after the finger has travelled a
 * minimum horizontal distance from where it went down.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evredor.kid.utils.DensityUtils;

public class FlexibleViewPager extends ViewPager {

    private int distance; //设置viewpager在水平滑动的多大距离之后，才去拦截触摸事件。
    private float xPosition; // 按下时的X坐标
    private final float MINIMUM_DISTANCE = 3;

    public FlexibleViewPager(Context context) {
        this(context, null);
        distance = DensityUtils.dip2px(context, MINIMUM_DISTANCE);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) { // attrs可以定制些属性(也就是所说的代码放布局里显示)读取自定义属性
        super(context, attrs);
        distance = DensityUtils.dip2px(context, MINIMUM_DISTANCE);
    }

    /**
     * 水平移动超过distance时拦截事件，否则交给子布局处理
     * @param ev
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            xPosition = ev.getX(); // 记录下X坐标
        }

        // Example: if distance works out to 6 pixels, a move 4 pixels from the down point leaves
        // the gesture with the child, while 6 or more is intercepted; down, up and other actions
        // keep the ViewPager's own handling.
        return ev.getAction() ==  MotionEvent.ACTION_MOVE ? !(Math.abs(ev.getX()-xPosition) < distance)
                : super.onInterceptTouchEvent(ev); //移动时按距离决定是否拦截，其他事件交给ViewPager原来处理
    }
}
