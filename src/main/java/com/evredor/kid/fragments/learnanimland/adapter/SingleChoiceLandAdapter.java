/*
 * Adds nothing of its own: every argument goes unchanged to SingleChoiceAdapter, so card layout,
 * animation and right-answer reporting to the listener all come from the base class.
 */
package com.evredor.kid.fragments.learnanimland.adapter;

import android.content.Context;
import android.os.Handler;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.fragments.learnanim.adapter.SingleChoiceAdapter;
import com.evredor.kid.listener.OnRightAnswerListener;

import java.util.List;

/**
 * 看句选图(横屏)：卡片与动画同竖屏
 */
public class SingleChoiceLandAdapter extends SingleChoiceAdapter {

    public SingleChoiceLandAdapter(Context context, List<Form> forms, Handler handler, OnRightAnswerListener listener,
                                   int viewWidth, int viewHeight) {
        super(context, forms, handler, listener, viewWidth, viewHeight);
    }
}
