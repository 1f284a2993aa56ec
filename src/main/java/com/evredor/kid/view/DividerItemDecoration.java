/*
 * Item decoration that reserves dividerHeight pixels under every child of a RecyclerView and
 * paints the divider drawable into that gap. The divider spans the list between its left and right
 * padding. The drawable is either the theme's listDivider or a solid color.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表各项下方的分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;

    /**
     * 系统默认的列表分割线
     */
    public DividerItemDecoration(Context context) {
        // Reads listDivider from the context's theme. The gap then equals that drawable's
        // intrinsic height.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * 指定高度(px)和颜色的分割线
     */
    public DividerItemDecoration(Context context, int dividerHeight, int dividerColor) {
        this.divider = new ColorDrawable(dividerColor);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, including the last one.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only children that are currently attached are drawn, so dividers exist only for the
        // visible rows.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below the child's bottom margin, which is the offset reserved
            // above. Child translation is not added, so dividers stay in place while items
            // animate.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + dividerHeight);
            divider.draw(c);
        }
    }
}
