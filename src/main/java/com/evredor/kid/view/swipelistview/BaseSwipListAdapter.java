/*
 * List adapter base that lets subclasses turn swiping off per row; by default every position is
 * swipeable.
 */
package com.evredor.kid.view.swipelistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}
