/*
 * ViewGroup that places its visible children left to right with their margins and starts a new row
 * when the next child would overflow the padded width. onMeasure and onLayout run the same
 * wrapping loop. Measuring sums the row heights, each row as tall as its tallest child, and keeps
 * the widest row. Layout walks the rows again, placing each child at the running x and y. Both
 * passes skip GONE children and rely on the layout-param overrides giving every child
 * MarginLayoutParams.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，放不下时换行
 */
public class MyFlowLayout extends ViewGroup {

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under an UNSPECIFIED spec the size can be 0. Then maxWidth is negative and every child
        // after the first starts its own row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No used width is passed, so each child is measured against the whole available
            // width, not the space left in the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row wraps only if it already holds something, so a child wider than maxWidth gets
            // a row to itself. Example: maxWidth 300, a row at 200 and a child of 150 give 350 >
            // 300, so the child wraps.
            if (lineWidth + w > maxWidth && lineWidth > 0) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            width = Math.max(width, lineWidth);
        }
        // The last row is added here, because the wrap branch only adds rows that have already
        // been closed.
        height += lineHeight;
        // resolveSize respects the parent's mode. Content of 250 under AT_MOST 300 gives 250, and
        // under EXACTLY 300 gives 300.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width the parent finally assigned. Rows break as they did in onMeasure only
        // when that width matches the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + w > maxWidth && x > 0) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Margins shift the child and count toward the row's advance, but the child's own box
            // is just its measured size.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get their layout_margin attributes read into MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When a child is added with any other kind of params, ViewGroup converts them through
        // generateLayoutParams(p), so the casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }
}
