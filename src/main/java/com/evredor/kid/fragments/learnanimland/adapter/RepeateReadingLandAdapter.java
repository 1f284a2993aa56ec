/*
 * Forwards each hook the base list adapter calls (idle check, playback of an item, sound url,
 * showing the next button) to the landscape fragment passed in, so the fragment holds all playback
 * and recording state.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.content.Context;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.fragments.learnanim.adapter.RepeateReadingAdapter;
import com.evredor.kid.fragments.learnanimland.RepeateReadingLandFragment;

import java.util.List;

/**
 * 跟读(横屏)：每项显示图片和句子，当前项显示录音控件
 */
public class RepeateReadingLandAdapter extends RepeateReadingAdapter {

    private RepeateReadingLandFragment fragment;

    public RepeateReadingLandAdapter(Context context, List<Form> forms, RepeateReadingLandFragment fragment) {
        super(context, forms, fragment);
        // Kept under its landscape type so the forwarded calls reach that fragment's own members;
        // the base adapter receives the same object.
        this.fragment = fragment;
    }

    @Override
    protected boolean isIdle() {
        return fragment.isIdle;
    }

    @Override
    protected void playMedia(int position) {
        fragment.playMedia(position);
    }

    @Override
    protected String getSoundUrl() {
        return fragment.getSoundUrl();
    }

    @Override
    protected void showNextButton() {
        fragment.showNextButton();
    }
}
