// Stand-in for the swipe-back helper library com.jude.swipbackhelper (not served): swipe callbacks.
package com.jude.swipbackhelper;

public interface SwipeListener {
    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
