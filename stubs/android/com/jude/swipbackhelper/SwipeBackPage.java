// Stand-in for the swipe-back helper library com.jude.swipbackhelper (not served): a page that keeps its settings and listeners.
package com.jude.swipbackhelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackPage {

    private boolean enable;
    private float edgePercent;
    private float sensitivity;
    private float closePercent;
    private boolean relateEnable;
    private int relateOffset;
    private boolean disallowIntercept;
    private final List<SwipeListener> listeners = new ArrayList<>();

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float edgePercent) {
        this.edgePercent = edgePercent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setClosePercent(float closePercent) {
        this.closePercent = closePercent;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean relateEnable) {
        this.relateEnable = relateEnable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int relateOffset) {
        this.relateOffset = relateOffset;
        return this;
    }

    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        return this;
    }

    /**
     * Listeners are stored but never called.
     */
    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }
}
