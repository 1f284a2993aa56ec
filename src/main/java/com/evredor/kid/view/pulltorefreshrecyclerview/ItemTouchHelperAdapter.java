/*
 * Callbacks an adapter implements to react when an item moves between positions or is dismissed.
 */
package com.evredor.kid.view.pulltorefreshrecyclerview;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
