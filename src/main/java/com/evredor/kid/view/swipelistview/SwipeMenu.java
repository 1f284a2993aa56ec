package com.evredor.kid.view.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items shown when a list row is swiped open; view type is the row's adapter view type,
 * so a creator can build different menus for different rows.
 */
public class SwipeMenu {

    private Context mContext;
    private List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The order of adding is the button order from left to right and the index passed to click
     * listeners.
     */
    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Stays 0 until set; SwipeMenuListView sets it before the creator runs.
     */
    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
