/*
 * Switches one inflated status panel between a loading spinner, an error hint and a hidden state,
 * keyed by an int state code. Every showX helper and both showLoading(text) overloads go through
 * show(), which stores currentState and toggles the loading and error sub-layouts. A tap on the
 * error panel reaches the retry listener only while the state is NO_NET. The listener is called at
 * once, or, when a delay was set, after the view shows loading and posts Handler message 100.
 * closeLoadingView hides the whole widget without changing currentState.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;

/**
 * 网络加载状态View
 *
 */
public class MultipleStatusView extends LinearLayout implements View.OnClickListener {

    /**
     * State codes accepted by show(); any other value just records the state and makes the widget
     * visible without touching either panel.
     */
    public static final int NO_DATA = 0x1001;
    public static final int TIME_OUT = 0x1100;
    public static final int NO_NET = 0x1010;

    public static final int LOADING = 0x1101;

    /**
     * Also the initial currentState, so taps on the error panel do nothing until a NO_NET state
     * has been shown.
     */
    public static final int EMPTY = 0;

    private View view;

    private int currentState = EMPTY;
    /**
     * Milliseconds before retry() is called after a tap; zero or negative means it is called
     * immediately.
     */
    private int retryDelay = 0;

    private ImageView imgLoading, imgIcon;
    private TextView tvHint, tvMsg;
    private String noDataHint;
    private LinearLayout layout, errorLayout, loadingLayout;
    private Animation animation;

    private RetryListerner retryListener;
    /**
     * Bound to the looper of the thread that builds the view; message 100 calls whatever listener
     * is set when it is delivered, not the one set when it was posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (retryListener != null) {
                    retryListener.retry();
                }
            }
        }
    };

    public MultipleStatusView(Context context) {
        super(context);
        initView(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view given as root, inflate attaches the layout here and returns this view, so
        // view.setVisibility in show() acts on the whole widget.
        view = inflater.inflate(R.layout.show_view_layout, this);

        layout = (LinearLayout) view.findViewById(R.id.layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_view);

        tvHint = (TextView) view.findViewById(R.id.hintTv);
        imgLoading = (ImageView) view.findViewById(R.id.img_circle);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        imgIcon = (ImageView) view.findViewById(R.id.hintImg);

        // Rotation for the loading image: linear speed, 1500 ms per turn whatever the resource
        // sets, and fill-after keeps the last frame when it stops.
        animation = AnimationUtils.loadAnimation(context, R.anim.progress_dialog_rotate);
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        animation.setInterpolator(lin);
        animation.setFillAfter(true);
        animation.setDuration(1500);

        errorLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // TIME_OUT and NO_DATA also show the error panel, but taps on it in those states are
        // ignored.
        if (retryListener != null && currentState == MultipleStatusView.NO_NET) {
            if (retryDelay <= 0) {
                retryListener.retry();
            } else {
                // Switching to LOADING hides the error panel and leaves NO_NET, so one tap posts
                // only one delayed retry.
                showLoading();
                handler.sendEmptyMessageDelayed(100, retryDelay);
            }
        }
    }

    public void setBackGroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    /**
     * 设置重试监听器
     */
    public void setOnRetryListener(RetryListerner retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * 设置重试监听器
     */
    public void setOnRetryListener(int milliseconds, RetryListerner listerner) {
        this.retryDelay = milliseconds;
        this.retryListener = listerner;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showNoNet() {
        show(NO_NET);
    }

    public void showTimeOut() {
        show(TIME_OUT);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void show(final int state) {
        currentState = state;
        view.setVisibility(VISIBLE);

        switch (state) {
            case EMPTY:
                // Hides both panels but does not clear the spinner animation.
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                break;
            case NO_DATA:
                setVisibility(VISIBLE);
                stopLoadingView();
                errorLayout.setVisibility(VISIBLE);
                // Uses the title from setNoData if one was given, otherwise the default empty hint
                // resource.
                tvHint.setText(noDataHint != null ? noDataHint : getResources().getString(R.string.empty_view_hint));
                break;
            case TIME_OUT:
                setVisibility(VISIBLE);
                stopLoadingView();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                tvHint.setText(getResources().getString(R.string.outtime_request));
                break;
            case NO_NET:
                setVisibility(VISIBLE);
                stopLoadingView();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                tvHint.setText(getResources().getString(R.string.bad_network_retry));
                break;
            case LOADING:
                setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                showLoadingView();
                break;
            default:
                break;
        }
    }

    private void showLoadingView() {

        loadingLayout.setVisibility(VISIBLE);
        if (animation != null) {
            imgLoading.startAnimation(animation);
        }
    }

    /**
     * The plain showLoading() leaves tvMsg untouched, so text set here stays on later loading
     * shows.
     */
    public void showLoading(@StringRes int text) {
        show(LOADING);
        tvMsg.setText(text);
        tvMsg.setVisibility(VISIBLE);

    }

    public void showLoading(String text) {
        show(LOADING);
        tvMsg.setText(text);
        tvMsg.setVisibility(VISIBLE);

    }

    private void stopLoadingView() {
        // The hasStarted check skips clearing an animation that never ran; the loading panel is
        // hidden either way.
        if (animation != null && animation.hasStarted()) {

            imgLoading.clearAnimation();
        }
        loadingLayout.setVisibility(GONE);

    }

    /**
     * Hides the whole widget but keeps currentState; a later show call is needed to bring it back.
     */
    public void closeLoadingView() {
        if (animation != null && animation.hasStarted()) {

            imgLoading.clearAnimation();
        }
        setVisibility(GONE);

    }

    /**
     * The title is stored for the next NO_DATA show and also written now; a null title makes
     * NO_DATA fall back to the default hint.
     */
    public void setNoData(boolean hasIcon, String title) {
        imgIcon.setVisibility(hasIcon ? VISIBLE : GONE);
        noDataHint = title;
        tvHint.setText(title);
    }

    /**
     * The colour stays on tvHint for every later state, since show() never resets it.
     */
    public void setNetErrorWithColor(int color) {
        show(NO_NET);
        tvHint.setTextColor(color);

    }

    public void setLoadingResource(int drawableId) {
        imgLoading.setImageResource(drawableId);
    }

    public interface RetryListerner {
        void retry();
    }

}
