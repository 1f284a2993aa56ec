/*
 * Base class for the preschool exam question fragments. It unpacks one question from the fragment
 * arguments and records a score for the chosen answer into per-question arrays held by the hosting
 * PreTestActivity. It also plays the question's audio. Subclasses call getArgument before using
 * the parsed fields, then call setCourse from their click handlers each time the child picks, so
 * the last pick for a question is the one stored. Audio setup runs on the application's shared
 * executor, and the single mediaPlayer field holds at most the latest player, which stopMedia and
 * the player's own listeners release.
 */
package com.evredor.kid.fragments.PreSchoolExam;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.PreSchoolExam.PreExam;
import com.evredor.kid.activity.course.PreTestActivity;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.utils.AutoMediaPlayer;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbsPreScholFragment extends BaseFragment {
    protected Context context;
    protected PreExam preExam;
    protected List<String> options;
    protected List<String> optionsAnswer;
    protected List<String> images;
    protected List<String> sound;
    protected PreTestActivity pta;
    protected String direction;
    protected String sentence;
    /**
     * URL of the question's first image; the image-choice subclasses compare the picked image with
     * it, so the first entry of images is taken as the correct one. It stays null when images is
     * empty.
     */
    protected String correctionAnswer;
    /**
     * Position of this question in the activity's score arrays; every array setCourse writes is
     * indexed by it, so it must lie within their bounds.
     */
    protected int index;
    protected String section = "";

    private ThreadPoolExecutor executor;
    protected MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared pool taken from the application object; mediaPlayer queues its player setup here
        // instead of running it on the main thread.
        executor = KuyuApplication.application.executor;

        context = getActivity();
    }

    /*
     * 题目参数数据解析
     */
    public void getArgument() {
        // Needs the fragment to be attached to a PreTestActivity and to have arguments holding a
        // serialized PreExam under "data", or the cast or the later getter calls fail. index
        // defaults to 0 and direction to an empty string when they are absent.
        pta = (PreTestActivity) getActivity();
        index = getArguments().getInt("index", 0);
        preExam = (PreExam) getArguments().getSerializable("data");
        direction = getArguments().getString("direction", "");

        options = preExam.getOptions();
        optionsAnswer = preExam.getOptions_answer();
        sound = preExam.getSounds();
        images = preExam.getImages();
        sentence = preExam.getSentence();
        // section starts as "" but is overwritten here; if the exam has no section, setCourse
        // would throw on a null section.
        section = preExam.getSection();
        if (images.size() > 0) {
            correctionAnswer = images.get(0);
        }

        // Only for the question whose index is 14, the activity's next button is recoloured and
        // relabelled with the get_result text.
        if (index == 14) {
            pta.ftNext.setTextColor(getResources().getColor(R.color.login_text_color));
            pta.ftNext.setText(R.string.get_result);
        }
    }

    /**
     * Writes five category scores for this question into the activity arrays at index. For a
     * correct pick (flag true), the weights depend on the section, matched ignoring case, and each
     * section's five weights add up to 100; for example, section B gives 3 + 30 + 30 + 3 + 34 =
     * 100. F and G share one set. A wrong pick zeroes all five. With flag true and a section
     * outside A to G nothing is written, so earlier values at index stay.
     */
    public void setCourse(boolean flag) {
        if (flag) {
            if (section.equalsIgnoreCase("A")) {
                // 语言表达
                pta.languageExpress[index] = 0;
                // 综合知识
                pta.zonghe[index] = 35;
                // 本土思维
                pta.nativeThinks[index] = 0;
                // 语句理解
                pta.sentenceUndstand[index] = 35;
                // 语言逻辑
                pta.languageLogic[index] = 30;
            } else if (section.equalsIgnoreCase("B")) {
                // 语言表达
                pta.languageExpress[index] = 3;
                // 综合知识
                pta.zonghe[index] = 30;
                // 本土思维
                pta.nativeThinks[index] = 30;
                // 语句理解
                pta.sentenceUndstand[index] = 3;
                // 语言逻辑
                pta.languageLogic[index] = 34;
            } else if (section.equalsIgnoreCase("C")) {
                // 语言表达
                pta.languageExpress[index] = 5;
                // 综合知识
                pta.zonghe[index] = 80;
                // 本土思维
                pta.nativeThinks[index] = 0;
                // 语句理解
                pta.sentenceUndstand[index] = 5;
                // 语言逻辑
                pta.languageLogic[index] = 10;
            } else if (section.equalsIgnoreCase("D")) {
                // 语言表达
                pta.languageExpress[index] = 50;
                // 综合知识
                pta.zonghe[index] = 25;
                // 本土思维
                pta.nativeThinks[index] = 25;
                // 语句理解
                pta.sentenceUndstand[index] = 0;
                // 语言逻辑
                pta.languageLogic[index] = 0;
            } else if (section.equalsIgnoreCase("E")) {
                // 语言表达
                pta.languageExpress[index] = 50;
                // 综合知识
                pta.zonghe[index] = 30;
                // 本土思维
                pta.nativeThinks[index] = 10;
                // 语句理解
                pta.sentenceUndstand[index] = 0;
                // 语言逻辑
                pta.languageLogic[index] = 10;
            } else if (section.equalsIgnoreCase("F") || section.equalsIgnoreCase("G")) {
                // 语言表达
                pta.languageExpress[index] = 0;
                // 综合知识
                pta.zonghe[index] = 30;
                // 本土思维
                pta.nativeThinks[index] = 0;
                // 语句理解
                pta.sentenceUndstand[index] = 45;
                // 语言逻辑
                pta.languageLogic[index] = 25;
            }
        } else {
            // 语言表达
            pta.languageExpress[index] = 0;
            // 综合知识
            pta.zonghe[index] = 0;
            // 本土思维
            pta.nativeThinks[index] = 0;
            // 语句理解
            pta.sentenceUndstand[index] = 0;
            // 语言逻辑
            pta.languageLogic[index] = 0;
        }
    }

    /*
     * 多媒体播放器
     */
    protected void mediaPlayer(final String url) {
        // The whole setup runs on the executor thread, so the method returns at once and playback
        // begins later from the prepared listener.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Releases any earlier player first, so a new clip replaces the previous one
                    // instead of playing over it.
                    stopMedia();

                    mediaPlayer = new AutoMediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(url);
                    AudioManager audioMg = (AudioManager)
                            context.getSystemService(Context.AUDIO_SERVICE);
                    // The music stream's current volume index, not a 0 to 1 value, is passed to
                    // setVolume, which clamps it, so any nonzero index plays at full player volume.
                    float streamVolume = audioMg.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setVolume(streamVolume, streamVolume);

                    // Preparation is asynchronous, so start is not called here but left to the
                    // prepared listener below.
                    mediaPlayer.prepareAsync();
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer player) {

                                // The listeners check the field, not the player argument, and null
                                // it after release, so a later stopMedia finds no player and
                                // returns.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer player, int arg1, int arg2) {

                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                // Returning false reports the error as unhandled, so the framework
                                // also calls the completion listener, which then finds the field
                                // already null.
                                return false;
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any failure during setup, such as setDataSource throwing an IOException,
                    // releases the partly built player and clears the field.
                    e.printStackTrace();

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops and frees the audio before the view goes away, so a clip does not keep playing
        // after the question leaves the screen.
        stopMedia();
        super.onDestroyView();
    }

    /*
     * 触发多媒体播放器资源释放
     */
    public void stopMedia() {
        try {
            // With no current player there is nothing to stop, so repeated calls return here.
            if (mediaPlayer == null) {
                return;
            }

            // stop is called only while playing; release then frees the player whatever state it
            // is in.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
            // If stop or release threw, release is tried once more, and the field is cleared only
            // when this second attempt succeeds.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
