/*
 * LinearLayoutManager that reports it cannot scroll vertically, so the RecyclerView ignores
 * vertical drags and flings. Sizing is left to LinearLayoutManager.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部条目撑开的LinearLayoutManager，列表自身不滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
