/*
 * Adapts a list of Item objects to an AdapterView. Each cell inflates item_pre_image, loads the
 * item's image URL into its ImageView, and shows the check mark only for selected items.
 */
package com.evredor.kid.RecyclerViewsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evredor.kid.R;
import com.evredor.kid.bean.Item;
import com.evredor.kid.utils.ImageLoader;

import java.util.List;

/**
 * Image grid of exam options; a selected item shows its check mark.
 */
public class MyImageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller can flip an item's selection in this same list and call
     * notifyDataSetChanged to redraw.
     */
    private List<Item> items;

    public MyImageAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled views are reused, and a new one is inflated only when none is passed in, which
        // keeps scrolling cheap.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pre_image, parent, false);
        }
        Item item = items.get(position);
        ImageLoader.show(context, item.getImgUrl(), (ImageView) view.findViewById(R.id.imageview), false);
        // Visibility is set in both branches because a recycled view may still show the previous
        // item's check mark.
        view.findViewById(R.id.iv_check).setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        return view;
    }
}
