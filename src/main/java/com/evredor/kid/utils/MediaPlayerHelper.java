/*
 * Plays one audio path at a time through a single static player that every instance shares. The
 * most recent caller's callback sits in a static slot, so whichever instance releases the player
 * can tell it playback stopped. play gets a fresh player from getPlayer, which first tears down
 * the previous player and its callback, then sets stream, volume and source, prepares
 * asynchronously and starts in the prepared listener. Completion, errors and audio focus loss all
 * lead back to releasePlayer, which detaches the player from the static field at once and stops
 * and releases it on a separate thread.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantLock;

public class MediaPlayerHelper implements AutoMediaPlayer.OnAudioMediaPlayerFoucusChanged{
    /**
     * Shared by all instances; null means nothing is playing or preparing.
     */
    private static MediaPlayer mPlayer;
    private CallBack mCallBack;
    /**
     * Receives onStop when the current player is released, and is cleared right after, so each
     * registered callback is told at most once.
     */
    private static CallBack mLastCallBack;
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Holds the path from play until the next release, which resets it to empty.
     */
    public static String mPlayingUrl = "";

    public MediaPlayerHelper(CallBack callBack){
        this.mCallBack = callBack;
    }

    public static void registerCallBack(CallBack callBack) {
        mLastCallBack = callBack;
    }

    public static void stopAndRelease() {
        releasePlayer();
    }

    private synchronized static void releasePlayer() {
        mPlayingUrl = "";
        if (mLastCallBack != null) {
            mLastCallBack.onStop();
            mLastCallBack = null;
        }
        if (mPlayer != null) {
            final MediaPlayer releasePlayer = mPlayer;
            // The field is cleared before the worker thread starts, so a following getPlayer can
            // install a new player without waiting for the old one to finish releasing.
            mPlayer = null;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.yield();
                    try {
                        if (isPlaying()) {
                            releasePlayer.stop();
                        }
                        releasePlayer.release();
                        LogUtils.logInfo("MediaPlayer Released");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Any exception from the player is treated as a broken state: it is logged, the player is
     * released (which sends onStop), and false is returned.
     */
    public static boolean isPlaying() {
        boolean result = false;
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopAndRelease();
        }
        return result;
    }

    /**
     * If the lock is already held, this returns false at once instead of waiting, and play then
     * reports onErro to its own callback.
     */
    private boolean getPlayer(Context context, String path) {
        boolean result = false;
        if (!lock.isLocked()) {
            lock.lock(); //防止在新的Media对象创建之前调用成员Media
            LogUtils.logInfo(android.os.Process.myTid() + " locked");
            try {
                // Releasing first sends onStop to the previous owner before this instance's
                // callback becomes the registered one.
                releasePlayer();
                registerCallBack(mCallBack);
                mPlayer = new AutoMediaPlayer(this);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                releasePlayer();
            } finally {
                if (lock.isLocked()) {
                    LogUtils.logInfo(android.os.Process.myTid() + " unlock");
                    lock.unlock();
                }
            }
        }
        return result;
    }

    public void registerCallBack() {
        registerCallBack(mCallBack);
    }

    /**
     * Success is not reported until preparation finishes, when onPlay comes just before start. A
     * null context, empty path or busy lock sends onErro. An exception while configuring releases
     * the player without calling onErro.
     */
    public void play(final Context mContext, String path) {
        try {
            if (mContext != null && !TextUtils.isEmpty(path) && getPlayer(mContext, path)
                    && mPlayer != null) {
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        // Returning true marks the error as handled; the player is released and
                        // the owner gets onStop.
                        releasePlayer();
                        return true;
                    }
                });
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流播放
                AudioManager mAudioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);

                // 获取当前音量
                float volume = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                mPlayer.setVolume(volume, volume);
                mPlayingUrl = path;
                mPlayer.setDataSource(mPlayingUrl);

                mPlayer.prepareAsync();// 准备，异步
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Playback starts only while some callback is registered; releasePlayer
                        // clears it, so after a release neither onPlay nor start happens here.
                        if (mLastCallBack != null) {
                            mLastCallBack.onPlay();
                            player.start();
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        releasePlayer();
                    }
                });
            } else {
                mCallBack.onErro();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }



    /**
     * True only when a player exists and the registered callback is this instance's own. For
     * example, if helper A starts playback and helper B asks, B gets false.
     */
    public boolean isRepetition() {
        boolean result = false;
        if ((mPlayer != null) && (mLastCallBack == mCallBack)) {
            result = true;
        }
        return result;
    }

    @Override
    public void onMediaFoucusChanged(int foucusChanged) {
        switch (foucusChanged) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                stopAndRelease();
                break;
            default:
                break;
        }
    }

    /**
     * onStop comes from releasePlayer; onErro comes only from play's precondition check.
     */
    public interface CallBack{
        void onPlay();
        void onStop();
        void onErro();
    }
}
