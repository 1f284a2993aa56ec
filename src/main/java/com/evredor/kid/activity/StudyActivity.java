/*
 * Hosts the main tabbed screen: a navigation bar switches among a study tab (with separate
 * portrait and landscape fragments), a discovery tab and a mine tab by hiding every fragment and
 * showing one in a single transaction. Startup reads the user and intent extras and blocks on a
 * pool task that loads downloaded home courses. It then builds the tabs, registers two
 * connectivity receivers and posts a CourseAddEvent to itself, which fetches learned courses and
 * rewrites local course rows on a background task. Coin and static configuration load two seconds
 * later, and each resume schedules an update check and an upload sync.
 */
package com.evredor.kid.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Engine.CoursesEngine;
import com.evredor.kid.DB.Engine.LoginEngine;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.insertdao.ChapterDao;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.Course.CourseDetail;
import com.evredor.kid.Rest.Model.Course.CourseWrapper;
import com.evredor.kid.Rest.Model.User.UserInformations;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.Rest.StaticURLRestClient;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.bean.CoinsConfig;
import com.evredor.kid.bean.Configuration;
import com.evredor.kid.bean.event.GoLearnCourseEvent;
import com.evredor.kid.bean.event.LogoutEvent;
import com.evredor.kid.bean.event.NetStateChangeEvent;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.fragments.Course.CourseCenterFragment;
import com.evredor.kid.fragments.OfficialCourseLandFragment;
import com.evredor.kid.fragments.group.OfficialCourseFragment;
import com.evredor.kid.fragments.mine.FragmentMine;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.services.UploadQINiuService;
import com.evredor.kid.utils.AppManager;
import com.evredor.kid.utils.AsyncFormUtils;
import com.evredor.kid.utils.CoinsUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.Constants.CourseAddEvent;
import com.evredor.kid.utils.Constants.CourseListChangesEvent;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.Constants.ThemeCourseAddEvent;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.MathUtil;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.NewProgressUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.UpdateHelper;
import com.evredor.kid.view.NavigationBar;
import com.mikepenz.materialdrawer.Drawer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Navigation bar clicks arrive through onNavigationClicked. The View.OnClickListener method is
 * empty, so plain view clicks routed here do nothing.
 */
public class StudyActivity extends BaseActivity implements View.OnClickListener, NavigationBar.OnNavigationClickListener {
    private NavigationBar rgSelect;
    private FragmentManager fragmentManager;


    /**
     * Cached Configuration orientation. It picks the portrait or landscape study fragment, and
     * onConfigurationChanged compares against it so that only a real rotation swaps fragments.
     */
    public int orientation;


    /**
     * Index of the visible tab: 0 study, 1 discovery, 2 mine. It is saved across state loss and
     * lets onNavigationClicked ignore a click on the tab already shown.
     */
    private int currentTab;
    public User user;

    /**
     * Fixed pool whose core and maximum sizes are both twice the processor count, so a 4-core
     * device gets 8 threads. The LinkedBlockingQueue is unbounded, so extra tasks wait in the
     * queue instead of being rejected. The pool is shared by the onCreate load, the upload sync
     * and UpdateHelper.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(Runtime.getRuntime()
            .availableProcessors() * 2, Runtime.getRuntime()
            .availableProcessors() * 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private Bundle bundle;

    public Drawer result;
    /**
     * Email taken from the launch intent when present. Otherwise it stays an empty string.
     */
    public String data = "";
    /**
     * Courses of this user whose downloaded and homecourses columns both equal "1". It is filled
     * by the blocking task in onCreate and stays null until then.
     */
    public List<Course> datacourses = null;

    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    public static final String UPLOAD = "upload";
    private Fragment studyFragment = null;
    private Fragment settingsFragment = null;
    private Fragment studyFragmentLand = null;
    private UpdateHelper updateHelper;

    /**
     * Process-wide flag set in onCreate. Nothing in this class sets it back to false.
     */
    public static boolean APP_STARTED = false;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long firstTime = 0;

    /**
     * Launch options read in initData. Together with courseCode, isReg decides which
     * CourseAddEvent action onCreate posts, and isShowAd opens the discovery tab at startup.
     */
    private boolean isReg;
    private CourseCenterFragment mDiscoveryFragment;
    private String courseCode;
    /**
     * Gate for key and touch dispatch. It is false at creation and at the start of each
     * setChioceItem, and becomes true only when message 5 arrives 100 ms later. Input is therefore
     * dropped until the first tab switch settles.
     */
    private boolean isFragmentStatOk = false;

    /**
     * Runs on the main thread. Message 5 is the only message it acts on, and it reopens input. The
     * same handler also carries every delayed runnable in this class, which is why onDestroy
     * clears it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by setChioceItem 100 ms after each commit.
                case 5:
                    isFragmentStatOk = true;
                    break;
            }
        }
    };
    /**
     * Set only after netChangedReceiver registers without an exception, so onDestroy never
     * unregisters a receiver that was never registered.
     */
    private boolean hasRegistNetReceiver = false;
    private FragmentTransaction transaction;
    /**
     * Local store for the coins configuration. getCourseStudyConfig reads it, and the server
     * callback writes it.
     */
    private CacheEngine cacheEngine = new CacheEngine();
    private ConnectionChangeReceiver netChangedReceiver;
    private boolean isShowAd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must come before the CourseAddEvent posted near the end of onCreate. With a
        // MAIN-mode subscriber and a post from the main thread, EventBus delivers that event
        // immediately, so getLearnedCourses starts during onCreate.
        EventBus.getDefault().register(this);

        // Refreshes the application-wide version, channel, time zone and IMEI before anything else
        // reads them.
        doubleCheckKeyParams();

        APP_STARTED = true;
        // Must be set before setChioceItem(0) so the correct study fragment variant is shown
        // first.
        orientation = this.getResources().getConfiguration().orientation;
        // Fills user, which the task below reads for its email and id.
        initData();
        AppConfiguration.getInstance((KuyuApplication) getApplicationContext()).initDeviceConf(this);



        // Executors.callable wraps the Runnable as a Callable that returns null, so it can be
        // passed to invokeAll.
        Callable<Object> task0 = Executors.callable(new Runnable() {
            @Override
            public void run() {
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("email") != null) {
                    bundle = getIntent().getExtras();
                    data = bundle.getString("email");
                }
                // A "signal" extra triggers an asynchronous refresh of the user record from the
                // server. The task does not wait for it.
                if (getIntent().getExtras().getString("signal") != null) {
                    updateLocDb(user);
                }
                Bundle extraBundle = new Bundle();
                extraBundle.putString("email", user.getEmail());

                // The placeholders in the where clause are bound to the trailing arguments in
                // order: downloaded = "1", homecourses = "1", user = the current user id.
                datacourses = Course.find(Course.class, "downloaded = ? and homecourses = ? and user = ?", "1", "1", user.getUserId());
            }
        });

        List<Callable<Object>> tasks = new ArrayList<Callable<Object>>(1);
        tasks.add(task0);
        try {
            // invokeAll blocks the calling main thread until the task completes, so data and
            // datacourses are set before the layout is built. The returned futures are not
            // examined, so an exception inside the task does not stop onCreate.
            executor.invokeAll(tasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mContext = this;
        setContentView(R.layout.activity_study);
        fragmentManager = getSupportFragmentManager();
        // Fragments must exist and fragmentManager must be set before setChioceItem(0) shows the
        // study tab. Any exception from that first switch is swallowed.
        initFragment();
        initView();
        try {
            setChioceItem(0);
        }catch (Exception e){}

        // mReceiver starts or stops the upload service and also posts a NetStateChangeEvent.
        // netChangedReceiver below listens for the same action, so each connectivity broadcast
        // yields a NetStateChangeEvent from both receivers.
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        StudyActivity.this.registerReceiver(mReceiver,mFilter);

        try {
            netChangedReceiver = new ConnectionChangeReceiver();
            IntentFilter netChangeFilter=new IntentFilter();
            netChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            StudyActivity.this.registerReceiver(netChangedReceiver, netChangeFilter);
            hasRegistNetReceiver = true;
        }catch (Exception e){

        }

        // Action 1 is posted only after a registration that carried a non-empty course code; every
        // other launch gets action 2. For example, isReg true with courseCode "" still posts
        // action 2. The event comes back to onEventMainThread(CourseAddEvent) and then
        // getLearnedCourses.
        if(isReg && !TextUtils.isEmpty(courseCode)) {
            EventBus.getDefault().post(new CourseAddEvent(courseCode, 1));
        }else {
            EventBus.getDefault().post(new CourseAddEvent(courseCode, 2));
        }

        // After 2 s, the cached coins configuration is applied first and the server is queried
        // after it. The delay is dropped if the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCourseStudyConfig();
            }
        }, 2000);

        // Index 1 of the navigation bar is the discovery tab in setChioceItem.
        if (isShowAd) {
            setDiscoverChosen();
        }
    }

    /**
     * Each global is overwritten only when the new value is non-empty, so an empty result from
     * SysUtils keeps whatever value was already stored.
     */
    private void doubleCheckKeyParams() {
        String appVersionName = SysUtils.getAppVersionName(this);
        String channelName = SysUtils.getChannelName(this);
        String currentTimeZone = SysUtils.getCurrentTimeZone();
        String imei = SysUtils.getIMEI(this);
        if(!TextUtils.isEmpty(appVersionName)) {
            KuyuApplication.VERSION_NAME = appVersionName;
        }

        if(!TextUtils.isEmpty(channelName)) {
            KuyuApplication.CHANNEL_NAME = channelName;
        }

        if(!TextUtils.isEmpty(currentTimeZone)) {
            KuyuApplication.TIME_ZONE = currentTimeZone;
        }

        if(!TextUtils.isEmpty(imei)) {
            KuyuApplication.IMEI = imei;
        }

    }

    private void initData() {
        KuyuApplication application = KuyuApplication.application;
        user = KuyuApplication.getUser_2();

        Intent intent = getIntent();

        if (intent != null) {
            // The extras Bundle is read without a null check here. A missing key gives false or
            // null.
            isReg = intent.getExtras().getBoolean("register");
            courseCode = intent.getExtras().getString("courseCode");
            isShowAd = intent.getExtras().getBoolean("isShowAd");
            // Clears the flag on the activity's own intent so later reads of getIntent see false.
            // The isReg field keeps the value just read.
            getIntent().putExtra("register", false);
        }
    }

    /*
     * 从服务器获取用户信息并更新到本地数据库
     */
    private void updateLocDb(User loginData) {
        // The Retrofit callback runs after the request completes. Only a non-null response is
        // written through LoginEngine, and both request failures and write exceptions are ignored,
        // so the local user stays unchanged in those cases.
        RestClient.getApiService().get_user_info(loginData.getDeviceid(),
                loginData.getVerify(), loginData.getUserId(),
                new Callback<UserInformations>() {

                    @Override
                    public void success(UserInformations userInformations, Response response) {
                        if (userInformations != null) {
                            try {
                                LoginEngine e = new LoginEngine();
                                e.updateUserData(loginData.getUserId(), loginData.getVerify(), userInformations);
                            } catch (Exception ex) {
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /*
     * sync form data
     */
    private void asyProgressifNeed() {
        try {
            // One pool task starts the five upload services in this order, then syncs coins when a
            // user is set. An exception from execute itself is swallowed.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AsyncFormUtils.startUploadChapterService();
                    AsyncFormUtils.startUploadPartService();
                    AsyncFormUtils.startUploadFormService();
                    AsyncFormUtils.startFailTestService();
                    AsyncFormUtils.startUploadKeyDataService();

                    if(user != null)
                        CoinsUtils.syncCoins(user);
                }
            });
        }catch (Exception e){}
    }

    private void initFragment() {
        // All four fragments are created eagerly. Each is added to R.id.content_frame only the
        // first time it is shown.
        mDiscoveryFragment = new CourseCenterFragment();
        settingsFragment = FragmentMine.newInstance();
        studyFragment = OfficialCourseFragment.newInstance();
        studyFragmentLand = OfficialCourseLandFragment.newInstance();
    }

    @Override
    public void onClick(View view) {

    }

    private void initView() {
        rgSelect = (NavigationBar) findViewById(R.id.study_activity_rg_select);
        // Navigation clicks are delivered to onNavigationClicked.
        rgSelect.setNavigationClickListener(this);
    }

    public void setDiscoverChosen() {
        try {
            // 切换至发现页面
            rgSelect.performClick(1);
        }catch (Exception e){}
    }

    public void setChioceItem(int index) {
        // 开启一个Fragment事务
        isFragmentStatOk = false;

        // The transaction is kept in a field because the init helpers add or show fragments on it.
        // They are only meaningful between this line and the commit.
        transaction = fragmentManager.beginTransaction();
        // 关闭所有Fragment的显示
        if (studyFragment != null) {
            transaction.hide(studyFragment);
        }

        if (settingsFragment != null) {
            transaction.hide(settingsFragment);
        }

        if (mDiscoveryFragment != null) {
            transaction.hide(mDiscoveryFragment);
        }

        if (studyFragmentLand != null) {
            transaction.hide(studyFragmentLand);
        }

        // An index outside 0–2 leaves every fragment hidden and currentTab unchanged. Example:
        // setChioceItem(2) hides all four, adds or shows the mine fragment and sets currentTab to
        // 2.
        switch (index) {

            case 0:
                if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    initStudyFragment();
                } else {
                    initStudyFragmentLand();
                }
                currentTab = index;
                break;
            case 1:
                initDiscoveryFragment();
                currentTab = index;
                break;
            case 2:
                initMineFragment();
                currentTab = index;
                break;
        }
        // 提交一个事务
        transaction.commitAllowingStateLoss();


        // Input stays blocked for about 100 ms after the commit.
        handler.sendEmptyMessageDelayed(5, 100);
    }

    private void initDiscoveryFragment() {
        // A fragment is added to the container at most once and only shown afterwards, so a second
        // visit reuses the same instance and its views. An exception leaves it hidden.
        try {
            if (mDiscoveryFragment == null) {
                mDiscoveryFragment = new CourseCenterFragment();
            }
            if (!mDiscoveryFragment.isAdded()) {
                transaction.add(R.id.content_frame, mDiscoveryFragment).show(mDiscoveryFragment);
            } else {
                transaction.show(mDiscoveryFragment);
            }
        }catch (Exception e){}
    }

    private void initStudyFragment() {
        // Same add-once-then-show rule for the portrait study fragment. It needs an open
        // transaction from the caller.
        try {
            if (studyFragment == null) {
                studyFragment = OfficialCourseFragment.newInstance();
            }
            if (!studyFragment.isAdded()) {
                transaction.add(R.id.content_frame, studyFragment).show(studyFragment);
            } else {
                transaction.show(studyFragment);
            }
        }catch (Exception e){}
    }

    private void initStudyFragmentLand() {
        // Landscape counterpart of initStudyFragment. It is chosen whenever orientation is not
        // ORIENTATION_PORTRAIT.
        try {
            if (studyFragmentLand == null) {
                studyFragmentLand = OfficialCourseLandFragment.newInstance();
            }
            if (!studyFragmentLand.isAdded()) {
                transaction.add(R.id.content_frame, studyFragmentLand).show(studyFragmentLand);
            } else {
                transaction.show(studyFragmentLand);
            }
        }catch (Exception e){}
    }

    private void initMineFragment() {
        // Same add-once-then-show rule for the mine tab. A null fragment is first replaced by
        // FragmentMine.newInstance.
        try {
            if (settingsFragment == null) {
                new FragmentMine();
                settingsFragment = FragmentMine.newInstance();
            }
            if (!settingsFragment.isAdded()) {
                transaction.add(R.id.content_frame, settingsFragment).show(settingsFragment);
            } else {
                transaction.show(settingsFragment);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The update check runs only while no UpdateHelper exists. updateVersion creates one, so
        // this path checks once per activity instance.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (updateHelper == null) {
                    updateVersion(false);
                }
            }
        }, 800);

        // Each resume, 1.5 s later, starts the upload sync if the network is usable. A resume
        // while offline skips it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetUtil.isNetworkOk(StudyActivity.this)) {
                    asyProgressifNeed();
                }
            }
        }, 1500);

    }

    /**
     * Creates the helper lazily with the shared pool and passes isUpdate through unchanged.
     */
    public void updateVersion(boolean isUpdate) {
        if (updateHelper == null) {
            updateHelper = UpdateHelper.newInstance(this, executor);
        }

        if (updateHelper != null) {
            updateHelper.updateVersion(isUpdate);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the event consumed, so no view sees it. This includes the back key
        // that onKeyUp would handle.
        if (!isFragmentStatOk) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // An exception thrown during dispatch is reported as not handled instead of
            // propagating.
            if (!isFragmentStatOk) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public User getUser_2() {
        return user;
    }

    @Override
    protected boolean isSlideBack() {
        return false;
    }

    /**
     * Replaces the user that initData took from the application. Later requests and database
     * lookups in this class use the new value.
     */
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events reaching this instance after destruction.
        EventBus.getDefault().unregister(this);

        // mReceiver is always registered in onCreate, so it is unregistered without a flag.
        unregisterReceiver(mReceiver);

        if(hasRegistNetReceiver) {
            unregisterReceiver(netChangedReceiver);
        }
        // Dropping all pending messages and runnables keeps the delayed update check, upload sync,
        // coins requests and course-event posts from running after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoLearnCourseEvent event){
        try {
            if (rgSelect != null) {
                // Switches the navigation bar to the study tab first. The catalog screen opens
                // only when the event carries a non-empty course code and asks for the catalog.
                rgSelect.performClick(0);
            }

            String officialCourseCode = event.getCourseCode();
            if (!TextUtils.isEmpty(officialCourseCode) && event.isToCourseCatalog()) {
                Intent newIntent = new Intent(StudyActivity.this, ChapterListActivity.class);
                // ChapterListActivity receives mode "free", the course code and isSubcribe true.
                newIntent.putExtra("mode", "free");
                newIntent.putExtra("coursecode", officialCourseCode);
                newIntent.putExtra("isSubcribe", true);
                startActivity(newIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNavigationClicked(int position) {
        // Clicking the tab already shown does nothing, so it neither rebuilds the transaction nor
        // blocks input.
        if (currentTab != position) {
            setChioceItem(position);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two back presses within 2 s exit. Example: a press at 10,000 ms with firstTime 0 differs
        // by more than 2000, so it shows the toast and stores 10,000. A press at 11,500 differs by
        // 1500, so the process exits. A press at 13,000 instead would differ by 3000 and show the
        // toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000){

                Toast.makeText(this, R.string.touch_again_to_exit, Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            }
            // The analytics agent is told the process is ending before System.exit(0) terminates
            // the whole process, so nothing after this line runs.
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * onRestoreInstanceState中恢复数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing "currentTab" key reads as 0, the study tab. The tab is restored before super
        // is called, through a normal setChioceItem.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab");
            setChioceItem(currentTab);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // 只保存当前标签页，不调用父类实现
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The value written here is read back in onRestoreInstanceState.
        outState.putInt("currentTab", currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Comparing from the literal means a missing "learn" extra simply returns false.
            if ("learnTask".equals(intent.getStringExtra("learn")) && rgSelect != null) {
                rgSelect.performClick(0);
            }
        } catch (Exception e) {}
    }


    /**
     * 横竖屏切换的时候会调用这个函数
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any configuration change that leaves orientation the same does nothing here.
        if (newConfig.orientation != this.orientation) {     //切换
            this.orientation = newConfig.orientation;

            getAvailableViewArea();  //横竖屏可用高度有所不同

            if (currentTab == 0) {    //首页重新刷新一下
                changStudyFragment();
            }

        }
    }

    /**
     * 横竖屏切换的时候重新显示对应方向的学习页fragment
     */
    public void changStudyFragment() {
        // Like setChioceItem, this also hides the landscape study fragment. Otherwise the
        // fragment for the old orientation would stay visible under the new one.
        transaction = fragmentManager.beginTransaction();

        // hide all fragment
        if (studyFragment != null) {
            // Every non-null fragment is hidden first, including the mine and discovery tabs.
            transaction.hide(studyFragment);
        }

        if (settingsFragment != null) {
            transaction.hide(settingsFragment);
        }

        if (mDiscoveryFragment != null) {
            transaction.hide(mDiscoveryFragment);
        }

        if (studyFragmentLand != null) {
            transaction.hide(studyFragmentLand);
        }

        // The variant is chosen from the orientation field, so onConfigurationChanged must update
        // that field before calling this method. Unlike setChioceItem, this does not block input
        // or post message 5.
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            initStudyFragment();
        } else {
            initStudyFragmentLand();
        }
        // Always leaves the study tab selected, whatever tab was current before.
        currentTab = 0;

        transaction.commitAllowingStateLoss();
    }


    /**
     * 当view可见时就获取可见区域的尺寸大小
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputes the area each time the window gains focus, because bars and insets may have
        // changed.
        if (hasFocus) {
            getAvailableViewArea();

        }
    }

    private void getAvailableViewArea() {
        try {
            // 1.获取可用屏幕区域大小
            int scHeight = DensityUtils.getScreenHeight(this);
            KuyuApplication.VIEW_AREA_DIMEN = scHeight;

            // 判断手机是否有底部导航栏
            int navibarH = DensityUtils.getBottomStatusHeight(this);
            boolean hasNavi = DensityUtils.checkDeviceHasNavigationBar(this);
            if (hasNavi) {
                KuyuApplication.VIEW_AREA_DIMEN += navibarH;
            }
        }catch (Exception e){
            e.printStackTrace();
            // On any failure, the content view's height replaces whatever partial value was
            // written above.
            KuyuApplication.VIEW_AREA_DIMEN = getAreaView(this);
        }
    }

    /**
     * Returns the drawing-rect height of the window's content view in pixels. Before layout, that
     * view's size is 0, so the result is 0.
     */
    private int getAreaView(Activity activity) {
        Rect outRect = new Rect();
        activity.getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
        return outRect.height();
    }

    public boolean isReg() {
        return this.isReg;
    }

    /**
     * 获取金币配置
     */
    private void getCoinsConfigFromServer() {
        // Runs only with a user. A successful response applies the rules and then caches the whole
        // configuration, and each step has its own try, so one failing does not stop the other.
        if (user != null) {
            RestClient.getApiService().getCoinsConfig(user.getDeviceid(), user.getVerify(),
                    user.getUserId(), new Callback<CoinsConfig>() {
                        @Override
                        public void success(CoinsConfig coinsConfig, Response response) {
                            if (coinsConfig != null) {
                                CoinsConfig.Rules rules = coinsConfig.getRules();
                                if (rules != null) {
                                    try {
                                        updateCoinsConfig(rules);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        cacheEngine.saveCoinsConfig(coinsConfig);
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            // Static configuration is requested after the coins request on both
                            // success and failure. When user is null, neither request is made.
                            getStaticConfig();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            getStaticConfig();
                        }
                    });
        }
    }

    private void updateCoinsConfig(CoinsConfig.Rules rules) throws Exception {
        // Nothing changes when the rule list fails CommonUtils.isListValid.
        List<CoinsConfig.CoinRule> coin_rules = rules.getCoin_rules();
        if(CommonUtils.isListValid(coin_rules)) {
            int[] coinsArray = null;
            try {
                int size = coin_rules.size();
                coinsArray = new int[size];
                // Coins are copied in list order. For example, rules with coins 1, 2 and 5 give
                // {1, 2, 5}.
                for (int i = 0; i < size; i++) {
                    CoinsConfig.CoinRule rule = coin_rules.get(i);
                    coinsArray[i] = rule.getCoins();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here leaves CourseStudyConfig untouched, so a partly filled array is
                // never published.
                return;
            }

            // The maximum, the step (from base) and the array are set together, only after every
            // rule has been read.
            CourseStudyConfig courseStudyConfig = CourseStudyConfig.getInstance();
            courseStudyConfig.setMaxCoins(rules.getMax_coins());
            courseStudyConfig.setCoinsStep(rules.getBase());
            courseStudyConfig.setCoinsArray(coinsArray);
        }

    }

    private void getCourseStudyConfig() {
        // The cached configuration is applied immediately so coin values exist offline, then a
        // server refresh follows 2 s later. With the 2 s delay from onCreate, that is about 4 s
        // after creation.
        CoinsConfig coinsConfig = cacheEngine.getCoinsConfig();
        if(coinsConfig != null) {
            CoinsConfig.Rules rules = coinsConfig.getRules();
            if (rules != null) {
                try {
                    updateCoinsConfig(rules);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetUtil.isNetworkOk(getApplication())) {
                        getCoinsConfigFromServer();
                    }
                }
            }, 2000);
        }else {
            // With nothing cached, the server is asked right away, but only when the network is
            // usable.
            if (NetUtil.isNetworkOk(getApplication())) {
                getCoinsConfigFromServer();
            }
        }

    }


    /**
     * Posts NetStateChangeEvent(1) when the network is usable and NetStateChangeEvent(0)
     * otherwise.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(NetUtil.isNetworkOk(context)) {
                EventBus.getDefault().post(new NetStateChangeEvent(1));
            }else {
                // When offline, the current activity's own handler also receives message 2 after
                // 500 ms, unless that activity's class name equals "SplashActivity".
                BaseActivity baseActivity = (BaseActivity) AppManager.getAppManager().currentActivity();
                if(baseActivity != null && !"SplashActivity".equals(baseActivity.getClass().getName())) {
                    Handler handler = baseActivity.handler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessageDelayed(msg, 500);
                    }
                }
                EventBus.getDefault().post(new NetStateChangeEvent(0));
            }
        }
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    private void getStaticConfig() {
        // Success writes the three flags only for a non-null configuration and only while the
        // activity is not finishing. Failure leaves the previous values.
        StaticURLRestClient.getApiService().getConfig(new Callback<Configuration>() {
            @Override
            public void success(Configuration configuration, Response response) {
                if(configuration != null) {
                    if (isFinishing())
                        return;

                    CourseStudyConfig courseStudyConfig = CourseStudyConfig.getInstance();
                    courseStudyConfig.setShowRecordSounds(configuration.getShow_record_sounds());
                    courseStudyConfig.setCnScoreCourse(configuration.getCn_score_course());
                    courseStudyConfig.setShow_unit_test(configuration.getShow_unit_test());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Background worker for one CourseAddEvent. doInBackground stores the learned courses and
     * recomputes their progress off the main thread, and onPostExecute, back on the main thread,
     * runs the event's action after a 1 s delay.
     */
    private class UpdateCourseDb extends AsyncTask<Integer,Integer,Void>
    {
        private CourseWrapper course;
        private CoursesEngine engine = new CoursesEngine();
        private CourseAddEvent event;


        public UpdateCourseDb(CourseWrapper courses,CourseAddEvent event)
        {
            this.course = courses;
            this.event = event;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown only for events that ask for loading. Action 1 closes
            // it after the lookup, whether or not the course was found.
            if(event.showLoading) {
                showProgressDialog();
            }
        }

        @Override
        protected Void doInBackground(Integer... integers) {

            // A null wrapper skips all database work, but onPostExecute still runs the event's
            // action.
            if (course != null)
            {
                // Course rows are stored before progress is computed, so getCourseProgress can
                // find each row by code and user.
                engine.loadingCourses(user, course.getLearn_courses());
                getCourseProgress(course.getLearn_courses());

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultData) {
            super.onPostExecute(resultData);
            if(event != null) {
                switch (event.action) {
                    case 1:
                        // Action 1 checks whether the new course code now exists locally for this
                        // user. Only if it does, CourseListChangesEvent is posted.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    List<Course> courseList = Course.find(Course.class, "user=? and code=?", user.getUserId(), event.newClassCode);
                                    if(ListUtils.isNotEmpty(courseList)) {
                                        EventBus.getDefault()
                                                .post(new CourseListChangesEvent(event.newClassCode));

                                        if(event.showLoading) {
                                            closeProgressDialog();
                                        }
                                    } else if(event.showLoading) {
                                        closeProgressDialog();
                                    }
                                }catch (Exception e){
                                    if(event.showLoading) {
                                        closeProgressDialog();
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);

                        break;
                    case 2:
                        // Action 2 posts ThemeCourseAddEvent 1 s after the database work. Any
                        // other action value does nothing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ThemeCourseAddEvent());
                            }
                        }, 1000);
                        break;

                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(CourseAddEvent event){
        // Always requests from offset 0, so each event refetches the list from the start.
        getLearnedCourses(0, event);
    }

    private void getLearnedCourses(int offset, final CourseAddEvent event) {
        Callback<CourseWrapper> callback = new Callback<CourseWrapper>() {
            @Override
            public void success(CourseWrapper courseWrapper, Response response) {
                // UpdateCourseDb runs only for a non-null wrapper whose list passes
                // CommonUtils.isListValid. With no learned courses, or on failure, neither the
                // progress dialog nor the follow-up event happens.
                if (courseWrapper != null && CommonUtils.isListValid(courseWrapper.getLearn_courses())) {
                    new UpdateCourseDb(courseWrapper, event).execute();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        };

        if (user != null) {
            // One page of up to 500 courses starting at offset is requested. Nothing is requested
            // when user is null.
            RestClient.getApiService().study_moreLearnCourses(user.getDeviceid(), user.getVerify(), user.getUserId(), offset, 500, callback);
        }
    }


    /**
     * Runs on the UpdateCourseDb background thread and changes both the CourseDetail objects and
     * the matching local rows.
     */
    private void getCourseProgress(List<CourseDetail> datas) {
        ChapterDao chapterDao = new ChapterDao();

        for(CourseDetail course : datas) {
            // Only courses with course_type 0 and downloaded equal to "1" are processed.
            if(course.getCourse_type() == 0 && "1".equals(course.getDownloaded())) {
                // Progress is fetched before the chapter data is read, so the reads below happen
                // after this call returns.
                NewProgressUtils.getProgressSync(user.getUserId(), user.getDeviceid(), user.getVerify(), course.getCode());
                String chapterLevel = chapterDao.getChapterLevel();
                // The unlock fraction is scaled to a percentage before formatting. For example,
                // 0.375 becomes 37.5, which MathUtil.formatProgress turns into the stored
                // progress.
                float chapterProgress = chapterDao.getProgressOfChapterUnlock(course.getCode()) * 100;
                course.setProgress(MathUtil.formatProgress(chapterProgress));

                List<Course> courseList = Course.find(Course.class, "code=? and user=?", course.getCode(), user.getUserId());
                if (courseList != null && courseList.size() > 0) {
                    // Only the first matching row is updated. Courses with no local row are
                    // skipped.
                    Course courseDb = courseList.get(0);
                    courseDb.setProgress(course.getProgress());
                    String curLevelOfLocal = course.getChapterLevel();
                    // The chapter level is filled in only when the course has none, so an existing
                    // level is kept.
                    if(TextUtils.isEmpty(curLevelOfLocal)) {
                        course.setChapterLevel(chapterLevel);
                        courseDb.setChapterLevel(chapterLevel);
                    }
                    courseDb.save();
                }
            }
        }
    }

    /**
     * 接收广播：网络变化
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The upload service gets the "upload" extra and runs only on an available Wi-Fi
                // network. Any other network type, or no active network, stops it. Afterwards a
                // NetStateChangeEvent of 1 or 0 is posted, and any exception in this handler is
                // swallowed.
                if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                    connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    info=connectivityManager.getActiveNetworkInfo();

                    Intent upLoadServer = new Intent(StudyActivity.this,UploadQINiuService.class);
                    upLoadServer.putExtra(UPLOAD, UPLOAD);
                    // A null NetworkInfo means there is no active network.
                    if (info != null) {
                        int type = info.getType();
                        // 仅在可用的WiFi下启动上传服务
                        if (type == ConnectivityManager.TYPE_WIFI && info.isAvailable()) {
                            StudyActivity.this.startService(upLoadServer);
                        } else {
                            StudyActivity.this.stopService(upLoadServer);
                        }
                    }else{
                        StudyActivity.this.stopService(upLoadServer);
                    }

                    if(!NetUtil.isNetworkOk(context)) {
                        EventBus.getDefault().post(new NetStateChangeEvent(0));
                    }else {
                        EventBus.getDefault().post(new NetStateChangeEvent(1));
                    }

                }
            } catch (Exception e) {

            }
        }
    };
}
