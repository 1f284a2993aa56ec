/*
 * Callback for a click on an item view at a position.
 */
package com.evredor.kid.listener;

import android.view.View;

public interface MyItemClickListener {
	void onItemClick(View v, int position);
}
