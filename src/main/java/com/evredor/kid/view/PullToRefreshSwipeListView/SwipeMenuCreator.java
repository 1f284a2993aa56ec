package com.evredor.kid.view.PullToRefreshSwipeListView;

import com.evredor.kid.view.swipelistview.SwipeMenu;

/**
 * Define menu of our list.
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Create menu here.
	 * 
	 * @param menu
	 *            {@link SwipeMenu}
	 */
	void create(SwipeMenu menu);

}
