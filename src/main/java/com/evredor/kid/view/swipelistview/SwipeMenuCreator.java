/*
 * Single callback that receives a SwipeMenu to populate.
 */
package com.evredor.kid.view.swipelistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
