/*
 * Reuses the mixed-template adapter in landscape. Its protected hooks are answered from
 * MixingFormLandFragment, and it supplies a landscape auto-speak row layout.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.content.Context;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.R;
import com.evredor.kid.fragments.learnanim.adapter.MixingFormAdapter;
import com.evredor.kid.fragments.learnanimland.MixingFormLandFragment;

import java.util.List;

/**
 * 混合模板(横屏)：按form_show_type显示跟读、选词填空、连词成句，其余类型只显示图片和句子
 */
public class MixingFormLandAdapter extends MixingFormAdapter {

    /**
     * Typed copy of the fragment passed to super, so the hooks reach landscape-only members
     * without casting.
     */
    private MixingFormLandFragment fragment;

    public MixingFormLandAdapter(Context context, List<Form> forms, MixingFormLandFragment fragment) {
        super(context, forms, fragment);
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

    @Override
    protected long getLastClickTime() {
        // Reads and writes the fragment's field directly, so the last-click time lives on the
        // fragment and is shared by any adapter built for it.
        return fragment.mLastClickTime;
    }

    @Override
    protected void setLastClickTime(long time) {
        fragment.mLastClickTime = time;
    }

    @Override
    protected int getAutoSpeakLayout() {
        return R.layout.item_auto_speak_land;
    }
}
