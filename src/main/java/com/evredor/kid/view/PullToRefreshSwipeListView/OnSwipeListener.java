package com.evredor.kid.view.PullToRefreshSwipeListView;

/**
 *This class defines methods when the swipe menu open.
 */
public interface OnSwipeListener {

	/**
	 * Called when when the swipe menu item opening.
	 * @param position - The position of the swiped menu item.
	 */
	void onSwipeStart(int position);

	/**
	 * Called when when the swipe menu item closing.
	 * @param position - The position of the swiped menu item.
	 */
	void onSwipeEnd(int position);

}
