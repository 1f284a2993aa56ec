/*
 * Landscape fill-in-the-gap: keeps the parent fragment's logic but supplies its own layout and
 * FillgapLandAdapter. Position and expand-hidden-layout requests are forwarded to that adapter.
 */
package com.evredor.kid.fragments.learnanimland;

import android.widget.BaseAdapter;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.R;
import com.evredor.kid.fragments.learnanim.Fragment_fillgap;
import com.evredor.kid.fragments.learnanimland.adapter.FillgapLandAdapter;

import java.util.List;

/**
 * 选词填空(横屏)
 */
public class FillgapLandFragment extends Fragment_fillgap {

    private FillgapLandAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fillgap_land;
    }

    @Override
    protected BaseAdapter createAdapter(List<Form> forms) {
        adapter = new FillgapLandAdapter(mContext, forms, this);
        return adapter;
    }

    @Override
    protected void setAdapterPosition(int position) {
        // Both forwarding methods require createAdapter to have run first, because the adapter
        // field is set only there.
        adapter.setPosition(position);
    }

    @Override
    protected void setCanExpandHiddenLayout() {
        adapter.setCanExpandHiddenLayout(true);
    }
}
