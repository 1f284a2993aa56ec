package com.evredor.kid.view.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.evredor.kid.view.springview.container.DefaultHeader;

/**
 * Pull-to-refresh container around one content view (its first child). Pulling down while the
 * content is at its top moves the content and the header down together; released past the
 * header's height it stays open and asks the listener to refresh, until onFinishFreshAndLoad.
 */
public class SpringView extends FrameLayout {

    public enum Type {
        FOLLOW
    }

    /**
     * onRefresh is called once, when a pull is released at or past the header's height.
     */
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private DefaultHeader header;
    private float lastY;
    private boolean refreshing;
    /**
     * Downward travel has to exceed this many pixels before a pull is taken away from the content.
     */
    private final int touchSlop;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /**
     * The content must already be child 0, since interception checks getChildAt(0); without a
     * header every touch is left to the content.
     */
    public void setHeader(DefaultHeader header) {
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onFinishFreshAndLoad() {
        refreshing = false;
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            // The header sits just above the content and comes into view as the container scrolls up.
            header.layout(0, -header.getMeasuredHeight(), right - left, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop counts, and only while the content can scroll
                // no further up; during a refresh all touches stay with the content.
                if (header != null && !refreshing && ev.getY() - lastY > touchSlop
                        && !getChildAt(0).canScrollVertically(-1)) {
                    // Resetting lastY makes the first move handled in onTouchEvent count from
                    // here, so the content does not jump by the slop.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // For example, a 40 px finger move from scrollY 0 gives scrollY -20, moving content
            // and header down 20 px.
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel, and never above the resting position.
                scrollTo(0, Math.min(0, getScrollY() - (int) ((ev.getY() - lastY) / 2)));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -scrollY is how far the content is pulled down; it must reach the full header
                // height to refresh.
                if (-getScrollY() >= header.getHeight()) {
                    // The flag and position are set before onRefresh, so a listener that calls
                    // onFinishFreshAndLoad at once still ends closed.
                    refreshing = true;
                    // Snapping to exactly the header height keeps the whole header visible until
                    // onFinishFreshAndLoad.
                    scrollTo(0, -header.getHeight());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    scrollTo(0, 0);
                }
                break;
        }
        return true;
    }
}
