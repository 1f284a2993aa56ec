/*
 * LinearLayoutManager whose layout pass catches an IndexOutOfBoundsException thrown by the base
 * layout and only prints it.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 数据刷新与布局交错时RecyclerView会抛出IndexOutOfBoundsException，这里捕获后跳过本次布局
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A caught exception ends this layout pass wherever it stopped. The children keep the
        // positions that partial pass gave them until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
