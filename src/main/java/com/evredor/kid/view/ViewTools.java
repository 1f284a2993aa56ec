package com.evredor.kid.view;

import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

public class ViewTools {

    /**
     * Width of the first sstart characters as drawn with the view's paint; an sstart past the text
     * end is reset to 0, giving width 0.
     */
    public static float getViewWidth(TextView view,int sstart,String text){
        // 0 <= sstart <= send <= text.length();
        if(sstart > text.length()){
            sstart = 0;
        }
        TextPaint paint_g = view.getPaint();
        float textLength = Layout.getDesiredWidth(text, 0, sstart, paint_g);
        return textLength;
    }

}
