/*
 * ListView that plays a slide-in layout animation over its children and never handles touch
 * itself, so users cannot scroll it.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.evredor.kid.R;

/**
 * 学习页的题目列表：各项依次滑入，入场动画结束后由代码逐项滚动；
 * 列表自身不响应触摸，触摸照常交给子控件
 */
public class NoTouchListView extends ListView {

    public NoTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 0.2 delay starts each child's animation a fifth of the animation's duration after
        // the previous child's.
        setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.slide_bottom), 0.2f));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the list never claims a gesture, so no drag-scrolling starts. Taps
        // that no child takes go up to the parent.
        return false;
    }
}
