package com.evredor.kid.view.PullToRefreshSwipeListView;

import com.evredor.kid.view.swipelistview.SwipeMenu;
import com.evredor.kid.view.swipelistview.SwipeMenuView;

/**
 * This class defines several callback method when we click menu on item.
 * 
 */
public interface OnSwipeItemClickListener {

    /**
     * On click listener item of the menu item.
     *
     * @param menu         - The menu
     * @param position     - The position of the menu item.
     */
    void onItemClick(SwipeMenuView view, SwipeMenu menu, int position);

}
