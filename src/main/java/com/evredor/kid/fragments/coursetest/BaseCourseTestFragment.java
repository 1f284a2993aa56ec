/*
 * Base class for course-test screens that prefetches each form's images and sounds into a
 * per-chapter cache folder, plays form audio and feedback sounds, awards coins for streaks of
 * right answers and queues form results for storage. Form downloads run one form at a time:
 * downloadFormList picks the form at downloadIndex, DownloadForm starts one OkHttp request per
 * missing .mp3 or .webp file and raises total, and each finished or abandoned file raises curIndex
 * in countDone, which moves to the next form once the two counters match. Both counters and
 * downloadIndex are shared by executor threads and are changed only while the fragment's monitor
 * is held. Form audio uses one shared player in mediaPlayer, while each feedback sound builds a
 * throwaway player of its own.
 */
package com.evredor.kid.fragments.coursetest;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.ErrorsHandler.DialogErrorsListener;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.course.CourseTestActivity;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.fragments.AbstractBaseFragment;
import com.evredor.kid.utils.AutoMediaPlayer;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.LogUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Subclasses must let onCreate run before any download or sound call, because it fills executor,
 * client, user and the coin rules that those calls read.
 */
public abstract class BaseCourseTestFragment extends AbstractBaseFragment implements DialogErrorsListener, AudioManager.OnAudioFocusChangeListener {
    protected MediaPlayer mediaPlayer = null;
    protected User user;
    protected KuyuApplication app;
    protected String userid = "";
    /**
     * Taken from the application in onCreate; downloads, disk writes, audio setup and result
     * recording all run on it.
     */
    public ThreadPoolExecutor executor;
    protected Slide slide = null;
    protected long mLastClickTime = 42;
    protected String nextSlideCode = "";
    public Part part;
    /**
     * Set by the first call to getCoinsAndEnergy; after that, later answers on this fragment
     * neither change the part nor are recorded by add_formSession.
     */
    public boolean hasLeran = false;
    private AudioManager mgr;
    /**
     * Set in getCoinsAndEnergy from getActivity, so the hosting activity must be a
     * CourseTestActivity by then.
     */
    protected CourseTestActivity sa;
    //检查下载的任务是否已经完成，如果完成了就进行下一个form的下载
    public List<Form> downloadForm;
    /**
     * Position of the form being fetched; it is raised only after every file started for that form
     * has been counted.
     */
    private int downloadIndex = 0;
    private OkHttpClient client;
    /**
     * Cumulative counts of finished and started file downloads across all forms; neither is reset,
     * so only their equality marks a form as done. Example: form one starts 3 files and both reach
     * 3; form two starts 2, so total is 5 until curIndex also reaches 5.
     */
    private int curIndex = 0, total = 0;

    // 金币规则
    private int maxCoins = 0; // 最大金币值
    private int coinsStep = 0; // 递进步长
    private int[] coinsArray; // 递增金币数组
    private final static int MAX_COINS = 275; // 最大金币值
    private final static int COINS_STEP = 3; // 递进步长
    private final static int[] COINS_ARRAY = new int[]{2, 3, 5, 5, 10, 10, 15, 15, 15, 15, 20, 20, 20, 20, 30, 30, 30, 30}; // 递增金币数组

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = KuyuApplication.getUser_2();
        userid = KuyuApplication.getUserId_2();
        executor = KuyuApplication.application.executor;
        // A single client for the fragment; every file request in DownloadFileFromURL goes through
        // it.
        client = new OkHttpClient();
        initCoinsConfig();
    }

    // 初始化金币规则参数
    private void initCoinsConfig() {
        CourseStudyConfig config = CourseStudyConfig.getInstance();
        maxCoins = config.getMaxCoins();
        coinsStep = config.getCoinsStep();
        coinsArray = config.getCoinsArray();
        // All three values fall back together: a config with a zero cap, a step of 0 or 1, or no
        // array gets the built-in 275, 3 and COINS_ARRAY, even if its other values were valid.
        if (maxCoins == 0 || coinsStep == 0 || coinsStep == 1 || coinsArray == null) { // 默认规则
            maxCoins = MAX_COINS;
            coinsStep = COINS_STEP;
            coinsArray = COINS_ARRAY;
        }
    }

    /**
     * Starts downloads for the four media kinds of a form, skipping any value that is not an http
     * URL or already has a local path; the codes 0 to 3 tell saveDb which field to fill. Because
     * it is synchronized on the fragment, countDone waits until every file of this form has been
     * added to total, so an early finish can't make the counters match halfway through the form.
     */
    private synchronized void DownloadForm(Form form) {
        String data = form.getImage();
        LogUtils.i("thread main", "" + Thread.currentThread().getId());
        if (!TextUtils.isEmpty(data) && data.startsWith("http") && TextUtils.isEmpty(form.getLocalImage())) {
            // The single image and sound share the base name of form code plus user id; the
            // timestamp added in DownloadFileFromURL keeps their files apart.
            DownloadOneContent(data, form.getCode() + user.getUserId(), form,
                    0, null, user.getUserId());
        }

        data = form.getSound();
        if (!TextUtils.isEmpty(data) && data.startsWith("http") && TextUtils.isEmpty(form.getLocalSound())) {
            DownloadOneContent(data, form.getCode() + user.getUserId(), form,
                    1, null, user.getUserId());
        }
        int j = 0;
        List<PersonalArrayString> images = form.getImages();
        if (images != null && images.size() > 0)
            for (j = 0; j < images.size(); j++) {
                data = images.get(j).getValue();
                String localData = images.get(j).getLocalValue();
                if (!TextUtils.isEmpty(data) && data.startsWith("http") && TextUtils.isEmpty(localData))
                    DownloadOneContent(data, form.getCode() + j + user.getUserId(),
                            form, 2, images.get(j), user.getUserId());
            }

        List<PersonalArrayString> sounds = form.getSounds();
        if (sounds != null && sounds.size() > 0)
            for (j = 0; j < sounds.size(); j++) {
                data = sounds.get(j).getValue();
                String localData = sounds.get(j).getLocalValue();
                if (!TextUtils.isEmpty(data) && data.startsWith("http") && TextUtils.isEmpty(localData))
                    DownloadOneContent(data, form.getCode() + j + user.getUserId(),
                            form, 3, sounds.get(j), user.getUserId());
            }
        // The counters can only be equal here when this form started no file, since countDone
        // can't run until this method releases the lock; no download will then advance the queue,
        // so this does.
        if (curIndex == total) {
            downloadIndex++;
            downloadFormList();
        }
    }


    /**
     * Does nothing when the list is null or every form has been handled, which ends the chain.
     */
    public void downloadFormList() {
        if (downloadForm != null && downloadIndex < downloadForm.size()) {
            final Form form = downloadForm.get(downloadIndex);
            downloadForm(form);
        }
    }

    /**
     * Hands the work to the executor, so callers, including countDone inside its lock, return at
     * once and the next form starts on another thread.
     */
    public void downloadForm(final Form form) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadForm(form);
            }
        });
    }

    private void DownloadOneContent(String url, String name, Form form, int type, PersonalArrayString indexarray, String userid) {
        DownloadFileFromURL tmp = null;
        // total is raised when a file download starts, and curIndex is raised when one finishes.
        // The next form starts only when the two are equal again.
        // Files of any other type are not fetched and are not counted.
        if (url.contains(".mp3")) {
            tmp = new DownloadFileFromURL(".mp3", name, form, type, userid, indexarray, url);
        } else if (url.contains(".webp")) {
            tmp = new DownloadFileFromURL(".webp", name, form, type, userid, indexarray, url);
        }
        if (tmp == null) {
            return;
        }
        total++;
        // Despite the name this only enqueues the request; it returns before any bytes arrive.
        tmp.doInBackground();
    }

    /**
     * One file download with its own retry count; the instance keeps the form field or array entry
     * that it updates once the file is on disk.
     */
    class DownloadFileFromURL {
        String type = new String("");
        String name = new String("");
        Form form = null;
        int index = -1;
        int contenttype = -1;
        PersonalArrayString contentindex = null;
        String userid;
        String url;
        String pre;
        /**
         * Retries made so far; 3 is the most, so a file gets at most four requests.
         */
        int retryCount;
        /**
         * Set once retries run out; countDone then counts the file without writing a path.
         */
        private boolean isWrong = false;


        public DownloadFileFromURL(String types, String newname, Form newform, int newtype, String userid, PersonalArrayString indexarray, String f_url) {
            type = types;
            url = f_url;
            // Each new instance gets a different file name from the elapsed-time suffix, so the
            // retry after a failed copy, which builds a new instance, writes to a fresh file.
            name = newname + SystemClock.elapsedRealtime();
            form = newform;
            contenttype = newtype;
            contentindex = indexarray;
            this.userid = userid;
            retryCount = 0;
            // The first five dash-separated parts of the form code plus the user id name the cache
            // subfolder, so a code with fewer than five parts throws here. Example: code
            // a-b-c-d-e-f and user 7 give folder a-b-c-d-e-7.
            String[] strs = form.getCode().split("-");
            String chapterCode = strs[0] + "-" + strs[1] + "-" + strs[2] + "-" + strs[3] + "-" + strs[4];
            pre = chapterCode + "-" + userid;
        }

        /**
         * Same as the first constructor but carries the retry count forward; used when a failed
         * copy is retried with a new instance.
         */
        public DownloadFileFromURL(String types, String newname, Form newform, int newtype, String userid, PersonalArrayString indexarray, String f_url, int retryCount) {
            type = types;
            url = f_url;
            name = newname + SystemClock.elapsedRealtime();
            form = newform;
            contenttype = newtype;
            contentindex = indexarray;
            this.userid = userid;
            this.retryCount = retryCount;
            String[] strs = form.getCode().split("-");
            String chapterCode = strs[0] + "-" + strs[1] + "-" + strs[2] + "-" + strs[3] + "-" + strs[4];
            pre = chapterCode + "-" + userid;
        }

        /**
         * Rebuilds the same path the copy wrote to; codes 0 and 1 fill the form's own image or
         * sound field, 2 and 3 the given array entry, and any other code saves nothing.
         */
        private void saveDb() {
            if (contenttype == 0) { // 图片
                form.setLocalImage(AppConfiguration.cacheDir
                        + File.separator + pre + File.separator + name + type);
                form.save();
            } else if (contenttype == 1) { // 音频
                form.setLocalSound(AppConfiguration.cacheDir
                        + File.separator + pre + File.separator + name + type);
                form.save();
            } else if (contenttype == 2) { // 图片
                contentindex.setLocalValue(AppConfiguration.cacheDir
                        + File.separator + pre + File.separator + name + type);
                contentindex.save();
            } else if (contenttype == 3) { // 声音
                contentindex.setLocalValue(AppConfiguration.cacheDir
                        + File.separator + pre + File.separator + name + type);
                contentindex.save();
            }
        }

        // Counts a file as done, fetched or not, so the form queue can advance. The database path
        // is written only for a file that was fully flushed and closed, so a saved local path
        // always points to a completed file.
        private void countDone() {
            // Locks the same monitor as DownloadForm, so the counter update and the check below
            // can't interleave with a form that is still starting its files or with other
            // finishing downloads.
            synchronized (BaseCourseTestFragment.this) {
                curIndex++;
                if (!isWrong) saveDb();
                // Only the file that brings the counters level advances the queue, in whatever
                // order the files finish.
                if (curIndex == total) {
                    downloadIndex++;
                    downloadFormList();
                }
            }
        }

        // A failed request is sent again from this instance up to three times. After that the
        // file is counted as done without a saved path.
        private void retryOrGiveUp() {
            if (retryCount < 3) {
                retryCount++;
                // Reuses this instance and so the same file name; nothing has been written yet on
                // the failure paths that lead here.
                doInBackground();
            } else {
                isWrong = true;
                countDone();
            }
        }

        /**
         * Enqueues an asynchronous OkHttp call; its callbacks run on OkHttp's threads, and the
         * body copy is then handed to the executor.
         */
        public void doInBackground() {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A network error with no response is handled like an unsuccessful status.
                    retryOrGiveUp();
                }

                @Override
                public void onResponse(final Response response) throws IOException {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A status outside 200 to 299 is retried like a network failure.
                            if (!response.isSuccessful()) {
                                retryOrGiveUp();
                            } else {
                                LogUtils.i("thread download", "" + Thread.currentThread().getId());
                                InputStream is = null;
                                BufferedInputStream input = null;
                                OutputStream output = null;
                                // Cleared only after flush; any exception in the copy, swallowed
                                // by the empty catch, leaves it set, and a failed close sets it
                                // again.
                                boolean error = true;
                                try {
                                    is = response.body().byteStream();
                                    input = new BufferedInputStream(is);

                                    File dir = new File(AppConfiguration.cacheDir + File.separator + pre);
                                    // A folder that can't be made shows up as an exception when
                                    // the output stream is opened, which leaves error set.
                                    if (!dir.exists() && !dir.isDirectory()) {
                                        dir.mkdirs();
                                    }

                                    File tmpFile = new File(AppConfiguration.cacheDir + File.separator + pre + File.separator + name + type);
                                    if (!tmpFile.exists()) {
                                        tmpFile.createNewFile();
                                    }

                                    // Opening the stream truncates any existing file with this
                                    // name.
                                    output = new FileOutputStream(tmpFile);
                                    byte data[] = new byte[1024];
                                    // This local total counts bytes only and hides the fragment's
                                    // download counter of the same name, which is not touched
                                    // here.
                                    long total = 0;
                                    int count;
                                    // Copies in 1 KB chunks until read returns -1 at the end of
                                    // the body.
                                    while ((count = input.read(data)) != -1) {
                                        total += count;
                                        output.write(data, 0, count);
                                    }
                                    output.flush();
                                    error = false;
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                        if (is != null) {
                                            is.close();
                                        }
                                    } catch (Exception f) {
                                        error = true;
                                    }
                                }
                                if (error) {
                                    // The new instance's countDone will count this slot, so this
                                    // one returns without counting, keeping curIndex in step with
                                    // total.
                                    if (retryCount < 3) {
                                        retryCount++;
                                        DownloadFileFromURL tmp = new DownloadFileFromURL(type, name, form
                                                , contenttype, userid, contentindex, url, retryCount);
                                        tmp.doInBackground();
                                        return;
                                    } else {
                                        // Out of retries: the slot is still counted below so the
                                        // queue advances, but no path is saved.
                                        isWrong = true;
                                    }
                                }
                                countDone();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Plays the form's sound on the shared player and replaces any sound still playing; the cached
     * file is used when its path is set and the file exists, otherwise the remote sound URL is
     * streamed. Setup runs on the executor, and the player is prepared only while the fragment has
     * a context; without one it is created but never started.
     */
    public void mediaPlayer(final Form form) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    stopPlayAudio();
                    mediaPlayer = new AutoMediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (!TextUtils.isEmpty(form.getLocalSound())
                            && (new File(form.getLocalSound()))
                            .exists())
                        mediaPlayer.setDataSource(form
                                .getLocalSound());
                    else
                        mediaPlayer.setDataSource(getActivity(), Uri.parse(form
                                .getUrlsound()));
                    if (getContext() != null) {
                        mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                        float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setVolume(volume, volume);
                        // Preparation is asynchronous; onPrepared starts playback once the data is
                        // ready.
                        mediaPlayer.prepareAsync();
                        if (mediaPlayer != null) {
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Clears the shared field so stopPlayAudio and stopMedia never
                                    // touch a released player.
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what,
                                                       int extra) {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    // Returning false makes Android also call the completion
                                    // listener, which finds the field already null.
                                    return false;
                                }
                            });
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    try {
                                        mediaPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Releases a half-built player, for example when setDataSource fails on a
                        // bad path or URL.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adds 2 to the number after the last dash and keeps the prefix. Example: a-b-5 gives a-b-7. A
     * code with no dash, or only a leading one, gives an empty string, and a non-numeric tail
     * throws NumberFormatException.
     */
    public String getNextSlidecode(String slidecode) {
        int lastIndex = slidecode.lastIndexOf("-");
        String s = "";
        if (lastIndex > 0) {
            String lastone = "" + (Integer.parseInt(slidecode.substring(lastIndex + 1)) + 2);
            String preone = slidecode.substring(0, lastIndex + 1);
            s = preone + lastone;
        }
        return s;
    }

    /**
     * Scores only the first answer on this fragment, updating the part's streak and error counters
     * and returning the coins earned; later calls return 0 and change nothing. While the
     * activity's already count is below 2, right answers can earn coins and the total on screen is
     * refreshed; once it reaches 2, only the counters change.
     */
    public int getCoinsAndEnergy(final Form form, final boolean isRight) {
        int coins_add = 0;
        if (!hasLeran) {
            hasLeran = true;
            user = KuyuApplication.getUser_2();
            sa = (CourseTestActivity) getActivity();
            part = sa.part;
            SessionRecordEngine engine = new SessionRecordEngine();
            if (sa.already < 2) {// 前两次
                // part.isRight() marks a running streak: a right answer extends it and a wrong one
                // ends it with rights 0 and errors 1; with no streak running, a right answer
                // starts one at 1 and a wrong one adds to errors.
                if (part.isRight()) {
                    if (isRight) {
                        part.setRights(part.getRights() + 1);
                        part.setRightNum(part.getRightNum() + 1);
                        // Keeps maxclick at the longest streak reached; rights was raised just
                        // above, so the test holds whenever maxclick is not above it.
                        if (part.getMaxclick() < part.getRights() + 1)
                            part.setMaxclick(part.getRights());
                        // A reward is due on every coinsStep-th right answer in a row while the
                        // part is under the cap. Example with step 3 and the default array: the
                        // 3rd in a row gives coinsArray[0] = 2, the 6th gives 3, the 9th gives 5;
                        // at the 57th, index 19 is past the 18 entries, so 5 is given.
                        if (part.getRights() != 0 && part.getRights() % coinsStep == 0
                                && part.getCoins() < maxCoins) {
                            int index = part.getRights() / coinsStep;
                            if (index > 0) {
                                // past the end of the array the default reward applies
                                if (index - 1 < coinsArray.length)
                                    coins_add = coinsArray[index - 1];
                                else
                                    coins_add = 5;
                            } else
                                coins_add = 5;
                            // A reward that would pass the cap isn't stored, yet coins_add is
                            // still returned. Example: a part at 270 with a reward of 10 stays at
                            // 270 but returns 10.
                            if (part.getCoins() + coins_add <= maxCoins)
                                part.setCoins(part.getCoins() + coins_add);
                        }
                        part.save();
                        // The shown total is the user's coins plus this part's coins.
                        int coins = user.getCoins() + part.getCoins();
                        sa.tvCoins.setText(coins + "");
                        sa.curCoins = coins;
                    } else {
                        part.setErrorNum(part.getErrorNum() + 1);
                        part.setIsRight(false);
                        part.setRights(0);
                        part.setErrors(1);
                        part.save();
                    }
                } else {
                    if (isRight) {
                        part.setRightNum(part.getRightNum() + 1);
                        part.setIsRight(true);
                        part.setRights(1);
                        part.setErrors(0);
                        part.save();
                        int coins = user.getCoins() + part.getCoins();
                        sa.tvCoins.setText(coins + "");
                        sa.curCoins = coins;
                    } else {
                        part.setErrorNum(part.getErrorNum() + 1);
                        part.setErrors(part.getErrors() + 1);
                        part.save();
                        int coins = user.getCoins() + part.getCoins();
                        sa.tvCoins.setText(coins + "");
                        sa.curCoins = coins;
                    }
                }
            } else {
                // Once already reaches 2, the same streak and error bookkeeping runs, but no coins
                // are given and the shown total isn't refreshed.
                if (part.isRight()) {
                    if (isRight) {
                        part.setRightNum(part.getRightNum() + 1);
                        part.setRights(part.getRights() + 1);
                        if (part.getMaxclick() < part.getRights() + 1)
                            part.setMaxclick(part.getRights());
                        part.save();
                    } else {
                        part.setErrorNum(part.getErrorNum() + 1);
                        part.setIsRight(false);
                        part.setRights(0);
                        part.setErrors(1);
                        part.save();
                    }
                } else {
                    if (isRight) {
                        part.setRightNum(part.getRightNum() + 1);
                        part.setIsRight(true);
                        part.setRights(1);
                        part.setErrors(0);
                        part.save();
                    } else {
                        part.setErrorNum(part.getErrorNum() + 1);
                        part.setErrors(part.getErrors() + 1);
                        part.save();
                    }
                }
            }
        }
        LogUtils.e("coins", coins_add + "");
        LogUtils.e("num", part.getRights() + "-" + part.getErrors());
        return coins_add;
    }


    /**
     * Stores the form result through SessionRecordEngine on the executor and, from that thread,
     * appends a map of time and score to the activity's static grades list.
     */
    protected void add_formSession(final int order, final int result, final String partid,
                                   final String course_code, final String type, final String formCode,final int cost_time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SessionRecordEngine engine = new SessionRecordEngine();
                engine.addFormResult(userid, order, result, partid, course_code,
                        type, formCode);
                LogUtils.e("db", "enter---> " + formCode + " result: " + result);
                HashMap<String, Integer> mm = new HashMap<>();
                mm.put("time", cost_time);
                mm.put("score", result);
                CourseTestActivity.grades.add(mm);
            }
        });
    }

    /**
     * Records nothing once hasLeran is set, so it must run before getCoinsAndEnergy for the same
     * answer, or the result is lost.
     */
    public void add_formSession(Form form, int result,int cost_time) {
        if (!hasLeran) {
             add_formSession(form.getNumber(), result,
                    form.getPartid(), form.getCoursemainmother(), form.getForm_show_type(), form.getCode(), cost_time);
        }
    }

    /**
     * Builds its own player from a raw resource, apart from the shared mediaPlayer field, so it
     * can overlap form audio and is released when it finishes. MediaPlayer.create returns null
     * when the resource can't be loaded, and then nothing plays.
     */
    public void successSound() {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    final MediaPlayer mediaPlayer = MediaPlayer.create(mContext,
                            R.raw.correct);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mediaPlayer != null)
                                            mediaPlayer.release();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as successSound, with the gold sound.
     */
    public void coinsSound() {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    final MediaPlayer mediaPlayer = MediaPlayer.create(mContext,
                            R.raw.gold);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mediaPlayer != null)
                                            mediaPlayer.release();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as successSound, with the error sound.
     */
    public void failedSound() {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    final MediaPlayer mediaPlayer = MediaPlayer.create(mContext,
                            R.raw.error);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mediaPlayer != null)
                                            mediaPlayer.release();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops and releases the shared player and clears the field; if stop or release throws, the
     * catch tries one more release so the field is still cleared.
     */
    public void stopMedia() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player when the view goes away, so form audio does not keep playing.
        stopMedia();
    }

    /**
     * Does the same as stopMedia; mediaPlayer(form) calls this one before building a new player.
     */
    public void stopPlayAudio() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
