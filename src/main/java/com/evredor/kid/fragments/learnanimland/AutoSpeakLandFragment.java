/*
 * Landscape auto-speak subtitles: keeps the parent fragment's flow and only swaps in
 * AutoSpeakLandAdapter, holding a typed reference so position changes reach it.
 */
package com.evredor.kid.fragments.learnanimland;

import android.widget.BaseAdapter;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.fragments.learnanim.Fragment_auto_speak;
import com.evredor.kid.fragments.learnanimland.adapter.AutoSpeakLandAdapter;

import java.util.List;

/**
 * 自动讲话字幕(横屏)
 */
public class AutoSpeakLandFragment extends Fragment_auto_speak {

    private AutoSpeakLandAdapter adapter;

    @Override
    protected BaseAdapter createAdapter(List<Form> forms) {
        adapter = new AutoSpeakLandAdapter(getActivity(), forms, this);
        return adapter;
    }

    @Override
    protected void setAdapterPosition(int position) {
        // Requires createAdapter to have run first, since the field is set only there.
        adapter.setPosition(position);
    }
}
