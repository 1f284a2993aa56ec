/*
 * Dialog using the spinner layout, with an optional message line. The three shorter constructors
 * pass on to the full one, with message null and type 0 as defaults.
 */
package com.evredor.kid.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evredor.kid.R;

/**
 * 转圈的加载框，可带一行提示文字。type 为 1 时点对话框外不会关闭。
 */
public class CircleProgressDialog extends Dialog {

    public CircleProgressDialog(Context context) {
        this(context, null, 0);
    }

    public CircleProgressDialog(Context context, int type) {
        this(context, null, type);
    }

    public CircleProgressDialog(Context context, String message) {
        this(context, message, 0);
    }

    public CircleProgressDialog(Context context, String message, int type) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_circle_progress);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        // Both null and an empty string leave the message view with whatever visibility the layout
        // gives it.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
        // Only type 1 turns outside taps off. Any other value, including the default 0, lets an
        // outside tap close the dialog.
        setCanceledOnTouchOutside(type != 1);
    }
}
