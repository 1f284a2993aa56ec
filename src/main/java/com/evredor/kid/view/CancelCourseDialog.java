/*
 * Wraps an Android Dialog that asks what to do when leaving a class and reports the choice through
 * OnCallback. The caller constructs it, calls builder() to inflate dialog_cancel_course and create
 * the Dialog, then may call setCancelable and show. The same instance listens for clicks on all
 * three controls: complete reports true, cancel reports false, and the close icon only dismisses.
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
 * 课堂退出时的提示的Dialog
 */
public class CancelCourseDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;
    private TextView tvComplete, tvCancel;
    private ImageView imgClose;

    private OnCallback callback;

    public CancelCourseDialog(Context context, OnCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Must run before setCancelable, which uses the dialog without a null check; show, isShowing
     * and dismissDialog do nothing while the dialog is still null.
     */
    public CancelCourseDialog builder(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_course, null);
        initView(view);
        return this;
    }

    private void initView(View v){
        tvComplete = (TextView)v.findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);

        tvCancel = (TextView)v.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        imgClose = (ImageView)v.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(v);
    }

    public boolean isShowing(){
        return dialog != null ? dialog.isShowing() : false;
    }

    public CancelCourseDialog setCancelable(boolean cancel){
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
        // Both buttons call the callback before dismissing, so the callback passed to the
        // constructor must be non-null once either is tapped; the close icon never reaches it.
        switch (v.getId()){
            case R.id.tv_cancel:
                callback.onItemClick(false);
                dismissDialog();
                break;
            case R.id.img_close:
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            case R.id.tv_complete:
                callback.onItemClick(true);
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public interface OnCallback{
        /**
         * 如果完成点击的是真,如果取消点击的是假
         * @param complete
         */
        void onItemClick(boolean complete);
    }
}
