/*
 * Overlays a picker panel on the activity's content frame: the constructor inflates an unattached
 * root holding a bottom-aligned content container that subclasses fill, show attaches the root and
 * slides the container in, and dismiss slides it out and detaches the root afterwards. Whether the
 * picker is showing is read from whether the root has a parent, so it stays true until the posted
 * removal runs.
 */
package com.evredor.kid.view.datepicker.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.utils.PickerViewAnimateUtil;

/**
 * 精仿iOSPickerViewController控件：盖在Activity内容之上，从底部滑入滑出
 */
public class BasePickerView {

    private Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;//activity的根View
    private ViewGroup rootView;//附加View 的 根View
    private boolean isDismissing;
    private Animation inAnim;
    private Animation outAnim;

    public BasePickerView(Context context) {
        this.context = context;
        // The context must be an Activity, since the cast needs its window.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated without attaching, so the layout params come from the content frame but the
        // overlay appears only when show adds it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // Blocks a second dismiss while the slide-out runs, which would restart the animation and
        // post another removal.
        if (isDismissing) {
            return;
        }
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted, so it runs after this animation callback returns rather than
                // during it; isDismissing clears only then.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        //从activity根视图移除
                        decorView.removeView(rootView);
                        isDismissing = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(outAnim);
        isDismissing = true;
    }

    /**
     * 可取消时点击选择器以外的区域关闭
     */
    public BasePickerView setCancelable(boolean isCancelable) {
        View view = rootView.findViewById(R.id.outmost_container);
        if (isCancelable) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs after dismiss starts.
                    return false;
                }
            });
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }

    /**
     * Searches only the content container, so subclasses find the views they inflated into it.
     */
    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
