/*
 * Callback that asks the listener to load further items.
 */
package com.evredor.kid.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
