/*
 * A MediaPlayer that requests music-stream audio focus each time playback starts and abandons it
 * on stop or release, passing every focus change it receives to an optional callback.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.evredor.kid.KuyuApplication;

public class AutoMediaPlayer extends MediaPlayer implements android.media.AudioManager.OnAudioFocusChangeListener {
	
	private android.media.AudioManager mgr;
	private OnAudioMediaPlayerFoucusChanged callBack;

	
	public AutoMediaPlayer() {
		super();
		MediaPlayer mplayer = new MediaPlayer(); 
		mplayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
	}
	
	public AutoMediaPlayer(OnAudioMediaPlayerFoucusChanged callBack) {
		this();
		this.callBack = callBack;
	}
	
	@Override
	public void start() throws IllegalStateException {
		super.start();
		if(mgr == null){
			mgr = (android.media.AudioManager) KuyuApplication.application.getSystemService(Context.AUDIO_SERVICE);
		}
		// Focus is requested only after super.start(), so if starting throws, no focus is taken.
		mgr.requestAudioFocus(this,android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public void release() {
		if(mgr != null){
			mgr.abandonAudioFocus(this);
			// Clearing mgr makes a later start() fetch the audio service again.
			mgr = null;
		}
		super.release();
	}
	
	@Override
	public void stop() throws IllegalStateException {
		if(mgr != null){
		mgr.abandonAudioFocus(this);
		}
		super.stop();
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		// focusChange is the platform's focus code, such as a loss or a gain; with no callback set
		// it is dropped.
		if(callBack != null){
			callBack.onMediaFoucusChanged(focusChange);
		}
	}
	
	public void setOnAuodioMediaPlayerFoucusChangedListener(OnAudioMediaPlayerFoucusChanged callBack){
		this.callBack = callBack;
	}
	
	public  interface OnAudioMediaPlayerFoucusChanged{
		public void onMediaFoucusChanged(int focusChange);
	}

}
