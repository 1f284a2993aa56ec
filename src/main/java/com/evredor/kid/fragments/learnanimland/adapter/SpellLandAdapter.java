/*
 * Passes its context, forms and fragment straight to SpellAdapter and overrides nothing, so input
 * and checking behave exactly as the base class does.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.content.Context;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.fragments.AbstractBaseLearningForm;
import com.evredor.kid.fragments.learnanim.adapter.SpellAdapter;

import java.util.List;

/**
 * 拼写(横屏)：输入与判断同竖屏
 */
public class SpellLandAdapter extends SpellAdapter {

    public SpellLandAdapter(Context context, List<Form> forms, AbstractBaseLearningForm fragment) {
        super(context, forms, fragment);
    }
}
