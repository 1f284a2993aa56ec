/*
 * Bottom action sheet added as an overlay into the activity's content view rather than shown in
 * its own window. The constructor inflates the layout, fills the optional title and message, and
 * adds one 50dp row per destructive item in red and per other item in dark grey, plus an optional
 * cancel row. show attaches the root view and animates the content in. dismiss animates the
 * content out and removes the root once the animation's duration has passed. isDismissing guards
 * against overlapping dismissals.
 */
package com.evredor.kid.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;

/**
 * 底部弹出的选项框（ActionSheet）。选项位置从0起（先destructive后others），取消为-1；
 * 点选项先回调再关闭，关闭动画结束后才回调OnDismissListener。
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    public static final int CANCELPOSITION = -1;

    private final ViewGroup decorView;
    private final View rootView;
    private final View contentView;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    /**
     * Taps that reach the root view dismiss the sheet only when this is true. It starts false
     * until setCancelable(true) is called.
     */
    private boolean cancelable;
    /**
     * True from the start of the out animation until the root view is removed.
     */
    private boolean isDismissing;

    public AlertView(String title, int titleColor, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // The context must be an Activity, because the sheet lives in its content view.
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        // The parent is passed so the root gets fitting layout params, but it is not attached;
        // show attaches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_alertview, decorView, false);
        contentView = rootView.findViewById(R.id.ll_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setTextColor(titleColor);
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        if (msg != null) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        }

        LinearLayout llItems = (LinearLayout) rootView.findViewById(R.id.ll_items);
        // One counter runs through both loops. Destructive {"Delete"} with others {"Copy",
        // "Share"} gives positions 0, 1 and 2.
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addItem(context, llItems, item, Color.RED, position++);
            }
        }
        if (others != null) {
            for (String item : others) {
                addItem(context, llItems, item, Color.parseColor("#333333"), position++);
            }
        }

        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        // With no cancel text there is no cancel row, so nothing reports -1. A root tap still
        // dismisses without calling the item listener.
        if (cancel != null) {
            tvCancel.setText(cancel);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new ItemClick(CANCELPOSITION));
        }
    }

    private void addItem(Context context, LinearLayout parent, String text, int color, int position) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color);
        // Text size 16 is in sp, the default unit of setTextSize.
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new ItemClick(position));
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 50)));
    }

    private class ItemClick implements View.OnClickListener {
        private final int position;

        ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener must be non-null. If it dismisses the sheet itself, the dismiss that
            // follows returns at the isDismissing check.
            onItemClickListener.onItemClick(AlertView.this, position);
            dismiss();
        }
    }

    public AlertView setCancelable(boolean isCancelable) {
        // Returns this so the call can be chained after the constructor.
        this.cancelable = isCancelable;
        return this;
    }

    public boolean isShowing() {
        // Stays true during the out animation, until the root view is actually removed.
        return rootView.getParent() != null;
    }

    public void show() {
        // A second show while the sheet is visible does nothing. So does a show during the out
        // animation, after which the sheet is removed anyway.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        // The enter animation resource for bottom gravity comes from AlertAnimateUtil.
        contentView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        if (isDismissing || !isShowing()) {
            return;
        }
        isDismissing = true;
        // Removal is timed by a post delayed by the animation's duration, not by an animation end
        // callback.
        Animation outAnim = AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentView.startAnimation(outAnim);
        // 动画结束后移除并回调
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                isDismissing = false;
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        }, outAnim.getDuration());
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void removeDismissListener() {
        // Clearing the listener before a pending removal runs means that removal calls nothing.
        this.onDismissListener = null;
    }
}
