/*
 * Records microphone audio into a new timestamp-named .amr file under the given directory, reusing
 * one MediaRecorder across takes. prepare() configures and starts a take, requests audio focus and
 * then notifies the listener. release() frees the recorder and the focus, and cancel() also
 * deletes the last file, whose path stays in mCurrentPath after release.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.evredor.kid.KuyuApplication;

import java.io.File;

/**
 * The class shares its simple name with the platform audio service, so that platform type is
 * written out in full here.
 */
public class AudioManager  implements android.media.AudioManager.OnAudioFocusChangeListener{

	private MediaRecorder			recorder;

	private String					mDir;
	private String					mCurrentPath;
	private boolean					isReady;

	private onPrepareListener		mPrepareListener;
	private android.media.AudioManager mgr;

	public AudioManager(String mDir)
	{
		this.mDir = mDir;
	}

	public void prepare()
	{
		isReady = false;

		File dir = new File(mDir);
		if (!dir.exists())
		{
			dir.mkdir();
		}

		File file = new File(dir, generateAudioFileName());
		try
		{
			mCurrentPath = file.getPath();
			
			if (recorder == null)
			{
				recorder = new MediaRecorder();
			}
			else
			{
				recorder.reset();
			}
				int channels = 2; 
				final int sampleRate = 16000;
			recorder.setAudioChannels(channels);
			recorder.setAudioSamplingRate(sampleRate);
			// The calls go source, then output format, encoder and output file, then prepare and
			// start, as the MediaRecorder state machine requires; calls out of order throw
			// IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT); 
			
			recorder.setOutputFile(mCurrentPath);
			recorder.prepare();
			isReady = true;
			recorder.start();
			// A focus failure is caught on its own, so the listener still hears that recording has
			// started.
			try {
				mgr = (android.media.AudioManager) KuyuApplication.application.getSystemService(Context.AUDIO_SERVICE);
				mgr.requestAudioFocus(this, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (mPrepareListener != null)
			{
				mPrepareListener.prepared();
			}
		} catch (Exception e)
		{
			// A failure anywhere in setup or start skips the listener and is only printed.
			e.printStackTrace();
		}
	}

	private String generateAudioFileName()
	{
		long currentTime = System.currentTimeMillis();
		return currentTime + ".amr";
	}

	public void release()
	{
		try {
			if (recorder != null)
			{
				recorder.setOnErrorListener(null);
				// stop() throws if the recorder never reached the recording state; catching it
				// lets release() still free the recorder.
				try {
					recorder.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
			}
			mgr.abandonAudioFocus(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancel()
	{
		release();
		if (!TextUtils.isEmpty(mCurrentPath))
		{
			File file = new File(mCurrentPath);
			if (file.exists())
			{
				file.delete();
			}
		}
	}
	
	/**
	 * @param maxStep 最大等级
	 * @return 当前音量等级
	 */
	public int getVoiceLevel(int maxStep)
	{
		int result = 0;
		try {
			// getMaxAmplitude gives the peak since the previous call, 0..32767, which this scales
			// to 1..maxStep. For example, maxStep 7 with a peak of 16384 gives 7*16384/32768 = 3,
			// plus 1 = 4. With no recorder, the exception leaves the result at 0.
			result = maxStep * recorder.getMaxAmplitude() / 32768 + 1;
		} catch (Exception e) {
				e.printStackTrace();
		}
		return result;
	}

	public static interface onPrepareListener
	{
		void prepared();
	}

	public String getmCurrentPath() {
		return mCurrentPath;
	}

	public void setmPrepareListener(onPrepareListener mPrepareListener) {
		this.mPrepareListener = mPrepareListener;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

}
