/*
 * Callback receiving a list position, a SwipeMenu and an index.
 */
package com.evredor.kid.view.PullToRefreshSwipeListView;

import com.evredor.kid.view.swipelistview.SwipeMenu;

public interface OnMenuItemClickListener {
    public void onMenuItemClick(int position, SwipeMenu menu, int index);
}
