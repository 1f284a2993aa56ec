/*
 * Builds an iOS-style dialog from an inflated layout and shows it through a plain Dialog. builder
 * must be called first, because it inflates the view and creates the dialog that every setter and
 * show use; the setters then chain. Each setter fills a view and makes it visible.
 */
package com.evredor.kid.view.uilalertview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;

/**
 * 仿iOS的提示框：标题、内容、一到两个按钮；点按钮先回调再关闭
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    /**
     * All four views and the dialog are null until builder runs.
     */
    private TextView txtTitle, txtMsg, btnNeg, btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        btnNeg = (TextView) view.findViewById(R.id.btn_neg);
        btnPos = (TextView) view.findViewById(R.id.btn_pos);

        // The width is a share of the screen width: on a 1080 px screen the dialog is 918 px wide,
        // with its height set by its content.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 宽度为屏幕宽度的85%
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (DensityUtils.getScreenWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The size is in sp; unlike the other setters this does not return the dialog for chaining.
     */
    public void setMsgSize(float size) {
        txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Controls whether the back key can close the dialog.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    /**
     * The listener must not be null, since the wrapper calls it without a check; it runs before
     * the dismiss, so it can still read the dialog's state.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
