/*
 * Turns a single button into a tap-driven recorder and playback toggle. The first tap checks the
 * record-audio permission and asks the audio helper to prepare. The helper's prepared() callback
 * marks recording and starts a 300 ms volume poll. The next tap, or stop(), ends recording, hands
 * the file path to the listener and switches to the play icon. In the play and stop states, taps
 * are only forwarded to the listener's play() and stop(). mCurState drives both the click branch
 * and the background drawable through changeState.
 */
package com.evredor.kid.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evredor.kid.R;
import com.evredor.kid.utils.AppManager;
import com.evredor.kid.utils.AudioManager;
import com.evredor.kid.view.uilalertview.AlertDialog;

public class AudioClickButton extends Button implements
        AudioManager.onPrepareListener {

	/**
	 * STATE_STOP and STATE_NORMAL_STOP share the stop drawable. NORMAL_STOP is set while
	 * recording, and a tap in it ends the recording. STOP is set by the layout during playback,
	 * and a tap in it calls the listener's stop().
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_PLAY = 2;
	public static final int STATE_NORMAL_STOP = 3;
	private int mCurState = STATE_NORMAL;

	private boolean isRecording = false;
	private boolean isPlaying;

	/**
	 * Seconds of recording counted by MyCounterRunnable in 0.1 steps; reset() clears it.
	 */
	private float mTime = 0;
	private boolean isToStop = false;

	private Context mContext;

	private AudioManager audioManager;
	/**
	 * Pixel slack above and below the button inside which wantToCancel still keeps a touch.
	 */
	public static final int DISTANCE_TO_CANCEL = 50;

	private onRecordListener recordListener;

	private Runnable timerRunnable;

	private String filePath;

	public interface onRecordListener {

		void updateVolume(int level);

		void onFinishedRecord(String path);

		void prepared();

		void onCancel();

		void play();

		void stop();
	}

	public AudioClickButton(Context context) {
		this(context, null);
	}

	public AudioClickButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AudioClickButton(final Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (isInEditMode()) {
			return;
		}

		mContext = context;

		// Recordings are written under the app cache directory, which the audio helper receives as
		// its base path.
		audioManager = new AudioManager(
				context.getCacheDir().getAbsolutePath());

		// Registering this view is what brings prepared() back, so the recording flag and volume
		// polling start only once the recorder is ready, not on the tap itself.
		audioManager.setmPrepareListener(this);

		timerRunnable = new MyCounterRunnable();

		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurState == STATE_NORMAL) {
					if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
						audioManager.prepare();
						// The icon switches to stop before prepared() arrives, so a second tap can
						// end the recording.
						changeState(STATE_NORMAL_STOP);
					} else {
						try {
							// Without permission nothing is recorded; a one-button notice is shown
							// on the foreground activity, and any failure while building it is
							// only logged.
							Activity activity = AppManager.getAppManager().currentActivity();
							if (activity != null) {
								new AlertDialog(activity).builder()
										.setMsg(String.format(activity.getString(R.string.need_xx_permision), activity.getString(R.string.speaker_permision)))
										.setNegativeButton(activity.getString(R.string.OK), new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										})
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (mCurState == STATE_NORMAL_STOP) {
					// Clearing isRecording first ends the counter loop before the path is read and
					// the recorder released.
					reset();
					changeState(STATE_PLAY);
					if (recordListener != null) {
						filePath = audioManager.getmCurrentPath();
						recordListener.onFinishedRecord(filePath);
						// Stops the volume polling that prepared() started.
						handler.removeMessages(1);
					}
					audioManager.release();
				} else if (mCurState == STATE_PLAY) {
					if (recordListener != null) {
						recordListener.play();
					}
				} else if (mCurState == STATE_STOP) {
					if (recordListener != null) {
						recordListener.stop();
					}
				}
			}
		});
	}

	public void setPlayState() {
		changeState(STATE_PLAY);
	}

	class MyCounterRunnable implements Runnable {

		@Override
		public void run() {
			try {
				while (isRecording) {
					Thread.sleep(100);
					mTime += 0.1f;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends a recording the same way a tap in NORMAL_STOP does, so a length limit can stop it; when
	 * not recording it only sets isToStop.
	 */
	public void stop() {
		isToStop = true;

		if (isRecording) {
			changeState(STATE_PLAY);
			reset();
			if (recordListener != null) {
				filePath = audioManager.getmCurrentPath();
				recordListener.onFinishedRecord(audioManager.getmCurrentPath());
				handler.removeMessages(1);
			}
			audioManager.release();
		}
	}

	/**
	 * An x past either side cancels outright, while y has DISTANCE_TO_CANCEL of slack: with a
	 * height of 100, y from -50 to 150 keeps and 151 cancels.
	 */
	private boolean wantToCancel(int x, int y) {
		if (x < 0 || x > getWidth()) {
			return true;
		}

		if (y < -DISTANCE_TO_CANCEL || y > getHeight() + DISTANCE_TO_CANCEL) {
			return true;
		}
		return false;
	}

	private void changeState(int state) {
		// Repeating the current state is ignored, so the background changes only on a real
		// transition.
		if (mCurState != state) {
			mCurState = state;
			switch (mCurState) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.pic_recording_red);
				break;
			case STATE_STOP:
			case STATE_NORMAL_STOP:
				setBackgroundResource(R.drawable.pic_stop_red);
				break;
			case STATE_PLAY:
				setBackgroundResource(R.drawable.pic_play_red);
				break;
			}
		}
	}

	@Override
	public void prepared() {
		// Set here rather than on the tap, so stop() only finishes a recording the helper has
		// actually prepared.
		isRecording = true;

		if (recordListener != null) {
			recordListener.prepared();
			// Polling starts only when a listener exists, since its readings go nowhere else.
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}

	// Polls the recording volume every 300 ms and forwards it to the listener
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reposts itself after each reading with no end condition, so it runs until
			// removeMessages(1); levels at or below zero are lifted to 10.
			int level = audioManager.getVoiceLevel(20);
			if (level <= 0) {
				level = 10;
			}
			if (recordListener != null) {
				recordListener.updateVolume(level);
			}
			handler.sendEmptyMessageDelayed(1, 300);
		}
	};

	public void reset() {
		isRecording = false;
		mTime = 0;
	}

	public void setRecordListener(onRecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public void setState(int state) {
		changeState(state);
	}
}
