/*
 * Sets up process-wide state when the app starts and keeps it in static fields that other code
 * reads directly. onCreate runs the setup in a fixed order. It records itself in application,
 * cleans cached files once, and opens the database and the "kuyu" preferences. It then creates
 * every mapped table and starts index creation on a background thread, sets the tablet flag,
 * installs the EventBus index, fills the report parameters and registers lifecycle callbacks. The
 * current user and course are cached statically and filled lazily from the database. The callbacks
 * count started activities so that one report goes out when the app comes to the foreground and
 * one when it leaves.
 */
package com.evredor.kid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.jelly.eventbus.MyEventBusIndex;
import com.evredor.kid.DB.Mapping.FailKeyData;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.bean.CourseEditMember;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.utils.CacheManager;
import com.evredor.kid.utils.CollectKeyDataUtils;
import com.evredor.kid.utils.CrashHandler;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.PreferenceUtil;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.utils.TableUtils;
import com.evredor.orm.Database;
import com.evredor.orm.SugarApp;
import com.evredor.orm.SugarConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class KuyuApplication extends SugarApp {
    /**
     * Cached current user, set by setUser or lazily from the first row of the User table by
     * getUser_2 and getUserId_2.
     */
    private static User user;

    /**
     * Kept in step with user by setUser and the lazy getters; getUserId_2 treats an empty value as
     * unset and reloads it from the table.
     */
    public static String userId;
    /**
     * Null until onCreate assigns it, so initTable and initIndex must run after that assignment.
     */
    public static Database database;
    /**
     * The "kuyu" preferences file; the index thread also keeps its "hasIndex" flag here.
     */
    public static SharedPreferences sp;

    /**
     * True when the screen width in dp is 520 or more; set once in onCreate.
     */
    private static boolean isPad;
    public static String databaseName;

    /**
     * Last course found by getCourse; it keeps its previous value when a later query finds nothing
     * or throws.
     */
    private static com.evredor.kid.DB.Mapping.Shop.Course course;
    public static String courecode;

    public static int VIEW_AREA_DIMEN;

    /**
     * Set first thing in onCreate; getProxy and initTable go through this reference.
     */
    public static KuyuApplication application;
    public static Map<String,CourseEditMember> memberMap;

    //application的all acitivity状态，当0时，app发到后台;
    // 为1时，app从后台回来
    public int activityCount = 0;
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never grows past
     * its core size. With 4 processors that is 8 threads, and further tasks wait in the queue.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors() * 2,
            Runtime.getRuntime().availableProcessors() * 2,
            60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>()
    );

    //app的语言设定
    public static String AppLanguage = "";

    //七牛
    private static UploadManager uploadManager = System.getProperty("kid.upload.url") == null ? new UploadManager()
            : new UploadManager(new Configuration.Builder().useHttps(false)
                    .zone(new FixedZone(new String[]{URI.create(System.getProperty("kid.upload.url")).getAuthority()})).build());

    public List<String> drr = new ArrayList<>();

    //当前的page的页面名称
    public static String curPageName = "";



    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step because later steps and static getters reach the context
        // through this field.
        application = this;

        //兼容sp字段不存在
        try {
            // The init call and the one-time clean are wrapped so a missing or odd preference
            // value cannot stop startup. The "cleanFiles" flag is written only after cleanFiles
            // returns, so a failed clean is tried again on the next launch.
            PreferenceUtil.init();
            boolean isCleaned = PreferenceUtil.getBoolean("cleanFiles", false);
            if(!isCleaned){
                CacheManager.cleanFiles(this);
                PreferenceUtil.commitBoolean("cleanFiles", true);
            }
        } catch (Exception e) {
        }

        // The database handle must exist before initTable, which creates tables through
        // database.getDB().
        databaseName = SugarConfig.getDatabaseName(getApplicationContext());
        database = getDatabase();

        // Must be set before initTable, because initIndex reads sp on its own thread.
        sp = application.getSharedPreferences("kuyu", Context.MODE_PRIVATE);

        // Called again outside the try, so preferences are initialised even when the guarded block
        // above threw.
        PreferenceUtil.init();

        AppConfiguration.getInstance(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        initTable();

        // Width is converted to dp and compared with 520: a value of 411 gives false (phone), 768
        // gives true (pad).
        isPad = DensityUtils.px2dip(application, DensityUtils.getScreenWidth()) < 520 ? false : true;
        Log.e("pad?---", DensityUtils.px2dip(KuyuApplication.this, DensityUtils.getScreenWidth()) + "---");

        // EventBus throws if a default bus is already installed, so this must run once and before
        // any EventBus.getDefault() call elsewhere.
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();

        // Fills the static report fields before lifecycle callbacks can send the first APP-OPEN
        // report that uses them.
        initKeyParams();

        initActivityLifeCycleCallbacks();
    }

    //数据上传，app版本，渠道id，启动的时区等......
    public static String VERSION_NAME = "null";
    /**
     * Each of these four fields holds the text "null" until initKeyParams finds a non-empty value.
     */
    public static String CHANNEL_NAME = "null";
    public static String TIME_ZONE = "null";
    public static String IMEI = "null";
    /**
     * Replaces each default only when SysUtils returns a non-empty string. An empty or null IMEI
     * leaves IMEI as "null".
     */
    private void initKeyParams() {
        String app_version   = SysUtils.getAppVersionName(this);
        String channel_name  = SysUtils.getChannelName(this);
        String current_tz    = SysUtils.getCurrentTimeZone();
        String imei          = SysUtils.getIMEI(this);

        if(!TextUtils.isEmpty(app_version)) VERSION_NAME = app_version;
        if(!TextUtils.isEmpty(channel_name)) CHANNEL_NAME = channel_name;
        if(!TextUtils.isEmpty(current_tz)) TIME_ZONE = current_tz;
        if(!TextUtils.isEmpty(imei)) IMEI = imei;
    }

    /**
     * Creates the proxy on first use and reuses it afterwards. If construction throws, newProxy
     * returns null and the field stays null, so the next call tries again. Requires application to
     * be set, which happens in onCreate.
     */
    public static HttpProxyCacheServer getProxy() {
        HttpProxyCacheServer mProxyServer = application.proxy == null ? (application.proxy = application.newProxy()) : application.proxy;
        return mProxyServer;
    }

    private HttpProxyCacheServer proxy;

    /**
     * Returns null instead of throwing when the cache server cannot be built; callers of getProxy
     * must handle null.
     */
    private HttpProxyCacheServer newProxy() {
        HttpProxyCacheServer httpProxyCacheServer = null;
        try {
            httpProxyCacheServer = new HttpProxyCacheServer(this);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return httpProxyCacheServer;
    }

    /**
     * Resolves each mapped class by its full name and creates its table in the open database. It
     * finishes by starting index creation, which relies on these tables existing.
     */
    private void initTable() {
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.BookMark", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Chapter", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.ChapterDescribInfo", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.ChapterLockState", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.CoreLessons", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.CourseScheduleState", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.FailChapterLockState", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Form", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.FriendsZone", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Improvement", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Language", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Part", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.PersonalArrayString", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Slide", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.StudyModel", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Shop.Course", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Shop.ShopCourse", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Shop.ShopInformations", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.StudySession.FormResult", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.StudySession.Session", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Unit.ExamResult", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Country", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.FailForm", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Mother_tongue", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.User", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.UsersDevice", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.UserLoginRec", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.Theme", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.CacheRec", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.AudioMaterial", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.FailPartResult", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.FailCourseTest", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.DownLoad.UserConfiguration", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.FailKeyData", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse", application), database.getDB());
        TableUtils.createTable(TableUtils.getDomainClass("com.evredor.kid.DB.Mapping.Learning.TestForm", application), database.getDB());
        initIndex();
    }

    /**
     * Runs on a new thread so index building does not hold up startup.
     */
    private void initIndex() {
        new Thread() {
            @Override
            public void run() {
                // "hasIndex" is set only after all ten statements succeed. If one throws, the flag
                // stays false and the whole batch runs again next launch, where "if not exists"
                // turns the indexes already built into no-ops.
                if (!sp.getBoolean("hasIndex", false)) {
                    try {
                        String sqlindex = "CREATE INDEX if not exists formindex ON FORM(USER,PARTID);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists themeindex ON THEME(USER,COURSESCODE);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists chapterindex ON CHAPTER(USER,CODE,THEMECODE);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists formresultindex ON FORM_RESULT(USERID,PARTID,CODE);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists partindex ON PART(CHAPTERCODE,PARTID,USER);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists personarrayindex ON PERSONAL_ARRAY_STRING(MOTHERFORMID,USER);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists sessionindex ON SESSION(PARTID,USERID);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists formindex2 ON FORM(CODE,USER);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists personarrayindex2 ON PERSONAL_ARRAY_STRING(MOTHERFORMID,MOTHERFORMPARAM,USER,COURSEMAINMOTHER);";
                        database.getDB().execSQL(sqlindex);

                        sqlindex = "CREATE INDEX if not exists partindex2 ON PART(PARTID,USER);";
                        database.getDB().execSQL(sqlindex);

                        // commit writes synchronously, which is acceptable here because this runs
                        // off the main thread.
                        sp.edit().putBoolean("hasIndex", true).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded during startup.
        MultiDex.install(this);
    }

    /**
     * Passing null clears both the cached user and userId, so the lazy getters reload from the
     * table on their next call.
     */
    public static void setUser(User u) {
        if (u != null) {
            KuyuApplication.userId = u.getUserId();
            KuyuApplication.user = u;
        } else {
            KuyuApplication.userId = null;
            KuyuApplication.user = null;
        }
    }

    /**
     * When userId is null or empty, loads the first stored user and caches both that user and its
     * id. Returns null if the table has no rows.
     */
    public static String getUserId_2() {

        if (TextUtils.isEmpty(KuyuApplication.userId)) {
            Iterator<User> iterator = User.findAll(User.class);
            if (iterator.hasNext()) {
                user = iterator.next();
                KuyuApplication.userId = user.getUserId();
            }
        }

        return KuyuApplication.userId;
    }

    /**
     * Same lazy load as getUserId_2, but it triggers on a null user instead of an empty id. Both
     * getters cache the user and id together.
     */
    public static User getUser_2() {
        if (user == null) {
            Iterator<User> iterator = User.findAll(User.class);
            if (iterator.hasNext()) {
                user = iterator.next();
                KuyuApplication.userId = user.getUserId();
            }
        }
        return user;
    }

    /**
     * Runs the course query twice; returns "" when no course is found.
     */
    public static String getCourecode() {
        return getCourse() != null ? getCourse().getCode() : "";
    }

    /**
     * Queries courses with downloaded = 1, homecourses = 1 and user equal to the current id, and
     * keeps the first match. Exceptions are swallowed, so the result may be a course cached
     * earlier or null.
     */
    public static com.evredor.kid.DB.Mapping.Shop.Course getCourse() {

        try {
            List<com.evredor.kid.DB.Mapping.Shop.Course> datacourses = com.evredor.kid.DB.Mapping.Shop.Course.find(com.evredor.kid.DB.Mapping.Shop.Course.class, "downloaded = ? and homecourses = ? and user = ?"
                    , "1", "1",  getUserId_2());
            if (datacourses != null && datacourses.size() > 0) {
                course = datacourses.get(0);
            }
        } catch (Exception e) {
        }

        return course;
    }

    public static boolean getIsPad() {
            return isPad;
    }

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    /**
     * 关于打点
     * 监听application的前后台状态（点击HOME进入后台）
     * 当activityCount从0变为1时，app回到前台，上报；减到0时，app进入后台，上报
     */
    private void initActivityLifeCycleCallbacks() {
        // Counts started activities rather than resumed ones. Moving between screens starts the
        // new activity before stopping the old one, so the count stays at 1 or more and sends
        // nothing. Only a change from 0 to 1, or from 1 to 0, reports.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count of 0 before incrementing means no activity was visible, so the app is
                // returning to the foreground.
                if (activityCount == 0) {
                    //应用回到前台，上报
                    uploadKeyAppOpen();
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 after decrementing means the last visible activity stopped, for
                // example after pressing HOME.
                activityCount--;
                if (activityCount == 0) {
                    //应用进入后台
                    uploadKeyAppClose();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 页面进入后台的数据上传
     */
    private void uploadKeyAppClose(){
        // Builds the basic APP-CLOSE parameters, then appends "&" and the current page name. When
        // curPageName is empty the text "null" is appended, giving "…&null".
        String main_params = CollectKeyDataUtils.getBasicParams("APP-CLOSE");
        StringBuilder sb = new StringBuilder(main_params);
        sb.append("&");

        if(!TextUtils.isEmpty(curPageName)){
            sb.append(curPageName);
        }else{
            sb.append("null");
        }
        String logParames = sb.toString();

        FailKeyData.postKeyDataNow(logParames);
    }

    /**
     * 页面进入前台的数据上传
     */
    private void uploadKeyAppOpen(){
        // The open report carries only the basic parameters, with no page name.
        String logParams = CollectKeyDataUtils.getBasicParams("APP-OPEN");

        FailKeyData.postKeyDataNow(logParams);
    }

}
