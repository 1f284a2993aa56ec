/*
 * Fills the LinearLayout with id keyboard_view, found inside the given view, with 26 TextView keys
 * A to Z. A tapped key's letter is forwarded to a single listener. showKeyboard only makes the row
 * visible.
 */
package com.evredor.kid.utils.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;

/**
 * 字母键盘：R.id.keyboard_view 里排 A-Z 字母键，点击把字母交给监听者
 */
public class KeyboardUtil implements View.OnClickListener {

    private LinearLayout keyboardView;
    private onItemClickListener listener;

    public KeyboardUtil(View view, Context ctx) {
        keyboardView = (LinearLayout) view.findViewById(R.id.keyboard_view);
        for (char c = 'A'; c <= 'Z'; c++) {
            TextView key = new TextView(ctx);
            key.setText(String.valueOf(c));
            key.setGravity(Gravity.CENTER);
            key.setOnClickListener(this);
            // Size 0 with weight 1 gives the 26 keys equal shares of the layout's height, but only
            // while that LinearLayout is vertical.
            keyboardView.addView(key, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the letter keys register this class as their click listener, so the cast always
        // holds. Taps made while no listener is set are dropped.
        if (listener != null) {
            listener.onItemClick(((TextView) v).getText().toString());
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(String str);
    }
}
