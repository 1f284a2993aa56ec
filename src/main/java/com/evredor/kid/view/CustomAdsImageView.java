/*
 * Image view built in code at a fixed pixel size, with its picture loaded from a url through the
 * app's ImageLoader.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.evredor.kid.utils.ImageLoader;

/**
 * Banner picture of a fixed size, loaded from its url.
 */
public class CustomAdsImageView extends AppCompatImageView {

    private int width;
    private int height;

    public CustomAdsImageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    public void setImageUrl(String url) {
        ImageLoader.show(getContext(), url, this, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always exactly the constructor's
        // width and height, even when that is larger than the parent allows.
        setMeasuredDimension(width, height);
    }
}
