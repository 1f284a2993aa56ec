/*
 * Static helpers that change a view's current layout params (size or margins) and hide the soft
 * keyboard for the window a view belongs to.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {

    /**
     * 设置控件宽高，0 表示保持原值
     */
    public static void setView(View view, int width, int height) {
        // The view must already have layout params. They are changed in place and then set back,
        // and setting them back is what makes the view lay out again.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != 0) {
            params.width = width;
        }
        if (height != 0) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast only holds when the parent gives its children MarginLayoutParams, as
        // LinearLayout, FrameLayout and RelativeLayout do.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 means no restriction, so the keyboard is hidden whether it was opened implicitly
        // or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
