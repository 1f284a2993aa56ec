/*
 * DefaultItemAnimator with change animations off, so an item updated in place is rebound without a
 * cross-fade.
 */
package com.evredor.kid.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 章节列表的条目动画：刷新单项时不做闪烁的淡入淡出
 */
public class MyMainItemAnimation extends DefaultItemAnimator {

    public MyMainItemAnimation() {
        setSupportsChangeAnimations(false);
    }
}
