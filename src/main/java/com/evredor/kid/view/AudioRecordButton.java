/*
 * Press-and-hold record button whose background follows three states. A long press checks the
 * microphone permission and asks the AudioManager to prepare; its prepared callback marks
 * recording and starts a handler that reports the voice level every 300 ms. Lifting the finger
 * finishes the take and passes the file path to the listener, dragging well outside the button
 * cancels it, and stop() ends it from code. After a finish the button sits in STATE_PLAY, and
 * later presses go to the listener's play or stop instead of recording.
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
import com.evredor.kid.utils.AudioManager;
import com.evredor.kid.view.uilalertview.AlertDialog;

/**
 * 自定义界面
 */
public class AudioRecordButton extends Button implements AudioManager.onPrepareListener
{

	public static final int STATE_NORMAL = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_PLAY = 2;
	// 已经开始录音
	private boolean isRecording;
	public static final int DISTANCE_TO_CANCEL = 100;
	
	private AudioManager audioManager;
	private int mCurState = STATE_NORMAL;
	private float mTime = 0;
	// 是否已主动停止
	private boolean isToStop = false;
	private onRecordListener recordListener;

	private Context mContext;

	public AudioRecordButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (!isInEditMode())
		{
			mContext = context;
			audioManager = new AudioManager(context.getCacheDir()
					.getAbsolutePath());
			// Registers this view so the recorder calls prepared() once it is ready.
			audioManager.setmPrepareListener(this);
			timerRunnable = new MyCounterRunnable();
			setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					// Recording starts only with RECORD_AUDIO granted; otherwise a dialog is shown
					// on the current activity, if there is one, and nothing is prepared.
					if (PermissionChecker.checkSelfPermission(mContext,
							Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
					{
						audioManager.prepare();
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
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
	}

	public AudioRecordButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AudioRecordButton(Context context)
	{
		this(context, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Keeps a scrolling parent from taking over the gesture while the finger is down, so moves
		// outside still reach the cancel check.
		getParent().requestDisallowInterceptTouchEvent(true);
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action)
		{
		// 按下
		case MotionEvent.ACTION_DOWN:
			// Cleared on each new press; stop() sets it so the MOVE and UP events of the same
			// gesture neither cancel nor finish the take a second time.
			isToStop = false;
			if (mCurState == STATE_PLAY)
			{ // 播放
				if (recordListener != null)
					recordListener.play();
				// Returning false for ACTION_DOWN means this view gets no more events of the
				// gesture, so a press in the play or stop state never starts a long-press
				// recording.
				return false;
			}
			else if (mCurState == STATE_STOP)
			{ // 停止
				if (recordListener != null)
					recordListener.stop();
				return false;
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			if (!isToStop)
			{
				if (isRecording)
				{
					// Cancel drops the take: flags cleared, recorder released, listener told, and
					// level polling stopped.
					if (wantToCancel(x, y))
					{
						reset();
						audioManager.release();
						if (recordListener != null)
							recordListener.onCancel();
						handler.removeMessages(1);
					}
				}
			}

			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			if (!isToStop)
			{
				if (isRecording)
				{
					reset();
					// A finished take moves the button to STATE_PLAY, so the next press is routed
					// to the listener's play().
					changeState(STATE_PLAY);
					if (recordListener != null)
					{
						recordListener.onFinishedRecord(audioManager.getmCurrentPath());
						handler.removeMessages(1);
					}
					audioManager.release();
				}
				else
				{
					// 准备没完成又抬起
					reset();
					// Finger lifted before prepared() arrived, so the button simply returns to the
					// idle state with no file reported.
					changeState(STATE_NORMAL);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	// 回调函数，准备完毕
	@Override
	public void prepared()
	{
		isRecording = true;
		if (recordListener != null)
		{
			recordListener.prepared();
			// Polling starts only when a listener exists, matching the finish paths, which remove
			// message 1 only in that case.
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}
	
	/**
	 * 获取触摸距离，如果超出范围则取消
	 */
	private boolean wantToCancel(int x, int y)
	{
		// Any x outside 0..width cancels; vertically 100 pixels of slack apply, so with height 80
		// a y of 181 cancels but 180 does not.
		if (x < 0 || x > getWidth())
			return true;
		if (y < -DISTANCE_TO_CANCEL || y > getHeight() + DISTANCE_TO_CANCEL)
			return true;
		return false;
	}

	private void changeState(int state)
	{
		if (mCurState != state)
		{
			mCurState = state;
			switch (state)
			{
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.record);
				break;
			case STATE_STOP:
				setBackgroundResource(R.drawable.play);
				break;
			case STATE_PLAY:
				setBackgroundResource(R.drawable.stop);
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

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops polling and, mid-take, releases the recorder so no level updates or recording
		// continue after the view is gone.
		handler.removeMessages(1);
		if (isRecording)
		{
			reset();
			audioManager.release();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Created on the thread that builds the view; each message reads a level with argument 20,
	 * turns zero or negative readings into 10, reports it and re-posts itself 300 ms later until
	 * message 1 is removed.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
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
		// Clears only the flags; the state and the recorder are left to the caller.
		isRecording = false;
		mTime = 0;
	}

	private Runnable timerRunnable;

	// 计时线程
	class MyCounterRunnable implements Runnable
	{

		/**
		 * Adds 0.1 to mTime every 100 ms while isRecording holds, so three seconds of recording
		 * give about 3.0; reset ends the loop.
		 */
		@Override
		public void run()
		{
			try
			{
				while (isRecording)
				{
					Thread.sleep(100);
					mTime += 0.1f;
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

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
		// Finishes a take from code the same way as lifting the finger: STATE_PLAY, path to the
		// listener, polling stopped, recorder released; with no take running only isToStop is set.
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
