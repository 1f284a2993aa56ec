/*
 * Shows a timed loading screen before a core-course lesson, then opens LearnActivity. On creation
 * it reads the chapter, part and course codes from the intent. It also requests the chapter's
 * study mates and, when needed, the chapter's native-language sound effects. A Handler moves a
 * progress bar from 0 to 99% in 20 ms ticks, while a CourseLoadingEvent on the EventBus reports
 * the load result. The lesson starts only after both the bar has finished and a TIME_UPDATE event
 * has arrived, in either order; a LOADING event closes the page instead.
 */
package com.evredor.kid.activity.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.LearnPartnerWrapper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.adapter.LearnMateAdatper;
import com.evredor.kid.bean.MotherSoundsBean;
import com.evredor.kid.bean.event.CourseLoadingEvent;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.TalkMateLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 核心课的Loading页
 */
public class CoreLoadingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored in KuyuApplication.curPageName when this page is created.
     */
    public static final String PAGE_NAME = "C16";

    // 进度条
    private TextView tvLoading;
    // 进度
    public int timeCounter;
    // 开始加载
    public static final byte LOADING = 0x1F;
    // 加载成功
    public static final byte LOADED = 0x3F;
    // 加载失败
    public static final byte LOAD_FAIL = 0x2F;
    // 进度条时间刷新
    public static final byte TIME_UPDATE = 0x0F;
    // 关闭loading页面(进入学习页面以后1S)
    public static final byte CLOSE = 0x44;

    /**
     * Current user from KuyuApplication; its device id, verify token and user id go with every
     * request, and initView reads its coin count, so it must be non-null before initView runs.
     */
    private User user;
    // 第一次学习标志
    private int isFirstStudy;
    // 判断A0的第几个子课程
    private int a0SubIndex = -1;
    // 章节code
    private String chapterCode;
    // 分区code
    private String partid;
    // 课程code
    private String coursecode;

    private RecyclerView rvMate;
    private TextView tvMate;
    private View icLoading;

    private LearnMateAdatper mateAdapter;
    /**
     * Backing list shared with mateAdapter; showLearnMateData replaces its contents in place, so
     * the adapter keeps the same reference.
     */
    private List<LearnPartnerWrapper.StudyStateBean.UsersBean> mateList = new ArrayList<>();

    private View llMateWraper;
    // 自定义的loading动画
    private TalkMateLoadingView tmvLoading;


    /**
     * Stored load-result event, set at creation when the intent says the course is already loaded,
     * or by the subscriber when the event arrives while the bar is still running; the tick that
     * ends the bar reads it.
     */
    private CourseLoadingEvent loadingEvent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_loading);


        // 屏幕方向
        if (!KuyuApplication.getIsPad()) {
            // 手机竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        user = KuyuApplication.getUser_2();
        chapterCode = getIntent().getStringExtra("chapterCode");
        partid = getIntent().getStringExtra("partid");
        coursecode = getIntent().getStringExtra("coursecode");
        // When isloaded is true, a TIME_UPDATE event is created up front, so the end of the bar
        // starts the lesson without waiting for a bus event.
        boolean isloaded = getIntent().getBooleanExtra("isloaded", false);
        isFirstStudy = getIntent().getIntExtra("isFirstStudy", 0);
        // -1 is the default when no A0 sub-course index is passed; it is forwarded unchanged to
        // LearnActivity.
        a0SubIndex = getIntent().getIntExtra("a0SubIndex", -1);

        // 如果已经加载成功
        if (isloaded) {
            loadingEvent = new CourseLoadingEvent(TIME_UPDATE);
        }

        initView();
        getLearnMate();
        getMotherSounds();

        // The subscriber is not sticky, so load events posted before this registration are not
        // delivered here.
        EventBus.getDefault().register(this);
        KuyuApplication.curPageName = PAGE_NAME;

    }

    private void initView() {
        llMateWraper = findViewById(R.id.ll_mates_wraper);

        View imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.course));

        TextView tvRight = (TextView) findViewById(R.id.tv_coins);
        tvRight.setVisibility(View.VISIBLE);
        int coins = user.getCoins();
        // Counts above 9999 show as 9999+; for example, 12000 shows 9999+ and 532 shows 532.
        String strCoins = coins > 9999 ? "9999+" : "" + coins;
        tvRight.setText(strCoins);

        icLoading = findViewById(R.id.ic_loading);
        tmvLoading = (TalkMateLoadingView) findViewById(R.id.tmv_loading);
        tvLoading = (TextView) findViewById(R.id.tv_loading);

        rvMate = (RecyclerView) findViewById(R.id.rv_mate);
        tvMate = (TextView) findViewById(R.id.tv_mate);

        rvMate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The grid manager, set last, replaces the linear one, so mates show three per row and
        // scroll vertically.
        rvMate.setLayoutManager(gridLayoutManager);
        mateAdapter = new LearnMateAdatper(this, mateList);
        rvMate.setAdapter(mateAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the bar: pending ticks are dropped so two tick chains never run at
        // once, and LOADING resets the counter to 0.
        chapterHandler.removeMessages(TIME_UPDATE);
        chapterHandler.sendEmptyMessage(LOADING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * True while the bar is counting; the subscriber uses it to decide whether a load-finished
     * event must wait for the bar or can start the lesson at once.
     */
    private boolean isLoading = true;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread and may
     * touch views; the message codes are the byte constants above.
     */
    Handler chapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case LOADING:
                    isLoading = true;
                    timeCounter = 0;
                    sendEmptyMessageDelayed(TIME_UPDATE,20);
                    break;

                case TIME_UPDATE:
                    // The counter runs from 0 to 2980 in steps of 20, which is 149 ticks or about
                    // 3 s. The shown percent is timeCounter/30, so 1500 shows 50% and the final
                    // 2980 shows 99%, leaving 100% for LOADED.
                    if (timeCounter < 2980) {
                        timeCounter += 20;

                        // %1$3d pads the number to three characters, so 5 shows as "  5%".
                        tvLoading.setText(String.format(getString(R.string.course_loading),
                                String.format("%1$3d%%",timeCounter/30)));
                        tmvLoading.setProgress((byte) (timeCounter/30));

                        sendEmptyMessageDelayed(TIME_UPDATE,20);
                    } else {
                        // When the bar ends with a stored TIME_UPDATE event, the lesson starts.
                        // With no event yet, only isLoading is cleared, so the subscriber starts
                        // the lesson when the event comes. A stored event with any other code
                        // closes the page.
                        if (loadingEvent != null){
                            if (loadingEvent.getEvent() == TIME_UPDATE){
                                sendEmptyMessage(LOADED);
                            }else {
                                finish();
                            }
                        }
                        isLoading = false;
                    }
                    break;

                case LOADED:
                    isLoading = false;
                    // tvLoading is null only before initView; goLearn runs whether or not the
                    // views are updated.
                    if (tvLoading != null) {
                        tvLoading.setText(String.format(getString(R.string.course_loading),
                                String.format("%1$3d%%",100)));
                        tmvLoading.setProgress((byte) (100));
                    }
                    goLearn();
                    break;

                case LOAD_FAIL:
                    // LOAD_FAIL changes nothing here; the subscriber finishes the page right after
                    // posting it.
                    break;

                case CLOSE:
                    finish();
                    break;
            }
        }
    };


    /**
     * EventBus calls this on the main thread. A TIME_UPDATE event is kept for the bar's last tick
     * while the bar runs, and otherwise sends LOADED at once. A LOADING event closes the page.
     * Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseLoadingEvent event) {
        switch (event.getEvent()) {
            case CoreLoadingActivity.TIME_UPDATE:
                // 如果正在loading
                if (isLoading){
                    loadingEvent = event;
                }else {
                    chapterHandler.sendEmptyMessage(LOADED);
                }
                break;
            case CoreLoadingActivity.LOADING:
                chapterHandler.sendEmptyMessage(LOAD_FAIL);
                finish();
                break;
        }
    }


    /**
     * 获取学习伙伴信息
     */
    private void getLearnMate(){

        // The request is asynchronous, so results arrive after onCreate returns; a failure is
        // ignored and the mate list stays empty.
        RestClient.getApiService().getLearnPartner(user.getDeviceid(), user.getVerify(),
                user.getUserId(), chapterCode, new Callback<LearnPartnerWrapper>() {
                    @Override
                    public void success(LearnPartnerWrapper wrapper, Response response) {
                        if (wrapper != null && wrapper.getStudy_state() != null) {
                            showLearnMateData(wrapper.getStudy_state());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }


    /**
     * 获取母语拼读音效
     */
    private void getMotherSounds(){

        // 如果是与系统语言一致的基础课则不需要
        if (TextUtils.isEmpty(coursecode) || TextUtils.isEmpty(chapterCode) ||
                (coursecode.equals("ENG-Basic") || coursecode.equals("CHI-Basic")) &&
                        ((coursecode.equals("CHI-Basic") && SysUtils.isAppLangZh())
                                || (coursecode.equals("ENG-Basic") && SysUtils.getLang().equals("en")))) {
            // Because && binds before ||, this returns when either code is empty, or when the
            // course is a basic course whose language matches the app. ENG-Basic with a Chinese
            // app language goes on to fetch.
            return;
        }

        // Only the first local chapter matching code, user and course is used. Nothing is fetched
        // if none exists or it already has sounds, so the request repeats on later visits only
        // until a response has been saved.
        List<Chapter> list = Chapter.find(Chapter.class, "code = ? and user = ? and " +
                "coursescode = ?", chapterCode, user.getUserId(), coursecode);
        if (ListUtils.isEmpty(list)) {
            return;
        }
        final Chapter chapter = list.get(0);
        if (chapter == null || chapter.getMotherSounds() != null) {
            return;
        }

        // The language tag follows the app language: zh-CN for Chinese, en otherwise.
        RestClient.getApiService().getMotherSounds(user.getDeviceid(), user.getVerify(),
                user.getUserId(), chapterCode, SysUtils.isAppLangZh() ? "zh-CN" : "en",
                new Callback<MotherSoundsBean>() {
                    @Override
                    public void success(MotherSoundsBean motherSoundsBean, Response response) {
                        if (motherSoundsBean != null) {
                            // The sounds are stored on the captured chapter row and saved, so the
                            // check above skips later requests.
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

    /**
     * 显示学习伙伴信息
     */
    private void showLearnMateData(LearnPartnerWrapper.StudyStateBean study_state){
        // This runs only once views exist and the server returned at least one user; an empty user
        // list leaves the current list and the mate area unchanged.
        if (tvLoading != null && ListUtils.isNotEmpty(study_state.getUsers())) {
            mateList.clear();
            mateList.addAll(study_state.getUsers());
            Collections.shuffle(mateList);
            tvMate.setText(String.format(getString(R.string.learn_mate), "" + mateList.size()));
            mateAdapter.notifyDataSetChanged();

            // 添加动画并且展示数据
            TranslateAnimation loadingTrans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0.0f,
                    Animation.RELATIVE_TO_SELF,0.0f,
                    Animation.RELATIVE_TO_PARENT,0.5f,
                    Animation.RELATIVE_TO_SELF,0.0f
            );
            // icLoading slides up over 400 ms, decelerating, from half the parent's height below
            // its place. The mate area becomes visible and fades in over 600 ms.
            loadingTrans.setDuration(400);
            loadingTrans.setInterpolator(new DecelerateInterpolator());

            AlphaAnimation word = new AlphaAnimation(0.0f,1.0f);
            word.setDuration(600);
            word.setInterpolator(new LinearInterpolator());

            // 伙伴展示区域
            llMateWraper.setVisibility(View.VISIBLE);

            icLoading.startAnimation(loadingTrans);
            llMateWraper.startAnimation(word);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All pending ticks, LOADED and CLOSE messages are dropped, so nothing touches views or
        // starts LearnActivity after the page is gone. Unregistering stops bus events reaching the
        // destroyed page.
        chapterHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 进入课程
     */
    private void goLearn() {
        Intent intent = new Intent(this, LearnActivity.class);
        intent.putExtra("partid", partid);
        intent.putExtra("coursecode", coursecode);
        intent.putExtra("isFirstStudy", isFirstStudy);
        intent.putExtra("a0SubIndex", a0SubIndex);
        startActivity(intent);
        // 延迟1000毫秒关闭当前页面
        chapterHandler.sendEmptyMessageDelayed(CLOSE, 1000);
    }

}
