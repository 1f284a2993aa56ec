package com.evredor.kid.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe-menu list as the course list layout declares it.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    /**
     * It adds nothing; the two-argument constructor lets the layout XML inflate it.
     */
    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
