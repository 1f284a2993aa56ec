/*
 * Tap-to-toggle record button that records through WAVAudioRecordManager. A tap in STATE_NORMAL
 * checks the microphone permission, starts prepare and switches at once to STATE_RECORDING with a
 * transparent background and volume polling every 300 ms. A tap while recording calls stop(),
 * which reports the file path and leaves STATE_PLAY; the manager's prepared and prepareFailed
 * callbacks confirm or roll back the switch. In STATE_PLAY and STATE_STOP a tap is passed to the
 * listener.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.evredor.kid.R;
import com.evredor.kid.utils.AppManager;
import com.evredor.kid.utils.wavrecord.WAVAudioRecordManager;
import com.evredor.kid.view.uilalertview.AlertDialog;

public class AudioRecordButtonCourse extends Button implements WAVAudioRecordManager.onPrepareListener
{

	public static final int STATE_NORMAL = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_PLAY = 2;
	public static final int STATE_RECORDING = 3;
	// 已经开始录音
	private boolean isRecording;
	
	private WAVAudioRecordManager audioManager;
	private int mCurState = STATE_NORMAL;
	// 是否已主动停止
	private boolean isToStop = false;
	private onRecordListener recordListener;

	private Context mContext;

	public AudioRecordButtonCourse(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isInEditMode())
		{
			mContext = context;
			audioManager = new WAVAudioRecordManager(context.getCacheDir()
					.getAbsolutePath());
			audioManager.setmPrepareListener(this);
		}
	}

	public AudioRecordButtonCourse(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AudioRecordButtonCourse(Context context)
	{
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Stops a scrolling parent from taking over the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
		int action = event.getAction();

		switch (action)
		{
		// 按下
		case MotionEvent.ACTION_DOWN:
			switch (mCurState)
			{
			case STATE_NORMAL:
				// 录音
				if (PermissionChecker.checkSelfPermission(mContext,
						Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
				{
					audioManager.prepare();
					// Switches to recording on the tap itself instead of waiting for prepared(),
					// so the button changes before the recorder is ready.
					preparing();
				}
				else
				{
					try
					{
						Activity activity = AppManager.getAppManager()
								.currentActivity();
						if (activity != null)
						{
							new AlertDialog(activity)
									.builder()
									.setMsg(String.format(
											activity.getString(R.string.need_xx_permision),
											activity.getString(R.string.speaker_permision)))
									.setNegativeButton(activity.getString(R.string.OK),
											new OnClickListener()
											{
												@Override
												public void onClick(View view)
												{

												}
											}).show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Returning false for ACTION_DOWN drops the rest of the gesture when the
					// permission is missing.
					return false;
				}
				break;
			case STATE_STOP:
				// 停止
				if (recordListener != null)
					recordListener.stop();
				// Returning false ends the gesture here, so the listener's stop() is the only
				// effect of the tap.
				return false;
			case STATE_PLAY:
				// 播放
				if (recordListener != null)
					recordListener.play();
				return false;
			case STATE_RECORDING:
				// There is no break, so after stopping control falls into default and on to the
				// normal button handling.
				stop();
			default:
				break;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	// 回调函数，准备完毕
	@Override
	public void prepared()
	{
		// When preparing() has already switched, changeState does nothing here; this callback
		// mainly sets the flag again and notifies the listener.
		changeState(STATE_RECORDING);
		isRecording = true;
		if (recordListener != null)
		{
			recordListener.prepared();
		}
	}

	public void preparing()
	{
		changeState(STATE_RECORDING);
		isRecording = true;
		if (recordListener != null)
		{
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}

	@Override
	public void prepareFailed()
	{
		// Undoes preparing(): back to STATE_NORMAL, polling removed and the recorder released.
		reset();
		changeState(STATE_NORMAL);
		if (recordListener != null)
		{
			handler.removeMessages(1);
		}
		audioManager.release();
	}

	private void changeState(int state)
	{
		if (mCurState != state)
		{
			mCurState = state;
			switch (state)
			{
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.icon_normal);
				break;
			case STATE_STOP:
				setBackgroundResource(R.drawable.icon_stop);
				break;
			case STATE_PLAY:
				setBackgroundResource(R.drawable.icon_play);
				break;
			case STATE_RECORDING:
				// The recording state shows no drawable, only a transparent background color.
				setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				break;
			default:
				break;
			}
		}
	}

	public void setState(int state)
	{
		changeState(state);
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Reads a level with argument 20, reports 10 for zero or negative readings, and
			// re-posts itself every 300 ms until message 1 is removed.
			int volume = audioManager.getVoiceLevel(20);
			if (volume <= 0)
			{
				volume = 10;
			}
			if (recordListener != null)
				recordListener.updateVolume(volume);
			handler.sendEmptyMessageDelayed(1, 300);
		}

	};

	public void reset()
	{
		isRecording = false;
	}

	public void setRecordListener(onRecordListener recordListener)
	{
		this.recordListener = recordListener;
	}

	// 录音监听接口
	public interface onRecordListener
	{
		public void prepared();

		public void updateVolume(int level);

		public void onFinishedRecord(String audioPath);

		public void onCancel();

		public void play();

		public void stop();
	}

	// 主动停止
	public void stop()
	{
		// Reports the file path and moves to STATE_PLAY only if a take is running; otherwise it
		// only sets isToStop.
		isToStop = true;
		if (isRecording)
		{
			reset();
			changeState(STATE_PLAY);
			if (recordListener != null)
			{
				recordListener.onFinishedRecord(audioManager.getmCurrentPath());
				handler.removeMessages(1);
			}
			audioManager.release();
		}
	}

}
