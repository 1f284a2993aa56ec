/*
 * NoTouchListView whose touch dispatch can be switched to swallow ACTION_DOWN, which keeps taps
 * away from the rows while the switch is on.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 由代码滚动的题目列表，可在答对后的动画期间屏蔽按下事件
 */
public class RollListView extends NoTouchListView {

    /**
     * Only ACTION_DOWN is checked. A gesture that began before the flag was set keeps reaching the
     * rows.
     */
    private boolean blockTouchDown;

    public RollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockTouchDown(boolean blockTouchDown) {
        this.blockTouchDown = blockTouchDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 屏蔽时按下不分发给子项，整个手势都不会落到子项上
        if (blockTouchDown && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
