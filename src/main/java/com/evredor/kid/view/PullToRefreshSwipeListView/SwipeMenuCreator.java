package com.evredor.kid.view.PullToRefreshSwipeListView;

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
