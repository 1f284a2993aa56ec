/*
 * GridView with a public flag that is true from the start of a measure pass until the next layout
 * pass. During that window an adapter's getView calls can be recognized as measuring calls.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可区分测量与布局的GridView：测量时adapter的getView可以只返回空壳，不启动动画
 */
public class FirstGridView extends GridView {

    /**
     * Set before super measures, which is when GridView may call getView for sizing. Cleared
     * before super lays out, so getView calls made during layout see false.
     */
    public boolean isOnMeasure;

    public FirstGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
