/*
 * Plays audio through one static player that is reused across plays by resetting it, and tracks
 * which caller's callback owns the current playback. play resets or creates the player, records
 * its callback as the owner, prepares asynchronously and starts once prepared. A static preparing
 * flag lets stopPresent choose between a full release during preparation and a plain stop
 * afterwards. Two static helpers measure a form's sound length in milliseconds, with fixed
 * fallbacks.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;

import java.io.File;

/**
 * 播放器统一处理
 *
 */
public class MediaPlayerUtils implements AutoMediaPlayer.OnAudioMediaPlayerFoucusChanged{

	private static MediaPlayer mPlayer;
	private AudioManager mgr;
	/**
	 * True from prepareAsync until the prepared or error listener runs; a stop during this window
	 * releases the player instead of calling stop.
	 */
	private static boolean mPreparing = false;
	private static CallBack mLastCallBack;
	private CallBack mCallBack;
	@Override
	public void onMediaFoucusChanged(int foucusChanged) {
		switch (foucusChanged) {
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				stopAndRelease() ;
				break ;
			case AudioManager.AUDIOFOCUS_GAIN:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				break;
		}
	}

	public MediaPlayerUtils(CallBack callBack) {
		this.mCallBack = callBack ;
	}

	/**
	 * Notifies the previous owner first. Then it either creates the player on first use,
	 * double-checked under the class lock, or resets the existing one so a new data source can be
	 * set. If reset throws, the player is released and left null, so play's next call throws and
	 * its catch block reports the error.
	 */
	private void getPlayer(){
		if(mLastCallBack != null) {
			mLastCallBack.onStop();
			mLastCallBack = null ;
		}
		if(mPlayer == null) {
			synchronized (MediaPlayerUtils.class) {
				if(mPlayer == null) {
					mPlayer = new AutoMediaPlayer(this);
				}
			}
		} else {
			try {
				mPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
				releasePlayer();
			}
		}
	}

	public void setmCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public void play(final Context mContext, String path) {
		try {
			if(mContext != null && !TextUtils.isEmpty(path)){
				getPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流播放
				// Set after getPlayer so that getPlayer's onStop goes to the previous owner, not
				// to this one.
				mLastCallBack = mCallBack ;
				mPlayer.setDataSource(path);

				AudioManager mAudioManager = (AudioManager) mContext
						.getSystemService(Context.AUDIO_SERVICE);
				//获取当前音量
				float volume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mPlayer.setVolume(volume, volume);

				mPreparing = true ;
				mPlayer.prepareAsync();// 准备，异步
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						mPreparing = false ;
						if (mLastCallBack != null) {
							mLastCallBack.onPlay();
							mPlayer.start();
						}
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						stopAndRelease();
					}
				});
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer player, int arg1, int arg2) {
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call the completion listener; the player is kept, not released.
						mPreparing = false ;
						if(mLastCallBack != null) {
							mLastCallBack.onErro();
						}
						return true;
					}
				});
			}
		} catch (Exception e) {
			// Any exception while configuring reports onErro to the owner and releases the player,
			// but leaves the owner registered.
			mPreparing = false ;
			e.printStackTrace();
			if(mLastCallBack != null) {
				mLastCallBack.onErro();
			}
			releasePlayer();
		}
	}

	public boolean isPlaying(){
		boolean result = false ;
		try {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failure here goes through releasePresent, so the owner receives onStop.
			releasePresent() ;
		}
		return result ;
	}

	public boolean isRepetition() {
		boolean result = false ;
		if((mPlayer != null) && (mLastCallBack == mCallBack)) {
			result = true ;
		}
		return result ;
	}

	public static void releasePresent() {
		if(mLastCallBack != null) {
			mLastCallBack.onStop();
			mLastCallBack = null ;
		}
		mPreparing = false ;
		releasePlayer();
	}

	/**
	 * Does nothing when no owner is registered. While preparing it releases the player; otherwise
	 * it notifies the owner and calls stop, keeping the player object.
	 */
	public void stopPresent() {
		//先停掉，再释放
		if(mLastCallBack != null) {
			if (mPreparing) {
				releasePresent() ;
			} else {
				mLastCallBack.onStop();
				mLastCallBack = null ;
				stopPlayer() ;
			}
		}
	}

	 /**
	  * The player field is always null after this, so the next play creates a new player.
	  */
	 public void stopAndRelease(){
		 stopPresent();
		 releasePlayer();
	 }

	private void erroAndRelease() {
		if(mLastCallBack != null) {
			mLastCallBack.onErro();
			mLastCallBack = null ;
		}
		releasePlayer();
	}

	private static void stopPlayer() {
		try {
			if (mPlayer != null) {
				mPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("player", "failed to stop");
			releasePlayer() ;
		}
	}

	/**
	 * Clearing the field after release makes getPlayer create a new player rather than reset a
	 * released one.
	 */
	private static void releasePlayer(){
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface CallBack {
		void onPlay();
		void onStop();
		void onErro();
	}

	/**
	 * Adds 300 ms to the file's length, so a 2000 ms sound gives 2300. When the player cannot be
	 * created, the sum is not positive, or anything throws, 3000 is returned.
	 */
	public static int getDuration(Form form){
		int duration;
		try {
			MediaPlayer player = MediaPlayer.create(KuyuApplication.application, Uri.fromFile((new File(form.getLocalSound()))));
			duration = 0;
			if(player!= null){
				duration = player.getDuration() + 300;
				player.release();
			}
			if (duration <= 0){
				duration = 3000;
			}
		}catch (Exception e){
			e.printStackTrace();
			duration = 3000;
		}
		return duration;
	}

	/**
	 * Same measurement as getDuration, but it falls back to 1500 instead of 3000.
	 */
	public static int getDurationSpell(Form form){
		int duration;
		try {
			MediaPlayer player = MediaPlayer.create(KuyuApplication.application, Uri.fromFile((new File(form.getLocalSound()))));
			duration = 0;
			if(player!= null){
				duration = player.getDuration() + 300;
				player.release();
			}
			if (duration <= 0){
				duration = 1500;
			}
		}catch (Exception e){
			e.printStackTrace();
			duration = 1500;
		}
		return duration;
	}
}
