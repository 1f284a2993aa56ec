/*
 * Abstract adapter for a card stack: subclasses supply the card layout id, bind data to a card
 * view by position and report the item count.
 */
package com.evredor.kid.view.swipecardsview;

import android.view.View;

public abstract class BaseCardAdapter<T> {
    public static final int DEFAULT_CARD_NUM = 3;

    public abstract int getCardLayoutId();
    public abstract void onBindData(int position, View cardView);
    public abstract int getCount();

    /**
     * Subclasses may override this; otherwise three cards are visible.
     */
    public int getVisibleCardCount() {
        return DEFAULT_CARD_NUM;
    }
}
