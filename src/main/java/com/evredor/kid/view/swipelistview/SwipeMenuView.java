/*
 * Holds the content view as child 0 and one TextView per menu item as the following children,
 * built in menu order and tagged with their index. Measuring gives the content the full width and
 * each button its item width at the content's height; layout puts the children side by side, so
 * the buttons begin just past the right edge, and a horizontal scroll between 0 and the total menu
 * width reveals them. A button click reports this row, its menu and the button's index to the
 * listener set by the list.
 */
package com.evredor.kid.view.swipelistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.view.PullToRefreshSwipeListView.OnSwipeItemClickListener;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's own view at full width with the menu's buttons
 * laid out to its right; swiping scrolls the row so the buttons come into view.
 */
public class SwipeMenuView extends ViewGroup implements View.OnClickListener {

    private View contentView;
    private SwipeMenu menu;
    /**
     * Sum of the item widths in pixels, which is the scroll at which the menu is fully open.
     */
    private int menuWidth;
    /**
     * Written on every bind by the list's adapter, since a recycled row moves between positions.
     */
    private int position;
    private OnSwipeItemClickListener onSwipeItemClickListener;

    public SwipeMenuView(View contentView, SwipeMenu menu) {
        super(menu.getContext());
        this.contentView = contentView;
        this.menu = menu;
        addView(contentView);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            // The tag carries the item's index, which onClick reads back.
            button.setTag(i);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setOnClickListener(this);
            addView(button);
            // For example, items 180 and 120 px wide give a menu width of 300.
            menuWidth += item.getWidth();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.onSwipeItemClickListener = listener;
    }

    /**
     * Shows the given width of the menu, kept between closed and fully open.
     */
    public void swipe(int distance) {
        // With a menu width of 300: swipe(-40) scrolls to 0, swipe(120) to 120, and swipe(350) to
        // 300.
        scrollTo(Math.max(0, Math.min(distance, menuWidth)), 0);
    }

    /**
     * After a swipe: opens fully when more than half of the menu shows, else closes.
     */
    public void settle() {
        // With a menu width of 300, half is 150: a scroll of 151 opens to 300 and a scroll of 150
        // closes, because the test is strictly greater.
        swipe(getScrollX() > menuWidth / 2 ? menuWidth : 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (onSwipeItemClickListener != null) {
            onSwipeItemClickListener.onItemClick(this, menu, (Integer) v.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content gets exactly the row's width, so the buttons fall outside the visible area;
        // its height follows the list's own height spec.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        // Children after the first are the buttons in menu order, so child i takes the width of
        // item i - 1 and the content's height.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(menu.getMenuItems().get(i - 1).getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The row reports only the content's width; the menu lies beyond it and shows only by
        // scrolling.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left accumulates: the content spans 0 to W, the first button W to W + w1, the next
        // starts at W + w1.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
}
