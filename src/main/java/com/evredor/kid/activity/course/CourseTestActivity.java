/*
 * Runs a timed course test for one part of a course. initData loads the part, chapter and first
 * slide from the local database, splits the slide's forms into groups of 2, 4 and 6 pictures,
 * builds one countdown fragment per form, and starts a countdown of timeSec seconds. nextFragment
 * shows the fragments one at a time until the last one is done or the countdown ends. Both paths
 * share the isFinish flag, so the report fragment is shown once. Along the way the screen posts
 * key-data strings for start, progress and exit, and on back or state save it posts chapter
 * refresh events over EventBus.
 */
package com.evredor.kid.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.LearningEngine;
import com.evredor.kid.DB.Engine.SessionRecordEngine;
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
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.HomeworkStatus;
import com.evredor.kid.bean.event.UpdateChapterList;
import com.evredor.kid.common.LearnConf;
import com.evredor.kid.fragments.coursetest.CountDownFragment;
import com.evredor.kid.fragments.coursetest.CountDownLandFragment;
import com.evredor.kid.fragments.coursetest.CourseTestOverFragment;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.CollectionUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.Constants.CurCourseUpdateEvent;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.SlydeType;
import com.evredor.kid.utils.TimeUtils;
import com.evredor.kid.utils.countdown.AdvancedCountdownTimer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseTestActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivClose;
    private ProgressBar progressBar;
    public TextView tvCoins;
    private FrameLayout vpLearn;
    /**
     * Index into fragmentList of the fragment on screen; it is -1 until the first nextFragment
     * call moves it to 0.
     */
    private int position = -1;
    /**
     * Holds one fragment per form, in display order; as the test advances, entries before the
     * current one are set to null.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String partid;
    /**
     * Seconds passed to the report fragment as lastTime: the tick count while the countdown runs,
     * or the full timeSec once it finishes.
     */
    private long recordingTime = 0;
    /**
     * Set when the report fragment is shown, either by nextFragment or by the countdown's
     * onFinish. It stops both from showing the report twice, and it is sent as isupdate in the
     * refresh events.
     */
    private boolean isFinish = false;
    /**
     * True between onStop and onStart. nextSlide checks it to decide whether to advance now or
     * later.
     */
    private boolean hasStopped = false;
    /**
     * Records a nextSlide call made while stopped, so onResume can apply it.
     */
    private boolean needShowNextSlide = false;
    private LearningEngine engine = new LearningEngine();
    /**
     * Fragment counts per picture size: index 0 for 2 pictures, 1 for 4 pictures and 2 for 6
     * pictures. generateFragment fills it.
     */
    private int[] result = new int[3];
    private int type2 = 0;
    private int type4 = 0;
    private int type6 = 0;
    public int orientation;

    private Fragment currentFragment;
    private TextView timer;
    private RelativeLayout timerLayout;
    private AdvancedCountdownTimer countdownTimer;
    /**
     * Countdown length in seconds. initData replaces it with an intent extra; if that extra is 0,
     * generateFragment uses five seconds per form.
     */
    private int timeSec = 40;
    /**
     * Number of countdown ticks so far; it is reset to 0 when the countdown finishes.
     */
    private int elapsedSec = 0;
    private Slide slide;
    private String courseName;
    private String course_name;
    public String course_code;


    private int formSize = 0;//题目总个数
    private View llHeader;
    private List<Slide> slides;
    /**
     * Static list of per-question records with score and time keys. initData resets it to an empty
     * list, and addFakeRecord pads it when time runs out.
     */
    public static List<HashMap<String,Integer>> grades;
    public Part part;
    private User user;
    public Chapter chapter;

    private int isFirstStudy = 1;
    //每个页面的时间戳
    private long timeStamp = 0L;
    /**
     * Coin count read by updateCoin; the exit and progress key data report it.
     */
    public int curCoins = 0;

    public Form curSelectedForm;//题目关键数据，打关键数据用
    /**
     * Result of SessionRecordEngine.alreadyDone for this part, read once in initData.
     */
    public int already;
    public String groupDate;

    public final static String PAGE_NAME = "C29";


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait. The orientation captured below decides whether portrait
        // or landscape countdown fragments are built.
        if (!KuyuApplication.getIsPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        orientation = getResources().getConfiguration().orientation;
        hideNavigationBar();
        setContentView(R.layout.activity_course_test);

        timeStamp = System.currentTimeMillis();
        user = KuyuApplication.getUser_2();

        // initView must run first because initData uses the progress bar and timer layout it
        // finds. setProgress reads part, so it comes after initData.
        initView();
        initData();
        setProgress();
        EventBus.getDefault().register(this);

        //上传开始学习的关键数据
        uploadKeyLearnStart();

        KuyuApplication.curPageName = PAGE_NAME;

    }

    private void initView() {
        llHeader = findViewById(R.id.ll_header);
        timerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
        timer = (TextView) findViewById(R.id.tv_timer);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        tvCoins = (TextView) findViewById(R.id.tv_coins);
        vpLearn = (FrameLayout) findViewById(R.id.vp_learn);

        ivClose.setOnClickListener(this);

        updateCoin();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // The elapsedSec extra is used as the countdown length and defaults to 50. isFirstStudy
        // defaults to 1.
        partid = getIntent().getStringExtra("partid");
        timeSec = getIntent().getIntExtra("elapsedSec", 50);
        isFirstStudy = getIntent().getIntExtra("isFirstStudy", 1);
        if (getIntent().getStringExtra("coursecode") != null){
            course_code = getIntent().getStringExtra("coursecode");
            if (!TextUtils.isEmpty(course_code)){
                KuyuApplication.courecode = course_code;
            }
        }
        if (getIntent().getStringExtra("course") != null){
            courseName = getIntent().getStringExtra("course");
        }
        groupDate = getIntent().getStringExtra("groupDate");
        grades = new ArrayList<>();
        // Expects a matching part row and chapter row. get(0) throws IndexOutOfBoundsException on
        // an empty result, and course_code must be non-null for the split below.
        part = Part.find(Part.class, "partid = ? and user = ? and coursecode=?", partid,
                KuyuApplication.getUserId_2(), course_code).get(0);

        chapter = Chapter.find(Chapter.class, "code=? and coursescode=? and user=?", part.getChaptercode(), course_code, KuyuApplication.getUserId_2()).get(0);
        chapter.setDownload(1);
        chapter.save();
        part.setMaxclick(0);
        part.save();

        SessionRecordEngine sessionEngine = new SessionRecordEngine();
        already = sessionEngine.alreadyDone(KuyuApplication.getUser_2(), part.getPartid(), part.getCoursecode());


        courseName = course_code;
        // Keeps the text before the first hyphen, so "chi-basic" gives "chi". It is passed to the
        // report fragment as courseName.
        course_name = course_code.split("-")[0];
        // Any course other than chi-basic or jpn-basic, compared case-insensitively, resets word
        // mode to 0 and stores that under learn_text in shared preferences.
        if(!courseName.toLowerCase().equals("chi-basic")&&!courseName.toLowerCase().equals("jpn-basic")) {
            LearnConf.wordmode = 0;
            KuyuApplication.sp.edit().putInt("learn_text", LearnConf.wordmode).commit();
        }

        // The part id is matched against the slide's slidetype column, and only the first matching
        // slide is used.
        slides = Slide.find(Slide.class, "slidetype = ? and userid = ? and coursecode=?",
                partid, KuyuApplication.getUserId_2(), course_code);
        if(CommonUtils.isListValid(slides)){
            slide = slides.get(0);
            //获取下个slide的类型
            SlydeType slydeType = engine.nextSlyde(slide);
            // finish() only schedules closing, so initData keeps running. nextFragment then takes
            // its report branch because isFinishing() returns true.
            if (slydeType == SlydeType.COUNT_DOWN) {
                generateFragment(slide.getSlidecode(), slide.getCoursecode());
            } else {
                finish();
            }
        }else{
            finish();
        }

        // The maximum equals the fragment count, so the progress of position + 1 reaches it on the
        // last fragment.
        progressBar.setMax(fragmentList.size());
        nextFragment();
        timerLayout.setVisibility(View.VISIBLE);
        // Failures in this course update block are swallowed, so the countdown below still starts.
        try {
            Course course = KuyuApplication.getCourse();
            //记录该课最后的chapter，等级进度需要
            course.setChapterLevel(chapter.getCode().replaceAll(course_code+"-",""));
            course.save();
            EventBus.getDefault().post(new BusEvent("CourseReload"));

            CourseStudyConfig config = CourseStudyConfig.getInstance();
            final CurOfficialCourse curOfficialCourse = config.getCurOfficialCourse();
            // With no current official course there is nothing to update here.
            if (curOfficialCourse != null && !TextUtils.isEmpty(chapter.getCode()) && !chapter.getCode().equals(curOfficialCourse.getCurChapterCode())){
                curOfficialCourse.setCurChapterCode(chapter.getCode());
                curOfficialCourse.save();

                // setCurOfficialCourseData runs on the application's executor, off the main
                // thread, and reads this activity's chapter, user and course_code fields.
                KuyuApplication.application.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        setCurOfficialCourseData();
                    }
                });
            }
        } catch (Exception e) {

        }

        // Starts after the fragment list and the first fragment are in place; generateFragment may
        // already have replaced timeSec.
        startCustomCountDownTime(timeSec);
    }

    /**
     * Recomputes the current official course's progress counts for this chapter, saves them, and
     * posts a course-level CurCourseUpdateEvent so listeners refresh.
     */
    private void setCurOfficialCourseData(){
        CourseStudyConfig config = CourseStudyConfig.getInstance();
        final CurOfficialCourse curOfficialCourse = config.getCurOfficialCourse();
        if (curOfficialCourse != null){
            try {
                curOfficialCourse.setCoreFinishedPartNum(ChapterLockState.getDoneCoreSubPartCnt(user.getUserId(), chapter.getCode(), course_code));
                curOfficialCourse.setCorePartNum(curOfficialCourse.getCorePartNum());

                //answer
                List<Chapter> menus = Chapter.find(Chapter.class, "code = ? and user = ? and coursescode = ?"
                        , chapter.getCode(), user.getUserId(), course_code);
                if(menus != null && menus.size() > 0){
                    Chapter menu = menus.get(0);
                    // A homework form counts as finished when at least one FormResult row exists
                    // for its code, user and course. For example, 5 forms where 3 have results
                    // gives 5 and 3.
                    List<Form> list =  menu.getHomeworkParts().getForms();
                    if(CommonUtils.isListValid(list)) {
                        curOfficialCourse.setHomeworkNum(list.size());
                        int finishedHomeworkNum = 0;
                        // This inner catch keeps a failed homework count from skipping the test
                        // and practice counts below.
                        try {
                            for (int i = 0; i < list.size(); i++) {
                                Form form = list.get(i);
                                List<FormResult> frLst = FormResult.find(FormResult.class, "formid=? and userid=? and coursecode=?", form.getCode(), KuyuApplication.getUserId_2(), form.getCoursemainmother());
                                new HomeworkStatus(form.getForm_show_type(), form.getCode(), form.getCoursemainmother(), form.getSentence(), form.getWordSentence());
                                if (frLst.size() > 0){
                                    finishedHomeworkNum++;
                                }
                            }

                            curOfficialCourse.setFinishedHomeworkNum(finishedHomeworkNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                curOfficialCourse.setCourseTest(ChapterLockState.isTestDone(user.getUserId(), chapter.getCode(), course_code));
                curOfficialCourse.setFinishedPractiseNum(ChapterLockState.getDoneImprovePartCnt(user.getUserId(), chapter.getCode(), course_code));
                curOfficialCourse.setPractiseNum(ChapterLockState.getTotalImprovePartCnt(chapter.getCode(), user.getUserId()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saved and posted even if a step above threw, keeping whatever counts were set before
            // the failure.
            curOfficialCourse.save();

            EventBus.getDefault().post(new CurCourseUpdateEvent(chapter.getCode(), CurCourseUpdateEvent.TYPE_COURSE));
        }
    }

    /**
     * Loads the slide's forms and decides how many fragments of each picture size to build. With
     * fewer than 6 forms, or none, the screen closes.
     */
    private void generateFragment(String slidecode, String courseCode) {
        List<Form> forms = Form.find(Form.class, "slidecode = ? and user = ? and coursemainmother=?", slidecode,
                KuyuApplication.getUserId_2(),courseCode);

        if(CommonUtils.isListValid(forms)) {
            int size = forms.size();
            // A zero length falls back to five seconds per form, so 8 forms give 40 seconds.
            if(timeSec == 0){
                timeSec = size * 5;
            }

            formSize = size;
            if (size < 6) {
                finish();
            } else {
                // For 6 to 9 forms the shares are a truncated 40% and 50%, and the remainder goes
                // to 6 pictures. For 8 forms: (int) 3.2 = 3, then 4, leaving 1.
                if (size >= 6 && size < 10) {
                    result[0] = (int) (size * 0.4f);
                    result[1] = (int) (size * 0.5f);
                    if (result[0] + result[1] < size) {
                        result[2] = size - (result[0] + result[1]);
                    } else {
                        result[2] = 0;
                    }
                } else {
                    // From 10 forms the shares are 30% and 50%, so 12 forms give 3, 6 and 3. The
                    // two truncated shares total less than size, so result[2] gets a positive
                    // remainder and the three counts add up to size.
                    result[0] = (int) (size * 0.3f);
                    result[1] = (int) (size * 0.5f);
                    if (result[0] + result[1] < size) {
                        result[2] = size - (result[0] + result[1]);
                    } else {
                        result[2] = 0;
                    }
                }

                createFragments(result, size);
            }
        }else{
            finish();
        }
    }

    /**
     * Builds fragments in three runs of 2, 4 and then 6 pictures. index counts across all runs, so
     * each form position from 0 to size - 1 becomes the curIndex of one fragment. The fragment
     * class follows the orientation captured in onCreate.
     */
    private void createFragments(int[] result, int size) {
        if (result != null) {
            int index = 0;
            type2 = result[0];
            if (type2 > 0) {
                for (int i = 0; i < type2; i++) {
                    ArrayList<Integer> totalIndex = getTotalIndex(index, size, 2);
                    if (CommonUtils.isListValid(totalIndex)) {
                        Fragment fragment = null;
                        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                            fragment = new CountDownFragment();
                        }else{
                            fragment = new CountDownLandFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("picNum", 2);
                        bundle.putString("slidecode", slide.getSlidecode());
                        bundle.putString("courseCode", slide.getCoursecode());
                        bundle.putInt("curIndex", index);
                        bundle.putIntegerArrayList("totalIndex", totalIndex);
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                    }
                    index++;
                }
            } else {
                // With no 2-picture group the screen is closed, though the runs below still
                // execute.
                finish();
            }

            type4 = result[1];
            // With no 4-picture group this returns early, skipping the 6-picture run and the final
            // empty check.
            if (type4 <= 0) {
                return;
            }
            for (int i = 0; i < type4; i++) {
                ArrayList<Integer> totalIndex = getTotalIndex(index, size, 4);
                if (CommonUtils.isListValid(totalIndex)) {
                    Fragment fragment = null;
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        fragment = new CountDownFragment();
                    }else{
                        fragment = new CountDownLandFragment();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("picNum", 4);
                    bundle.putString("slidecode", slide.getSlidecode());
                    bundle.putString("courseCode", slide.getCoursecode());
                    bundle.putInt("curIndex", index);
                    bundle.putIntegerArrayList("totalIndex", totalIndex);
                    fragment.setArguments(bundle);
                    fragmentList.add(fragment);
                }
                index++;
            }

            type6 = result[2];

            if (type6 > 0) {
                for (int i = 0; i < type6; i++) {
                    ArrayList<Integer> totalIndex = getTotalIndex(index, size, 6);
                    if (CommonUtils.isListValid(totalIndex)) {
                        Fragment fragment = null;
                        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                            fragment = new CountDownFragment();
                        }else{
                            fragment = new CountDownLandFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("picNum", 6);
                        bundle.putString("slidecode", slide.getSlidecode());
                        bundle.putString("courseCode", slide.getCoursecode());
                        bundle.putInt("curIndex", index);
                        bundle.putIntegerArrayList("totalIndex", totalIndex);
                        fragment.setArguments(bundle);
                        fragmentList.add(fragment);
                    }
                    index++;
                }
            }
        }

        if (!CommonUtils.isListValid(fragmentList)){
            finish();
        }
    }

    /**
     * Picks up to limit distinct form indices that include curIndex. It starts with curIndex, adds
     * others from CollectionUtils.randomList of 0 to total - 1 until limit is reached, then passes
     * the result through randomList again. For curIndex 3, total 8 and limit 4, it gives 3 plus
     * three other indices. It returns null when curIndex is not below total.
     */
    private ArrayList<Integer> getTotalIndex(int curIndex, int total, int limit) {
        if (curIndex < total) {
            ArrayList<Integer> totalIndex = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                totalIndex.add(i);
            }
            totalIndex = (ArrayList<Integer>) CollectionUtils.randomList(totalIndex);
            ArrayList<Integer> result = new ArrayList<>();
            result.add(curIndex);

            for (Integer cur : totalIndex) {
                if (!result.contains(cur)) {
                    result.add(cur);
                }
                if (result.size() >= limit) {
                    break;
                }
            }

            return (ArrayList<Integer>) CollectionUtils.randomList(result);
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // Applies a nextSlide request that arrived while the activity was stopped.
        if (needShowNextSlide) {
            needShowNextSlide = false;
            nextFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void nextFragment() {
        if (isFinish)
            return;

        // On the last fragment, or once the activity is finishing, shows the report instead. With
        // 8 fragments, the call made while position is 7 goes to the report.
        if (position >= fragmentList.size() - 1 || isFinishing()) {
            if (!isFinish) {
                isFinish = true;
                goToReportFragment();
            }
        } else {
            position++;
            if (position > 0) {
                // Drops the list's reference to the fragment being replaced.
                fragmentList.set(position - 1, null);
            }
            currentFragment = fragmentList.get(position);
            // commitAllowingStateLoss lets the replace go through even after the instance state
            // has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.vp_learn, currentFragment).commitAllowingStateLoss();
            progressBar.setProgress(position + 1);
        }
    }

    /**
     * Passes the part, timing, form count and course details to the report fragment, then hides
     * the timer and header.
     */
    private void goToReportFragment() {
        CourseTestOverFragment finishFragment = new CourseTestOverFragment();

        Bundle bundle = new Bundle();
        bundle.putString("partId", partid);
        bundle.putLong("lastTime", recordingTime);
        bundle.putString("courseCode", course_code);
        bundle.putString("courseName",course_name);
        bundle.putInt("formSize",formSize);
        bundle.putInt("timeSec",timeSec);
        bundle.putLong("timeStamp",timeStamp);
        bundle.putInt("isFirstStudy",isFirstStudy);
        finishFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_left_out);
        transaction.replace(R.id.vp_learn, finishFragment).commitAllowingStateLoss();
        goneView();
    }

    private void goneView(){
        timerLayout.setVisibility(View.GONE);
        llHeader.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        // On a partChange event, reloads part from the database; the old part is kept if no row is
        // found.
        if (event.message.equals("partChange")) {
            List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?", partid,
                    KuyuApplication.getUserId_2(), course_code);
            if(ListUtils.isNotEmpty(parts)){
                part = parts.get(0);
            }
        }
    }

    /**
     * Advances at once, or defers to onResume when the activity is stopped.
     */
    public void nextSlide() {
        if (hasStopped) {
            needShowNextSlide = true;
        } else {
            nextFragment();
        }
    }

    private void updateCoin() {
        User user = KuyuApplication.getUser_2();
        if (user != null) {
            // Counts above 9999 show as "9999+", so 12000 displays "9999+" and 9999 displays
            // "9999".
            tvCoins.setText(user.getCoins() > 9999 ? "9999+" : user.getCoins() + "");
            curCoins = user.getCoins();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Hides the soft keyboard before leaving through the same path as back.
                hideKeyboard();
                onBackPressed();
                break;
        }
    }

    /**
     * Posts UpdateChapterList with the chapter and course codes, isFinish and groupDate, plus a
     * chapter-level CurCourseUpdateEvent. It then sends the exit key data and closes the activity.
     */
    private void backToLast(){
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 1);
        bundle.putByte("refresh", UpdateChapterList.UPDATE_ITEM);
        bundle.putString("code", part.getChaptercode());
        bundle.putString("coursecode",part.getCoursecode());
        bundle.putBoolean("isupdate",isFinish);
        bundle.putString("groupDate",groupDate);
        EventBus.getDefault().post(new UpdateChapterList(bundle));
        EventBus.getDefault().post(new CurCourseUpdateEvent(part.getChaptercode(), CurCourseUpdateEvent.TYPE_CHAPTER));

        //发送关键数据EXIT
        uploadKeyLearnExit();

        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            // countdownTimer is null if initData did not reach the timer start; the catch also absorbs that case.
            countdownTimer.cancel();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so that a nextSlide call from here on is deferred.
        hasStopped = true;
        super.onStop();
    }

    @Override
    protected void onStart() {
        hasStopped = false;
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through backToLast instead of super.onBackPressed, and backToLast's
        // finish() closes the activity.
        backToLast();
    }

    /***
     * 倒计时
     *
     */
    private void startCustomCountDownTime(long time) {
        // Ticks once per second over time * 1000 ms. Each tick counts one elapsed second and shows
        // the whole seconds remaining, so 37500 ms left shows 37 through TimeUtils.formatSecond.
        countdownTimer = new AdvancedCountdownTimer(time * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished, int percent) {
                elapsedSec++;
                recordingTime = elapsedSec;
                String time = TimeUtils.formatSecond((int) (millisUntilFinished / 1000L));
                timer.setText(time);
            }

            @Override
            public void onFinish() {
                timer.setText("00:00");
                elapsedSec = 0;
                // When time runs out, the full timeSec is reported, missing grades are padded and
                // the report is shown, unless nextFragment already showed it.
                recordingTime = timeSec;
                if (!isFinish) {
                    isFinish = true;
                    addFakeRecord();
                    goToReportFragment();
                }
            }
        };
        countdownTimer.start();
    }

    public int getElapsedSec(){
        return elapsedSec;
    }

    public int getTimeSec(){
        return timeSec;
    }

    /**
     * Pads grades up to formSize with score-0 entries. Only the last padded entry carries timeSec
     * as its time; the others carry 0. For formSize 10 with 7 records, three entries are added and
     * the third has time timeSec.
     */
    private void addFakeRecord(){
        if (grades != null){
            int size = grades.size();
            if (size < formSize){
                int difference = formSize - size;
                for (int i=0 ; i<difference;i++){
                    HashMap<String,Integer> map = new HashMap<>();
                    map.put("score", 0);
                    if (i == difference - 1){
                        map.put("time",timeSec);
                    }else{
                        map.put("time",0);
                    }
                    if (grades != null && grades.size() < formSize){
                        grades.add(map);
                    }
                }
            }
        }
    }

    /**
     * Sends the part's chapter code to the server with the user's device id, verify value and user
     * id. Both callbacks are empty, so the response is ignored.
     */
    private void setProgress(){
        RestClient.getApiService().setCurChapter(user.getDeviceid(), user.getVerify(), user.getUserId(), part.getChaptercode(),new Callback<Map<String, Object>>() {
            @Override
            public void success(Map<String, Object> stringObjectMap, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Stores the form that later exit and progress data refer to, and posts progress proc right
     * away.
     */
    public void setCurSelectedForm(Form form, int proc) {
        curSelectedForm = form;

        uploadKeyLearnProg(proc);

    }

    /**
     * Builds the LEARN-START basic params followed by the timestamp, the part id or "null", the
     * user's coins at start (0 without a user) and isFirstStudy, all joined by '&'.
     * FailKeyData.postKeyDataNow posts it at once.
     */
    private void uploadKeyLearnStart(){
        String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-START");
        StringBuilder stringBuilder = new StringBuilder(basicParams);
        stringBuilder.append("&");

        int coins = 0;
        if (user != null)
            coins = user.getCoins();

        String partId = "null";
        if (!TextUtils.isEmpty(partid))
            partId = partid;
        stringBuilder.append(timeStamp).append("&")
                .append(partId).append("&")
                .append(coins).append("&")
                .append(isFirstStudy);
        String datas = stringBuilder.toString();
        FailKeyData.postKeyDataNow(datas);
    }

    private void uploadKeyLearnExit(){
        // Nothing is posted until a form has been selected. The fields are the timestamp, part id
        // or "null", curCoins, isFirstStudy, and the form code or "null".
        if (curSelectedForm != null){
            String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-EXIT");
            StringBuilder stringBuilder = new StringBuilder(basicParams);
            stringBuilder.append("&");
            stringBuilder.append(timeStamp).append("&");
            if (!TextUtils.isEmpty(partid))
                stringBuilder.append(partid).append("&");
            else
                stringBuilder.append("null").append("&");

            stringBuilder.append(curCoins).append("&");
            stringBuilder.append(isFirstStudy).append("&");

            if (!TextUtils.isEmpty(curSelectedForm.getCode()))
                stringBuilder.append(curSelectedForm.getCode());
            else
                stringBuilder.append("null");

            String datas = stringBuilder.toString();
            FailKeyData.postKeyDataNow(datas);
        }
    }

    private void uploadKeyLearnProg(int proc){
        // Uses the same leading fields as the exit data, ending with the form code, then two
        // "null" placeholders for the result and answer, then proc.
        if (curSelectedForm != null){
            String basicParams = CollectKeyDataUtils.getBasicParams("LEARN-PROG");
            StringBuilder stringBuilder = new StringBuilder(basicParams);
            stringBuilder.append("&");
            stringBuilder.append(timeStamp).append("&");
            if (!TextUtils.isEmpty(partid))
                stringBuilder.append(partid).append("&");
            else
                stringBuilder.append("null").append("&");

            stringBuilder.append(curCoins).append("&");
            stringBuilder.append(isFirstStudy).append("&");

            if (!TextUtils.isEmpty(curSelectedForm.getCode()))
                stringBuilder.append(curSelectedForm.getCode()).append("&");
            else
                stringBuilder.append("null").append("&");

            //题目结果
            stringBuilder.append("null").append("&");

            //用户答案
            stringBuilder.append("null").append("&");

            stringBuilder.append(proc);

            String datas = stringBuilder.toString();
            FailKeyData.postKeyDataNow(datas);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compares against the orientation captured in onCreate. recreate runs onCreate again,
        // which captures the new orientation and builds fragments of the matching portrait or
        // landscape class.
        if(newConfig.orientation != orientation) {
            getAvailableViewArea();
            recreate();
        }
    }

    /**
     * Stores the usable height in VIEW_AREA_DIMEN: the screen height, plus the bottom bar height
     * when the device has a navigation bar. On any exception it falls back to the content view's
     * height.
     */
    private void getAvailableViewArea() {
        try {
            KuyuApplication.VIEW_AREA_DIMEN = DensityUtils.getScreenHeight(this);
            int bottomHeight = DensityUtils.getBottomStatusHeight(this);
            boolean haveNavigation = DensityUtils.checkDeviceHasNavigationBar(this);
            if (haveNavigation){
                KuyuApplication.VIEW_AREA_DIMEN += bottomHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KuyuApplication.VIEW_AREA_DIMEN = getAreaView(this);
        }
    }


    private int getAreaView(Activity activity) {
        Rect outRect = new Rect();
        activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect);
        return outRect.height();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        saveStates();
    }

    /**
     * Posts the same refresh events and exit key data as backToLast, but does not finish the
     * activity.
     */
    private void saveStates() {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 1);
        bundle.putByte("refresh", UpdateChapterList.UPDATE_ITEM);
        bundle.putString("code", part.getChaptercode());
        bundle.putString("coursecode", part.getCoursecode());
        bundle.putBoolean("isupdate", isFinish);
        bundle.putString("groupDate",groupDate);
        EventBus.getDefault().post(new UpdateChapterList(bundle));
        EventBus.getDefault().post(new CurCourseUpdateEvent(part.getChaptercode(), CurCourseUpdateEvent.TYPE_CHAPTER));
        uploadKeyLearnExit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus.
        if (hasFocus){
            hideNavigationBar();
        }
    }

    public void hideNavigationBar(){
        View decorView = getWindow().getDecorView();
        // API levels 12 to 18 pass View.GONE as the visibility flags, and 19 and up hide the
        // navigation bar in sticky immersive mode. Nothing is set at 11 and below.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {

            decorView.setSystemUiVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }


}
