package com.evredor.kid.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * EditText that reports every backspace press, also in an empty box where nothing is deleted.
 */
public class BackSpaceEditText extends AppCompatEditText {

    private OnBackspacePressListener onBackspacePressListener;

    public BackSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackspacePressListener(OnBackspacePressListener listener) {
        this.onBackspacePressListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener runs before the character is deleted, so it sees the text as it was.
        if (keyCode == KeyEvent.KEYCODE_DEL && onBackspacePressListener != null) {
            onBackspacePressListener.onBackspacePressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnBackspacePressListener {
        void onBackspacePressed();
    }
}
