/*
 * Shows a loading screen and then a test summary for one course part. onCreate reads the chapter,
 * part and course codes and requests a test-partner profile. onResume starts a simulated progress
 * counter that runs on chapterHandler messages. The summary appears only after the counter has
 * finished and a TIME_UPDATE CourseLoadingEvent has arrived, either posted on EventBus or implied
 * by the "isloaded" extra. getSlideCnt then counts the local Form rows for the part's first slide.
 * Next, the handler either animates the loading layout away and reveals the test panel, or closes
 * the screen. The panel starts CourseTestActivity or, when history exists, CourseTestOverActivity.
 */
package com.evredor.kid.activity.course;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.Slide;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.TestMateWraper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.event.CourseLoadingEvent;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.view.TalkMateLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TestLoadingActivity extends BaseActivity implements View.OnClickListener{

    /** C23 考试加载 **/
    public static final String PAGE_NAME = "C23";

    private View llLoading;
    private View icLoading;
    private View llChapion;
    private View llTest;
    private TextView tvTitle;
    private TextView tvLoading;
    private TalkMateLoadingView tmvLoading;
    private ImageView imgAvatar;
    private TextView tvRank;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvTestCnt;
    private TextView tvTime;
    private TextView tvHistory;

    private User user;

    private String chapterCode;
    private String partid;
    private String coursecode;
    private int type;

    /**
     * Simulated elapsed time, raised by 20 on each TIME_UPDATE tick; the displayed percentage is
     * this value divided by 14.
     */
    private int timeCounter = 0;
    private byte loadingType = 0;

    /**
     * These codes serve as chapterHandler message what values. LOADING and TIME_UPDATE are also
     * compared with CourseLoadingEvent.getEvent().
     */
    public static final byte LOADING = 31;
    public static final byte CLOSE = 68;
    public static final byte LOADED = 63;
    public static final byte LOAD_FAIL = 47;
    public static final byte TIME_UPDATE = 15;
    public static final byte SHOW_TEST = 112;

    /**
     * Holds a TIME_UPDATE event that arrived while the counter was still running, so the final
     * tick can act on it.
     */
    private CourseLoadingEvent loadingEvent;
    /**
     * Stays true until the counter finishes or LOADED is handled. It decides whether a TIME_UPDATE
     * event is stored or acted on at once.
     */
    private boolean isLoading = true;

    /**
     * slideCnt is the Form count that feeds getSlideTime; testCnt is the partner user count from
     * the server.
     */
    private int slideCnt = 0;
    private int testCnt = 0;
    private boolean hasHistory = false;

    Handler chapterHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case LOADING:

                    // Restarts the counter from 0 and schedules the first tick 20 ms later.
                    timeCounter = 0;
                    sendEmptyMessageDelayed(TIME_UPDATE, 20);

                    break;

                case LOADED:

                    // Sets 100% explicitly, because LOADED can arrive before the counter has
                    // reached it.
                    isLoading = false;
                    if (null != tvLoading){

                        tvLoading.setText(String.format(getString(R.string.course_loading),
                                String.format("%1$3d%%", 100)));
                        tmvLoading.setProgress((byte) 100);
                    }
                    hideLoadingView();

                    break;

                case LOAD_FAIL:

                    finish();
                    break;

                case CLOSE:

                    finish();
                    break;

                case TIME_UPDATE:

                    // Each tick adds 20, so the display climbs from 20/14 = 1% to 1400/14 = 100%
                    // over 70 ticks of about 20 ms each, roughly 1.4 s. The tick after 1400 takes
                    // the else branch.
                    if (timeCounter < 1386) {

                        timeCounter += 20;
                        tvLoading.setText(String.format(getString(R.string.course_loading),
                                String.format("%1$3d%%", timeCounter / 14)));
                        tmvLoading.setProgress((byte) (timeCounter / 14));
                        sendEmptyMessageDelayed(TIME_UPDATE, 20);
                    } else {

                        // getSlideCnt runs here only if a TIME_UPDATE event was already stored;
                        // otherwise the event handler calls it when the event arrives.
                        if (loadingEvent != null && loadingEvent.getEvent() == TIME_UPDATE){
                            //show loaded
                            getSlideCnt();
                        }
                        // From now on, a TIME_UPDATE event calls getSlideCnt directly instead of
                        // being stored.
                        isLoading = false;
                    }

                    break;

                case SHOW_TEST:

                    // The loading layout was already hidden by the end of the animation; this
                    // repeats it before the test panel is revealed with its animation.
                    llLoading.setVisibility(View.GONE);
                    showTestView(true);
                    break;
            }
        }
    };

    /**0 否，1 是 **/
    private int isFirstStudy = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        KuyuApplication app = KuyuApplication.application;
        user = app.getUser_2();
        chapterCode = getIntent().getStringExtra("chapterCode");
        partid = getIntent().getStringExtra("partid");
        coursecode = getIntent().getStringExtra("coursecode");
        // onEventMainThread sets this flag on the activity's intent once TIME_UPDATE has arrived.
        // When the intent is read here again, the event is treated as already received.
        boolean isloaded = getIntent().getBooleanExtra("isloaded", false);
        isFirstStudy = getIntent().getIntExtra("isFirstStudy", 1);
        if (isloaded){

            loadingEvent = new CourseLoadingEvent(TIME_UPDATE);
        }

        isLoading = true;
        initView();
        getLearnMates();
        EventBus.getDefault().register(this);
        // Records this screen's page code in the application-wide field.
        KuyuApplication.curPageName = PAGE_NAME;
    }

    /**
     * 根据slide数量计算考试时间（秒）
     */
    private int getSlideTime() {

        // Half a second per form, rounded up to whole tens of seconds. For example, 7 forms give
        // ceil(3.5) = 4, which is 40 seconds; 0 forms give 0.
        return (int) Math.ceil(slideCnt * 0.5) * 10;
    }

    private void initView(){

        View imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        llLoading = findViewById(R.id.ll_loading);
        icLoading = findViewById(R.id.ic_loading);
        llChapion = findViewById(R.id.ll_champion);
        llTest = findViewById(R.id.ll_test);

        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(R.string.course_test);
        TextView tvRight = (TextView) findViewById(R.id.tv_coins);
        tvRight.setVisibility(View.VISIBLE);
        if (user != null) {
            int coins = user.getCoins();
            // Coin counts above 9999 are shown as "9999+".
            tvRight.setText(coins > 9999 ? "9999+" : "" + coins);
        }

        tmvLoading = (TalkMateLoadingView)findViewById(R.id.tmv_loading);
        tvLoading = (TextView) findViewById(R.id.tv_loading);


        imgAvatar = (ImageView)findViewById(R.id.img_avatar);
        tvRank = (TextView)findViewById(R.id.tv_rank);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView)findViewById(R.id.tv_info);

        tvTestCnt = (TextView)findViewById(R.id.tv_test_cnt);
        tvTime = (TextView) findViewById(R.id.tv_time);

        TextView tvCourseName = (TextView) findViewById(R.id.tv_course_name);
        // The formatted lesson label has every "." replaced by "-".
        tvCourseName.setText(StringUtil.formatLesson(this, partid).replace(".", "-"));

        TextView tvStart = (TextView)findViewById(R.id.tv_start);
        tvStart.getBackground().setColorFilter(0xffffbe29, PorterDuff.Mode.SRC_IN);
        tvStart.setOnClickListener(this);

        tvHistory = (TextView)findViewById(R.id.tv_history);
        tvHistory.getBackground().setColorFilter(0xffffbe29, PorterDuff.Mode.SRC_IN);
        tvHistory.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // While still loading, pending ticks are removed and the counter restarts from 0, so each
        // resume during loading starts the progress over. Once loading is done, history is checked
        // again and the panel is shown without animation.
        if (isLoading){

            chapterHandler.removeMessages(TIME_UPDATE);
            chapterHandler.sendEmptyMessage(LOADING);
        } else {

            getHistory();
            showTestView(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Removes every pending tick, SHOW_TEST and close message, so none of them runs after
        // destruction.
        chapterHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取TalkMate信息
     */
    private void getLearnMates(){

        RestClient.getApiService().getTestPartner(user.getDeviceid(), user.getVerify(), user.getUserId(),
                chapterCode, new Callback<TestMateWraper>() {
            @Override
            public void success(TestMateWraper testMateWraper, Response response) {

                // On failure or an empty result, the partner views stay unchanged and testCnt
                // stays 0.
                if (testMateWraper != null && testMateWraper.getResult() != null){

                    showLearnMateData(testMateWraper.getResult());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 隐藏loading页面，显示考试页面
     */
    private void hideLoadingView() {
        // The loading layout fades out and slides down by 20% of its own height over 200 ms.
        // setFillAfter keeps it in its final faded state until the end listener hides it.
        AnimationSet hideAnim = new AnimationSet(true);
        TranslateAnimation moveAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.2f);
        AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);

        hideAnim.setDuration(200);
        hideAnim.setFillAfter(true);
        hideAnim.addAnimation(fadeAnim);
        hideAnim.addAnimation(moveAnim);
        hideAnim.setInterpolator(new AccelerateInterpolator());

        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                llLoading.setVisibility(View.GONE);
                llLoading.clearAnimation();

                // SHOW_TEST is posted 20 ms after the hide animation ends.
                chapterHandler.sendEmptyMessageDelayed(SHOW_TEST, 20);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llLoading.startAnimation(hideAnim);
    }

    private void showTestView(boolean showAnim) {

        // hasHistory is set by getHistory, which getSlideCnt and onResume call before the panel is
        // shown.
        tvHistory.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        //考试View
        llTest.setVisibility(View.VISIBLE);
        int time = getSlideTime();
        // Formats the test time as mm:ss; 40 seconds becomes 00:40 and 75 becomes 01:15.
        tvTime.setText(String.format("%1$02d:%2$02d", time / 60, time % 60));
        // The first animated reveal shows testCnt. Later non-animated shows, from onResume, show
        // testCnt + 1.
        tvTestCnt.setText(String.format(getString(R.string.testers_num), (showAnim ? 0 : 1) + testCnt + ""));

        if (showAnim) {

            showTestViewAnim();
        }
    }

    /**
     * 考试View显示动画
     */
    private void showTestViewAnim() {

        // The test panel slides up from 20% of its height below and fades in over 500 ms.
        AnimationSet showAnimSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f,
                Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        showAnimSet.setDuration(500);
        showAnimSet.addAnimation(translateAnimation);
        showAnimSet.addAnimation(alphaAnimation);
        showAnimSet.setInterpolator(new DecelerateInterpolator());

        llTest.startAnimation(showAnimSet);
    }

    /**
     * 显示TalkMate信息
     * @param resultBean
     */
    private void showLearnMateData(TestMateWraper.ResultBean resultBean){

        // When this returns early, testCnt is not updated and stays at its earlier value.
        if (isFinishing() || resultBean == null || TextUtils.isEmpty(resultBean.getNickname())){
            return;
        }
        ImageLoader.show(this, resultBean.getPhoto(),
                R.drawable.default_avatar, R.drawable.default_avatar, imgAvatar, false);
        tvName.setText(resultBean.getNickname());
        // The correct rate is scaled to a percentage and truncated, so 0.876 becomes 87.
        String infoText = String.format(getString(R.string.test_time_accuracy),
                resultBean.getLearn_time() + "", ((int)(resultBean.getCorrect_rate() * 100)) + "");
        tvInfo.setText(infoText);
        //显示TalkMate动画
        TranslateAnimation loadingTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_SELF, 0);
        // icLoading moves up from half the parent's height into place over 400 ms, while the
        // partner panel fades in over 600 ms.
        loadingTrans.setDuration(400);
        loadingTrans.setInterpolator(new DecelerateInterpolator());

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setInterpolator(new LinearInterpolator());

        llChapion.setVisibility(View.VISIBLE);
        llChapion.startAnimation(fadeIn);

        icLoading.startAnimation(loadingTrans);

        // Set after the views are filled; showTestView reads it later when the test count is
        // displayed.
        testCnt = resultBean.getUsers_num();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseLoadingEvent event){

        // Both LOADING and CLOS_PAGE close this screen; TIME_UPDATE means the course data is ready.
        switch (event.getEvent()){

            case LOADING:

                finish();
                break;

            case CourseLoadingEvent.CLOS_PAGE:

                finish();
                break;

            case TIME_UPDATE:

                // While the counter is still running, the event is kept for the final TIME_UPDATE
                // tick; otherwise the slides are counted now.
                if (isLoading){

                    loadingEvent = event;
                } else {

                    getSlideCnt();
                }

                // Lets a later onCreate on this same intent start with the event already treated
                // as received.
                getIntent().putExtra("isloaded", true);
                break;

        }
    }

    /**
     * 统计slide数量
     */
    private void getSlideCnt() {

        try {

            // Runs first so that hasHistory is set before SHOW_TEST displays the panel.
            getHistory();

            List<Slide> slideList = null;
            // Only the Forms of the first matching Slide are counted, filtered by the current user
            // and course code.
            slideList = Slide.find(Slide.class, "slidetype = ? and userid = ? and coursecode=?", partid, KuyuApplication.getUserId_2(),coursecode);

            if (CommonUtils.isListValid(slideList)){

                List<Form> formList = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slideList.get(0).getSlidecode(), KuyuApplication.getUserId_2(),coursecode);

                if (ListUtils.isNotEmpty(formList)) {
                    slideCnt = formList.size();
                    // LOADED is sent only when forms exist; any empty result or exception ends in
                    // LOAD_FAIL, which closes this screen.
                    chapterHandler.sendEmptyMessage(LOADED);
                    return;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        chapterHandler.sendEmptyMessage(LOAD_FAIL);
    }

    private void getHistory(){

        try {
            SessionRecordEngine sessionRecordEngine = new SessionRecordEngine();
            int alreadyDone = sessionRecordEngine.alreadyDone(KuyuApplication.getUser_2(), partid,
                    coursecode);
            // Only a return value of 2 sets hasHistory. The flag is never cleared here, and
            // exceptions leave it unchanged.
            if (alreadyDone == 2) {
                hasHistory = true;
            }
        } catch (Exception e){

        }
    }

    private void goLearn(){

        Intent intent = new Intent(this, CourseTestActivity.class);
        intent.putExtra("partid", partid);
        intent.putExtra("coursecode",coursecode);
        // Passes the same derived time that the summary shows, in seconds.
        intent.putExtra("elapsedSec", getSlideTime());
        intent.putExtra("isFirstStudy", isFirstStudy);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.img_back:

                finish();
                break;

            case R.id.tv_start:

                // Taps within 1000 ms of the previous one are ignored, so only one test activity
                // is started.
                if (!ClickCheckUtils.isFastClick(1000)){

                    goLearn();
                }

                break;

            case R.id.tv_history:

                // Uses a 1500 ms window before another history screen can be opened.
                if (!ClickCheckUtils.isFastClick(1500)){

                    Intent intent = new Intent(this, CourseTestOverActivity.class);
                    intent.putExtra("partid", partid);
                    intent.putExtra("coursecode",coursecode);
                    intent.putExtra("elapsedSec", getSlideTime());
                    intent.putExtra("isFirstStudy", isFirstStudy);
                    startActivity(intent);
                }

                break;
        }
    }
}
