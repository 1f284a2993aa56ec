/*
 * Chooses a typeface for the text view from the code of the course that KuyuApplication currently
 * holds. Each constructor stores the context and then calls init, which reads the course and
 * passes its code to setTypeface(String). That method maps the code to one of four asset fonts or
 * to Typeface.DEFAULT. Fonts load lazily into per-instance fields, so each view loads its own copy
 * on first use, and a caller may switch fonts later through the public method.
 */
package com.evredor.kid.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.KuyuApplication;

/**
 * 自定义 TextView 根据语言自动变更字体
 */
public class TYTextView extends TextView {

    /**
     * Needed for asset access in setTypeface(String); every constructor sets it before init runs.
     */
    private Context mContext;

    public TYTextView(Context context)
    {
        super(context);
        mContext = context;
        // Unlike the other constructors, this one calls init even in edit mode.
        init();
    }

    public TYTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // In edit mode init is skipped, so the TextView keeps the typeface it got from attributes
        // or theme.
        if (!isInEditMode()) {
            init();
        }
    }

    public TYTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (!isInEditMode()) {
            init();
        }
    }

    @TargetApi(21)
    public TYTextView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes)
    {

        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        if (!isInEditMode()) {
            init();
        }
    }

    private void init()
    {
        Course course = KuyuApplication.getCourse();
        // With no course the current typeface is left as it is; no default is forced here.
        if (course != null) {
            String code = course.getCode();
            setTypeface(code);
        }
    }

    private Typeface sinTY;  //斯里兰卡
    private Typeface tibTY; //藏区
    private Typeface araTy; //阿拉伯
    private Typeface burTy; //缅甸字体

    public void setTypeface(String code)
    {
        if (!TextUtils.isEmpty(code)) {
            // Matching ignores case, and each language accepts both a short code and its -basic
            // form, e.g. "TIB-Basic" lowers to "tib-basic" and gets tibetan.ttf.
            switch (code.toLowerCase())
            {
                case "sin":
                case "sin-basic":
                    if (sinTY == null) {
                        sinTY = Typeface
                                .createFromAsset(mContext.getAssets(), "fonts/sinhala.ttf");
                    }
                    setTypeface(sinTY);
                    break;
                case "tib":
                case "tib-basic":
                    if (tibTY == null) {
                        tibTY = Typeface
                                .createFromAsset(mContext.getAssets(), "fonts/tibetan.ttf");
                    }
                    setTypeface(tibTY);
                    break;
                case "ara":
                case "ara-basic":
                    if (araTy == null) {
                        araTy = Typeface
                                .createFromAsset(mContext.getAssets(), "fonts/alabayu.ttf");
                    }
                    setTypeface(araTy);
                    break;
                case "bur":
                case "bur-basic":
                    if (burTy == null) {
                        burTy =
                                Typeface.createFromAsset(mContext.getAssets(), "fonts/zawgyi.ttf");
                    }
                    setTypeface(burTy);
                    break;
                // Codes outside the four languages fall back to the default typeface, as do null
                // and empty codes.
                default:
                    setTypeface(Typeface.DEFAULT);
                    break;
            }
        } else {
            setTypeface(Typeface.DEFAULT);
        }
    }
}
