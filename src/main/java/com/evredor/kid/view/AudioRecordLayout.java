/*
 * A LinearLayout that joins an AudioRecordButton, a chronometer, two volume bar views, a tip text
 * and a delete icon into a record-then-play flow. The button calls back prepared when recording
 * starts, updateVolume while recording, onFinishedRecord or onCancel when it ends, and play or
 * stop for playback. The layout answers by restarting the chronometer, setting the tip string and
 * button state, and animating the delete icon. A take of at least one second keeps its path and is
 * reported through onRecordListener; shorter takes are dropped. Child views are looked up in
 * onFinishInflate, so every callback needs the layout inflated with those ids.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.utils.AutoMediaPlayer;
import com.evredor.kid.utils.DensityUtils;

import java.io.File;
import java.util.Random;

/**
 * 录音布局
 */

public class AudioRecordLayout extends LinearLayout implements AudioRecordButton.onRecordListener, View.OnClickListener {


    /**
     * Kept only to convert the 50dp slide distance of the delete icon into pixels.
     */
    private Context mContext;

    private ImageView imgDelete;
    private AudioRecordButton btnRecord;
    private RelativeLayout timerLayout;
    private Chronometer timer;
    private AudioFlashViewReverse audioFlashViewLeft;
    private AudioFlashView audioFlashViewRight;
    private TextView tvTip;

    /**
     * Set only by onFinishedRecord for a kept take; playRecord and deleteRecord build a File from
     * it.
     */
    private String audioPath;
    /**
     * True from mediaPlayer.start until completion, stop or delete; it keeps the handler's bar
     * loop running and blocks a second imgSend play.
     */
    private boolean isPlaying = false;
    /**
     * Released and set to null on completion, stop and delete, so a non-null value means a player
     * may still be live.
     */
    private MediaPlayer mediaPlayer;
    private long recordingTime = 0;//录音时间，为了计算
    /**
     * Captured in onFinishedRecord before the timer stops, and written back to the chronometer
     * after playback, because playback restarts the chronometer from zero.
     */
    private String recordDuration;//录音时间，为了展示
    private int voiceLevel;
    private onRecordListener onRecordListener;
    /**
     * Set in prepared and cleared on finish or cancel; the tick listener stops the button at 20
     * seconds only while it is true.
     */
    private boolean isRecording = false;

    /**
     * Message 1 drives the bar animation during playback: each run redraws the bars and posts
     * itself again after 300 ms while isPlaying holds, otherwise it resets both bar views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A volume of zero or less becomes level 10, so the bars still move during playback.
            int level;
            int volume = getVoiceLevel();
            if (volume <= 0) {
                level = 10;
            } else {
                level = volume;
            }
            int[] nowIndex = new int[14];
            if (level > 0) {
                Random r = new Random();
                for (int i = 0; i < 14; i++) {
                    // Each bar is a random value from level - 10 to level + 19. With
                    // level 10 this gives 0 to 29, and a result of 0 or less is replaced by 10.
                    int num = r.nextInt(30) + level - 10;
                    if (num > 0) {
                        nowIndex[i] = num;
                    } else {
                        nowIndex[i] = 10;
                    }
                }
            } else {
                for (int i = 0; i < 14; i++) {
                    nowIndex[i] = 10;
                }
            }
            audioFlashViewLeft.updatePicthNum(level, nowIndex);
            audioFlashViewRight.updatePicthNum(level, nowIndex);

            // The loop ends either here or through removeMessages(1) in stop and in the completion
            // listener.
            if (isPlaying) {
                handler.sendEmptyMessageDelayed(1, 300);
            } else {
                audioFlashViewRight.reset();
                audioFlashViewLeft.reset();
            }
        }
    };

    /**
     * The constructors chain to the three-argument form, which only stores the context; child
     * views are not present until onFinishInflate.
     */
    public AudioRecordLayout(Context context) {
        this(context, null);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
    }

    /**
     * Finds the children and hooks the delete icon and the button to this layout. The tick
     * listener is skipped in the layout editor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTip = (TextView) findViewById(R.id.tv_tip);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(this);
        btnRecord = (AudioRecordButton) findViewById(R.id.btn_record);
        btnRecord.setRecordListener(this);
        timerLayout = (RelativeLayout) findViewById(R.id.time_counter_layout);
        timer = (Chronometer) findViewById(R.id.timer);
        audioFlashViewLeft = (AudioFlashViewReverse) findViewById(R.id.flashViewLeft);
        audioFlashViewRight = (AudioFlashView) findViewById(R.id.flashViewRight);
        if (!isInEditMode()) {
            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    String time = chronometer.getText().toString();
                    // The chronometer's default format is MM:SS and it ticks once a second, so
                    // this caps a recording at 20 seconds by stopping the button.
                    if ("00:20".equals(time)) {
                        if (isRecording) {
                            btnRecord.stop();
                        }
                    }
                }
            });
        }
    }

    /**
     * Optional; each call site checks for null before notifying.
     */
    public void setOnRecordListener(onRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    @Override
    public void onClick(View v) {

        // The delete icon removes the take; imgSend starts playback only when nothing is playing,
        // so repeated clicks do not open a second player.
        switch (v.getId()) {
            case R.id.img_delete:
                deleteRecord();
                break;

            case R.id.imgSend:
                if (!isPlaying) {
                    playRecord();
                }
                break;
        }

    }

    /**
     * Button callback; goes straight to playRecord without checking isPlaying.
     */
    @Override
    public void play() {
        playRecord();
    }

    /**
     * 隐藏计时布局
     */
    public void hideTimerLayout() {
        // The null check lets this be called before inflation; the visibility check avoids
        // redundant changes.
        if (timerLayout != null && timerLayout.getVisibility() == VISIBLE) {
            timerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示计时布局
     */
    public void showTimerLayout() {
        if (timerLayout != null && timerLayout.getVisibility() != VISIBLE) {
            timerLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A zero or negative id clears the text instead of being passed to setText(int).
     */
    public void setTiTleText(int id) {
        if (id <= 0) {
            tvTip.setText("");
        } else {
            tvTip.setText(id);
        }
    }

    /**
     * Creates a new player on every call. If the file is missing, the early return also skips the
     * handler message, so the bars stay still. If prepare or start throws, the player is released
     * and isPlaying stays false, so the single handler message posted below only resets the bars.
     */
    private void playRecord() {
        mediaPlayer = new AutoMediaPlayer();
        try {
            File file = new File(audioPath);
            if (!file.exists()) {
                return;
            }
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // Restarts the chronometer from 00:00 so it shows playback progress.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
            // The button states follow this layout's flow: STATE_NORMAL after a reset, STATE_STOP
            // while playing, and STATE_PLAY once playback has ended or been stopped.
            btnRecord.setState(AudioRecordButton.STATE_STOP);
            // On natural end this mirrors stop(): it restores the recorded duration text, frees
            // the player, returns the button to STATE_PLAY and ends the bar loop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    timer.stop();
                    timer.setBase(SystemClock.elapsedRealtime());
                    if (!TextUtils.isEmpty(recordDuration))
                        timer.setText(recordDuration);
                    isPlaying = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    btnRecord.setState(AudioRecordButton.STATE_PLAY);
                    handler.removeMessages(1);
                    audioFlashViewRight.reset();
                    audioFlashViewLeft.reset();
                    setTipText(R.string.play_audio);
                }
            });
            mediaPlayer.start();
            // Set before the first handler message is posted below, so that run sees true and
            // keeps looping.
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * 删除录音
     */
    private void deleteRecord() {

        try {
            if (isPlaying) {
                if (mediaPlayer != null) {
                    isPlaying = false;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            setTipText(R.string.hold_to_record_audio);
            File tmp = new File(audioPath);
            if (tmp.exists()) {
                tmp.delete();
            }
            recordingTime = 0;
            timer.setBase(SystemClock.elapsedRealtime());
            closeAnimation();

            if (onRecordListener != null) {
                onRecordListener.onDelete();
            }

            btnRecord.reset();
            btnRecord.setState(AudioRecordButton.STATE_NORMAL);
            timerLayout.setVisibility(INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clearing rule as setTiTleText.
     */
    public void setTipText(int id) {
        if (id <= 0) {
            tvTip.setText("");
        } else {
            tvTip.setText(id);
        }
    }

    @Override
    public void prepared() {
        setTipText(R.string.release_to_end_audio);
        timerLayout.setVisibility(View.VISIBLE);
        try {
            // Wrapped so a stop failure cannot block the restart that follows.
            timer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        isRecording = true;
    }

    @Override
    public void onFinishedRecord(String audioPath) {
        isRecording = false;
        recordingTime = SystemClock.elapsedRealtime() - timer.getBase();
        long duration = recordingTime / 1000;
        if (duration >= 1) {

            // Read before timer.stop so the text matches the final tick.
            recordDuration = timer.getText().toString();
            timer.stop();

            this.audioPath = audioPath;
            openAnimation();

            if (onRecordListener != null) {
                // The listener receives the whole-second count, which is never below 1 here.
                onRecordListener.onFinish(duration, audioPath);
            }
            audioFlashViewRight.reset();
            audioFlashViewLeft.reset();

            setTipText(R.string.play_audio);
        } else {
            recordingTime = 0;
            timer.stop();
            timer.setBase(SystemClock.elapsedRealtime());
            audioFlashViewRight.reset();
            audioFlashViewLeft.reset();
            btnRecord.reset();
            btnRecord.setState(AudioRecordButton.STATE_NORMAL);
            timerLayout.setVisibility(INVISIBLE);
            setTipText(R.string.hold_to_record_audio);
        }
    }

    /**
     * Slides the delete icon in from 50dp to the left over 300 ms.
     */
    private void openAnimation() {

        imgDelete.setVisibility(View.VISIBLE);
        TranslateAnimation animationRight = new TranslateAnimation(-DensityUtils.dip2px(mContext, 50), 0, 0, 0);
        animationRight.setDuration(300);
        animationRight.setInterpolator(new AccelerateDecelerateInterpolator());
        imgDelete.startAnimation(animationRight);
    }

    /**
     * Fades and slides the icon 50dp left, but it is set to GONE right after the animation starts,
     * and the timer row is hidden too.
     */
    private void closeAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        AnimationSet setRight = new AnimationSet(true);
        TranslateAnimation animationRight = new TranslateAnimation(0, -DensityUtils.dip2px(mContext, 50), 0, 0);
        animationRight.setDuration(300);
        animationRight.setInterpolator(new AccelerateDecelerateInterpolator());
        setRight.addAnimation(alphaAnimation);
        setRight.addAnimation(animationRight);
        imgDelete.startAnimation(setRight);
        imgDelete.setVisibility(View.GONE);
        timerLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onCancel() {
        isRecording = false;
        recordingTime = 0;
        timer.stop();
        timer.setBase(SystemClock.elapsedRealtime());
        audioFlashViewRight.reset();
        audioFlashViewLeft.reset();
        btnRecord.reset();
        btnRecord.setState(AudioRecordButton.STATE_NORMAL);
        timerLayout.setVisibility(INVISIBLE);
        setTipText(R.string.hold_to_record_audio);
    }

    @Override
    public void stop() {

        if (isPlaying) {
            if (mediaPlayer != null) {
                isPlaying = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                timer.stop();
                timer.setBase(SystemClock.elapsedRealtime());

                if (!TextUtils.isEmpty(recordDuration))
                    timer.setText(recordDuration);
                btnRecord.setState(AudioRecordButton.STATE_PLAY);
                handler.removeMessages(1);
                audioFlashViewRight.reset();
                audioFlashViewLeft.reset();

                setTipText(R.string.play_audio);
            }
        }
    }

    @Override
    public void updateVolume(int volume) {

        int[] nowIndex = new int[14];
        if (volume > 1) {
            Random r = new Random();
            for (int i = 0; i < 14; i++) {
                int num = r.nextInt(30) + volume - 10;
                if (num > 0) {
                    nowIndex[i] = num;
                } else {
                    nowIndex[i] = 10;
                }
            }
        } else {
            for (int i = 0; i < 14; i++) {
                nowIndex[i] = 10;
            }
        }

        audioFlashViewLeft.updatePicthNum(volume, nowIndex);
        audioFlashViewRight.updatePicthNum(volume, nowIndex);
    }

    private int getVoiceLevel() {
        return voiceLevel;
    }

    /**
     * onFinish gets whole seconds of at least 1 and the file path; onDelete fires after the file
     * is deleted and before the button is reset.
     */
    public interface onRecordListener {

        void onFinish(long duration, String audioPath);

        void onDelete();
    }

}
