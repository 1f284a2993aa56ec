/*
 * Clickable speaker image that plays the sound at soundUrl through a MediaPlayerHelper and pulses
 * the icon with a quick scale-and-rotate animation. The constructor reads the icon size from
 * attributes, inflates image_voice_layout into this layout, builds the animation set and installs
 * the click handler. A click notifies the PlayVoiceCallback, then either stops the helper or
 * starts the animation and plays on a background thread. onAttachedToWindow reconnects a view that
 * comes back while its URL is the helper's current one.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.MediaPlayerHelper;

public class ImageVoiceView extends LinearLayout implements MediaPlayerHelper.CallBack{

    private ImageView imgVoice;
    private String soundUrl = "";
    private MediaPlayerHelper helper;
    private AnimationSet animationSet;

    public ImageVoiceView(Context context) {
        this(context,null);
    }

    public ImageVoiceView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ImageVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlvStyle);
        // PlvStyle index 1 is read as height and index 0 as width, each defaulting to 22dp.
        int height = (int) array.getDimension(1, DensityUtils.dip2px(context,22));
        int width = (int) array.getDimension(0, DensityUtils.dip2px(context,22));

        array.recycle();

        // Passing this as root attaches the inflated layout to this view, and the returned view is
        // this layout itself, which is why the click listener below covers the whole control.
        View view = LayoutInflater.from(context).inflate(R.layout.image_voice_layout, this);

        imgVoice = (ImageView) view.findViewById(R.id.img_voice);

        ViewGroup.LayoutParams params = imgVoice.getLayoutParams();
        params.width = width;
        params.height = height;

        // Passes this view as the helper's CallBack, whose onPlay, onStop and onErro do nothing
        // here.
        helper = new MediaPlayerHelper(this);


        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.12f,1.0f,1.12f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        RotateAnimation rotateAnim = new RotateAnimation(0,90, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(100);
        scaleAnimation.setDuration(100);

        // The second pair starts 100ms in and scales back from 1.12 to 1, so the icon swells and
        // returns while the two rotations add up.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.12f,1.0f,1.12f,1.0f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        RotateAnimation rotateAnim1 = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim1.setStartOffset(100);
        scaleAnimation1.setStartOffset(100);
        rotateAnim1.setDuration(100);
        scaleAnimation1.setDuration(100);

        animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnim);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnim1);
        animationSet.addAnimation(scaleAnimation1);
        animationSet.setDuration(200);
        // Keeps the icon in the transform the set ends with instead of snapping back.
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new LinearInterpolator());

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes clicks do nothing, including the callback.
                if(!TextUtils.isEmpty(soundUrl)){

                    if(callback != null){
                        callback.onViewClick();
                    }

                    // When isRepetition reports true, the click stops and releases the player
                    // instead of starting another playback.
                    if(helper.isRepetition()){
                        helper.stopAndRelease();
                    }else {
                        startPreparingAnim();
                        // play runs on a new thread, so it is not executed on the UI thread that
                        // delivered the click.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                               helper.play(getContext(),soundUrl);
                            }
                        }).start();
                    }
                }
            }
        });

    }

    /**
     * 点击控件时播放的缩放旋转动画
     */
    private void startPreparingAnim() {
        imgVoice.startAnimation(animationSet);
    }


    /**
     * 当布局被第一次附加的一个窗户时调用
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Acts only when the helper's current URL is this view's URL: a playing helper gets
        // registerCallBack, otherwise the pulse animation is started again.
        if(!TextUtils.isEmpty(helper.mPlayingUrl) && helper.mPlayingUrl.equals(getSoundUrl())){
            if(helper.isPlaying()){
                helper.registerCallBack();
            }else{
                startPreparingAnim();
            }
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

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onErro() {

    }

    /**
     * 点击播放时的回调接口
     */
    public interface PlayVoiceCallback{
        void onViewClick();
    }

    private PlayVoiceCallback callback;

    public PlayVoiceCallback getCallback() {
        return callback;
    }

    public void setCallback(PlayVoiceCallback callback) {
        this.callback = callback;
    }

    public void setImageResource(int res){
        imgVoice.setImageResource(res);
    }

    /**
     * Writes straight into the image's existing layout params, the same way the constructor
     * applies the styled size.
     */
    public void setImageSize(int width,int height){
        ViewGroup.LayoutParams params = imgVoice.getLayoutParams();
        params.width = width;
        params.height = height;
    }
}
