/*
 * Reuses the multi-choice adapter in landscape, sending its idle check, media playback and
 * touch-blocking hooks to MultiChoiceLandFragment.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.content.Context;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.fragments.learnanim.adapter.MultiChoiceAdapter;
import com.evredor.kid.fragments.learnanimland.MultiChoiceLandFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选字模板(横屏)的列表
 */
public class MultiChoiceLandAdapter extends MultiChoiceAdapter {

    /**
     * The same object as the fragment passed to super, kept with its landscape type so the hooks
     * need no cast.
     */
    private MultiChoiceLandFragment multiChoiceLandFragment;

    public MultiChoiceLandAdapter(Context context, List<Form> datas, ArrayList<String> answers, MultiChoiceLandFragment fragment) {
        super(context, datas, answers, fragment);
        this.multiChoiceLandFragment = fragment;
    }

    @Override
    protected boolean isIdle() {
        return multiChoiceLandFragment.isIdle;
    }

    @Override
    protected void playMedia(int position) {
        multiChoiceLandFragment.playMedia(position);
    }

    @Override
    protected void setBlockTouchDown(boolean blockTouchDown) {
        // The blocking flag is stored on the fragment, not on the adapter.
        multiChoiceLandFragment.setBlockTouchDown(blockTouchDown);
    }
}
