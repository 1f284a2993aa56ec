/*
 * Runs one lesson part from start to finish. It loads the part, its chapter and its slides from
 * the local database, builds one fragment for each slide that has a playable type, and then shows
 * those fragments one at a time in a single frame, saving the reached index after every step and
 * showing a summary fragment at the end. Around that flow it keeps a study timer, a pause overlay
 * with three study toggles, sliding tips from the user and study peers, a paged panel of other
 * users' recordings, and "&"-separated key-data records. The callers rely on a fixed start order:
 * initView must run before initData, and initData before initSettingsConfig.
 */
package com.evredor.kid.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.LearningEngine;
import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.DownLoad.UserConfiguration;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.FormSoundsWrapper;
import com.evredor.kid.Rest.Model.Course.LearnPartnerWrapper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.adapter.GridViewAdapter;
import com.evredor.kid.activity.adapter.ViewPagerAdapter;
import com.evredor.kid.bean.CorePartInfo;
import com.evredor.kid.bean.HomeworkStatus;
import com.evredor.kid.bean.LearnTipBean;
import com.evredor.kid.bean.MotherSound;
import com.evredor.kid.bean.MotherSoundsBean;
import com.evredor.kid.bean.SoundMateModel;
import com.evredor.kid.bean.Success;
import com.evredor.kid.bean.event.StudyConfigChangedEvent;
import com.evredor.kid.bean.event.UpdateChapterList;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.LearnOverFragment;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.Constants.CurCourseUpdateEvent;
import com.evredor.kid.utils.CourseSplitUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.SlydeType;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.FlexibleViewPager;
import com.evredor.kid.view.MultipleStatusView;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragments reach back into this activity through its public fields and methods: nextSlide,
 * setCurForm, showNextButton, praiseSound and the onNext listener. The position field and the two
 * parallel lists fragmentList and fragmentSlides are the shared state that every navigation step
 * reads and writes.
 */
public class LearnActivity extends BaseActivity implements View.OnClickListener,
        MultipleStatusView.RetryListerner {
    /**
     * These are page identifiers. PAGE_NAME is the one copied into the application's curPageName
     * when the screen is created; the other two are constants it can be set to.
     */
    public final static String PAGE_NAME_NORMAL = "C17";
    public final static String PAGE_NAME_PAUSE = "C18";
    public static String PAGE_NAME = "C17";

    /**
     * These are the learnHandler message codes. The two animation codes drive the tip banner, and
     * the three below drive the recordings panel's status view.
     */
    private static final int COLLAPSE_ANIM = 0x1010;
    private static final int EXPAND_ANIM = 0x2020;

    private RelativeLayout timerLayout, rlVoiceTip;
    private View llHeader;
    private TextView tvNext, tvUserName, tvLearnPauseText;
    private Chronometer timer;
    private ProgressBar pb_progress;
    public TextView tv_coins;
    private TextView tv_progress;
    private ImageView iv_close, ivExit, ivContinue, ivShowText, ivUseMic, ivTextSwitch, imgMate, imgErrorReport, imgAvatar;
    private RelativeLayout rlViewPager;
    private View divider;
    private LinearLayout llTextSwitch;
    private AnimationSet settingAnimShow;
    private AnimationSet settingAnimHide;
    public Chapter chapter;
    public Form curSelectedForm;
    private Form curForm;
    private List<Form> forms;
    private TranslateAnimation expandAnimation, collapseAnimation;
    private View llExpand;

    /**
     * Holds the index of the fragment currently shown, as an index into fragmentList and
     * fragmentSlides. It starts at -1 because nextFragment increments it before use, so the first
     * call shows index 0. When saved progress exists, initData rewinds it to one before the saved
     * index.
     */
    private int position = -1;//课程标号
    /**
     * Entries for slides already passed are set to null by nextFragment, which releases them but
     * keeps the list size unchanged for the "n/size" progress text. As a result, only forward
     * movement is possible.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Holds the study duration in milliseconds. getStudyDuration captures it just before the
     * summary fragment is built, and reset zeroes it afterwards.
     */
    private long recordingTime = 0;
    private FrameLayout vp_learn;

    /**
     * Set once the summary fragment has been shown. It stops the finish branch of nextFragment
     * from running twice, and it is sent as "isupdate" when the chapter list is refreshed.
     */
    private boolean isFinish = false;
    private String slideCode = "";
    /**
     * Stays true between onStop and onStart. While it is true, nextSlide only sets
     * needShowNextSlide, and onResume performs the deferred step.
     */
    private boolean hasStopped = false;
    private boolean needShowNextSlide = false;

    /**
     * Maps a slide code to the tip banner shown when that slide appears. It is filled by setTip
     * from the peer response, so it stays empty for parts that do not end in "A0".
     */
    private Map<String, LearnTipBean> tipMap = new HashMap<>();

    public Part part;
    private String partid;
    private User user;
    public String groupDate;
    public String course_code;
    private String course_name;
    private String courseName;
    public int already;
    /**
     * Maps a form id to its stored result for this part. It is recreated on every launch in
     * initData, and it is public and static so it can be read without a reference to the activity.
     */
    public static Map<String, Integer> grades ;

    private View llPauseWraper;
    private LinearLayout llPauseBottom;

    private FlexibleViewPager mPager;
    /**
     * These fields back the recordings panel. mDatas holds the records, pageSize records fill each
     * GridView page, pageCount is the number of pages, and curIndex is the page whose dot is
     * highlighted.
     */
    private List<View> mPagerList = new ArrayList<>();
    private List<SoundMateModel> mDatas = new ArrayList<>();
    private int pageSize = 4;
    private int curIndex = 0;
    private int pageCount;
    private LinearLayout mLlDot;
    private LayoutInflater inflater;
    /**
     * Lists the codes of forms whose recordings have already been fetched, so that reopening the
     * panel on the same form skips the network call.
     */
    private List<String> soundForms = new ArrayList<>();

    /**
     * Collects record ids the user praised. They are uploaded as one batch, and the list is
     * cleared, when the Next button is pressed.
     */
    private List<String> recordIds = new ArrayList<>();

    /**
     * Becomes true only when the course code appears in the study config's showRecordSounds list.
     * It is read through isShowSoundRecord.
     */
    private boolean showSoundRecord = false;

    private MultipleStatusView msView;
    /**
     * Holds the intent value, which defaults to 1. It is passed to the summary fragment and
     * written into every key-data record.
     */
    private int isFirstStudy = 1;
    /**
     * Set to the creation time of this screen. It ties together the LEARN-START, LEARN-PROG and
     * LEARN-EXIT records of one session.
     */
    private long timeStamp = 0; //时间戳

    private SharedPreferences sp;

    /**
     * Copied from the user's coin count in updateCoin. It is public, so the copy written into the
     * exit and progress records can be changed from outside.
     */
    public int curCoins = 0; //当前金币

    private onNextClickListener onNextClickListener;

    /**
     * Set by checkMateAnim the first time this user opens the course. Together with
     * isFirstMateAnim, it makes the voice-tip animation play at most once per screen.
     */
    private boolean isShowMateAnim = false;

    private boolean isFirstMateAnim = true;

    private static final int CLOSE_LOADING = 0x3030;

    private static final int OPEN_NONET = 0x3031;

    private static final int OPEN_NODATA = 0x3130;

    /**
     * Maps a form code to the URL of its mother-tongue sound. It is filled from the chapter's
     * cached copy, or from the network when no cache exists.
     */
    private Map<String, String> motherSounds = new HashMap<>();


    private List<Slide> slides;

    /**
     * Slides that received a fragment, in the same order as fragmentList.
     */
    private List<Slide> fragmentSlides = new ArrayList<>();

    /**
     * This Handler is created during field initialization on the main thread, so it binds to the
     * main looper. Network callbacks post messages to it, and their view changes then run on that
     * thread.
     */
    private Handler learnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case EXPAND_ANIM:
                    llExpand.setVisibility(View.VISIBLE);
                    llExpand.clearAnimation();
                    // A collapse still pending from an earlier tip is removed first. Otherwise it
                    // would hide this new banner before its own 4-second display time ends.
                    learnHandler.removeMessages(COLLAPSE_ANIM);
                    llExpand.startAnimation(expandAnimation);
                    playShowTipVoice();
                    learnHandler.sendEmptyMessageDelayed(COLLAPSE_ANIM, 4000);
                    break;
                case COLLAPSE_ANIM:
                    llExpand.clearAnimation();
                    llExpand.startAnimation(collapseAnimation);
                    break;
                case CLOSE_LOADING:
                    msView.closeLoadingView();
                    mPager.setVisibility(View.VISIBLE);
                    break;
                case OPEN_NONET:
                    mPager.setVisibility(View.GONE);
                    msView.show(MultipleStatusView.NO_NET);
                    break;
                case OPEN_NODATA:
                    mPager.setVisibility(View.GONE);
                    msView.show(MultipleStatusView.NO_DATA);
                    // The NO_DATA status is reused with the "no user voice" text, because an empty
                    // recordings list is reported this way.
                    msView.setNoData(false,getResources().getString(R.string.no_user_voice));
                    break;
            }

        }
    };

    /**
     * Holds a 1-based inclusive slide range, {first, last}, for an A0 sub-part. It stays null for
     * every other part, and several methods branch on that null.
     */
    private int[] indexArray;
    public int orientation;
    private LearnPartnerWrapper learnPartnerWrapper;
    private boolean isSoundMateShow;
    /**
     * These are ARGB text colours for tip highlights: blue marks peer name, rate and stars, and
     * red marks the user's own name.
     */
    private static final int spanBlue = 0xFF4A90E2;
    private static final int spanRed = 0xFFEC2D57;

    public interface onNextClickListener{
        void onNext();
    }

    /**
     * This 1-based sub-part number comes from the intent, which defaults to -1. initA0Grades reads
     * entry a0SubIndex-1.
     */
    private int a0SubIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置方向
        if(!KuyuApplication.getIsPad()){
            // Phones are locked to portrait, while tablets keep the sensor orientation. The
            // resulting orientation is stored because initData picks portrait or landscape
            // fragments by it, and onConfigurationChanged compares against it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        orientation = getResources().getConfiguration().orientation;

        hideNavigationBar();
        setContentView(R.layout.ac_learning);

        timeStamp = System.currentTimeMillis();
        user = KuyuApplication.getUser_2();

        // initView must run first, because initData writes to pb_progress and timer and shows the
        // first fragment. initSettingsConfig comes after initData because it reads courseName and
        // the "learn_text" preference, which initData sets.
        initView();
        initData();
        initSettingsConfig();
        // Only parts whose id ends in "A0" fetch study peers. The tips built from that response
        // are shown as their slides are reached.
        if(part != null && part.getPartid().endsWith("A0")){
            getLearnPartners();
        }
        setProgress();
        initViewPager();//初始化VP
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;
        uploadKeyLearnStart();
        checkMateAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent busEvent){
        // Another screen can change this part's row. The row is reloaded here so that later saves
        // of the current index and learn time write onto fresh data.
        if(busEvent.message.equals("partChange")){
            List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?",
                    partid, KuyuApplication.getUserId_2(), course_code);
            if (ListUtils.isNotEmpty(parts))
                part = parts.get(0);
        }
    }

    /**
     *
     * 显示动画
     *
     */
    private void showExpandAnim(String slideCode) {
        if (llExpand == null) {
            llExpand = findViewById(R.id.ll_expand);
            tvUserName = (TextView) findViewById(R.id.tv_user_name);
            imgAvatar = (ImageView) findViewById(R.id.img_avatar);

            expandAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            expandAnimation.setFillAfter(true);
            expandAnimation.setDuration(400);

            collapseAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            collapseAnimation.setFillAfter(true);
            collapseAnimation.setDuration(200);
        }
        LearnTipBean bean = tipMap.get(slideCode);
        if (bean != null) {
            // Type 0 is the user's own tip, which gets the bundled avatar. Any other type loads
            // the peer's photo, with a default image for loading and for failure.
            if (bean.getType() == 0) {
                imgAvatar.setImageResource(R.drawable.learn_tip_avatar);
            } else {
                ImageLoader.show(this, bean.getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);
            }

            tvUserName.setText(bean.getInfo(), TextView.BufferType.SPANNABLE);
            // The banner drops in 500 ms after the slide is shown, through EXPAND_ANIM, which also
            // plays the tip sound and schedules the collapse.
            learnHandler.sendEmptyMessageDelayed(EXPAND_ANIM, 500);
        }
    }

    /**
     *
     * 切换下一页
     *
     */
    public void nextSlide() {
        if(hasStopped){
            needShowNextSlide = true;
        }else{
            nextFragment();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            MobclickAgent.onResume(this);
            if (needShowNextSlide) {
                needShowNextSlide = false;
                nextFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // Both database lookups below take element 0 without checking the result, so a matching
        // part and chapter row must exist for this user and course, or this method throws.
        partid = getIntent().getStringExtra("partid");
        isFirstStudy = getIntent().getIntExtra("isFirstStudy", 1);
        a0SubIndex = getIntent().getIntExtra("a0SubIndex",-1);
        if(getIntent().getStringExtra("coursecode") != null) {
            course_code = getIntent().getStringExtra("coursecode");
            if(!TextUtils.isEmpty(course_code)){
                KuyuApplication.courecode = course_code;
                CourseStudyConfig courseStudyConfig = CourseStudyConfig.getInstance();
                if(courseStudyConfig != null){
                    List<String> showRecordSounds = courseStudyConfig.getShowRecordSounds();
                    if(CommonUtils.isListValid(showRecordSounds) && showRecordSounds.contains(course_code))
                        showSoundRecord = true;
                }
            }
        }
        if(getIntent().getStringExtra("course") != null) {
            courseName = getIntent().getStringExtra("course");

        }
        groupDate = getIntent().getStringExtra("groupDate");
        grades = new HashMap<>();

        slides = new ArrayList<>();
        List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?",
                partid,
                KuyuApplication.getUserId_2(), course_code);

        part = parts.get(0);
        List<Chapter> chapters = Chapter.find(Chapter.class, "code=? and coursescode=? and user=?",
                part.getChaptercode(), course_code, KuyuApplication.getUserId_2());
        chapter = chapters.get(0);


        // A cached mother-sound list on the chapter avoids a network call. Only when no list is
        // cached does getMotherSounds fetch it, and that call stores the result on the chapter for
        // next time.
        if (chapter.getMotherSounds() != null) {
            List<MotherSound> lists = chapter.getMotherSounds().getMother_sounds();
            for (MotherSound sound : lists) {
                motherSounds.put(sound.getForm_code(), sound.getForm_sound());
            }
        }else{
            getMotherSounds();
        }

        //设置下载状态
        chapter.setDownload(1);
        chapter.save();
        //还原所有小节页面可访问状态
        part.setMaxclick(0);
        part.save();

        SessionRecordEngine sessionEngine = new SessionRecordEngine();
        // For an A0 part, "already" comes from the sub-part finished check using a0SubIndex. Other
        // parts use the plain done check for the part id.
        if(part.getPartid().endsWith("-A0")){
            already = sessionEngine.isA0SubPartFinished(user,part.getChaptercode(), course_code,a0SubIndex);
        }else{
            already = sessionEngine.alreadyDone(KuyuApplication.getUser_2(), part.getPartid(), part.getCoursecode());
        }

        //课程名
        courseName = course_code;

        course_name = course_code.split("-")[0];
        //不是中文、日文课程则重置文字模式
        if(!courseName.toLowerCase().equals("chi-basic") && !courseName.toLowerCase().equals("jpn-basic")){
            LearnConf.wordmode = 0;
            KuyuApplication.sp.edit().putInt("learn_text", LearnConf.wordmode).commit();
        }

        slides = Slide.find(Slide.class, "slidetype = ? and userid = ? and coursecode=?",
                partid,
                KuyuApplication.getUserId_2(), course_code);

        if (CommonUtils.isListValid(slides) && partid.contains("-A0")){

            // indexArray is 1-based and inclusive. For {11, 20}, subList(10, 20) keeps the ten
            // slides at positions 10 through 19. If the array is null, the full list is used.
            indexArray = CourseSplitUtils.getA0SubPartIndexArray(part.getChaptercode(),course_code,a0SubIndex);
            if (indexArray != null) {
                slides = slides.subList(indexArray[0]-1,indexArray[1]);
            }

        }

        // The saved curindex is the index of the last shown slide in the full list. For A0 with
        // {11, 20} and curindex 14, position becomes 14 - 10 - 1 = 3, so the first nextFragment
        // shows position 4, which is absolute index 14, the same slide. A non-A0 curindex 5 gives
        // position 4, so slide 5 shows again. At curindex 0 the default of -1 already reaches
        // slide 0.
        if(indexArray != null){
            if(part.getCurindex()>0) {
                position = part.getCurindex() - (indexArray[0]-1) - 1;
                initA0Grades();
            }
        }else{
            if(part.getCurindex()>0) {
                position = part.getCurindex()-1;
                initGrades();
            }
        }


        LearningEngine engine = new LearningEngine();
        Fragment fragment = null;
        SlydeType slydeType;
        Bundle bundle;
        // A slide gets a fragment only when the engine returns a type other than NONE. The slide
        // itself is appended to fragmentSlides at the same index as its fragment, which keeps the
        // two lists aligned for nextFragment.
        for (Slide slide : slides) {
            slydeType = engine.nextSlyde(slide);

            if (slydeType != SlydeType.NONE) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    fragment = engine.getFragmentPort(slydeType);
                } else {
                    fragment = engine.getFragmentLand(slydeType);
                }
                bundle = new Bundle();
                bundle.putString("slidecode", slide.getSlidecode());
                bundle.putString("courseCode", slide.getCoursecode());
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
                fragmentSlides.add(slide);
            }
        }

        // finish() only schedules closing, so the rest of this method still runs with an empty
        // fragment list.
        if(!CommonUtils.isListValid(fragmentList)){
            finish();
        }
        pb_progress.setMax(fragmentList.size());
        nextFragment();

        // The chronometer base is set to the current time, so the on-screen time counts from this
        // point. Learn time and the pause text are both computed from timer.getBase().
        startTime = System.currentTimeMillis();
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();

        try {
            Course course = KuyuApplication.getCourse();
            // The chapter level is the chapter code with the "course_code-" prefix removed, so for
            // example "ABC-7" with course "ABC" gives "7". The course reload event is posted after
            // the save.
            course.setChapterLevel(chapter.getCode().replaceAll(course_code + "-",""));
            course.save();
            EventBus.getDefault().post(new BusEvent("CourseReload"));

            CourseStudyConfig config = CourseStudyConfig.getInstance();
            CurOfficialCourse curOfficialCourse = config.getCurOfficialCourse();

            // The current official course is recomputed in the background only when the user
            // switches to a different chapter. Any exception in this block is swallowed, so a
            // missing course or config leaves the lesson running.
            if(curOfficialCourse != null && !TextUtils.isEmpty(chapter.getCode()) && !chapter.getCode().equals(curOfficialCourse.getCurChapterCode())) {
                curOfficialCourse.setCurChapterCode(chapter.getCode());
                curOfficialCourse.save();
                KuyuApplication.application.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        setCurOfficialCourseData();
                    }
                });
            }
        } catch (Exception e) {
            // NO Operation
        }

    }

    private void initSettingsConfig() {
        sp = KuyuApplication.sp;
        // All three settings are 0/1 flags held in static LearnConf fields, so fragments share
        // them. Each defaults to 0 when the preference has never been stored.
        LearnConf.voicemode = sp.getInt("learn_voice",0);
        LearnConf.wordmode = sp.getInt("learn_text",0);
        LearnConf.showSentence = sp.getInt("show_sentence",0);

        if(LearnConf.voicemode == 0){
            ivUseMic.setImageResource(R.drawable.setting_ic_use_mic);
        }else{
            ivUseMic.setImageResource(R.drawable.setting_ic_close_mic);
        }
        if(LearnConf.wordmode == 1){
            ivTextSwitch.setImageResource(R.drawable.setting_ic_hanzi);
        }else{
            ivTextSwitch.setImageResource(R.drawable.setting_ic_pinyin);
        }
        if(LearnConf.showSentence == 0){
            ivShowText.setImageResource(R.drawable.setting_ic_show_text);
        }else{
            ivShowText.setImageResource(R.drawable.setting_ic_close_text);
        }
        // The hanzi/pinyin switch row is hidden unless the course is chi-basic or jpn-basic.
        if(!courseName.toLowerCase().equals("chi-basic") && !courseName.toLowerCase().equals("jpn-basic")){
            llTextSwitch.setVisibility(View.GONE);
        }
        if(courseName.toLowerCase().equals("jpn-basic")){
        }
    }

    private void getMotherSounds() {
        // The request is skipped when the course language matches the app language: CHI-Basic
        // fetches only when the app language is not Chinese, and ENG-Basic only when the language
        // is not "en". Any other course always fetches, as long as the chapter and course code are
        // set.
        if (chapter != null && !TextUtils.isEmpty(course_code) &&
                (!course_code.equals("ENG-Basic") && !course_code.equals("CHI-Basic")
                        || (!course_code.equals("CHI-Basic") || !SysUtils.isAppLangZh())
                        && (!course_code.equals("ENG-Basic") || !SysUtils.getLang().equals("en")))) {
            RestClient.getApiService().getMotherSounds(user.getDeviceid(),
                    user.getVerify(),
                    user.getUserId(), chapter.getCode(),
                    SysUtils.isAppLangZh() ? "zh-CN" : "en",
                    new Callback<MotherSoundsBean>() {
                        @Override
                        public void success(MotherSoundsBean motherSoundsBean, Response response) {
                            if (motherSoundsBean != null) {
                                List<MotherSound> lists = motherSoundsBean.getMother_sounds();
                                for (MotherSound sound : lists) {
                                    motherSounds.put(sound.getForm_code(), sound.getForm_sound());
                                }
                                chapter.setMotherSounds(motherSoundsBean);
                                chapter.save();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            error.printStackTrace();
                        }
                    });
        }

    }

    /**
     *
     * 统计当前章节学习进度并更新当前课程信息
     *
     */
    private void setCurOfficialCourseData() {
        CourseStudyConfig config = CourseStudyConfig.getInstance();
        CurOfficialCourse curOfficialCourse = config.getCurOfficialCourse();
        if(curOfficialCourse != null) {
            try {
                curOfficialCourse.setCoreFinishedPartNum(ChapterLockState.getDoneCoreSubPartCnt(user.getUserId(),
                        chapter.getCode(), course_code));
                curOfficialCourse.setCorePartNum(curOfficialCourse.getCorePartNum());

                List<Chapter> menus = Chapter.find(Chapter.class, "code = ? and user = ? and coursescode = ?",
                        chapter.getCode(), user.getUserId(), course_code);
                if (menus != null && menus.size() > 0) {
                    Chapter menu = menus.get(0);
                    List<Form> list = menu.getHomeworkParts().getForms();

                    if (CommonUtils.isListValid(list)) {
                        curOfficialCourse.setHomeworkNum(list.size());

                        // A homework form counts as done when at least one FormResult row exists
                        // for it, its user and its course.
                        int doneHomeworkNum = 0;

                        try {
                            for (int i = 0; i < list.size(); i++) {
                                Form form = list.get(i);
                                List<FormResult> results = FormResult.find(FormResult.class, "formid=? and userid=? and coursecode=?",
                                        form.getCode(), KuyuApplication.getUserId_2(), form.getCoursemainmother());

                                HomeworkStatus homeworkStatus = new HomeworkStatus(form.getForm_show_type(), form.getCode(), form.getCoursemainmother(), form.getSentence(), form.getWordSentence());
                                if (results.size() > 0) {
                                    doneHomeworkNum++;
                                }
                            }
                            curOfficialCourse.setFinishedHomeworkNum(doneHomeworkNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                curOfficialCourse.setCourseTest(ChapterLockState.isTestDone(user.getUserId(), chapter.getCode(),
                        course_code));
                curOfficialCourse.setFinishedPractiseNum(ChapterLockState.getDoneImprovePartCnt(user.getUserId(),
                        chapter.getCode(), course_code));
                curOfficialCourse.setPractiseNum(ChapterLockState.getTotalImprovePartCnt(chapter.getCode(), user.getUserId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            curOfficialCourse.save();
            EventBus.getDefault().post(new CurCourseUpdateEvent(chapter.getCode(), CurCourseUpdateEvent.TYPE_COURSE));
        }
    }

    /**
     *
     * 更新分数
     *
     */
    private void initGrades(){

        // Fills grades with every stored result of this part for the current user and course,
        // keyed by form id.
        List<FormResult> formResults= FormResult.find(FormResult.class,
                "userid = ? and partid = ?  and coursecode = ?",
                KuyuApplication.getUserId_2(), partid,course_code);

        if(formResults.size()>0){
            for(FormResult result:formResults){
                grades.put(result.getFormId(),result.getResult());
            }
        }
    }

    /**
     *
     * 更新A0小节分数
     *
     */
    private void initA0Grades(){
        // The sub-part entry is chosen 1-based with a0SubIndex, and results are limited to form
        // codes between its start and end forms. With the default a0SubIndex of -1, the index is
        // out of range; the exception is caught and grades stays empty.
        try {
            List<CorePartInfo.PartsInfoBean.PartsBean> partsBean =
                    CourseSplitUtils.getA0SubPartsInfo(chapter.getCode(),course_code);
            if(CommonUtils.isListValid(partsBean)){
                CorePartInfo.PartsInfoBean.PartsBean partBean = partsBean.get(a0SubIndex-1);
                if(partBean != null) {
                    List<FormResult> formResults = FormResult.find(FormResult.class,
                            "userid = ? and partid = ? and coursecode = ? and  code between ? and ?",
                            KuyuApplication.getUserId_2(), partid, course_code,
                            String.valueOf(partBean.getStart_form()), String.valueOf(partBean.getEnd_form()));
                    if(CommonUtils.isListValid(formResults)) {
                        for (FormResult result : formResults) {
                            grades.put(result.getFormId(), result.getResult());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long startTime;

    /**
     * This is the one place that moves forward. It shows fragment position+1, or the summary
     * fragment once the last fragment has passed or the activity is finishing. Each step saves the
     * part's current index, so reopening resumes at the same slide.
     */
    public void nextFragment() {
        if (position < fragmentList.size() - 1 && !isFinishing()) {
            position++;
            try {
                slideCode = fragmentSlides.get(position).getSlidecode();
            } catch (Exception e) {
                slideCode = "";
            }

            // When the microphone is switched off (voicemode 1), a REPEAT_SPEAKING slide is given
            // a fresh AUTO_SPEAK fragment with the same arguments, placed at the same index. The
            // toggle therefore takes effect from the next slide on.
            if (LearnConf.voicemode==1) {
                LearningEngine engine = new LearningEngine();
                SlydeType slydeType = engine.nextSlyde(fragmentSlides.get(position));
                if (slydeType == SlydeType.REPEAT_SPEAKING) {
                    Fragment fragmentTemp = null;
                    slydeType = SlydeType.AUTO_SPEAK;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        fragmentTemp = engine.getFragmentPort(slydeType);
                    } else {
                        fragmentTemp = engine.getFragmentLand(slydeType);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("slidecode", fragmentSlides.get(position).getSlidecode());
                    bundle.putString("courseCode", fragmentSlides.get(position).getCoursecode());
                    fragmentTemp.setArguments(bundle);
                    fragmentList.remove(position);
                    fragmentList.add(position, fragmentTemp);
                }
            }

            if(position>0) {
                // The previous fragment is dropped to free memory. The slot stays, so
                // fragmentList.size() is still the total slide count.
                fragmentList.set(position - 1, null);
            }

            currentFragment = fragmentList.get(position);

            if (tipMap.containsKey(slideCode)) {
                showExpandAnim(slideCode);
            }

            // commitAllowingStateLoss lets this run even after the activity state has been saved,
            // for example when onResume performs a deferred step, without throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.vp_learn, currentFragment).commitAllowingStateLoss();
            // Progress is 1-based: position 2 of 8 fragments shows "3/8" and sets the bar to 3 of
            // a maximum of 8.
            tv_progress.setText((position + 1) + "/" + fragmentList.size());
            pb_progress.setProgress(position + 1);

            // An A0 sub-part stores the absolute index in the full slide list, position +
            // indexArray[0] - 1, which is the same mapping initData reverses.
            if(indexArray != null){
                part.setCurindex(position+indexArray[0]-1);
            }else{
                part.setCurindex(position);
            }

            part.save();

        } else {
            if (!isFinish) {
                isFinish = true;
                if(indexArray != null){
                    // At the end, an A0 part stores one past its last absolute index: position 9
                    // with {11, 20} gives 20. Other parts store the form size.
                    part.setCurindex(position+indexArray[0]);
                }else{
                    part.setCurindex(part.getFormSize());
                }
                part.save();
                // getStudyDuration must run before the bundle is filled, and reset only after it,
                // because reset zeroes recordingTime.
                getStudyDuration();
                LearnOverFragment finishFragment = new LearnOverFragment();
                Bundle bundle = new Bundle();
                bundle.putString("partId", partid);
                bundle.putLong("lastTime", recordingTime);
                bundle.putString("courseCode", course_code);
                bundle.putString("courseName", course_name);
                bundle.putLong("timeStamp", timeStamp);
                bundle.putInt("isFirstStudy", isFirstStudy);
                bundle.putInt("a0SubIndex",a0SubIndex);
                finishFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.vp_learn, finishFragment).commitAllowingStateLoss();
                goneView();
                reset();
            }
        }
    }

    private Fragment currentFragment;

    private void goneView() {
        timerLayout.setVisibility(View.GONE);
        llHeader.setVisibility(View.GONE);
    }

    private void visibleView() {
        timerLayout.setVisibility(View.VISIBLE);
        llHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back closes the pause overlay if it is open. Otherwise, during study, it adds elapsed
        // whole seconds to the part's learn time, for example 95,400 ms adds 95, and asks for
        // confirmation. After the summary fragment it leaves directly. The time is saved before
        // the dialog appears, so it is added even when the user cancels.
        if (llPauseWraper.getVisibility() == View.VISIBLE){
            closePauseView();
        }else if (!isFinish && position < fragmentList.size()) {
            part.setLearntime(part.getLearntime() + (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000));
            part.save();
            quitStudy();
        } else {
            backToLast();
        }
    }

    private void initView() {
        llHeader = findViewById(R.id.ll_header);
        timerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
        timer = (Chronometer) findViewById(R.id.timer);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        imgErrorReport = (ImageView) findViewById(R.id.img_error_report);
        imgErrorReport.setOnClickListener(this);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_coins = (TextView) findViewById(R.id.tv_coins);
        vp_learn = (FrameLayout) findViewById(R.id.vp_learn);
        iv_close.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        imgMate = (ImageView) findViewById(R.id.img_mate);
        imgMate.setOnClickListener(this);
        // The mate button starts hidden, and fragments reveal it through updateVisibility.
        updateVisibility(View.GONE);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        rlVoiceTip = (RelativeLayout) findViewById(R.id.tips_layout);
        rlViewPager = (RelativeLayout) findViewById(R.id.rl_viewpager);
        tvLearnPauseText = (TextView) findViewById(R.id.tv_learn_pause_text);
        llPauseWraper = findViewById(R.id.ll_pause_wraper);
        llPauseBottom = (LinearLayout) findViewById(R.id.ll_pause_bottom);
        llPauseWraper.setOnClickListener(this);

        msView = (MultipleStatusView) findViewById(R.id.ms_view);
        msView.setOnRetryListener(this);
        msView.setBackGroundColor(Color.WHITE);

        llTextSwitch = (LinearLayout) findViewById(R.id.ll_text_switch);
        ivTextSwitch = (ImageView) findViewById(R.id.img_text_switch);
        ivTextSwitch.setOnClickListener(this);
        ivUseMic = (ImageView) findViewById(R.id.img_use_mic);
        ivUseMic.setOnClickListener(this);
        ivShowText = (ImageView) findViewById(R.id.img_show_text);
        ivShowText.setOnClickListener(this);
        ivExit = (ImageView) findViewById(R.id.img_exit);
        ivExit.setOnClickListener(this);
        ivContinue = (ImageView) findViewById(R.id.img_continue);
        ivContinue.setOnClickListener(this);
        updateCoin();
    }

    private void updateCoin(){
        User user = KuyuApplication.getUser_2();
        if (user != null) {
            // The coin count is shown from the stored user and copied into curCoins for the
            // key-data records.
            tv_coins.setText("" + user.getCoins());
            curCoins = user.getCoins();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_error_report:
                // Most handlers ignore taps that come within 500 ms of the previous one, so a
                // double tap cannot open two screens or toggle twice. Next uses a 1000 ms window.
                if (!ClickCheckUtils.isFastClick(500)){
                    intent = new Intent(this,LearnningReportErrorActivity.class);
                    intent.putExtra("slideCode",slideCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.default_open_anim_in, R.anim.default_open_anim_exit);
                }
                break;

            case R.id.tv_next:
                if (!ClickCheckUtils.isFastClick(1000)){
                    // Praises are sent as a copy of recordIds so that clearing the list right
                    // after does not change what the asynchronous upload sends.
                    if (CommonUtils.isListValid(recordIds)){
                        List<String> praiseDatas = new ArrayList<>();
                        praiseDatas.addAll(recordIds);
                        uploadPraiseData(praiseDatas);
                        recordIds.clear();
                    }
                    if (isSoundMateShow){
                        closeSoundPage();
                    }
                    // Next itself does not advance. The fragment that registered the listener
                    // decides what to do, and it usually calls nextSlide.
                    if (onNextClickListener != null){
                        onNextClickListener.onNext();
                    }
                }
                break;

            case R.id.img_mate:
                if (!isSoundMateShow){
                    imgMate.setImageResource(R.drawable.icon_record_mic);
                    openSoundPage();
                }else{
                    imgMate.setImageResource(R.drawable.learn_mate);
                    closeSoundPage();
                }
                break;
            case R.id.ll_pause_wraper:
                if (!ClickCheckUtils.isFastClick(500)){
                    closePauseView();
                }
                break;
            case R.id.iv_close:
                if (!ClickCheckUtils.isFastClick(500)){
                    hideKeyboard();
                    // The keyboard is hidden first so that it does not cover the overlay. The
                    // close button then toggles the pause overlay.
                    if(llPauseWraper.getVisibility() != View.VISIBLE){
                        showPauseView();
                    } else {
                        closePauseView();
                    }
                }
                break;
            case R.id.img_use_mic:
               setUseMic();
                break;
            case R.id.img_text_switch:
                setTextSwitch();
                break;
            case R.id.img_show_text:
                setShowSentence();
                break;
            case R.id.img_exit:
                if (!ClickCheckUtils.isFastClick(500)){
                    // Exit from the pause overlay adds the elapsed seconds to learn time and
                    // leaves without the confirmation dialog.
                    part.setLearntime(part.getLearntime() + (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000));
                    part.save();
                    backToLast();
                }
                break;
            case R.id.img_continue:
                if (!ClickCheckUtils.isFastClick(500)){
                    closePauseView();
                }
                break;
        }
    }

    private void setTextSwitch() {
        // The XOR flips the flag between 0 and 1. The event's second flag tells listening
        // fragments that the word mode changed.
        LearnConf.wordmode^=1;
        EventBus.getDefault().post(new StudyConfigChangedEvent(false,true,false));
        if (LearnConf.wordmode == 1) {
            ivTextSwitch.setImageResource(R.drawable.setting_ic_hanzi);
        } else {
            ivTextSwitch.setImageResource(R.drawable.setting_ic_pinyin);
        }
    }

    private void setUseMic(){
        // No event is posted for the microphone toggle. nextFragment reads voicemode when it
        // builds the next slide.
        LearnConf.voicemode^=1;
        if (LearnConf.voicemode == 0) {
            ivUseMic.setImageResource(R.drawable.setting_ic_use_mic);
        } else {
            ivUseMic.setImageResource(R.drawable.setting_ic_close_mic);
        }
    }

    private void setShowSentence(){
        LearnConf.showSentence^=1;
        EventBus.getDefault().post(new StudyConfigChangedEvent(false,false,true));
        if (LearnConf.showSentence == 0) {
            ivShowText.setImageResource(R.drawable.setting_ic_show_text);
        } else {
            ivShowText.setImageResource(R.drawable.setting_ic_close_text);
        }
    }

    private void showPauseView() {
        iv_close.setImageResource(R.drawable.learn_goon);
        if (settingAnimShow == null) {
            Animation trans =  new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,
                    Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0);
            settingAnimShow = new AnimationSet(true);
            settingAnimShow.addAnimation(trans);
            settingAnimShow.setDuration(400);
            settingAnimShow.setFillAfter(true);
            settingAnimShow.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        // Minutes are rounded up and the percentage uses integer division. For example, 61,000 ms
        // gives ceil(1.02) = 2 minutes, and position 2 of 8 fragments gives 3 * 100 / 8 = 37
        // percent.
        tvLearnPauseText.setText(String.format(getString(R.string.learn_pause_text),
                String.valueOf((int)Math.ceil((SystemClock.elapsedRealtime() - timer.getBase())/60000f)),
                String.valueOf((position + 1)*100/fragmentList.size())));

        llPauseWraper.setVisibility(View.VISIBLE);
        llPauseBottom.startAnimation(settingAnimShow);

        // ArgbEvaluator makes the animation blend each colour channel, fading from fully
        // transparent to half-transparent black over 400 ms. A plain int evaluator would step
        // through unrelated colours.
        ValueAnimator anim = ObjectAnimator.ofInt(llPauseWraper, "backgroundColor",
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#80000000")});
        anim.setDuration(400);
        anim.setEvaluator(new ArgbEvaluator());
        anim.start();

    }

    private void closePauseView() {
        iv_close.setImageResource(R.drawable.learn_pause);
        // The hide animation and its listener are built once and reused. The overlay is made GONE
        // only when the slide-down ends, so the fade and the slide stay visible until then.
        if (settingAnimHide == null) {
            Animation trans =  new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,
                    Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,1.0f);
            settingAnimHide = new AnimationSet(true);
            settingAnimHide.addAnimation(trans);
            settingAnimHide.setDuration(400);
            settingAnimHide.setFillAfter(true);
            settingAnimHide.setInterpolator(new AccelerateDecelerateInterpolator());
            settingAnimHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llPauseWraper.clearAnimation();
                    llPauseWraper.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        llPauseBottom.startAnimation(settingAnimHide);

        ValueAnimator anim = ObjectAnimator.ofInt(llPauseWraper, "backgroundColor",
                new int[]{Color.parseColor("#80000000"), Color.parseColor("#00000000")});
        anim.setDuration(400);
        anim.setEvaluator(new ArgbEvaluator());
        anim.start();
    }

    /**
     * The dialog is skipped while finishing, since showing it on a closing activity would fail.
     * Cancel simply closes the dialog.
     */
    private void quitStudy() {
        if (!isFinishing()) {
            new AlertDialog(this).builder().setTitle(getString(R.string.tip)).setMsg(getString(R.string.quit_study))
                    .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backToLast();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }

    }

    private void closeSoundPage(){
        // The flag is cleared at once so that a quick second tap reopens the panel. The panel
        // itself is hidden only when the hide animation ends.
        isSoundMateShow = false;
        Animation animation = getHideAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (imgMate != null){
                    imgMate.setImageResource(R.drawable.learn_mate);
                }
                rlViewPager.setVisibility(View.GONE);
                rlViewPager.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlViewPager.startAnimation(animation);
    }

    private void openSoundPage(){
        // The panel must be visible before the animation starts, or nothing would be drawn.
        // Recordings are fetched after the slide-in ends, and only for a form whose recordings are
        // not loaded yet.
        rlViewPager.setVisibility(View.VISIBLE);
        Animation animation = getShowAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (curForm != null){
                    if (!CommonUtils.isListValid(soundForms) || !soundForms.contains(curForm.getCode())){
                        getSoundDatas(curForm);
                    }
                    uploadKeyNewSoundOpen();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlViewPager.startAnimation(animation);
        isSoundMateShow = true;
    }

    /**
     *
     * 更新大厅列表，返回上一级
     */
    private void backToLast() {
        //更新大厅
        Bundle bd = new Bundle();
        // The chapter-list refresh bundle carries the chapter, the course, whether the part was
        // finished, and the group date. It is posted before the exit record and the course-update
        // event, and then the activity finishes.
        bd.putInt("pageType", 1);
        bd.putByte("refresh", UpdateChapterList.UPDATE_ITEM);
        bd.putString("code", part.getChaptercode());
        bd.putString("coursecode",part.getCoursecode());
        bd.putBoolean("isupdate", isFinish);
        bd.putString("groupDate", groupDate);
        EventBus.getDefault().post(new UpdateChapterList(bd));
        uploadKeyLearnExit();
        saveSlideProgress();
        finish();
    }

    private void saveSlideProgress() {
        try {
        EventBus.getDefault().post(new CurCourseUpdateEvent(chapter.getCode()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message and runnable stops delayed tip collapses, tip expansions
        // and retry fetches from touching views after destruction.
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            learnHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            //NO OPPRATION
        }

    }

    private void getStudyDuration() {
        // The chronometer is stopped before reading, so recordingTime equals what the display
        // showed at the end.
        timer.stop();
        recordingTime = SystemClock.elapsedRealtime() - timer.getBase();
    }

    private void reset() {
        timerLayout.setVisibility(View.GONE);
        timer.setBase(SystemClock.elapsedRealtime());
        recordingTime = 0;
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds a chronometer base from its "MM:SS" text, reading the first two and last two
     * characters. For "03:25" that is 3 * 60000 + 25 * 1000 = 205000 ms, and the base becomes now
     * minus 205000, so the display resumes at 03:25. If parsing fails, the offset stays 0 and the
     * display restarts from zero.
     */
    protected long convertStrTimeToLong(String strTime) {
        String timeArry[];
        long longTime = 0;
        try {
            String minute = strTime.substring(0, 2);
            String second = strTime.substring(strTime.length() - 2);
            timeArry = new String[]{minute, second};
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    public void startTipsAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.study_voice_anim);
        rlVoiceTip.setVisibility(View.VISIBLE);
        rlVoiceTip.startAnimation(animation);
        // The listener is attached right after starting the animation, which still works because
        // the animation runs on a later frame. It hides the tip when the animation ends.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlVoiceTip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onStop() {
        // The flag is set before super.onStop so that any nextSlide arriving from here on is
        // deferred. The timer is paused while the screen is hidden.
        hasStopped = true;
        super.onStop();
        if(timer != null)
        timer.stop();
    }

    @Override
    protected void onStart() {
        hasStopped = false;
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(timer != null){
            // The time away from the screen is left out: the base is rebuilt from the text shown
            // when the timer stopped, and then the timer restarts.
            timer.setBase(convertStrTimeToLong(timer.getText().toString()));
            timer.start();
        }
    }

    /**
     *
     * 获取学习小组成员信息
     *
     */
    private void getLearnPartners() {
        RestClient.getApiService().getLearnPartner(user.getDeviceid(), user.getVerify(), user.getUserId(),
                part.getChaptercode(), new Callback<LearnPartnerWrapper>() {
                    @Override
                    public void success(LearnPartnerWrapper wrapper, Response response) {
                        // The response is used only while the activity is alive. setTip then
                        // builds the tip map from it.
                        if (wrapper != null && !isFinishing()){
                            learnPartnerWrapper = wrapper;
                            setTip();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    private void setProgress(){
        // This tells the server the user's current chapter. Both the result and any failure are
        // ignored.
        RestClient.getApiService().setCurChapter(user.getDeviceid(), user.getVerify(), user.getUserId(),
                part.getChaptercode(), new Callback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> stringObjectMap, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });

    }

    private void playShowTipVoice(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sound plays on a separate thread. MediaPlayer.create returns null when the
                // resource cannot be prepared, in which case nothing plays. The player is released
                // when playback completes, or right away if start throws.
                final MediaPlayer mediaPlayer = MediaPlayer.create(LearnActivity.this, R.raw.show_tip);
                if (mediaPlayer != null){
                    try {
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mediaPlayer != null){
                                    mediaPlayer.release();
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        if (mediaPlayer != null){
                            mediaPlayer.release();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     *
     * 设置自己、学习小组、系统提示
     *
     */
    private void setTip(){
        // Tips are built only when the response has show == 1 and the part has slides. set starts
        // with every slide code and, by the end, holds the slides still free for peer tips.
        if(learnPartnerWrapper == null || !ListUtils.isNotEmpty(slides) || learnPartnerWrapper.getShow() != 1)
            return;
        int[] tips = new int[]{R.string.learn_tips1, R.string.learn_tips2, R.string.learn_tips3, R.string.learn_tips4};
        List<String> set = new ArrayList<>();
        for (Slide slide:slides){
            set.add(slide.getSlidecode());
        }

        List<String> tipCode = learnPartnerWrapper.getTips_code();
        try {
            if (ListUtils.isNotEmpty(tipCode)) {
                for (int i = 0; i < tipCode.size(); i++) {
                    String name = user.getUsername();
                    if (!TextUtils.isEmpty(name)) {
                        // Names longer than 8 characters are cut to 8 followed by "...", so
                        // "Alexandria" becomes "Alexandr...". The name is then coloured red where
                        // it first appears in the formatted text.
                        if (name.length() > 8) {
                            name = name.substring(0, 8) + "...";
                        }
                    }
                    // tips holds four strings, so only tip codes at indices 0 to 3 get text. At a
                    // higher index the exception is caught and the remaining tip codes are
                    // skipped.
                    String s = String.format(getString(tips[i]), name);
                    SpannableString str = new SpannableString(s);
                    int index = s.indexOf(name);
                    str.setSpan(new ForegroundColorSpan(spanRed), index, index + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The regex drops a trailing "-digits" and prefixes the course code, so for
                    // example tip code "X-7" with course "C" becomes slide code "C-X". That slide
                    // is removed from set so that no peer tip lands on it.
                    String slideCode = tipCode.get(i).replaceAll("^(.*)-\\d+$",  course_code + "-$1");
                    set.remove(slideCode);
                    LearnTipBean bean = new LearnTipBean(0, "", str);
                    tipMap.put(slideCode, bean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Shuffling both lists picks random free slides and random peers on every launch.
        Collections.shuffle(set);
        Collections.shuffle(learnPartnerWrapper.getStudy_state().getUsers());

        List<LearnPartnerWrapper.StudyStateBean.UsersBean> list = learnPartnerWrapper.getStudy_state().getUsers();
        try {
            if (ListUtils.isNotEmpty(list)) {
                int skip = 1;
                LearnPartnerWrapper.StudyStateBean.UsersBean u;
                // Because i also advances inside the body, the loop runs for i = 0 and i = 2. That
                // means at most two peer tips, using users 0 and 2 and free slides 0 and 2. The
                // second tip needs at least four free slides (2 <= size - 2).
                for (int i = 0; i < 3 &&  i <= set.size() - 2; i++) {
                    u = list.get(i);
                    // The current user is skipped by reading further along the list. The skip
                    // counter is shared across rounds, and an index past the end throws, which the
                    // catch below absorbs, ending peer tips.
                    while (user.getUserId().equals(u.getUser_id())) {
                        u = list.get(i + skip++);
                    }

                    String star = u.getStars() + getString(R.string.stars);
                    // The correct rate is a fraction truncated to a whole percent: 0.856 gives 85,
                    // shown as "85%". The name, rate and stars are each coloured blue at their
                    // first occurrence.
                    String rate = (int) (u.getCorrect_rate() * 100)+"%";
                    String name = u.getNickname();
                    if (!TextUtils.isEmpty(name)) {
                        if (name.length() > 8) {
                            name = name.substring(0, 8) + "...";
                        }
                    }

                    String s = String.format(getString(R.string.learn_tips_other), name, rate , star);
                    SpannableString str = new SpannableString(s);
                    int index = s.indexOf(name);
                    str.setSpan(new ForegroundColorSpan(spanBlue), index, index + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = s.indexOf((rate));
                    str.setSpan(new ForegroundColorSpan(spanBlue), index, index + rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = s.indexOf((star));
                    str.setSpan(new ForegroundColorSpan(spanBlue), index, index + star.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    LearnTipBean bean = new LearnTipBean(1, u.getPhoto(), str);
                    // 索引每轮前进两位
                    tipMap.put(set.get(i++), bean);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void retry() {
        // The loading view is shown at once and the fetch follows 500 ms later through
        // learnHandler, so onDestroy can cancel it.
        msView.show(MultipleStatusView.LOADING);
        learnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSoundDatas(curForm);
            }
        },500);
    }

    /**
     * Only one listener is kept. Each fragment that sets it replaces the previous one, and Next
     * calls whichever was set last.
     */
    public void setOnNextClickListener(LearnActivity.onNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    public void showNextButton(){
        if (tvNext.getVisibility() == View.GONE){
            tvNext.setVisibility(View.VISIBLE);
        }
    }

    public void hideNextButton(){
        if (tvNext.getVisibility() == View.VISIBLE){
            tvNext.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    /**
     *
     * 初始化录音列表控件
     *
     */
    private void initViewPager() {
        mPager = (FlexibleViewPager)findViewById(R.id.viewpager);
        mLlDot = (LinearLayout)findViewById(R.id.ll_dot);
        inflater = LayoutInflater.from(this);
    }

    /**
     *
     * 更新录音页面信息
     *
     */
    private void updateViewPager() {
        // pageCount is the ceiling of records divided by pageSize: 9 records with pageSize 4 give
        // 9 / 4 = 2 with remainder 1, so 3 pages. Each GridView gets the whole list plus its page
        // index and the page size. curIndex returns to 0 because the new adapter opens on the
        // first page.
        try {
            curIndex = 0;
            mPagerList = new ArrayList<View>();
            if (CommonUtils.isListValid(mDatas)){
                int result = mDatas.size()%pageSize;
                int divide = mDatas.size()/pageSize;
                if (result == 0){
                    pageCount = divide;
                }else{
                    pageCount = divide + 1;
                }
            }else {
                pageCount = 0;
            }

            //页面
            mPagerList = new ArrayList<View>();
            for (int i = 0; i < pageCount; i++) {
                GridView gridView = (GridView)inflater.inflate(R.layout.gridview, mPager, false);
                gridView.setAdapter(new GridViewAdapter(LearnActivity.this,mDatas,i,pageSize));
                mPagerList.add(gridView);

            }
            mPager.setAdapter(new ViewPagerAdapter(mPagerList));
            setOvalLayout();
        }catch (Exception e){

        }
    }

    /**
     *
     * 设置页面标记
     *
     */
    public void setOvalLayout() {
        mLlDot.removeAllViews();
        // Dots are drawn only for two or more pages. The page listener moves the highlight from
        // curIndex to the newly selected page and records that page.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                mLlDot.addView(inflater.inflate(R.layout.dot, null));
            }
            // 默认显示第一页
            try {
                mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.viewpager_dot_selected);
            }catch (Exception e){
            }
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
                @Override
                public void onPageSelected(int position) {
                    try {
                        mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot)
                                .setBackgroundResource(R.drawable.dot_normal);
                        mLlDot.getChildAt(position).findViewById(R.id.v_dot)
                                .setBackgroundResource(R.drawable.viewpager_dot_selected);
                        curIndex = position;
                    }catch (Exception e){

                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     *
     * 设置当前播放母音
     *
     */
    public String setCurForm(Form newForm){
        String soundUrl = "";
        try {
            // Switching happens only when the form code differs from the current one. A switch
            // clears the shown recordings and returns the form's mother-sound URL. The method
            // returns "" when the form is the same or null, or when no sound is mapped.
            if (newForm != null && (curForm == null || !newForm.getCode().equals(curForm.getCode()))){
                curForm = newForm;
                resetViewPager();
                if (motherSounds.containsKey(newForm.getCode())){
                    soundUrl = motherSounds.get(newForm.getCode());
                }
            }
        }catch (Exception e){
            //no opperation
        }

        return soundUrl;
    }

    /**
     * The voice-tip animation plays the first time the button becomes visible, and only in a
     * course this user is opening for the first time.
     */
    public void updateVisibility(int state){
        imgMate.setVisibility(state);
        if (isShowMateAnim && state == View.VISIBLE){
            if (isFirstMateAnim){
                startTipsAnim();
                isFirstMateAnim = false;
            }
        }
    }

    /**
     *
     * 获取知识点下录音数据
     *
     */
    private void getSoundDatas(Form form) {
        if (user !=null && form != null){
            RestClient.getApiService().getSounds(user.getDeviceid(), user.getVerify(), user.getUserId(),
                    form.getCode(), new Callback<FormSoundsWrapper>() {
                        @Override
                        public void success(FormSoundsWrapper bean, Response response) {
                            // Results are ignored once the activity is finishing. On success the
                            // loading view closes before the data is applied; on failure the
                            // no-network view is shown.
                            if (!isFinishing()) {
                                learnHandler.sendEmptyMessage(CLOSE_LOADING);
                                if (bean != null) {
                                    List<SoundMateModel> list = bean.getSounds();
                                    updateSoundsData(list);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!isFinishing()){
                                learnHandler.sendEmptyMessage(OPEN_NONET);
                            }
                        }
                    });
        }
    }

    public void praiseSound(String recordId){
        if (user != null && !TextUtils.isEmpty(recordId)){
            try {
                // Praises are only queued, with duplicates ignored. tv_next sends them in one
                // batch.
                if (recordIds != null && !recordIds.contains(recordId)){
                    recordIds.add(recordId);
                }
            }catch (Exception e){
              //NO OPPRATION
            }
        }
    }

    private void uploadPraiseData(final List<String> praiseDatas) {
        try {

            if (CommonUtils.isListValid(praiseDatas)){
                RestClient.getApiService().setSoundPraise(user.getDeviceid(), user.getVerify(), user.getUserId(),
                        praiseDatas, new Callback<Success>() {
                            @Override
                            public void success(Success success, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError error) {
                            }
                        });
            }

        }catch (Exception e){
           //No oppration
        }

    }

    public void cancelPraiseSound(String recordId){
        if (user != null && !TextUtils.isEmpty(recordId)){
            try {
                // The id is removed from the pending batch if it is there, and the cancel request
                // is sent right away either way.
                if (recordIds != null && recordIds.contains(recordId)){
                    recordIds.remove(recordId);
                }
            }catch (Exception e){
                //No Oppration
            }

            RestClient.getApiService().cancelSoundPraise(user.getDeviceid(), user.getVerify(), user.getUserId(),
                    recordId, new Callback<Success>() {
                        @Override
                        public void success(Success success, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        }
    }

    /**
     *
     * 根据数据更新界面
     *
     */
    private void updateSoundsData(List<SoundMateModel> datas) {
        // A non-empty list replaces the records, rebuilds the pages, and marks the form as loaded.
        // A null or empty list clears the records and shows the no-recordings status, so the form
        // stays unmarked and can be fetched again.
        if (CommonUtils.isListValid(datas)){

            mDatas.clear();
            mDatas.addAll(datas);

            updateViewPager();

            if (curForm != null && soundForms != null){
                soundForms.add(curForm.getCode());
            }
        }else {
            mDatas.clear();
            learnHandler.sendEmptyMessage(OPEN_NODATA);
        }
    }

    /**
     *
     * 重置界面
     */
    private void resetViewPager(){
        try {
            // The pages are rebuilt only when there were records, which leaves the pager empty
            // until the new form's recordings arrive.
            if (CommonUtils.isListValid(mDatas)){
                mDatas.clear();
                updateViewPager();
            }
        }catch (Exception e){
            //No opperation
        }
    }

    /**
     *
     * @return 出现动画
     *
     */
    private Animation getShowAnimation(){
        // A new set is built on each call because openSoundPage attaches its own listener to it.
        // It slides up from one own height below while fading in over 400 ms, and the hide version
        // is its reverse.
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        set.setDuration(400);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setFillAfter(true);
        set.setInterpolator(new DecelerateInterpolator());

        return set;
    }

    /**
     *
     * @return 退出动画
     *
     */
    private Animation getHideAnimation(){
        AnimationSet set = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
        set.setDuration(400);
        set.setFillAfter(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setInterpolator(new AccelerateInterpolator());

        return set;
    }

    public boolean isShowSoundRecord() {
        return showSoundRecord;
    }

    /**
     *
     * 设置当前页面信息
     *
     */
    public void setCurSelectedForm(Form curSelectedForm,int result) {
        // The latest form is stored for the exit record, and a progress record is logged with the
        // given result.
        this.curSelectedForm = curSelectedForm;
        uploadKeyLearnProg(result);
    }

    private void uploadKeyLearnStart() {
        // Records are "&"-joined after the basic params: timestamp, part id (or "null"), coins,
        // and isFirstStudy. The start record uses the user's coins at launch.
        String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-START");
        StringBuilder stringBuilder = new StringBuilder(basicParams);
        stringBuilder.append("&");

        int coins = 0;
        if (user != null){
            coins = user.getCoins();
        }

        String partId = "null";

        if (!TextUtils.isEmpty(partid)){
            partId = partid;
        }
        stringBuilder.append(timeStamp).append("&")
                .append(partId).append("&")
                .append(coins).append("&")
                .append(isFirstStudy);

        String datas = stringBuilder.toString();

        FailKeyData.postKeyDataNow(datas);
    }

    private void uploadKeyLearnExit() {
        // The exit record is sent only after a form has been selected, and it ends with that
        // form's code.
        if (curSelectedForm != null){
            String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-EXIT");
            StringBuilder stringBuilder = new StringBuilder(basicParams);
            stringBuilder.append("&");

            stringBuilder.append(timeStamp).append("&");

            if (!TextUtils.isEmpty(partid)){
                stringBuilder.append(partid).append("&");
            }else{
                stringBuilder.append("null").append("&");
            }
            stringBuilder.append(curCoins).append("&");
            stringBuilder.append(isFirstStudy).append("&");

            if (!TextUtils.isEmpty(curSelectedForm.getCode())){
                stringBuilder.append(curSelectedForm.getCode());
            }else{
                stringBuilder.append("null");
            }

            String datas = stringBuilder.toString();

            FailKeyData.postKeyDataNow(datas);
        }
    }

    private void uploadKeyLearnProg(int result){
        if (curSelectedForm != null){
            String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-PROG");
            StringBuilder stringBuilder = new StringBuilder(basicParams);
            stringBuilder.append("&");

            stringBuilder.append(timeStamp).append("&");

            if (!TextUtils.isEmpty(partid)){
                stringBuilder.append(partid).append("&");
            }else{
                stringBuilder.append("null").append("&");
            }
            stringBuilder.append(curCoins).append("&");
            stringBuilder.append(isFirstStudy).append("&");

            if (!TextUtils.isEmpty(curSelectedForm.getCode())){
                stringBuilder.append(curSelectedForm.getCode()).append("&");
            }else{
                stringBuilder.append("null").append("&");
            }
            // The progress record carries two literal "null" fields between the form code and the
            // result.
            stringBuilder.append("null").append("&");
            stringBuilder.append("null").append("&");

            stringBuilder.append(result);

            String datas = stringBuilder.toString();

            FailKeyData.postKeyDataNow(datas);
        }
    }

    private void uploadKeyNewSoundOpen(){
        String basicParams = CollectKeyDataUtils.getBasicParams("NEW-SOUNDS-OPEN");
        StringBuilder stringBuilder = new StringBuilder(basicParams);
        stringBuilder.append("&");

        if (curForm != null){
            if (!TextUtils.isEmpty(curForm.getCode())){
                stringBuilder.append(curForm.getCode());
            }else {
                stringBuilder.append("null");
            }
        }else{
            stringBuilder.append("null");
        }
        String datas = stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

    public void uploadKeyNewSoundClick(String recordId,int index){
        if (curForm != null) {
            String basicParams = CollectKeyDataUtils.getBasicParams("NEW-SOUNDS-CLICK");
            StringBuilder stringBuilder = new StringBuilder(basicParams);
            stringBuilder.append("&");

            if (!TextUtils.isEmpty(curForm.getCode())){
                stringBuilder.append(curForm.getCode()).append("&");
            } else {
                stringBuilder.append("null").append("&");
            }

            if (!TextUtils.isEmpty(recordId)){
                stringBuilder.append(recordId).append("&");
            } else {
                stringBuilder.append("null").append("&");
            }
            stringBuilder.append(index);
            String datas = stringBuilder.toString();
            FailKeyData.postKeyDataNow(datas);
        }
    }

    /**
     *
     * 判断是否显示学习助手动画
     */
    private void checkMateAnim(){
        // learnedLangs is a comma-joined list of course codes. A course not found in it turns on
        // the mate animation and is appended, so the animation appears only on this user's first
        // visit to the course.
        UserConfiguration config = UserConfiguration.getUserConfiguration(user.getUserId());
        String str = config.getLearnedLangs();
        if (!str.contains(course_code)){
            isShowMateAnim = true;
            StringBuilder builder = new StringBuilder(str);
            builder.append(",").append(course_code);
            config.setLearnedLangs(builder.toString());
            config.save();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            hideNavigationBar();
        }
    }

    public void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later, the navigation bar is hidden with sticky immersive mode, so it
            // comes back only briefly after a swipe. onWindowFocusChanged reapplies the flags
            // whenever focus returns.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * This mirrors backToLast without finishing: it saves learn time, refreshes the chapter list,
     * logs the exit and posts the course update. It is called from the two-argument save hook.
     */
    private void saveStates() {
        part.setLearntime(part.getLearntime() + (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000));
        part.save();
        //更新大厅
        Bundle bd = new Bundle();
        bd.putInt("pageType", 1);
        bd.putByte("refresh", UpdateChapterList.UPDATE_ITEM);
        bd.putString("code", part.getChaptercode());
        bd.putString("coursecode", part.getCoursecode());
        bd.putBoolean("isupdate", isFinish);
        bd.putString("groupDate", groupDate);
        EventBus.getDefault().post(new UpdateChapterList(bd));
        uploadKeyLearnExit();
        saveSlideProgress();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A real orientation change recomputes the view area and recreates the activity, so
        // initData builds the fragments for the new orientation.
        if (newConfig.orientation != orientation) {
            getAvailableViewArea();
            recreate();
        }
    }
    private void getAvailableViewArea(){
        try {
            // The usable height is the screen height plus the navigation bar height when the
            // device has one. If that throws, the height of the content view's drawing rect is
            // used instead.
            int screenHeight = DensityUtils.getScreenHeight(this);
            KuyuApplication.VIEW_AREA_DIMEN = screenHeight;
            int bottomNavHeight = DensityUtils.getBottomStatusHeight(this);
            boolean hasNav = DensityUtils.checkDeviceHasNavigationBar(this);
            if (hasNav){
                KuyuApplication.VIEW_AREA_DIMEN += bottomNavHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KuyuApplication.VIEW_AREA_DIMEN = getAreaView(LearnActivity.this);
        }
    }

    private int getAreaView(Activity a) {
        Rect r = new Rect();
        a.getWindow().findViewById(android.R.id.content).getDrawingRect(r);
        return r.height();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        saveStates();
    }

}
