/*
 * Wraps any ListAdapter so that each row becomes a SwipeMenuView, and tracks each gesture to
 * decide whether it scrolls the list or drags a row sideways. The wrapping adapter forwards
 * counts, ids, view types and observers to the given adapter, asks the menu creator to fill a menu
 * for each newly built row, and sends button clicks back through onItemClick. Touch state is
 * shared across events: ACTION_DOWN records the start point, the touched row and that row's
 * scroll, MOVE events compare against them, and UP or CANCEL settles the row.
 */
package com.evredor.kid.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evredor.kid.view.PullToRefreshSwipeListView.OnSwipeItemClickListener;

/**
 * ListView whose rows open a menu (built per row by the SwipeMenuCreator) when swiped left; a tap
 * on a menu button goes to the OnMenuItemClickListener with the row's adapter position, and the
 * row closes again unless the listener returns true.
 */
public class SwipeMenuListView extends ListView implements OnSwipeItemClickListener {

    /**
     * The position is the adapter position given to the row when it was last bound, and index is
     * the button's place in the menu, counted from 0.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * getView calls this without a null check, so it must be set before the list builds its first
     * row.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The row under the last ACTION_DOWN, or null when that point was not on a SwipeMenuView; it
     * is closed when a later touch lands on a different row.
     */
    private SwipeMenuView touchView;
    private float downX;
    private float downY;
    /**
     * The row's scroll at touch down, so that a drag continues from an already open menu: with a
     * 200 px menu open, dragging 50 px to the right calls swipe(200 - 50) = 150.
     */
    private int downScrollX;
    /**
     * Set once a move counts as horizontal, and cleared on UP, on CANCEL or on the next DOWN.
     */
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Each row of the given adapter is wrapped in a SwipeMenuView holding the menu for its view type.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                // View types are forwarded so that the list hands a recycled row only to positions
                // of the same type, whose menu was built for that type.
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Observers are registered on the given adapter itself, so its
                // notifyDataSetChanged reaches the list directly.
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are the SwipeMenuViews returned below, so the cast holds; the
                // inner adapter is given their content view, not the wrapper.
                SwipeMenuView row = (SwipeMenuView) convertView;
                View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
                // A new wrapper is built when nothing was recycled, or when the inner adapter
                // returned a fresh view instead of reusing the one it was given.
                if (row == null || content != row.getContentView()) {
                    SwipeMenu menu = new SwipeMenu(getContext());
                    menu.setViewType(adapter.getItemViewType(position));
                    // The creator fills the empty menu and can branch on the view type set just
                    // before.
                    menuCreator.create(menu);
                    row = new SwipeMenuView(content, menu);
                    row.setOnSwipeItemClickListener(SwipeMenuListView.this);
                }
                // Closing here keeps a recycled row that was left open from showing its menu at
                // its new position.
                row.close();
                row.setPosition(position);
                return row;
            }
        });
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // With no listener the && short-circuits to false, so the row closes.
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        if (!keepOpen) {
            view.close();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives an adapter position and getChildAt takes an index among
                // visible children: with first visible 10 and a touch on position 12, this is
                // child 2. A point on no row gives -1 minus the first position, and getChildAt
                // returns null for such an index.
                View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                // Touching another row closes the one left open.
                if (touchView != null && touchView != row) {
                    touchView.close();
                }
                touchView = row instanceof SwipeMenuView ? (SwipeMenuView) row : null;
                downScrollX = touchView == null ? 0 : touchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true here takes the rest of the gesture from the row's children, so a
                // button inside the row does not also get the drag.
                if (isHorizontalDrag(ev)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        // Otherwise ListView keeps its own interception for vertical scrolling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Repeats the check for gestures that reach the list directly because no child
                // consumed the DOWN.
                if (!swiping && isHorizontalDrag(ev)) {
                    swiping = true;
                }
                if (swiping) {
                    // downX - x grows as the finger moves left, so dragging left opens the menu;
                    // swipe clamps the result to the menu's width.
                    touchView.swipe(downScrollX + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touchView.settle();
                    // The list's own press is cancelled, so a swipe never ends in an item click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        // Moves that are not horizontal, and taps, go to the ordinary ListView scrolling and
        // clicking.
        return super.onTouchEvent(ev);
    }

    /**
     * Example with a touch slop of 8: dx 20, dy 5 is horizontal; dx 20, dy 25 is not; dx 6 never
     * is. It is also false when the gesture began off any row.
     */
    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return touchView != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }
}
