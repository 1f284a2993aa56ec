/*
 * Wraps AudioClickButton with a chronometer, two volume-bar views, a delete icon and a tip line,
 * acting as the button's listener to drive a record, review and play cycle. When the recorder is
 * ready, prepared() restarts the chronometer, and its tick listener enforces a length limit.
 * onFinishedRecord keeps recordings of at least one second and shows the delete icon, while
 * shorter attempts return the view to idle. Playback uses a media player on the local file or else
 * on soundUrl, with a handler animating the bars every 300 ms while isPlaying holds. Deleting or
 * detaching from the window removes the local file.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.media.AudioManager;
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
import com.evredor.kid.utils.DateUtils;
import com.evredor.kid.utils.DensityUtils;

import java.io.File;
import java.util.Random;

public class AudioClickLayout extends LinearLayout implements
		AudioClickButton.onRecordListener, View.OnClickListener {

	private ImageView imgDelete; // 删除按钮

	private TextView tvTip; // 提示语

	private RelativeLayout timerLayout;
	private Chronometer timer; // 计时器
	private AudioFlashViewReverse audioFlashViewLeft;
	private AudioFlashView audioFlashViewRight;

	private AudioClickButton btnRecord; // 录音按钮
	private onRecordListener onRecordListener;
	private MediaPlayer mediaPlayer;
	private String audioPath;

	private boolean isPlaying = false;
	/**
	 * Elapsed milliseconds of the last recording, read from the chronometer base.
	 */
	private long recordingTime = 0; // 录制时长
	private boolean isRecording = false;
	/**
	 * Recording cap in milliseconds; a negative value means none was set, and prepared() then uses
	 * three minutes (180000 ms).
	 */
	private long maxSoundLength = -1;
	/**
	 * Chronometer text captured when a recording is kept, restored after playback so the display
	 * shows the recording length again.
	 */
	private String recordDuration;
	private ImageView imgPlay;

	private Context mContext;

	private int voiceLevel;
	/**
	 * Whole seconds, from integer division of the elapsed milliseconds by 1000.
	 */
	private long duration; // 录音时长

	private String soundUrl;

	private AudioManager mgr;

	public interface onRecordListener {

		void onFinish(long duration, String audioPath);

		void onDelete();
	}

	public AudioClickLayout(Context context) {
		this(context, null);
	}

	public AudioClickLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mContext = context;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		 // 删除按钮
		imgDelete = (ImageView) findViewById(R.id.img_delete);
		imgDelete.setOnClickListener(this);

		tvTip = (TextView) findViewById(R.id.tv_tip);

		 // 录音按钮
		btnRecord = (AudioClickButton) findViewById(R.id.btn_record);
		btnRecord.setRecordListener(this);

		timerLayout = (RelativeLayout) findViewById(R.id.time_counter_layout);
		timer = (Chronometer) findViewById(R.id.timer);

		audioFlashViewLeft = (AudioFlashViewReverse) findViewById(R.id.flashViewLeft);
		audioFlashViewRight = (AudioFlashView) findViewById(R.id.flashViewRight);

		// The tick listener is skipped in the layout editor. Before prepared() sets isRecording,
		// the -1 default stops nothing. Once recording, a 180000 ms limit ends it at the first
		// tick reaching three minutes through btnRecord.stop(), which leads back into
		// onFinishedRecord.
		if (!isInEditMode()) {
			timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					long time = (SystemClock.elapsedRealtime() - timer
							.getBase());
					if (time >= maxSoundLength && isRecording) {
						btnRecord.stop();
					}
				}
			});
		}
	}

	public void setOnRecordListener(onRecordListener onRecordListener) {
		this.onRecordListener = onRecordListener;
	}

	/**
	 * Loads an existing sound for playback instead of a recording; duration is shown through
	 * DateUtils.FormatSecond and later returned by getDuration.
	 */
	public void setSoundUrl(String soundUrl, long duration) {
		this.soundUrl = soundUrl;
		this.duration = duration;
		timerLayout.setVisibility(View.VISIBLE);
		timer.setText(DateUtils.FormatSecond(duration));
		// The empty path takes onFinishedRecord's review branch: delete icon shown, button in play
		// state.
		onFinishedRecord("");
		// onFinishedRecord overwrote duration with the chronometer's elapsed seconds, so the
		// caller's value is put back.
		this.duration = duration;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_delete:
			deleteRecord();
			break;
		case R.id.imgSend:
			// Sends only when a recording path exists; duration is in whole seconds.
			if (null != onRecordListener && !TextUtils.isEmpty(audioPath)) {
				onRecordListener.onFinish(duration, audioPath);
			}
			break;
		}
	}

	/**
	 * 设置提示语
	 */
	public void setTipText(int resId) {
		// Zero or a negative id clears the tip instead of being looked up as a resource.
		if (resId <= 0) {
			tvTip.setText("");
		} else {
			tvTip.setText(resId);
		}
	}

	public long getDuration() {
		return duration;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void hideTimerLayout() {
		if (null != timerLayout && timerLayout.getVisibility() == View.VISIBLE) {
			timerLayout.setVisibility(View.GONE);
		}
	}

	public void showTimerLayout() {
		if (null != timerLayout && timerLayout.getVisibility() != View.VISIBLE) {
			timerLayout.setVisibility(View.VISIBLE);
		}
	}

	private void deleteRecord() {
		try {
			// Playback is stopped and released before its file is deleted, and the button ends in
			// STATE_NORMAL so the next tap records again.
			if (isPlaying && (null != mediaPlayer)) {
				isPlaying = false;
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			setTipText(R.string.click_record);

			if (!TextUtils.isEmpty(audioPath)) {
				File tmp = new File(audioPath);
				if (tmp.exists()) {
					tmp.delete();
				}
				audioPath = null;
				recordingTime = 0;
				closeAnimation();
				timer.setBase(SystemClock.elapsedRealtime());

			}

			if (null != onRecordListener) {
				onRecordListener.onDelete();
				// The icon is hidden here only when a listener is set; closeAnimation already
				// hides it whenever a path existed.
				imgDelete.setVisibility(GONE);
			}

			btnRecord.reset();
			btnRecord.setState(AudioClickButton.STATE_NORMAL);
			// INVISIBLE keeps the timer's space in the layout, unlike the GONE used by
			// hideTimerLayout.
			timerLayout.setVisibility(INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepared() {
		setTipText(R.string.release_to_end_audio);
		timerLayout.setVisibility(VISIBLE);

		try {
			// Stops any chronometer still running, for example from playback, before restarting it
			// at the current time for this recording.
			timer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		timer.setBase(SystemClock.elapsedRealtime());
		timer.start();

		if (maxSoundLength < 0) {
			maxSoundLength = 3 * 60 * 1000;
		}

		isRecording = true;
	}

	@Override
	public void onFinishedRecord(String audioPath) {

		isRecording = false;
		// Elapsed time is taken before the branches, so every path, including the empty one from
		// setSoundUrl, overwrites duration.
		recordingTime = (SystemClock.elapsedRealtime() - timer.getBase());
		duration = recordingTime / 1000;
		if (!TextUtils.isEmpty(audioPath)) {
			recordingTime = (SystemClock.elapsedRealtime() - timer.getBase());
			duration = recordingTime / 1000;
			// Integer division drops partial seconds: 1800 ms gives 1 and is kept, while 950 ms
			// gives 0 and the view returns to its idle state.
			if (duration >= 1) {
				recordDuration = timer.getText().toString();
				timer.stop();
				this.audioPath = audioPath;
				openAnimation();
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
				btnRecord.setState(AudioClickButton.STATE_NORMAL);
				timerLayout.setVisibility(INVISIBLE);
				setTipText(R.string.click_record);
			}
		} else {
			// An empty path means a sound supplied through setSoundUrl; audioPath stays unset, so
			// playback falls back to soundUrl.
			imgDelete.setVisibility(VISIBLE);

			btnRecord.setPlayState();

			audioFlashViewRight.reset();
			audioFlashViewLeft.reset();

			setTipText(R.string.play_audio);
		}
	}

	/**
	 * 显示动画
	 */
	private void openAnimation() {
		// Made visible first so its 300 ms slide in from 50 dp on the left is seen.
		imgDelete.setVisibility(VISIBLE);

		TranslateAnimation animationRight = new TranslateAnimation(
				-DensityUtils.dip2px(mContext, 50.0f), 0.0f, 0.0f, 0.0f);
		animationRight.setDuration(300);
		animationRight.setInterpolator(new AccelerateDecelerateInterpolator());

		imgDelete.startAnimation(animationRight);
	}

	/**
	 * 关闭动画
	 */
	private void closeAnimation() {

		AnimationSet setLeft = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(300);

		TranslateAnimation animationLeft = new TranslateAnimation(0, DensityUtils.dip2px(mContext, 50.0f), 0, 0);
		animationLeft.setDuration(300);
		animationLeft.setInterpolator(new AccelerateDecelerateInterpolator());
		setLeft.addAnimation(alphaAnimation);
		setLeft.addAnimation(animationLeft);

		AnimationSet setRight = new AnimationSet(true);
		TranslateAnimation animationRight = new TranslateAnimation(0, -DensityUtils.dip2px(mContext, 50.0f), 0, 0);
		animationRight.setDuration(300);
		animationRight.setInterpolator(new AccelerateDecelerateInterpolator());
		setRight.addAnimation(alphaAnimation);
		setRight.addAnimation(animationRight);

		// The shared alpha animation fades the icon while setRight slides it 50 dp left over 300
		// ms.
		imgDelete.startAnimation(setRight);
		// The icon and timer are hidden straight after the animation is started, not when it ends.
		imgDelete.setVisibility(GONE);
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
		btnRecord.setState(AudioClickButton.STATE_NORMAL);
		timerLayout.setVisibility(INVISIBLE);
		setTipText(R.string.click_record);

	}

	/**
	 * Unlike onCancel, this leaves the chronometer and the button's own flags untouched and only
	 * restores the idle display.
	 */
	public void reset() {
		isRecording = false;
		recordingTime = 0;
		timer.setBase(SystemClock.elapsedRealtime());
		closeAnimation();
		btnRecord.setState(AudioClickButton.STATE_NORMAL);
		timerLayout.setVisibility(INVISIBLE);
		setTipText(R.string.click_record);
	}

	private void playRecord() {
		// A new player is built for each play and dropped again on completion, error or stop().
		mediaPlayer = new AutoMediaPlayer();
		try {

			if (!TextUtils.isEmpty(audioPath)) {
				// A local recording takes precedence over soundUrl.
				mediaPlayer.setDataSource(audioPath);
			} else {
				mediaPlayer.setDataSource(soundUrl);
			}

			// Preparation is asynchronous, and start() happens only in onPrepared, while the
			// button and chronometer switch to the playing state at once.
			mediaPlayer.prepareAsync();

			isPlaying = true;

			btnRecord.setState(AudioClickButton.STATE_STOP);
			timer.setBase(SystemClock.elapsedRealtime());
			timer.start();

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlaying = false;
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}

							timer.stop();
							timer.setBase(SystemClock.elapsedRealtime());
							if (!(TextUtils.isEmpty(recordDuration)))
								timer.setText(recordDuration);
							btnRecord.setState(AudioClickButton.STATE_PLAY);

							handler.removeMessages(1);

							audioFlashViewRight.reset();
							audioFlashViewLeft.reset();

							setTipText(R.string.play_audio);

						}
					});

			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isPlaying = false;
					mp.reset();
					mp.release();
					mediaPlayer = null;
					// Returning false makes MediaPlayer also call the completion listener, which
					// then finds mediaPlayer null and only resets the display.
					return false;
				}
			});

			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			if (null != mediaPlayer) {
				mediaPlayer.release();
			}
		}
		// Starts the bar animation even if setup threw; when isPlaying is false it runs once and
		// flattens the bars.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void stop() {
		// Acts only during playback; reached through the button's STATE_STOP tap and on detach.
		if (isPlaying && (null != mediaPlayer)) {
			isPlaying = false;
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

			timer.stop();
			timer.setBase(SystemClock.elapsedRealtime());
			if (!(TextUtils.isEmpty(recordDuration)))
				timer.setText(recordDuration);
			btnRecord.setState(AudioClickButton.STATE_PLAY);

			handler.removeMessages(1);

			audioFlashViewRight.reset();
			audioFlashViewLeft.reset();

			setTipText(R.string.play_audio);

		}
	}

	@Override
	public void play() {
		playRecord();
	}

	@Override
	public void updateVolume(int level) {
		// Builds 14 bar heights around the level, each a random 0 to 29 plus level minus 10.
		// Non-positive results become 10, so for level 15 a bar ranges over 5 to 34. A level of 1
		// or less gives a flat row of 10s.
		int num[] = new int[14];
		if (level > 1) {
			Random r = new Random();
			for (int i = 0; i < num.length; i++) {
				int n = r.nextInt(30) + level - 10;
				if (n > 0) {
					num[i] = n;
				} else {
					num[i] = 10;
				}
			}
		} else {
			for (int i = 0; i < num.length; i++) {
				num[i] = 10;
			}
		}
		audioFlashViewLeft.updatePicthNum(level, num);
		audioFlashViewRight.updatePicthNum(level, num);
	}

	// Animates the volume bars every 300 ms while playback is running
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int level = getVoiceLevel();
			// voiceLevel at or below zero becomes 10, giving bars from 1 to 29, with a zero draw
			// shown as 10.
			if (level <= 0) {
				level = 10;
			}
			int num[] = new int[14];
			if (level > 0) {
				Random r = new Random();
				for (int i = 0; i < num.length; i++) {
					int n = r.nextInt(30) + level - 10;
					if (n > 0) {
						num[i] = n;
					} else {
						num[i] = 10;
					}
				}
			} else {
				for (int i = 0; i < num.length; i++) {
					num[i] = 10;
				}
			}

			audioFlashViewLeft.updatePicthNum(level, num);
			audioFlashViewRight.updatePicthNum(level, num);

			// Reposts only while playback runs; the last pass flattens both bar views.
			if (isPlaying) {
				handler.sendEmptyMessageDelayed(1, 300);
			} else {
				audioFlashViewRight.reset();
				audioFlashViewLeft.reset();
			}
		}

	};

	private int getVoiceLevel() {
		return voiceLevel;
	}

	public void setMaxSoundLength(long ms) {
		maxSoundLength = ms;
	}

	public void stopRecording() {
		// Ends an ongoing recording early through the button, so the usual onFinishedRecord path
		// runs; it does nothing before onFinishInflate has found the views.
		if (null != btnRecord && null != timer) {
			if (isRecording) {
				btnRecord.stop();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops playback and polling, then deletes the file at audioPath as the view leaves the
		// window.
		stop();
		handler.removeMessages(1);
		clearRecordFiles();
		super.onDetachedFromWindow();
	}

	private void clearRecordFiles() {
		try {
			if (!TextUtils.isEmpty(audioPath)) {
				File tmp = new File(audioPath);
				if (tmp.exists()) {
					tmp.delete();
				}
			}
		} catch (Exception e) {
			// Failures while deleting are only logged.
			e.printStackTrace();
		}
	}
}
