/*
 * A tap-to-play voice button drawn as a tinted circle, which starts or stops playback of soundUrl
 * through a MediaPlayerHelper. The helper's onPlay, onStop and onErro callbacks are posted as
 * messages to a Handler, so icon changes run on the thread that built the view. The view shows one
 * of three states: a static icon, a spinning icon while the source prepares, and a flipping
 * animation while it plays. setSoundUrl must be called before taps do anything, and before
 * attachment so onAttachedToWindow can restore the right state.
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
import android.widget.ViewFlipper;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.MediaPlayerHelper;

public class PlayVoiceCircleView extends LinearLayout implements MediaPlayerHelper.CallBack {

    private ImageView imgVoice;
    private ViewFlipper vfVoice;
    private MediaPlayerHelper helper;
    private View rlVoice;

    private RotateAnimation rotateAnim;

    private String soundUrl = "";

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
     * Static, so the 800 ms tap gate is shared by every instance: a tap on one circle blocks taps
     * on any other circle for 800 ms.
     */
    private static long lastClick = 0;


    public PlayVoiceCircleView(Context context) {
        this(context, null);
    }

    public PlayVoiceCircleView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVoiceCircleView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the diameter in pixels (default 36dp converted) and index 1 the tint; indexes
        // follow the styleable's declared attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlvCircleStyle);
        int size = (int) typedArray.getDimension(0, DensityUtils.dip2px(context, 36));
        int backColor = typedArray.getColor(1, 0xFF478FFB);
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.voice_circle_layout, this);
        imgVoice = (ImageView) findViewById(R.id.img_voice);
        vfVoice = (ViewFlipper) findViewById(R.id.vf_voice);
        rlVoice = findViewById(R.id.rl_voice);

        // SRC_IN keeps the background drawable's shape and replaces its colour with backColor.
        rlVoice.getBackground().setColorFilter(backColor, PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = rlVoice.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        // The size and the 36dp threshold are both in pixels; only when the size is smaller are
        // the icon and flipper shrunk to the full size.
        if (size < DensityUtils.dip2px(context, 36)) {
            ViewGroup.LayoutParams imgVoiceP = imgVoice.getLayoutParams();
            imgVoiceP.height = size;
            imgVoiceP.width = size;

            ViewGroup.LayoutParams vfVoiceP = vfVoice.getLayoutParams();
            vfVoiceP.height = imgVoiceP.height;
            vfVoiceP.width = imgVoiceP.width;
        }

        // Vertical padding is 20% of the diameter, truncated: a 36 px circle gives 7 px top and
        // bottom.
        int padding = (int) (0.20F * size);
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

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(soundUrl) && System.currentTimeMillis() - lastClick >= 800) {   //延迟控制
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
            if (helper.isPlaying()) {   //正在播放
                startPlayingAnim();
            } else {    //资源准备中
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
