/*
 * Shows a coin-shortage dialog with one action and a close icon: construct it, call builder() to
 * inflate dialog_coins_insufficient and create the Dialog, then setCancelable and show. Tapping
 * the action runs the callback and then dismisses; the close icon dismisses without calling back.
 */
package com.evredor.kid.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.R;

/**
 * 金币不足的Dialog
 */
public class CoinsInsufficientDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private TextView tvInput;
    private ImageView imgClose;

    private OnCallback callback;

    public CoinsInsufficientDialog(Context context, OnCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Has to be called before setCancelable, which dereferences the dialog directly; show,
     * isShowing and dismissDialog tolerate a null dialog.
     */
    public CoinsInsufficientDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coins_insufficient, null);

        initView(view);

        return this;
    }

    private void initView(View v) {
        tvInput = (TextView)v.findViewById(R.id.tv_input);
        tvInput.setOnClickListener(this);

        imgClose = (ImageView)v.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(v);
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    public CoinsInsufficientDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    public void show(){
        if(dialog != null && !dialog.isShowing())
            dialog.show();
    }

    public void dismissDialog(){
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            case R.id.tv_input:
                // The callback runs before dismissal, while the dialog is still showing, and must
                // not be null.
                callback.onItemClick();
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public interface OnCallback{
        void onItemClick();
    }
}
