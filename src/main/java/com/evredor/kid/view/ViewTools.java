package com.evredor.kid.view;

import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

public class ViewTools {

    /**
     * Width of the text's first characters up to end, as drawn with the view's paint; an end past
     * the text's length is reset to 0, giving width 0.
     */
    public static float getViewWidth(TextView view,int end,String text){
        if(end > text.length()){
            end = 0;
        }
        TextPaint paint_g = view.getPaint();
        float textLength = Layout.getDesiredWidth(text, 0, end, paint_g);
        return textLength;
    }

}
