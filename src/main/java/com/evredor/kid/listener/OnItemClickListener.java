/*
 * Click callback that also passes the clicked item's typed data.
 */
package com.evredor.kid.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T bean);
}
