/*
 * ScrollView that forwards every scroll position change, a bottom-reached signal and a coarse drag
 * or idle state to one listener. The states reuse AbsListView's scroll constants.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView
 */
public class ListenedScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
            // 滚动到底部
            if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
                // Reached when the scroll offset plus the viewport height covers the first child.
                // With a child of 2000, a view of 800 and t = 1200, 2000 >= 2000 holds. This fires
                // on every scroll change made at the bottom, not just once, and padding is not
                // counted.
                onScrollListener.onBottomArrived();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Every move event reports TOUCH_SCROLL again. A fling that goes on after the finger
            // lifts has already been reported as IDLE.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                onScrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                onScrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        // The listener is told before super handles the event, and super's result is returned
        // unchanged.
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScrollStateChanged(ListenedScrollView view, int scrollState);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onBottomArrived();
    }
}
