/*
 * Downloads each form's media into a per-user cache folder, plays the form's own sound and the
 * right, wrong and coin sounds, and scores one answer per fragment into its Part's streak and coin
 * counters. Forms in downloadForm are fetched one at a time. Each file a form needs raises total,
 * each finished or abandoned file raises curIndex, and when the two match, downloadIndex moves to
 * the next form. Both counters are guarded by the fragment's own monitor, which DownloadForm and
 * countDone share. The mediaPlayer field holds the form-sound player, and the stop methods and its
 * listeners release it and set it back to null. Scoring and the session record both read hasLeran,
 * so add_formSession(Form,int) has to run before getCoinsAndEnergy to be stored.
 */
package com.evredor.kid.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.ErrorsHandler.DialogErrorsListener;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.utils.AutoMediaPlayer;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.LogUtils;
import com.evredor.kid.utils.RelearnEvent;
import com.evredor.kid.view.uilalertview.AlertDialog;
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
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

/**
 * 学习form的公共Fragment基类
 */
public abstract class AbstractBaseLearningForm extends AbstractBaseFragment implements DialogErrorsListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Holds the player started by mediaPlayer(Form). The stop methods and this player's completion
     * and error listeners release it and set it to null, so null means no form sound is held.
     */
    protected MediaPlayer mediaPlayer = null;
    protected String userid = "";
    protected Form form = null;
    protected Slide slide = null;
    protected int partSize = -1;
    protected long mLastClickTime = 42;
    protected User user;
    protected Fragment nextSlideFrag = null;
    protected String nextSlideCode = "";
    /**
     * Set by the first call to getCoinsAndEnergy. After that, later scoring is skipped and
     * add_formSession(Form,int) records nothing.
     */
    public boolean hasLeran = false;
    /**
     * Position in downloadForm of the form whose files are being fetched. It is raised only when
     * curIndex catches up with total.
     */
    private int downloadIndex = 0;
    private OkHttpClient client;
    protected KuyuApplication app;
    /**
     * Count of files that have finished or been given up on, across all forms so far. It is never
     * reset and is changed only under the fragment's monitor.
     */
    private int curIndex=0;
    /**
     * Count of files queued across all forms so far. It is compared with curIndex, so equal counts
     * mean nothing is still in flight.
     */
    private int total=0;

    /**
     * Queue read by downloadFormList. It must be assigned before that method is called, or nothing
     * is downloaded.
     */
    public List<Form> downloadForm;
    /**
     * Shared application executor. Downloads, playback setup, feedback sounds, response writing
     * and session writes all run on it.
     */
    public ThreadPoolExecutor executor;
    protected LearnActivity sa;
    public Part part;
    private AudioManager mgr;
    private AlertDialog alertDialog;
    /**
     * Entry k-1 is the reward for the k-th coinsStep-sized step of an unbroken right-answer
     * streak. There are eighteen entries.
     */
    private static final int[] COINS_ARRAY = {2, 3, 5, 5, 10, 10, 15, 15, 15, 15, 20, 20, 20, 20, 30, 30, 30, 30};
    /**
     * Upper bound on the coins one Part may gather from streak rewards.
     */
    private static final int MAX_COINS = 235;
    /** 默认的金币步长 */
    private static final int COINS_STEP = 3;

    /** 可获得最大的金币 */
    private int maxCoins = 0;
    /** 金币每次的步长 */
    private int coinsStep = 0;
    /** 金币数组 */
    private int[] coinsArray;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.user = KuyuApplication.getUser_2();
        this.userid = KuyuApplication.getUserId_2();
        this.executor = KuyuApplication.application.executor;
        // A single client for this fragment, shared by every DownloadFileFromURL through the
        // enclosing instance.
        client = new OkHttpClient();
        initCoinsConfig();
    }

    /**
     * 初始化金币配置
     */
    private void initCoinsConfig() {
        CourseStudyConfig instance = CourseStudyConfig.getInstance();
        maxCoins = instance.getMaxCoins();
        coinsStep = instance.getCoinsStep();
        coinsArray = instance.getCoinsArray();
        // 如果配置不是正常的值,使用默认值
        if (maxCoins == 0 || coinsStep == 0 || coinsStep == 1 || coinsArray == null) {
            // All three values fall back together, even when only one of them came back unusable.
            // A step of 1 is rejected along with 0.
            maxCoins = MAX_COINS;
            coinsStep = COINS_STEP;
            coinsArray = COINS_ARRAY;
        }
    }

    /**
     * 按顺序下载多个form到本地
     */
    public void downloadFormList() {
        // Starts at most one form per call and does nothing once downloadIndex passes the end of
        // the list. The move to the next form happens in DownloadForm or countDone, not here.
        if (this.downloadForm != null) {
            if (this.downloadIndex < this.downloadForm.size()) {
                downloadForm(downloadForm.get(this.downloadIndex));
            }
        }
    }

    /**
     * 下载form到本地
     *
     * @param form
     */
    public void downloadForm(final Form form) {
        // Moves the work onto the executor so the caller's thread never waits on the synchronized
        // DownloadForm.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadForm(form);
            }
        });
    }

    /**
     * 下载form到本地的具体执行
     *
     * @param form
     */
    private synchronized void DownloadForm(final Form form){
        // Holds the fragment's monitor, which countDone also needs, so completions that arrive
        // early wait until every file for this form has been counted in total. A URL is skipped
        // unless it starts with "http" and no local path is stored yet.
        String url=form.getImage();//主图
        LogUtils.i("thread main",""+Thread.currentThread().getId());
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && TextUtils.isEmpty(form.getLocalImage())) {
            // The file name starts with the form code and user id. Array items below add their
            // position so that sibling files get different names.
            DownloadOneContent(url, form.getCode() + user.getUserId(), form, 0,null,user.getUserId());
        }
        url=form.getSound();//主音频
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && (TextUtils.isEmpty(form.getLocalSound()))) {
            DownloadOneContent(url, form.getCode() + user.getUserId(), form, 1,null,user.getUserId());
        }
        String clickurl;
        String clickLocalurl;
        List<PersonalArrayString> clickArrays = form.getImages();
        if(clickArrays!=null&&clickArrays.size()>0){
            for(int l = 0; l<clickArrays.size(); l++){
                clickurl=clickArrays.get(l).getValue();
                clickLocalurl=clickArrays.get(l).getLocalValue();
                if(!TextUtils.isEmpty(clickurl) && clickurl.startsWith("http") && TextUtils.isEmpty(clickLocalurl)){
                    DownloadOneContent(clickurl,form.getCode()+l+user.getUserId(),form,2,clickArrays.get(l),user.getUserId());
                }
            }
        }
        List<PersonalArrayString> clickSoundsArray = form.getSounds();
        if(clickSoundsArray!=null&&clickSoundsArray.size()>0){
            for(int l = 0; l<clickSoundsArray.size(); l++){
                clickurl=clickSoundsArray.get(l).getValue();
                clickLocalurl=clickSoundsArray.get(l).getLocalValue();
                if(!TextUtils.isEmpty(clickurl)&& clickurl.startsWith("http") && TextUtils.isEmpty(clickLocalurl)){
                    DownloadOneContent(clickurl,form.getCode()+l+user.getUserId(),form,3,clickSoundsArray.get(l),user.getUserId());
                }
            }
        }
        // While this method holds the monitor, curIndex cannot move. Equal counts here therefore
        // mean this form queued nothing, so the next form is started at once; otherwise the last
        // countDone advances.
        if(curIndex==total) {
            this.downloadIndex++;
            downloadFormList();
        }
    }

    /**
     * 下载form的单个文件
     *
     * @param url            文件下载地址
     * @param name           下载文件名
     * @param form           要下载本地的form对象
     * @param type           下载文件类型
     * @param indexarray     form的图片项
     * @param userid         userid
     */
    private void DownloadOneContent(String url,String name,Form form,int type,PersonalArrayString indexarray,String userid){
        DownloadFileFromURL tmp = null;
        // The ".mp3" check runs first, so a URL containing both extensions is saved as audio.
        if(url.contains(".mp3")){
            tmp=new DownloadFileFromURL(".mp3",name,form,type,userid,indexarray,url);
        }else if(url.contains(".webp")){
            tmp=new DownloadFileFromURL(".webp",name,form,type,userid,indexarray,url);
        }
        // Files of any other type are not fetched and are not counted. total is raised before the
        // request is queued, so a quick callback cannot see curIndex catch up with an incomplete
        // count.
        if(tmp==null){
            return;
        }
        total++;
        // Only queues an asynchronous request and returns at once, while the monitor is still
        // held.
        tmp.doInBackground();
    }

    /** 播放form的音频 */
    public void mediaPlayer(final Form form){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Releases any earlier form sound first, so only one player is ever kept in
                    // the field.
                    stopPlayAudio();
                    mediaPlayer = new AutoMediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // A stored local path is used only if that file still exists; otherwise the
                    // sound is streamed from getUrlsound().
                    if (!TextUtils.isEmpty(form.getLocalSound())
                            && new File(form.getLocalSound()).exists()) {
                        mediaPlayer.setDataSource(form.getLocalSound());
                    } else {
                        mediaPlayer.setDataSource(getActivity(), Uri.parse(form.getUrlsound()));
                    }
                    if(getContext()==null){return;}
                    mgr = (AudioManager)getContext().
                            getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setVolume(streamVolumeCurrent, streamVolumeCurrent);
                    // prepareAsync returns at once, and playback begins later in the onPrepared
                    // listener.
                    mediaPlayer.prepareAsync();
                    if(mediaPlayer!=null){
                        // Both listeners release the player and clear the field, so later stop
                        // calls find null and skip it.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                if(mediaPlayer!=null){
                                    mediaPlayer.release();
                                    mediaPlayer=null;
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                if(mediaPlayer!=null){
                                    mediaPlayer.release();
                                    mediaPlayer=null;
                                }
                                // Returning false makes MediaPlayer call the completion listener
                                // as well, which then finds the field already null.
                                return false;
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mediaplayer) {
                                try {
                                    mediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // On any setup failure the partly built player is released so the field
                        // does not keep it.
                        if(mediaPlayer!=null){
                            mediaPlayer.release();
                            mediaPlayer=null;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取下一个slide的code
     */
    public String getNextSlidecode(String slidecode) {
        // Adds 2 to the number after the last dash, for example "a-b-7" gives "a-b-9". A code
        // without a dash, or with its only dash first, gives "".
        String next = "";
        int index = slidecode.lastIndexOf("-");
        if (index > 0) {
            // A suffix that is not a number throws NumberFormatException to the caller.
            int lastnum = Integer.parseInt(slidecode.substring(index + 1));
            next = lastnum + 2 + "";
            String pre = slidecode.substring(0, index + 1);
            next = pre + next;
        }
        return next;
    }

    /**
     * 获取奖励金币数和增加减少体力数
     */
    public int getCoinsAndEnergy(Form form,boolean successState) {
        int resultCoins = 0;
        // Only the first call on this fragment scores anything. Later calls skip straight to
        // logging and return 0.
        if(hasLeran==false) {
            hasLeran = true;
            user = KuyuApplication.getUser_2();
            sa = (LearnActivity) getActivity();
            part = sa.part;
            SessionRecordEngine sessionRecord;
            // The autoSpeak and repeatSpeak types still mark the fragment as learned but change no
            // counters or coins.
            if (!form.getForm_show_type().equals("autoSpeak") && !form.getForm_show_type().equals("repeatSpeak")) {
                user = KuyuApplication.getUser_2();
                sa = (LearnActivity) getActivity();
                sessionRecord=new SessionRecordEngine();
                // When sa.already is below 2, answers can gain and lose coins; otherwise the same
                // counters change with no coins involved.
                if (sa.already < 2) {
                    // part.isRight() tells whether the Part is in an unbroken run of right
                    // answers; rights is the length of that run.
                    if(part.isRight()) {
                        if (successState == true) {    //答对
                            part.setRights(part.getRights() + 1);
                            part.setRightNum(part.getRightNum() + 1);
                            // Keeps maxclick equal to the larger of itself and the current run
                            // length.
                            if(part.getMaxclick()<part.getRights() + 1){
                                part.setMaxclick(part.getRights());
                            }
                            // Coins are paid on every coinsStep-th consecutive right answer.
                            // Example with the defaults: step 3 and 6 rights give stepIndex 2, so the
                            // reward is coinsArray[1] = 3. Streaks longer than the table pay 5
                            // each step.
                            if(part.getRights()!=0 && part.getRights() % coinsStep==0) {
                                // No reward is looked up once the Part has reached maxCoins.
                                if(part.getCoins()<maxCoins){
                                    int stepIndex = part.getRights() / coinsStep;
                                    if(stepIndex>0){
                                        try {
                                            if (stepIndex - 1 < coinsArray.length) {
                                                resultCoins = coinsArray[stepIndex - 1];
                                            } else {
                                                resultCoins = 5;
                                            }
                                        } catch (Exception e) {
                                        }
                                    }else {
                                        resultCoins = 5;
                                    }
                                    // The reward is added whole or not at all. With a cap of 235
                                    // and 230 already held, a reward of 10 adds nothing.
                                    if(part.getCoins()+resultCoins<=maxCoins){
                                        part.setCoins(part.getCoins() + resultCoins);
                                    }
                                }
                            }
                            part.save();
                            // The figure shown is the user's stored coins plus what this Part has
                            // gained or lost.
                            int coins = user.getCoins() + part.getCoins();
                            sa.tv_coins.setText("" + coins);
                            sa.curCoins = coins;
                        } else {    //答错
                            // A wrong answer ends the run: rights goes back to 0 and errors starts
                            // at 1.
                            part.setErrorNum(part.getErrorNum() + 1);
                            part.setIsRight(false);
                            part.setRights(0);
                            part.setErrors(1);
                            part.save();
                        }
                    }else{
                        // A right answer after an error starts a new run at 1 and clears the error
                        // count.
                        if (successState) {    //答对
                            part.setRightNum(part.getRightNum() + 1);
                            part.setIsRight(true);
                            part.setRights(1);
                            part.setErrors(0);
                            part.save();
                            int coins = user.getCoins() + part.getCoins();
                            sa.tv_coins.setText("" + coins);
                            sa.curCoins = coins;
                        }else{
                            part.setErrorNum(part.getErrorNum() + 1);
                            part.setErrors(part.getErrors() + 1);
                            // 连续答错扣金币
                            if (part.getErrors() >= 3) {
                                // Coins are taken only while the user and Part balance combined is
                                // above zero. Otherwise the out-of-coins dialog resets the Part.
                                if (user.getCoins() + part.getCoins() > 0) {
                                    if (part.getCoins() > -96) {
                                        // Part coins never drop below -96. At -94 a wrong answer
                                        // takes 2, giving -96; at -95 it takes 1, giving -96; at
                                        // -96 nothing more is taken.
                                        if (part.getCoins() == -95) {
                                            part.setCoins(part.getCoins() - 1);
                                            resultCoins = -1;
                                        } else {
                                            part.setCoins(part.getCoins() - 2);
                                            resultCoins = -2;
                                        }
                                    }
                                } else {
                                    noCoinsDialog();
                                }
                            }
                            part.save();
                            int coins = user.getCoins() + part.getCoins();
                            sa.tv_coins.setText("" + coins);
                            sa.curCoins = coins;
                        }
                    }
                } else {
                    // Same counter changes as above, but with no coin reward, no deduction, no
                    // coin display update and no dialog.
                    if(part.isRight()) {
                        if (successState == true) {
                            part.setRightNum(part.getRightNum() + 1);
                            part.setRights(part.getRights() + 1);
                            if(part.getMaxclick()<part.getRights() + 1){
                                part.setMaxclick(part.getRights());
                            }
                            part.save();
                        } else {
                            part.setErrorNum(part.getErrorNum() + 1);
                            part.setIsRight(false);
                            part.setRights(0);
                            part.setErrors(1);
                            part.save();
                        }
                    }else{
                        if(successState){
                            part.setRightNum(part.getRightNum()+1);
                            part.setIsRight(true);
                            part.setRights(1);
                            part.setErrors(0);
                            part.save();
                        }else{
                            part.setErrorNum(part.getErrorNum()+1);
                            part.setErrors(part.getErrors()+1);
                            part.save();
                        }
                    }
                }
            }
        }
            LogUtils.e("coins", "" + resultCoins);
            // Reads part even when scoring was skipped, so part must already have been set by an
            // earlier call.
            LogUtils.e("num", part.getRights() + "-" + part.getErrors());
            return resultCoins;
    }

    /**弹出余额不足的提示**/
    private void noCoinsDialog(){
        // The Part is zeroed and its counters reset straight after show(), without waiting for the
        // button. The button only posts a "relearn" RelearnEvent on the default EventBus.
        part.setCoins(0);
        alertDialog=new AlertDialog(getActivity()).builder().setMsg(getString(R.string.Coin_insufficient))
                .setNegativeButton(getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new RelearnEvent("relearn"));
                    }
                });
        alertDialog.show();
        part.setRights(0);
        part.setErrors(0);
        part.setErrorNum(0);
        part.setRightNum(0);
        part.setIsRight(true);
        part.setCurindex(0);
        part.save();
    }
    /**
     * 添加记录
     * @param indexcode index的number值
     * @param result 当前访问的结果
     * @param fatherid part的id值
     * @param fathercode 课程的code值
     * @param eventname form的展示类型
     * @param formCode form的code值
     */
    protected void add_formSession(final int indexcode,final int result,final String fatherid,
                                final String fathercode,final String eventname,final String formCode){
        // The write runs on the executor. The result is also put into the static
        // LearnActivity.grades under the form code, so a later result for the same code replaces
        // the earlier one.
        executor.execute(new Runnable() {
            public void run() {
                SessionRecordEngine record = new SessionRecordEngine();
                record.addFormResult(userid,indexcode,result,fatherid,fathercode,eventname,formCode);
                LogUtils.e("db","enter---> "+ formCode+" result: "+result);
                LearnActivity.grades.put(formCode,result);
            }
        });
    }

    public void add_formSession(Form form,int result){
        // Records only before getCoinsAndEnergy sets hasLeran, so callers must record first and
        // score second.
        if(hasLeran==false){
            add_formSession(form.getNumber(),result,form.getPartid(),form.getCoursemainmother(),
                    form.getForm_show_type(),form.getCode());
        }
    }

    /**
     * 播放答对音频
     */
    public void successSound(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Each call builds its own local player, separate from the mediaPlayer field,
                    // so stopMedia and stopPlayAudio do not cut it off. If MediaPlayer.create
                    // returns null, nothing is played.
                    final MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.correct);
                    if(mediaPlayer!=null) {
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                //播放完毕释放
                                if(mediaPlayer!=null){
                                    mediaPlayer.release();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 播放金币声音
     */
    public void coinsSound(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Same pattern as successSound: a separate player per call, released when it
                    // finishes.
                    final MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.gold);
                    if(mediaPlayer!=null) {
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                //播放完毕释放
                                if(mediaPlayer!=null){
                                    mediaPlayer.release();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 播放答错音频
     */
    public void failedSound() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same pattern again, with the error clip.
                    final MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.error);
                    if(mediaPlayer!=null) {
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                //播放完毕释放
                                if(mediaPlayer!=null){
                                    mediaPlayer.release();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stopMedia() {
        try {
            // isPlaying() is checked before stop(). If any call throws, the catch still tries to
            // release the player and clear the field.
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the form sound when the view goes, so it does not keep playing after the screen is
        // gone.
        stopMedia();
    }

    /**
     * 停止播放音频
     */
    public void stopPlayAudio() {
        try{
            // Same steps as stopMedia. mediaPlayer(Form) calls it before building each new player.
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Fetches one file for one form slot, writes it into the cache folder and counts it done
     * exactly once. A retry after a write failure hands the work to a new instance.
     */
    class DownloadFileFromURL{
        String type = new String("");
        String name = new String("");
        Form form = null;
        int index = -1;
        int contenttype = -1;
        PersonalArrayString contentindex = null;
        String url;
        String userid;
        int retryCount;
        private boolean isWrong=false; //标志图片、声音下载至本地是否成功

        /**
         * Folder name built from the form code's first five dash-separated parts and the user id.
         */
        String pre="";

        public DownloadFileFromURL(String types, String newname, Form newform,
                                   int newindex, String userid, PersonalArrayString Index, String f_url) {
            this.type = types;
            this.url = f_url;
            // The uptime suffix makes each instance's file name distinct. A retry instance built
            // from this name adds a second suffix.
            this.name = newname + SystemClock.elapsedRealtime();
            this.form = newform;
            this.contenttype = newindex;
            this.contentindex = Index;
            this.userid = userid;
            this.retryCount = 0;
            // The form code must have at least five dash-separated parts; fewer throw
            // ArrayIndexOutOfBoundsException here.
            String[] strs = form.getCode().split("-");
            pre = strs[0] + "-" + strs[1] + "-" + strs[2] + "-" + strs[3] + "-" + strs[4];
            pre = pre + "-" + this.userid;
        }

        public DownloadFileFromURL(String types, String newname, Form newform, int newtype,
                                   String userid, PersonalArrayString indexarray, String f_url, int retrycount) {
            this.type = types;
            this.url = f_url;
            this.name = newname + SystemClock.elapsedRealtime();
            this.form = newform;
            this.contenttype = newtype;
            this.contentindex = indexarray;
            this.userid = userid;
            // Carries the attempt count over from the instance that failed, so the limit of three
            // retries holds across instances.
            this.retryCount = retrycount;
            String[] strs = form.getCode().split("-");
            pre = strs[0] + "-" + strs[1] + "-" + strs[2] + "-" + strs[3] + "-" + strs[4];
            pre = pre + "-" + this.userid;
        }

        private void saveDb(){
            // contenttype 0 and 1 write the form's main image and sound paths; 2 and 3 write the
            // array item's local path. The path is built the same way as the one written in
            // onResponse.
            if(this.contenttype==0){
                this.form.setLocalImage(AppConfiguration.cacheDir + File.separator + pre + File.separator + this.name + this.type);
                this.form.save();
            }else if(this.contenttype==1){
                this.form.setLocalSound(AppConfiguration.cacheDir+File.separator+pre+File.separator+this.name+this.type);
                this.form.save();
            }else if(this.contenttype==2){
                contentindex.setLocalValue(AppConfiguration.cacheDir + File.separator + pre + File.separator + this.name + this.type);
                contentindex.save();
            }else if(this.contenttype==3){
                contentindex.setLocalValue(AppConfiguration.cacheDir + File.separator + pre + File.separator + this.name + this.type);
                contentindex.save();
            }
        }

        private void countDone(){
            // Uses the same monitor as DownloadForm, so counting waits until that form's files are
            // all queued. A failed file is counted without a stored path, which lets the next form
            // start anyway.
            synchronized (AbstractBaseLearningForm.this) {
                curIndex++;
                if(!isWrong){
                    saveDb();
                }
                if(curIndex==total) {
                    downloadIndex++;
                    downloadFormList();
                }
            }
        }

        // A failed request is sent again from this instance up to three times. After that the
        // file is counted as done without a saved path.
        private void retryOrGiveUp(){
            if(retryCount<3){
                retryCount++;
                doInBackground();
            }else{
                isWrong=true;
                countDone();
            }
        }

        public void doInBackground(){
            // enqueue returns at once. OkHttp calls back on its own thread, and onResponse hands
            // the file writing on to the executor.
            Request request=new Request.Builder().url(this.url).build();
            Call call=client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                    retryOrGiveUp();
                }
                @Override
                public void onResponse(final Response response) throws IOException {

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A response that is not successful is retried the same way as a
                            // network failure.
                            if(!response.isSuccessful()){
                                retryOrGiveUp();
                            }else{
                                LogUtils.i("thread download",""+Thread.currentThread().getId());
                                InputStream is = null;
                                BufferedInputStream input = null;
                                OutputStream output = null;
                                try {
                                    // 写入或关闭失败时都重试
                                    try {
                                        is = response.body().byteStream();
                                        input = new BufferedInputStream(is);
                                        File f = new File(AppConfiguration.cacheDir+File.separator+DownloadFileFromURL.this.pre);
                                        // Creates the per-form, per-user folder on first use.
                                        if(!f.exists() && !f.isDirectory()){
                                            f.mkdirs();
                                        }
                                        String storedUrl = AppConfiguration.cacheDir + File.separator + DownloadFileFromURL.this.pre + File.separator + DownloadFileFromURL.this.name + DownloadFileFromURL.this.type;
                                        File tmpFile = new File(storedUrl);
                                        if (!tmpFile.exists()) {
                                            tmpFile.createNewFile();
                                        }
                                        output = new FileOutputStream(tmpFile);
                                        byte data[] = new byte[1024];
                                        // A local byte count that shadows the field total; it is
                                        // not the download counter.
                                        long total = 0;
                                        int count;
                                        while ((count = input.read(data)) != -1) {
                                            total += count;
                                            output.write(data, 0, count);
                                        }
                                        output.flush();
                                    } finally {
                                        if (output != null)
                                            output.close();
                                        if (input != null)
                                            input.close();
                                        if (is != null)
                                            is.close();
                                    }
                                } catch (Exception e) {
                                    // After a write or close failure, a new instance with the
                                    // raised count takes over and this one returns without
                                    // counting. The file is then counted once, by whichever
                                    // instance finishes.
                                    if(DownloadFileFromURL.this.retryCount<3){
                                        DownloadFileFromURL.this.retryCount=DownloadFileFromURL.this.retryCount+1;
                                        new DownloadFileFromURL(DownloadFileFromURL.this.type,
                                                DownloadFileFromURL.this.name, DownloadFileFromURL.this.form,
                                                DownloadFileFromURL.this.contenttype,DownloadFileFromURL.this.userid,
                                                DownloadFileFromURL.this.contentindex,DownloadFileFromURL.this.url,
                                                DownloadFileFromURL.this.retryCount).doInBackground();
                                        return;
                                    }
                                    isWrong=true;
                                }
                                // Reached after a successful write or after the last failed
                                // attempt, and nowhere else on this path.
                                countDone();
                            }
                        }
                    });
                }
            });
        }

    }
}
