/*
 * A tap-to-play voice bar with an optional duration label, which starts or stops playback of
 * soundUrl through a MediaPlayerHelper. The helper's onPlay, onStop and onErro callbacks are
 * posted as messages to a Handler, so icon changes run on the thread that built the view. The icon
 * shows one of three states: static, spinning while the source prepares, and flipping while it
 * plays. setSoundUrl must be called before taps do anything, and before attachment so
 * onAttachedToWindow can restore the right state; setTime fills the label independently.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.MediaPlayerHelper;

public class PlayVoiceView extends LinearLayout implements MediaPlayerHelper.CallBack {

    private TextView tvTime;
    private ImageView imgVoice;
    private ViewFlipper vfVoice;
    private MediaPlayerHelper helper;
    private View rlVoice;

    private RotateAnimation rotateAnim;

    private String soundUrl = "";
    private String time = "";

    private PlayVoiceCallback callback;

    /**
     * Built without a Looper argument, so it binds to the constructing thread's looper; message 17
     * switches to the playing animation and 34 back to the static icon, letting callbacks fired on
     * other threads touch the views there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    startPlayingAnim();
                    break;
                case 34:
                    setDefaultIcon();
                    break;
            }
        }
    };
    /**
     * Static, so the 800 ms tap gate is shared by every instance of this bar: a tap on one blocks
     * taps on any other for 800 ms.
     */
    private static long lastClick = 0;


    public PlayVoiceView(Context context) {
        this(context, null);
    }

    public PlayVoiceView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVoiceView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the bar width (default 110dp), index 1 its height (default 36dp), both
        // converted to pixels, and index 2 the tint; indexes follow the styleable's declared
        // order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlvStyle);
        int height = (int) typedArray.getDimension(1, DensityUtils.dip2px(context, 36));
        int width = (int) typedArray.getDimension(0, DensityUtils.dip2px(context, 110));
        int backColor = typedArray.getColor(2, 0xFF478FFB);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.voice_layout, this);
        imgVoice = (ImageView) findViewById(R.id.img_voice);
        vfVoice = (ViewFlipper) findViewById(R.id.vf_voice);
        tvTime = (TextView) findViewById(R.id.tv_time);
        rlVoice = findViewById(R.id.rl_voice);

        // SRC_IN keeps the background drawable's shape and replaces its colour with backColor.
        rlVoice.getBackground().setColorFilter(backColor, PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = rlVoice.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Height and the 36dp threshold are both in pixels; when it holds, the icon is
        // scaled to the bar height with a 5:6 width, e.g. 30 px high gives 25 px wide.
        if (height < DensityUtils.dip2px(context, 36)) {
            ViewGroup.LayoutParams imgVoiceP = imgVoice.getLayoutParams();
            imgVoiceP.height = height;
            imgVoiceP.width = height * 5 / 6;

            ViewGroup.LayoutParams vfVoiceP = vfVoice.getLayoutParams();
            vfVoiceP.height = imgVoiceP.height;
            vfVoiceP.width = imgVoiceP.width;
        }

        // Padding is 20% of the bar height, truncated: a 36 px bar gives 7 px above and below the
        // icon.
        int padding = (int) (0.20F * height);
        imgVoice.setPadding(0, padding, 0, padding);
        vfVoice.setPadding(0, padding, 0, padding);

        //init MP Helper
        helper = new MediaPlayerHelper(this);

        // One full turn about the icon centre every 1600 ms, repeating at constant speed until
        // clearAnimation is called.
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(1600L);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());

        // Only the tinted bar takes taps, not the duration label.
        rlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(soundUrl) && System.currentTimeMillis() - lastClick >= 800L) {   // 延迟控制
                    if (callback != null) {
                        callback.onViewClick();
                    }
                    lastClick = System.currentTimeMillis();

                    // When isRepetition is true the tap stops and releases playback; otherwise the
                    // spinner shows at once and play runs on a new thread, off the UI thread.
                    if (helper.isRepetition()) {
                        helper.stopAndRelease();
                    } else {
                        startPreparingAnim();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                helper.play(getContext(), soundUrl);
                            }
                        }).start();
                    }
                }
            }
        });
    }

    private void startPlayingAnim() {
        imgVoice.clearAnimation();
        imgVoice.setVisibility(INVISIBLE);
        vfVoice.startFlipping();
        vfVoice.setVisibility(VISIBLE);
    }

    private void startPreparingAnim() {
        imgVoice.setImageResource(R.drawable.circle_flower);
        imgVoice.startAnimation(rotateAnim);
        vfVoice.setVisibility(INVISIBLE);
    }

    /**
     * Shared end state for stop, error and detach.
     */
    private void setDefaultIcon() {
        vfVoice.stopFlipping();
        vfVoice.setVisibility(INVISIBLE);
        imgVoice.clearAnimation();
        imgVoice.setImageResource(R.drawable.voice3b);
        imgVoice.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An empty mPlayingUrl or a mismatch, including an unset soundUrl, falls back to the
        // static icon.
        if (!TextUtils.isEmpty(MediaPlayerHelper.mPlayingUrl)
                && MediaPlayerHelper.mPlayingUrl.equals(getSoundUrl())) {
            if (helper.isPlaying()) {   // 正在播放
                startPlayingAnim();
            } else {    // 资源准备中
                startPreparingAnim();
            }
            helper.registerCallBack();
        } else {
            setDefaultIcon();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the visuals are reset; no helper method is called, so playback is left as is.
        setDefaultIcon();
    }

    public String getTime() {
        return time;
    }

    /**
     * Appends a double-quote mark as the seconds sign, so "12" shows 12"; visibility is untouched,
     * so a label hidden by a negative setTime(long) stays hidden.
     */
    public void setTime(String time) {
        this.time = time + "\"";
        tvTime.setText(this.time);
    }

    /**
     * Negative hides the label without changing time; zero or more shows it, e.g. 5 becomes 5".
     */
    public void setTime(long second) {
        if (second < 0) {
            tvTime.setVisibility(GONE);
        } else {
            tvTime.setVisibility(VISIBLE);
            this.time = second + "\"";
            tvTime.setText(this.time);
        }
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    @Override
    public void onPlay() {
        handler.sendEmptyMessage(17);
    }

    @Override
    public void onStop() {
        handler.sendEmptyMessage(34);
    }

    @Override
    public void onErro() {
        handler.sendEmptyMessage(34);
    }

    public PlayVoiceCallback getCallback() {
        return callback;
    }

    public void setCallback(PlayVoiceCallback callback) {
        this.callback = callback;
    }

    public static interface PlayVoiceCallback {
        public void onViewClick();
    }
}
