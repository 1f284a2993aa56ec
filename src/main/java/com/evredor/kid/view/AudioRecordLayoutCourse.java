/*
 * A recording panel for a course page that records a spoken answer, plays it back after a
 * reference clip, and can optionally ask a grader to score it. AudioRecordButtonCourse drives it
 * through the callbacks prepared, updateVolume, onFinishedRecord, onCancel, play and stop, and
 * these move the chronometer, waveform view and tip text. A recording of at least one second keeps
 * its path, slides the delete and play buttons in and, when setData enabled scoring, schedules a
 * grading request through the handler. Grader callbacks are matched against ScoreId and reposted
 * to the handler, which updates the score views. isPlaying, isRecording, mediaPlayer and audioPath
 * are shared by the playback, delete and stop paths.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lameonandroid.CompressUtil;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Learning.VoiceGradeBean;
import com.evredor.kid.utils.AutoMediaPlayer;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.VoiceGrader;

import java.io.File;
import java.util.Random;

public class AudioRecordLayoutCourse extends LinearLayout implements AudioRecordButtonCourse.onRecordListener
        , View.OnClickListener, VoiceGrader.GraderCallback {

    /**
     * Receives start, finish and delete events for the user's recording; every call site checks it
     * for null.
     */
    private onRecordListener onRecordListener;

    private TextView tvTip;
    private ImageView imgDelete, imgPlay, imgScore;
    private AudioRecordButtonCourse btnRecord;
    private AudioFlashView audioFlashViewRight;
    private Context mContext;
    private Chronometer timer;
    private MediaPlayer mediaPlayer;
    /**
     * Reference clip that a click on the play button plays before the user's own recording.
     */
    private String srcAudioPath;
    /**
     * Path of the last accepted recording; set only when a recording lasts at least one second,
     * and emptied by deleteRecord.
     */
    private String audioPath;
    /**
     * Chronometer text captured when recording ends, written back to the timer after each playback
     * so it shows the recording length again.
     */
    private String recordDuration;
    private boolean isPlaying = false;
    /**
     * Recording length in milliseconds, measured from the chronometer base.
     */
    private long recordingTime = 0;
    private boolean isRecording = false;

    //以下声音打分专用
    private View imgRedDot;
    private TextView tvState;
    private View rlScore;
    /**
     * Created lazily on the first scorable recording and reused after that.
     */
    private VoiceGrader voiceGrader;
    private onScoreListener onScoreListener;
    private static final int MSG_UPDATE_VIEW = 1;//更新声音波动样式
    private static final int MSG_SCORE_ERROR = 2;
    private static final int MSG_SCORE_ENCODED = 3;
    private static final int MSG_SCORE_SUCCESS = 4;
    private static final int MSG_START_COMPRESS = 5;
    private boolean isScorable = false;//是否支持声音打分
    /**
     * Token for the current grading request: grader callbacks with any other id are dropped, so
     * results for a deleted or replaced recording never reach the UI.
     */
    private int ScoreId;
    private String formId;
    private String sentence;
    private int voiceLevel;

    /**
     * Created with no looper argument, so it runs on the thread that built the view; grader
     * callbacks post here so their view updates run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_COMPRESS:
                    // Runs after the 100 ms delay set in onFinishedRecord and grades audioPath
                    // under the ScoreId that was current at scheduling time.
                    voiceGrader.getGrade(ScoreId, formId, audioPath);
                    break;
                case MSG_SCORE_ERROR://评分出错
                    resetScore();
                    tvState.setText(R.string.speak_fail);
                    break;
                case MSG_SCORE_SUCCESS:
                    // A result is shown only when a score listener is set, the bean is non-null
                    // and getCorrected returns text; if any check fails, control falls through to
                    // the failure UI below.
                    if (onScoreListener != null) {
                        VoiceGradeBean gradeBean = (VoiceGradeBean) msg.obj;
                        if (gradeBean != null) {
                            SpannableString correctedContent = VoiceGrader.getCorrected(sentence, gradeBean.getCorrect());
                            if (correctedContent != null) {
                                imgRedDot.clearAnimation();
                                imgRedDot.clearFocus();
                                imgRedDot.setVisibility(GONE);
                                tvState.setText(R.string.speak_scored);
                                onScoreListener.onScoreSuccess(correctedContent);
                                imgScore.setVisibility(VISIBLE);
                                int score = (int) gradeBean.getScore();
                                // The score is truncated to int and then mapped to a face: 85 and
                                // above is good, 1 to 84 is so-so, and 0 or less is bad. For
                                // example, 84.9 becomes 84 and shows so-so.
                                int rsId = score < 85 ? score > 0 ? R.drawable.speak_soso : R.drawable.speak_bad
                                        : R.drawable.speak_good;
                                imgScore.setImageResource(rsId);
                                break;
                            }
                        }
                    }
                    // Reached only when a check above fails, because the success path leaves
                    // through the break inside the if.
                    resetScore();
                    tvState.setText(R.string.speak_fail);
                    break;
                case MSG_UPDATE_VIEW: {
                    // A level of 0 or less is treated as 10, which sets the base height of the
                    // bars.
                    int num = getVoiceLevel();
                    if (num <= 0) {
                        num = 10;
                    }
                    // Fourteen bars, each a random value added to the level; with num 10, temp
                    // equals nextInt(30), so a draw of 0 gives temp 0 and the bar falls back to
                    // 10.
                    int[] nowIndex = new int[14];
                    if (num > 0) {
                        Random r = new Random();
                        for (int i = 0; i < nowIndex.length; i++) {
                            int toUpNum = r.nextInt(30);
                            int temp = toUpNum + num - 10;
                            if (temp > 0) {
                                nowIndex[i] = temp;
                            } else {
                                nowIndex[i] = 10;
                            }
                        }
                    } else {
                        for (int i = 0; i < nowIndex.length; i++) {
                            nowIndex[i] = 10;
                        }
                    }
                    audioFlashViewRight.updatePicthNum(num, nowIndex);
                    // The message reschedules itself every 300 ms while playback runs; once
                    // isPlaying is false the waveform is cleared and the loop ends.
                    if (isPlaying) {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 300);
                    } else {
                        audioFlashViewRight.reset();
                    }
                    break;
                }
            }
        }
    };

    public AudioRecordLayoutCourse(Context context) {
        this(context, null);
    }

    public AudioRecordLayoutCourse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordLayoutCourse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTip = (TextView) findViewById(R.id.tv_tip);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(this);
        imgPlay = (ImageView) findViewById(R.id.imgSend);
        imgPlay.setOnClickListener(this);
        btnRecord = (AudioRecordButtonCourse) findViewById(R.id.btn_record);
        btnRecord.setRecordListener(this);
        audioFlashViewRight = (AudioFlashView) findViewById(R.id.flashViewRight);
        timer = (Chronometer) findViewById(R.id.timer);
        imgRedDot = findViewById(R.id.img_red_dot);
        tvState = (TextView) findViewById(R.id.tv_state);
        imgScore = (ImageView) findViewById(R.id.img_score);
        rlScore = findViewById(R.id.rl_score);
        // The tick listener is skipped in the layout editor preview.
        if (!isInEditMode()) {
            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    String time = chronometer.getText().toString();
                    // Recording is capped at ten seconds by comparing the displayed text, so this
                    // relies on the chronometer's default MM:SS format.
                    if ("00:10".equals(time)) {
                        if (isRecording) {
                            btnRecord.stop();
                        }
                    }
                }
            });
        }
    }

    public void setOnRecordListener(onRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setOnScoreListener(onScoreListener onScoreListener) {
        this.onScoreListener = onScoreListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete:
                deleteRecord();
                break;
            case R.id.imgSend:
                if (!isPlaying) {
                    playRecordSrc();
                }
                break;
        }
    }

    public void setTipText(int resId) {
        // A resource id of 0 or less clears the tip.
        if (resId <= 0) {
            tvTip.setText("");
        } else {
            tvTip.setText(resId);
        }
    }

    /**
     * Replaces any previous player and plays audioPath, running the chronometer and the waveform
     * loop until completion. A missing file returns before the waveform message is sent.
     */
    private void playRecord() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new AutoMediaPlayer();
        try {
            File file = new File(audioPath);
            if (!file.exists()) {
                return;
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            // Button states used here: STATE_NORMAL is idle or nothing recorded, STATE_STOP is
            // playing back, STATE_PLAY is recorded and ready to play.
            btnRecord.setState(AudioRecordButtonCourse.STATE_STOP);
            // The chronometer restarts from zero so it counts playback time.
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion restores the idle-after-recording state: the player is released,
                    // the recorded duration is shown again, the button returns to STATE_PLAY and
                    // the waveform loop stops.
                    isPlaying = false;
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.stop();
                    timer.setBase(SystemClock.elapsedRealtime());
                    if (!TextUtils.isEmpty(recordDuration)) {
                        timer.setText(recordDuration);
                    }
                    btnRecord.setState(AudioRecordButtonCourse.STATE_PLAY);
                    handler.removeMessages(MSG_UPDATE_VIEW);
                    audioFlashViewRight.reset();
                    setTipText(R.string.play_audio);
                }
            });
            mediaPlayer.start();
            // isPlaying is set only after start succeeds; the MSG_UPDATE_VIEW loop runs on this
            // flag.
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        // Also sent after an exception; because isPlaying is then unchanged from before, the first
        // update may simply reset the waveform.
        handler.sendEmptyMessage(MSG_UPDATE_VIEW);
    }

    /**
     * Uses a local player rather than the mediaPlayer field and chains to playRecord on
     * completion. isPlaying stays true while the clip plays, so onClick will not start it twice.
     */
    private void playRecordSrc() {
        final MediaPlayer mediaPlayer = new AutoMediaPlayer();
        try {
            mediaPlayer.setDataSource(srcAudioPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        playRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mediaPlayer.start();
            setTipText(R.string.compare);
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Stops playback, deletes the file and resets the button and timer, then notifies the record
     * listener. Exceptions in these steps are only printed.
     */
    private void deleteRecord() {
        try {
            if (isPlaying && mediaPlayer != null) {
                isPlaying = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            setTipText(R.string.click_to_record);
            File tmp = new File(audioPath);
            if (tmp.exists()) {
                tmp.delete();
            }
            audioPath = "";
            recordingTime = 0;
            timer.setBase(SystemClock.elapsedRealtime());
            closeAnimation();
            if (onRecordListener != null) {
                onRecordListener.onDelete();
            }
            btnRecord.reset();
            btnRecord.setState(AudioRecordButtonCourse.STATE_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the score views are reset even if an earlier step threw.
        if (isScorable) {
            resetScore();
            tvState.setText(R.string.speak_speak);
            // Zeroing ScoreId makes a pending grade for the deleted file fail the id check when it
            // arrives.
            ScoreId=0;
            onScoreListener.onDelete(sentence);
        }
    }

    @Override
    public void stop() {
        if (isPlaying && mediaPlayer != null) {
            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            timer.stop();
            timer.setBase(SystemClock.elapsedRealtime());
            if (!TextUtils.isEmpty(recordDuration)) {
                timer.setText(recordDuration);
            }
            btnRecord.setState(AudioRecordButtonCourse.STATE_PLAY);
            handler.removeMessages(MSG_UPDATE_VIEW);
            audioFlashViewRight.reset();
            setTipText(R.string.play_audio);
        }
    }

    @Override
    public void prepared() {
        setTipText(R.string.release_to_end_audio);
        try {
            timer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        isRecording = true;
        if (onRecordListener != null) {
            onRecordListener.onStartRecord();
        }
        if (isScorable) {
            // AlphaAnimation from 0 to 1 with CycleInterpolator(1) makes one full fade cycle per
            // 1000 ms, repeated until resetScore clears it.
            AlphaAnimation spark = new AlphaAnimation(0, 1);
            spark.setDuration(1000);
            spark.setRepeatCount(Animation.INFINITE);
            spark.setInterpolator(new CycleInterpolator(1));
            imgRedDot.startAnimation(spark);
            imgRedDot.setVisibility(VISIBLE);
            tvState.setText(R.string.Recording);
        }
    }

    @Override
    public void onFinishedRecord(String audioPath) {
        isRecording = false;
        recordingTime = SystemClock.elapsedRealtime() - timer.getBase();
        long recordS = recordingTime / 1000;
        if (recordS >= 1) {
            // Captured before the timer stops, so the saved text matches what the user saw.
            recordDuration = timer.getText().toString();
            timer.stop();
            this.audioPath = audioPath;
            //更新界面
            openAnimation();
            if (onRecordListener != null) {
                onRecordListener.onFinish(recordS, audioPath);
            }
            audioFlashViewRight.reset();
            setTipText(R.string.play_audio);
            if (isScorable) {
                if (voiceGrader == null) {
                    voiceGrader = new VoiceGrader(this);
                }
                tvState.setText(R.string.speak_scoring);
                // The current time truncated to int serves as a per-recording id, so each new
                // recording outdates callbacks for the previous one.
                ScoreId = (int) System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(MSG_START_COMPRESS, 100);
            }
        } else {
            // Too short: the panel returns to its initial state, but the listener still gets
            // onFinish with a duration of 0, and audioPath keeps its previous value.
            ImageToast.imgShow(mContext.getString(R.string.time_too_short),
                    R.drawable.toast_erro);
            recordingTime = 0;
            timer.stop();
            timer.setBase(SystemClock.elapsedRealtime());
            audioFlashViewRight.reset();
            btnRecord.reset();
            btnRecord.setState(AudioRecordButtonCourse.STATE_NORMAL);
            setTipText(R.string.click_to_record);
            if (onRecordListener != null) {
                onRecordListener.onFinish(recordS, audioPath);
            }
            if (isScorable) {
                tvState.setText(R.string.speak_speak);
                resetScore();
            }
        }
    }

    /**
     * Delete slides in from 50 dp to the right and play from 50 dp to the left, so both move
     * outward from the record button over 300 ms.
     */
    private void openAnimation() {
        imgDelete.setVisibility(VISIBLE);
        imgPlay.setVisibility(VISIBLE);
        TranslateAnimation animationLeft = new TranslateAnimation(DensityUtils.dip2px(mContext, 50), 0, 0, 0);
        animationLeft.setDuration(300);
        animationLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        imgDelete.startAnimation(animationLeft);
        TranslateAnimation animationRight = new TranslateAnimation(-DensityUtils.dip2px(mContext, 50), 0, 0, 0);
        animationRight.setDuration(300);
        animationRight.setInterpolator(new AccelerateDecelerateInterpolator());
        imgPlay.startAnimation(animationRight);
    }

    /**
     * The reverse of openAnimation: each button fades out while sliding 50 dp toward the centre.
     * One alpha animation is shared by both sets.
     */
    private void closeAnimation() {
        AnimationSet setLeft = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(300);
        TranslateAnimation animationLeft = new TranslateAnimation(0, DensityUtils.dip2px(mContext, 50), 0, 0);
        animationLeft.setDuration(300);
        animationLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        setLeft.addAnimation(alphaAnimation);
        setLeft.addAnimation(animationLeft);
        imgDelete.startAnimation(setLeft);

        AnimationSet setRight = new AnimationSet(true);
        TranslateAnimation animationRight = new TranslateAnimation(0, -DensityUtils.dip2px(mContext, 50), 0, 0);
        animationRight.setDuration(300);
        animationRight.setInterpolator(new AccelerateDecelerateInterpolator());
        setRight.addAnimation(alphaAnimation);
        setRight.addAnimation(animationRight);
        imgPlay.startAnimation(setRight);

        imgDelete.setVisibility(GONE);
        imgPlay.setVisibility(GONE);
    }

    @Override
    public void onCancel() {
        isRecording = false;
        recordingTime = 0;
        timer.stop();
        timer.setBase(SystemClock.elapsedRealtime());
        audioFlashViewRight.reset();
    }

    @Override
    public void play() {
        playRecord();
    }

    public String getSrcAudioPath() {
        return srcAudioPath;
    }

    public void setSrcAudioPath(String srcAudioPath) {
        this.srcAudioPath = srcAudioPath;
    }

    @Override
    public void updateVolume(int level) {
        int[] nowIndex = new int[14];
        if (level > 1) {
            Random r = new Random();
            for (int i = 0; i < nowIndex.length; i++) {
                int toUpNum = r.nextInt(30);
                int temp = toUpNum + level - 10;
                if (temp > 0) {
                    nowIndex[i] = temp;
                } else {
                    nowIndex[i] = 10;
                }
            }
        } else {
            for (int i = 0; i < nowIndex.length; i++) {
                nowIndex[i] = 10;
            }
        }
        audioFlashViewRight.updatePicthNum(level, nowIndex);
    }

    /**
     * Hides the blinking dot and score image only; callers set the state text themselves.
     */
    private void resetScore() {
        imgRedDot.clearAnimation();
        imgRedDot.clearFocus();
        imgRedDot.setVisibility(GONE);
        imgScore.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRecording();
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private int getVoiceLevel() {
        return voiceLevel;
    }

    public interface onRecordListener {
        void onFinish(long duration, String audioPath);

        void onDelete();

        void onStartRecord();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * Scoring is decided here, so this must be called before a recording ends for that recording
     * to be graded. The panel is only ever made visible here, never hidden.
     */
    public void setData(String formId, String sentence) {
        this.formId = formId;
        this.sentence = sentence;
        isScorable = checkFormId(formId);
        // Before inflation the views are absent; isScorable is still stored.
        if (rlScore == null) {
            return;
        }
        if (isScorable) {
            rlScore.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onErro(int scoreId) {
        if (ScoreId == scoreId) {
            handler.sendEmptyMessage(MSG_SCORE_ERROR);
        }
    }

    @Override
    public void onEncoded(int scoreId) {
        if (ScoreId == scoreId) {
            handler.sendEmptyMessage(MSG_SCORE_ENCODED);
        }
    }

    @Override
    public void onGraded(int scoreId, VoiceGradeBean data) {
        if (ScoreId == scoreId) {
            if (data == null) {
                onErro(scoreId);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SCORE_SUCCESS;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Needs an id, the CPU flag from CompressUtil, and the id's prefix in the configured course
     * list. The regex keeps word characters up to and including "-Basic" when more text follows;
     * for example, "Abc-Basic-2" becomes "Abc-Basic", and an id that does not match is looked up
     * unchanged.
     */
    private boolean checkFormId(String formId) {
        if (TextUtils.isEmpty(formId)) {
            return false;
        }
        return CompressUtil.isCpuSupport
                ? CourseStudyConfig.getInstance().cnScoreCourse
                .contains(formId.replaceAll("^(\\w+-Basic).+$", "$1"))
                : false;
    }

    /**
     * Public entry for hosts; it stops only an active recording, through the button so the normal
     * finish callback follows.
     */
    public void stopRecording() {
        if (isRecording) {
            btnRecord.stop();
        }
    }

    public interface onScoreListener {
        void onScoreSuccess(SpannableString spannableString);

        void onDelete(String sentence);
    }
}
