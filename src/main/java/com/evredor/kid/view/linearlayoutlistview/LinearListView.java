package com.evredor.kid.view.linearlayoutlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * LinearLayout that lays out every row of a list adapter as a child, so it can sit inside a
 * scrolling parent; the rows are rebuilt whenever the adapter's data changes.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter adapter;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }
    };

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Every notifyDataSetChanged from the adapter rebuilds all rows.
        adapter.registerDataSetObserver(dataObserver);
        setupChildren();
    }

    private void setupChildren() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are requested with no view to reuse, so each rebuild creates them all again.
            addView(adapter.getView(i, null, this));
        }
    }
}
