package com.evredor.kid.activity.course;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evredor.kid.DB.Engine.CacheEngine;
import com.evredor.kid.DB.Engine.ChapterEngine;
import com.evredor.kid.DB.Engine.LanguageEngine;
import com.evredor.kid.DB.Engine.PartEngine;
import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterDescribInfo;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.CoreLessons;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.Unit.ExamResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.activity.mine.SettingsActivity;
import com.evredor.kid.adapter.ChapterListAdapter;
import com.evredor.kid.bean.AliOrderParams;
import com.evredor.kid.bean.ChapterBean;
import com.evredor.kid.bean.CorePartInfo;
import com.evredor.kid.bean.Products;
import com.evredor.kid.bean.WXOrderParams;
import com.evredor.kid.bean.event.ActivationResultEvent;
import com.evredor.kid.bean.event.CourseLoadingEvent;
import com.evredor.kid.bean.event.PayResultEvent;
import com.evredor.kid.bean.event.RelearnCourseEvent;
import com.evredor.kid.bean.event.UpdateChapterList;
import com.evredor.kid.bean.event.UpdateCourseUnlockEvent;
import com.evredor.kid.bean.event.UpdatePersonInfoEvent;
import com.evredor.kid.enums.CourseLevel;
import com.evredor.kid.enums.CoursePart;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.services.FormDownloadService;
import com.evredor.kid.utils.BusEvent;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CommonUtils;
import com.evredor.kid.utils.CourseSplitUtils;
import com.evredor.kid.utils.DensityUtils;
import com.evredor.kid.utils.FileUtils;
import com.evredor.kid.utils.FormatCodeUtils;
import com.evredor.kid.utils.ImageLoader;
import com.evredor.kid.utils.MathUtil;
import com.evredor.kid.utils.NetUtil;
import com.evredor.kid.utils.PopupWindowUtils;
import com.evredor.kid.utils.RatingUtils;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.CircleProgressDialog;
import com.evredor.kid.view.DividerItemDecoration;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.ListenedScrollView;
import com.evredor.kid.view.MultipleStatusView;
import com.evredor.kid.view.MyMainItemAnimation;
import com.evredor.kid.view.SimpleRatingBar;
import com.evredor.kid.view.WrapContentLinearLayoutManager;
import com.evredor.kid.view.alertview.AlertView;
import com.evredor.kid.view.alertview.OnDismissListener;
import com.evredor.kid.view.alertview.OnItemClickListener;
import com.evredor.kid.view.uilalertview.AlertDialog;
import com.evredor.kid.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 章列表界面
 */
public class ChapterListActivity extends WXPayEntryActivity implements View.OnClickListener,
        PopupWindowUtils.PopupWindowListener, OnItemClickListener {

    /**
     * Result code handed to showTipMsg by the ActivationResultEvent handler; it shares the
     * purchase-success branch there and sits apart from the payment codes -2, -1, 0, 4 and 5 that
     * the same switch handles.
     */
    private static final int MSG_ACTIVATION_SUCCESS = 48;

    /**
     * Written to KuyuApplication.curPageName in onCreate.
     */
    public static final String PAGE_NAME = "C15";

    /**
     * Title string for each level, indexed by CurrentLevel in initOptions and menuClick and used
     * for the popup entries; with six entries, CurrentLevel and popup ids must stay within 0 to 5.
     */
    @IdRes
    public final static int[] levelArray = {R.string.a1, R.string.a2, R.string.b1, R.string.b2, R.string.c1, R.string.c2};

    private final CourseLevel[] enumArray = {CourseLevel.A1, CourseLevel.A2, CourseLevel.B1,
            CourseLevel.B2, CourseLevel.C1, CourseLevel.C2};

    private RecyclerView rvRecycler;

    private MultipleStatusView msvMulti;

    /**
     * Built in initView over the same list instance this activity fills, so list may be changed
     * only on the main thread and each change must be followed by a notify call.
     */
    private ChapterListAdapter adapter;

    /**
     * Course code from the "coursecode" extra; also published to KuyuApplication.courecode and
     * used in the database queries and the download intents.
     */
    private String courseCode;
    /**
     * Optional "chapterCode" extra; when not empty it replaces the course's chapterLevel string in
     * initChapterData as the source of the starting level and row.
     */
    private String chapterCode;
    /**
     * Current user from KuyuApplication.getUser_2(); the REST calls, queries and setUserCoins
     * dereference it without a null check, so a user must exist when the screen opens.
     */
    private User user;
    /**
     * Application-wide executor that runs the getBundleData, coreCheckParts and checkParts work
     * off the main thread.
     */
    private Executor executor;
    /**
     * Course of this screen, refreshed by initChapterData and by each LevelListInitTask run;
     * showTipMsg writes its purchase state after a successful payment or activation.
     */
    private Course course;
    /**
     * Created lazily by showCircleDialog and reused; shown during loads and downloads and closed
     * from many callbacks.
     */
    private CircleProgressDialog circleProgressDialog;
    private Dialog overdueDialog;//课程到期

    private ImageView imgCover;
    private TextView tvCourseName;
    private ImageView imgProcess;
    private TextView tvProcess;
    private TextView tvAbstract;
    private ListenedScrollView scrollView;
    private TextView tvCoreIndicator, tvTestIndicator, tvEnhanceIndicator;
    private ImageView imgCore1, imgCore2, imgCore3, imgCore4, imgCore5, imgTest, imgImporve1, imgImporve2,
            imgImporve3, imgImporve4;
    private SimpleRatingBar spCore1, spCore2, spCore3, spCore4, spCore5, spTest, spImporve1,
            spImporve2, spImporve3, spImporve4;
    private LinearLayout llImporve;

    private View expandBackgroundView;
    private View expandView;

    private TextView tvTitle;//标题
    private AlertDialog coreCourseDialog;
    private AlertDialog coreStudyDialog;
    private AlertDialog relearnDialog; // 重学单项提示对话框
    private AlertDialog noTestDialog;  // 无单元测试对话框
    private Dialog spaceUnenoughDialog; //下载空间不足提示对话框

    /**
     * CurrentLevel indexes levelArray (0 to 5); CurrentItem is a position in list, counting
     * summary rows, with -1 for none; CurrentPart holds a CoursePart value. Executor runnables and
     * main-thread handlers read all three after the click that set them.
     */
    private int CurrentLevel = 0, CurrentItem = -1, CurrentPart = -1;//当前等级，当前章列表位置，当前小节
    /**
     * Level index from the "levelCode" extra, -1 when absent; initChapterData clamps it into
     * CurrentLevel and then resets it to -1.
     */
    private int levelCode;
    /**
     * Rows shown by the adapter: one ChapterBean per chapter plus a summary bean with item type 2
     * after every sixth chapter.
     */
    private List<ChapterBean> list = new ArrayList<>();

    private ChapterEngine chapterEngine = new ChapterEngine();
    /**
     * Shared by LevelListInitTask and ChapterInfoTask for progress, unlock and completion lookups.
     */
    private SessionRecordEngine sessionRecordEngine = new SessionRecordEngine();

    /**
     * Arms a single entry into the part on the next "alldownloadsDone" event: set true just before
     * a download service starts and cleared by the first such event, so repeated events do not
     * open the part again.
     */
    private boolean hasEnter = true;
    /**
     * Set for the A01 core sub-part and the A7 test, whose flows open a loading screen, and
     * cleared in onResume. It decides whether the finish, download and relearn handling goes to a
     * loading screen or straight to enterLearingDetail.
     */
    private boolean isLoading = false;  //是否进入加载页流程

    /**
     * Part being opened. Written on executor threads by coreCheckParts and checkParts and on the
     * main thread by the relearn handler, then read by the dialogs, loading launchers and the
     * BusEvent handler, which expect it to match CurrentItem and CurrentPart.
     */
    private Part studyPart;
    /**
     * Popup menu entries, one map with a "name" key per available level; rebuilt by initOptions.
     */
    private ArrayList<HashMap<String, Object>> options = new ArrayList<>();

    private LanguageEngine languageEngine = new LanguageEngine();
    private View imgBack, imgArrow;

    private AlertDialog paymentDialog;//购买弹出框

    /**
     * Set by the payment dialog's cancel button and in onDestroy, cleared when a new payment
     * request starts; the pay success callbacks return without acting while it is set.
     */
    private boolean isCancelPayment = false;

    /**
     * Stores the product list so the price sheet can be built before the server answers.
     */
    private CacheEngine cacheEngine = new CacheEngine();

    /**
     * Products offered in the price sheet, in sheet order: position i of the sheet maps to entry i
     * here.
     */
    private List<Products.ProductsModel> productsList = new ArrayList<>();

    /**
     * Product chosen in the price sheet; both pay requests return early while it is empty.
     */
    private String productId = "";

    private AlertView alertPriceView;

    private AlertView alertView;

    private AudioManager mAudioManager;

    /**
     * Media volume saved by setVolume before it changes it, restored by resetVolume in onDestroy.
     */
    private int curVolume;

    /**
     * Set by coreCheckParts to the chosen CoursePart value and passed to the learn and loading
     * screens; it keeps its last value when a non-core part is opened afterwards.
     */
    private int a0SubIndex = -1;//a0的子小节

    /**
     * Title bar; it opens the level popup only when initOptions finds more than one level.
     */
    private View llTitle;

    /**
     * Screen y of the tapped row, copied from location[1] in ChapterInfoTask; the expand panel
     * slides from and back to this offset.
     */
    private float tranY = 0;

    /**
     * Order matters: EventBus registration precedes work that posts events, and initView creates
     * the adapter and title views before initChapterData starts LevelListInitTask, which writes to
     * them; the product fetch is queued last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_unit_list);

        user = KuyuApplication.getUser_2();
        executor = KuyuApplication.application.executor;

        courseCode = getIntent().getStringExtra("coursecode");
        // A missing "levelCode" extra gives -1, which initChapterData treats as absent.
        levelCode = getIntent().getIntExtra("levelCode", -1);
        chapterCode = getIntent().getStringExtra("chapterCode");
        // Published to KuyuApplication.courecode for code outside this activity.
        KuyuApplication.courecode = courseCode;

        // Paired with unregister in onDestroy; the subscribers below receive list updates,
        // download outcomes, coin changes and payment results.
        EventBus.getDefault().register(this);
        initDialog();
        initOverdueDialog(); //初始化课程到期提示框
        initView();
        initChapterData();
        KuyuApplication.curPageName = PAGE_NAME;
        // Halves the media volume for this screen; the old value comes back in onDestroy.
        setVolume();

        // Loads cached products now and schedules a server refresh.
        getProducts();
    }

    /**
     * Binds views and wires the click handlers and scroll listener. The ten part buttons and the
     * panel header route clicks to onClick, and for each part the rating bar and progress bar
     * bound here are toggled against each other in showExpandView.
     */
    private void initView() {

        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvTitle = (TextView)findViewById(R.id.tv_title);

        imgArrow = findViewById(R.id.img_arrow);

        llTitle = findViewById(R.id.ll_title);

        tvCoins = (TextView) findViewById(R.id.tv_coins);

        rvRecycler = (RecyclerView) findViewById(R.id.rv_recycler);
        rvRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvRecycler.setItemAnimator(new MyMainItemAnimation());
        // 10 dp spacing converted to pixels for the current density.
        rvRecycler.addItemDecoration(new DividerItemDecoration(this, DensityUtils.dip2px(this, 10), 0));
        // The adapter holds this same list object; LevelListInitTask replaces its contents rather
        // than the reference.
        adapter = new ChapterListAdapter(this, list);
        rvRecycler.setAdapter(adapter);

        msvMulti = (MultipleStatusView)findViewById(R.id.msv_multi);

        expandBackgroundView = findViewById(R.id.expand_bg_view);//展开背景view
        expandView = findViewById(R.id.expand_view);//展开view

        expandTopView = findViewById(R.id.ll_item);//展开top
        expandBottomView = findViewById(R.id.expand_bottom_view);//展开Bottom
        llImporve = (LinearLayout) findViewById(R.id.ll_imporve);//提高

        // Tapping the panel header collapses the panel through onClick.
        expandTopView.setOnClickListener(this);//设置点击事件

        imgCover = (ImageView) findViewById(R.id.img_cover);//封面
        tvCourseName = (TextView) findViewById(R.id.tv_course_name);
        imgProcess = (ImageView) findViewById(R.id.img_process);
        tvProcess = (TextView) findViewById(R.id.tv_process);
        tvAbstract = (TextView) findViewById(R.id.tv_abstract);

        scrollView = (ListenedScrollView) findViewById(R.id.sv_scroll);
        tvCoreIndicator = (TextView) findViewById(R.id.tv_core);
        tvTestIndicator = (TextView) findViewById(R.id.tv_test);
        tvEnhanceIndicator = (TextView) findViewById(R.id.tv_enhance);
        imgCore1 = (ImageView) findViewById(R.id.img_core_one);
        imgCore2 = (ImageView) findViewById(R.id.img_core_two);
        imgCore3 = (ImageView) findViewById(R.id.img_core_three);
        imgCore4 = (ImageView) findViewById(R.id.img_core_four);
        imgCore5 = (ImageView) findViewById(R.id.img_core_five);
        imgTest = (ImageView) findViewById(R.id.img_test);
        imgImporve1 = (ImageView) findViewById(R.id.img_listen);//听
        imgImporve2 = (ImageView) findViewById(R.id.img_colloquial);//口语对话
        imgImporve3 = (ImageView) findViewById(R.id.img_read);//阅读
        imgImporve4 = (ImageView) findViewById(R.id.img_speak);//说
        imgCore1.setOnClickListener(this);
        imgCore2.setOnClickListener(this);
        imgCore3.setOnClickListener(this);
        imgCore4.setOnClickListener(this);
        imgCore5.setOnClickListener(this);
        imgTest.setOnClickListener(this);
        imgImporve1.setOnClickListener(this);
        imgImporve2.setOnClickListener(this);
        imgImporve3.setOnClickListener(this);
        imgImporve4.setOnClickListener(this);

        spCore1 = (SimpleRatingBar) findViewById(R.id.rb_core_one);
        spCore2 = (SimpleRatingBar) findViewById(R.id.rb_core_two);
        spCore3 = (SimpleRatingBar) findViewById(R.id.rb_core_three);
        spCore4 = (SimpleRatingBar) findViewById(R.id.rb_core_four);
        spCore5 = (SimpleRatingBar) findViewById(R.id.rb_core_five);
        spTest = (SimpleRatingBar) findViewById(R.id.rb_core_test);
        spImporve1 = (SimpleRatingBar) findViewById(R.id.rb_listen);
        spImporve2 = (SimpleRatingBar) findViewById(R.id.rb_colloquial);
        spImporve3 = (SimpleRatingBar) findViewById(R.id.rb_read);
        spImporve4 = (SimpleRatingBar) findViewById(R.id.rb_speak);

        pbCore1 = (ProgressBar) findViewById(R.id.pb_progress_one);
        pbCore2 = (ProgressBar) findViewById(R.id.pb_progress_two);
        pbCore3 = (ProgressBar) findViewById(R.id.pb_progress_three);
        pbCore4 = (ProgressBar) findViewById(R.id.pb_progress_four);
        pbCore5 = (ProgressBar) findViewById(R.id.pb_progress_five);
        pbTest = (ProgressBar) findViewById(R.id.pb_progress_test);
        pbImporve1 = (ProgressBar) findViewById(R.id.pb_progress_listen);
        pbImporve2 = (ProgressBar) findViewById(R.id.pb_progress_colloquial);
        pbImporve3 = (ProgressBar) findViewById(R.id.pb_progress_read);
        pbImporve4 = (ProgressBar) findViewById(R.id.pb_progress_speak);

        // The empty state stays up until the first non-empty LevelListInitTask result hides
        // msvMulti.
        msvMulti.show(MultipleStatusView.EMPTY);
        msvMulti.showEmpty();

        // Highlights one of the three section tabs from where imgTest currently sits on screen,
        // compared with thirds of the screen height.
        scrollView.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ListenedScrollView view, int scrollState) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Local array, separate from the location field that drives the expand panel.
                int[] location = new int[2];
                imgTest.getLocationOnScreen(location);
                // With a screen height of 1800, imgTest at y 500 highlights the enhance tab, at y
                // 900 the test tab and at y 1300 the core tab; y exactly 600 or 1200 fails both
                // strict tests and falls to the core tab.
                if (location[1] < DensityUtils.getScreenHeight() / 3) {
                    tvEnhanceIndicator.setTextColor(getResources().getColor(R.color.black33));
                    tvTestIndicator.setTextColor(getResources().getColor(R.color.weekview_header_week_name_color));
                    tvCoreIndicator.setTextColor(getResources().getColor(R.color.weekview_header_week_name_color));
                } else if (location[1] > DensityUtils.getScreenHeight() / 3 && location[1] < DensityUtils.getScreenHeight() / 3 * 2) {
                    tvTestIndicator.setTextColor(getResources().getColor(R.color.black33));
                    tvCoreIndicator.setTextColor(getResources().getColor(R.color.weekview_header_week_name_color));
                    tvEnhanceIndicator.setTextColor(getResources().getColor(R.color.weekview_header_week_name_color));
                } else {
                    tvCoreIndicator.setTextColor(getResources().getColor(R.color.black33));
                    tvEnhanceIndicator.setTextColor(getResources().getColor(R.color.weekview_header_week_name_color));
                    tvTestIndicator.setTextColor(getResources().getColor(R.color.weekview_header_week_name_color));
                }
            }

            @Override
            public void onBottomArrived() {

            }
        });
    }

    /**
     * Header of the expand panel; showExpandView sets its background white and a tap on it
     * collapses the panel.
     */
    private View expandTopView;
    /**
     * Shows the user's coins, written as text by setUserCoins.
     */
    private TextView tvCoins;
    /**
     * Progress bars shown instead of the same part's rating bar while that part is locked or
     * unrated.
     */
    private ProgressBar pbCore1, pbCore2, pbCore3, pbCore4, pbCore5, pbTest, pbImporve1, pbImporve2,
            pbImporve3, pbImporve4;

    private View expandBottomView;//底部view

    /**
     * 展开基本信息
     * @param position
     */
    private void showExpandView(int position) {
        // Fills the expand panel on the main thread after ChapterInfoTask has set the bean's lock
        // flags, ratings and progress; position must be within list, which the caller checks. Each
        // part follows one rule: locked shows the lock icon and an empty progress bar, unlocked
        // with a rating above -1 shows the rating bar, otherwise the progress bar shows progress.
        // Values pass through checkNum, so -1 or anything outside 0 to 100 shows as 0.
        ChapterBean bean = list.get(position);
        ImageLoader.show(this, bean.getChapter().getImage(), R.drawable.default_course, R.drawable.default_course, imgCover, false);
        tvCourseName.setText(bean.getTitle());
        tvAbstract.setText(bean.getBriefCase());
        tvProcess.setText(bean.getProgress() + "%");
        expandTopView.setBackgroundColor(getResources().getColor(R.color.white));
        tvAbstract.setTextColor(0xff999999);
        // Only purchase state 1 shows the progress icon and percentage.
        if (bean.getPurchaseState() != 1) {
            imgProcess.setVisibility(View.GONE);
            tvProcess.setVisibility(View.GONE);
        } else {
            imgProcess.setVisibility(View.VISIBLE);
            tvProcess.setVisibility(View.VISIBLE);
        }

        // Each array is indexed 0 to 4 for the five core buttons and must hold at least five
        // entries.
        boolean[] a0SubPartLockState = bean.getA0SubPartLockState();
        int[] a0SubRightRates = bean.getA0SubRightRates();
        int[] a0SubProgress = bean.getA0SubProgress();

        // ChapterInfoTask never locks index 0, so for a purchased chapter this locked branch is
        // not taken; a rating replaces the bar once the sub-part is finished.
        if (a0SubPartLockState[0]) {
            imgCore1.setImageResource(R.drawable.img_core_one_lock);
            spCore1.setVisibility(View.GONE);
            pbCore1.setVisibility(View.VISIBLE);
            pbCore1.setProgress(0);
        } else {
            imgCore1.setImageResource(R.drawable.img_core_one);
            // -1 is the unrated value ChapterInfoTask keeps until a sub-part is finished.
            if (a0SubRightRates[0] > -1) {
                pbCore1.setVisibility(View.GONE);
                spCore1.setVisibility(View.VISIBLE);
                spCore1.setRating(checkNum(a0SubRightRates[0]));
            } else {
                spCore1.setVisibility(View.GONE);
                pbCore1.setVisibility(View.VISIBLE);
                pbCore1.setProgress(checkNum(a0SubProgress[0]));
            }
        }

        // Index 1 unlocks when ChapterLockState reports A01 finished; each later index follows its
        // predecessor the same way.
        if (a0SubPartLockState[1]) {
            imgCore2.setImageResource(R.drawable.img_core_two_lock);
            spCore2.setVisibility(View.GONE);
            pbCore2.setVisibility(View.VISIBLE);
            pbCore2.setProgress(0);
        } else {
            imgCore2.setImageResource(R.drawable.img_core_two);
            if (a0SubRightRates[1] > -1) {
                pbCore2.setVisibility(View.GONE);
                spCore2.setVisibility(View.VISIBLE);
                spCore2.setRating(checkNum(a0SubRightRates[1]));
            } else {
                spCore2.setVisibility(View.GONE);
                pbCore2.setVisibility(View.VISIBLE);
                pbCore2.setProgress(checkNum(a0SubProgress[1]));
            }
        }

        if (a0SubPartLockState[2]) {
            imgCore3.setImageResource(R.drawable.img_core_three_lock);
            spCore3.setVisibility(View.GONE);
            pbCore3.setVisibility(View.VISIBLE);
            pbCore3.setProgress(0);
        } else {
            imgCore3.setImageResource(R.drawable.img_core_three);
            if (a0SubRightRates[2] > -1) {
                pbCore3.setVisibility(View.GONE);
                spCore3.setVisibility(View.VISIBLE);
                spCore3.setRating(checkNum(a0SubRightRates[2]));
            } else {
                spCore3.setVisibility(View.GONE);
                pbCore3.setVisibility(View.VISIBLE);
                pbCore3.setProgress(checkNum(a0SubProgress[2]));
            }
        }


        if (a0SubPartLockState[3]) {
            imgCore4.setImageResource(R.drawable.img_core_four_lock);
            spCore4.setVisibility(View.GONE);
            pbCore4.setVisibility(View.VISIBLE);
            pbCore4.setProgress(0);
        } else {
            imgCore4.setImageResource(R.drawable.img_core_four);
            if (a0SubRightRates[3] > -1) {
                pbCore4.setVisibility(View.GONE);
                spCore4.setVisibility(View.VISIBLE);
                spCore4.setRating(checkNum(a0SubRightRates[3]));
            } else {
                spCore4.setVisibility(View.GONE);
                pbCore4.setVisibility(View.VISIBLE);
                pbCore4.setProgress(checkNum(a0SubProgress[3]));
            }
        }


        if (a0SubPartLockState[4]) {
            imgCore5.setImageResource(R.drawable.img_core_five_lock);
            spCore5.setVisibility(View.GONE);
            pbCore5.setVisibility(View.VISIBLE);
            pbCore5.setProgress(0);
        } else {
            imgCore5.setImageResource(R.drawable.img_core_five);
            if (a0SubRightRates[4] > -1) {
                pbCore5.setVisibility(View.GONE);
                spCore5.setVisibility(View.VISIBLE);
                spCore5.setRating(checkNum(a0SubRightRates[4]));
            } else {
                spCore5.setVisibility(View.GONE);
                pbCore5.setVisibility(View.VISIBLE);
                pbCore5.setProgress(checkNum(a0SubProgress[4]));
            }
        }

        // Locked until SessionRecordEngine reports the chapter's core finished; the same flag
        // gates the test and the improvement parts.
        boolean isImproveLocked = bean.isImproveLocked();
        if (isImproveLocked) {
            imgTest.setImageResource(R.drawable.img_core_test_lock);
            spTest.setVisibility(View.GONE);
            pbTest.setVisibility(View.VISIBLE);
            pbTest.setProgress(0);
        } else {
            imgTest.setImageResource(R.drawable.img_core_test);
            if (bean.getTestRightRate() > -1) {
                pbTest.setVisibility(View.GONE);
                spTest.setVisibility(View.VISIBLE);
                spTest.setRating(checkNum(bean.getTestRightRate()));
            } else {
                // An unrated test shows an empty bar rather than its progress.
                spTest.setVisibility(View.GONE);
                spTest.setRating(0);
                pbTest.setVisibility(View.VISIBLE);
                pbTest.setProgress(0);
            }
        }

        // stars holds one entry per non-A7, non-A8 part in chapter.getParts() order, while
        // improvePartsProgress is indexed by suffix A1 to A6. Only a list of exactly six is drawn:
        // positions 0, 1 and 2 feed listen, colloquial and read, position 5 feeds speak, and
        // positions 3 and 4 have no button.
        List<Integer> stars = bean.getImproveList();
        int[] improvePartsProgress = bean.getImprovePartsProgress();
        // This locked branch changes no visibility on llImporve, so the row keeps the state the
        // previous chapter left.
        if (isImproveLocked && stars.size() == 6) {
            imgImporve1.setImageResource(R.drawable.img_expand_listen_lock);
            imgImporve2.setImageResource(R.drawable.img_expand_colloquial_lock);
            imgImporve3.setImageResource(R.drawable.img_expand_read_lock);
            imgImporve4.setImageResource(R.drawable.img_expand_speak_lock);
            spImporve1.setVisibility(View.GONE);
            pbImporve1.setVisibility(View.VISIBLE);
            pbImporve1.setProgress(0);
            spImporve2.setVisibility(View.GONE);
            pbImporve2.setVisibility(View.VISIBLE);
            pbImporve2.setProgress(0);
            spImporve3.setVisibility(View.GONE);
            pbImporve3.setVisibility(View.VISIBLE);
            pbImporve3.setProgress(0);
            spImporve4.setVisibility(View.GONE);
            pbImporve4.setVisibility(View.VISIBLE);
            pbImporve4.setProgress(0);
        } else if ( stars.size() == 6) {
            llImporve.setVisibility(View.VISIBLE);
            imgImporve1.setImageResource(R.drawable.img_expand_listen);
            imgImporve2.setImageResource(R.drawable.img_expand_colloquial);
            imgImporve3.setImageResource(R.drawable.img_expand_read);
            imgImporve4.setImageResource(R.drawable.img_expand_speak);

            if (stars.get(0) > -1) {
                pbImporve1.setVisibility(View.GONE);
                spImporve1.setVisibility(View.VISIBLE);
                spImporve1.setRating(checkNum(stars.get(0)));
            } else {
                spImporve1.setVisibility(View.GONE);
                pbImporve1.setVisibility(View.VISIBLE);
                pbImporve1.setProgress(checkNum(improvePartsProgress[0]));
            }

            if (stars.get(1) > -1) {
                pbImporve2.setVisibility(View.GONE);
                spImporve2.setVisibility(View.VISIBLE);
                spImporve2.setRating(checkNum(stars.get(1)));
            } else {
                spImporve2.setVisibility(View.GONE);
                pbImporve2.setVisibility(View.VISIBLE);
                pbImporve2.setProgress(checkNum(improvePartsProgress[1]));
            }

            if (stars.get(2) > -1) {
                pbImporve3.setVisibility(View.GONE);
                spImporve3.setVisibility(View.VISIBLE);
                spImporve3.setRating(checkNum(stars.get(2)));
            } else {
                spImporve3.setVisibility(View.GONE);
                pbImporve3.setVisibility(View.VISIBLE);
                pbImporve3.setProgress(checkNum(improvePartsProgress[2]));
            }

            if (stars.get(5) > -1) {
                pbImporve4.setVisibility(View.GONE);
                spImporve4.setVisibility(View.VISIBLE);
                spImporve4.setRating(checkNum(stars.get(5)));
            } else {
                spImporve4.setVisibility(View.GONE);
                pbImporve4.setVisibility(View.VISIBLE);
                pbImporve4.setProgress(checkNum(improvePartsProgress[5]));
            }
        } else {
            // A chapter whose improvement list is not six long hides the whole row, for example
            // one with four improvement parts.
            llImporve.setVisibility(View.GONE);
        }
    }

    /**
     * 检查数量是否有效
     * @param num
     * @return
     */
    private int checkNum(int num) {
        // Clamps a display value: 73 stays 73, while -1, -5 or 150 become 0, so the unrated marker
        // -1 reaches a bar as 0.
        if (num < 0 || num > 100) {
            return 0;
        } else {
            return num;
        }
    }

    /**
     * 初始化AlertDiags
     */
    private void initDialog(){
        // Builds the low-storage dialog once at startup; showSpaceUnenoughDialog only shows it.
        // Both buttons close it first, and the confirm button then opens SettingsActivity with the
        // "warning" extra set to true.
        View spaceUnenoughLayout = LayoutInflater.from(this).inflate(R.layout.dialog_space_unenough, null);//下载空间不足提示布局
        TextView tvConfirm = (TextView) spaceUnenoughLayout.findViewById(R.id.tv_confirm);
        ImageView imgClose = (ImageView) spaceUnenoughLayout.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSpaceUnenoughDialog();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSpaceUnenoughDialog();
                Intent intent = new Intent(ChapterListActivity.this, SettingsActivity.class);
                intent.putExtra("warning", true);
                startActivity(intent);
            }
        });

        // Cancelable by back or an outside touch; the content fills the window under
        // AlertDialogStyle.
        spaceUnenoughDialog = new Dialog(this, R.style.AlertDialogStyle);
        spaceUnenoughDialog.setCancelable(true);
        spaceUnenoughDialog.setCanceledOnTouchOutside(true);
        spaceUnenoughDialog.getWindow().setContentView(spaceUnenoughLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the expiry dialog once; its confirm button closes it and opens the price sheet, so a
     * renewal follows the same purchase path as a first purchase.
     */
    private void initOverdueDialog() {
        //课程到期
        View overdueLayout = LayoutInflater.from(this).inflate(R.layout.dialog_pay_overdue, null);
        TextView tvConfirm = (TextView) overdueLayout.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOverdueDialog();
                showPriceAlertView();
            }
        });

        overdueDialog = new Dialog(this, R.style.AlertDialogStyle);
        overdueDialog.setCancelable(true);
        overdueDialog.setCanceledOnTouchOutside(true);
        overdueDialog.getWindow().setContentView(overdueLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closeSpaceUnenoughDialog() {
        // Dismisses only when shown, so repeated calls do nothing.
        if (spaceUnenoughDialog != null && spaceUnenoughDialog.isShowing()) {
            spaceUnenoughDialog.dismiss();
        }
    }

    private void showSpaceUnenoughDialog() {
        // Skips the call when the dialog is missing, already up, or the activity is finishing.
        if (spaceUnenoughDialog != null && !spaceUnenoughDialog.isShowing()) {
            if (!this.isFinishing()) {
                spaceUnenoughDialog.show();
            }
        }
    }

    /**
     * 关闭课程过期弹出框
     */
    private void closeOverdueDialog() {
        // Dismisses only when shown, so repeated calls do nothing.
        if (overdueDialog != null && overdueDialog.isShowing()) {
            overdueDialog.dismiss();
        }
    }

    private void showOverdueDialog() {
        // Skips the call when the dialog is missing, already up, or the activity is finishing.
        if (overdueDialog != null && !overdueDialog.isShowing()) {
            if (!this.isFinishing()) {
                overdueDialog.show();
            }
        }
    }

    /**
     * 设置金币数量
     */
    private void setUserCoins() {
        // Reads the cached user's coin count: 350 shows as "350" and 12000 as "9999+". Called
        // after list and row refreshes and on UpdatePersonInfoEvent.
        int coins = user.getCoins();
        tvCoins.setText(coins > 9999 ? "9999+" : ("" + coins));
    }

    /**
     * 初始化章列表数据
     */
    private void initChapterData() {
        // Chooses the starting level and row before the first list load. An explicit levelCode
        // wins and only the level is set; otherwise level and row are parsed from chapterCode, or
        // from the course's chapterLevel string when chapterCode is empty. Afterwards it asks the
        // server for the course's bonus coins and starts LevelListInitTask without the progress
        // dialog that initData shows.
        if (levelCode > -1) {
            CurrentLevel = levelCode;
            int count = (int) Theme.count(Theme.class, "user = ? and coursescode = ?",
                    new String[]{user.getUserId(), courseCode});
            // Each level groups four themes, so 9 themes give 2 levels here. The clamp below keeps
            // levelCode within the levels that exist; with fewer than four themes count is 0 and
            // CurrentLevel falls back to 0.
            count = count / 4;
            CurrentLevel = CurrentLevel >= count ? (count - 1) : CurrentLevel;
            CurrentLevel = CurrentLevel < 0 ? 0 : CurrentLevel;
            // No row is preselected, so onPostExecute does not scroll.
            CurrentItem = -1;
            levelCode = -1;
        } else {
            try {
                // Read from the application object; a null course or chapterLevel throws and lands
                // in the outer catch, which picks level 0.
                course = KuyuApplication.getCourse();
                String chapterLevel = course.getChapterLevel();
                if (!TextUtils.isEmpty(chapterCode)) {
                    chapterLevel = chapterCode;
                }
                // The first "LevelN" found decides the level, mapping Level1 to 0 up to Level6 to
                // 5; no match gives 0.
                if (chapterLevel.contains("Level1")) {
                    CurrentLevel = 0;
                } else if (chapterLevel.contains("Level2")) {
                    CurrentLevel = 1;
                } else if (chapterLevel.contains("Level3")) {
                    CurrentLevel = 2;
                } else if (chapterLevel.contains("Level4")) {
                    CurrentLevel = 3;
                } else if (chapterLevel.contains("Level5")) {
                    CurrentLevel = 4;
                } else if (chapterLevel.contains("Level6")) {
                    CurrentLevel = 5;
                } else {
                    CurrentLevel = 0;
                }
                try {
                    // Both numbers must parse, otherwise the catch leaves CurrentItem unchanged
                    // (-1 at startup). For a value such as "Unit2-Chapter3" the chapter is 3 and
                    // the unit 2, giving (2 - 1) * 7 + 3 - 1 = 9; the 7 fits LevelListInitTask's
                    // layout, where each group of six chapters is followed by one summary row.
                    // Only one unit digit is read, and a string containing whitespace matches
                    // neither pattern.
                    int chapterCode = Integer.parseInt(chapterLevel.replaceAll("^\\S*[Cc]hapter(\\d+)\\S*$", "$1"));
                    int unitCode = Integer.parseInt(chapterLevel.replaceAll("^\\S*[Uu]nit(\\d)\\S*$", "$1"));
                    CurrentItem = (unitCode - 1) * 7 + chapterCode - 1;
                } catch (Exception e) {

                }
            } catch (Exception e) {
                // Level falls back to 0; CurrentItem keeps its value.
                CurrentLevel = 0;
            }
        }
        openCourseForCoin();
        // Starts without the progress dialog, unlike initData; the empty view covers the list
        // meanwhile.
        new LevelListInitTask(CurrentLevel).execute("");
    }

    /**
     * Full reload of the current level behind the progress dialog; used after a level switch, a
     * purchase or activation, and an UpdateChapterList event that is not an item refresh.
     */
    private void initData(){
        showCircleDialog();
        new LevelListInitTask(CurrentLevel).execute("");
    }

    /**
     * Refreshes only the bean at CurrentItem. With showAnimation true, as on the "setData1" event,
     * the refresh opens the panel with animation and no dialog; with false, as on an
     * UpdateChapterList item refresh, it shows the progress dialog and redraws without animating.
     */
    private void updateItem(boolean showAnimation) {
        if (!showAnimation) {
            showCircleDialog();
        }
        new ChapterInfoTask(showAnimation).execute("");
    }

    /**
     * 重学单项提示对话框
     */
    public void showRelearnDialog() {
        // Built once and reused; both buttons read studyPart and isLoading when clicked, so they
        // act on the most recently chosen part. Continue keeps the saved position, while Restart
        // zeroes the counters and position and saves them first. In the loading flow either button
        // opens the core loading screen with isloaded true, since this dialog follows the "finish"
        // event, which coreCheckParts and checkParts post only for downloaded parts.
        if (relearnDialog == null) {
            relearnDialog = new AlertDialog(this).builder()
                    .setTitle(getString(R.string.tip)).setMsg(getString(R.string.studied_continue_prompt))
                    .setPositiveButton(getString(R.string.Continue), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            relearnDialog.dismissDialog();
                            if(isLoading){
                                goCoreLoading(studyPart.getChaptercode(), studyPart.getPartid(),
                                        studyPart.getCoursecode(), true);
                            }else{
                                enterLearingDetail();
                            }
                        }
                    }).setNegativeButton(getString(R.string.Restart), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            studyPart.setLearntime(0);
                            studyPart.setCoins(0);
                            studyPart.setRights(0);
                            studyPart.setErrors(0);
                            studyPart.setRightNum(0);
                            studyPart.setErrorNum(0);
                            studyPart.setMaxclick(0);
                            studyPart.setCurindex(0);
                            studyPart.setIsRight(true);
                            studyPart.save();
                            relearnDialog.dismissDialog();
                            if(isLoading){
                                goCoreLoading(studyPart.getChaptercode(), studyPart.getPartid(),
                                        studyPart.getCoursecode(), true);
                            }else{
                                enterLearingDetail();
                            }
                        }
                    });
        }
        relearnDialog.show();
    }

    /**
     * Opens the part with no elapsed time.
     */
    public void enterLearingDetail() {
        enterLearingDetail(0);
    }

    /**
     * 进入学习详情
     */
    public void enterLearingDetail(int elapsedSec) {
        // Opens the part in studyPart: a part id ending in "A7" goes to CourseTestActivity with
        // the elapsed seconds, any other to LearnActivity. isFirstStudy is sent as 0 here, unlike
        // the loading screens, which compute it, and a0SubIndex carries the last core sub-part
        // chosen, or -1. Nothing happens when studyPart is null.
        if (studyPart != null) {
            Intent intent = null;
            if (studyPart.getPartid().endsWith("A7")) {
                intent = new Intent(mContext, CourseTestActivity.class);
                intent.putExtra("elapsedSec", elapsedSec);
            } else {
                intent = new Intent(mContext, LearnActivity.class);
            }
            intent.putExtra("partid", studyPart.getPartid());
            intent.putExtra("coursecode", studyPart.getCoursecode());
            intent.putExtra("isFirstStudy", 0);
            intent.putExtra("a0SubIndex", a0SubIndex);
            startActivity(intent);
        }
    }

    /**
     * 无测试题提示对话框
     */
    public void showNoTestDialog() {
        // Built lazily; a call while finishing leaves noTestDialog null, so the next call tries to
        // build it again.
        if (noTestDialog == null) {
            // When finishing, no dialog is created, so nothing is shown.
            if (isFinishing()) {
                noTestDialog = null;
            } else {
                noTestDialog = new AlertDialog(this).builder()
                        .setMsg(getString(R.string.no_unit_test))
                        .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
            }
        }
        if (noTestDialog != null) {
            noTestDialog.show();
        }
    }

    /**
     * Background-thread variant: reads connectivity synchronously and returns it at once, while
     * the UI reaction is posted to handler and may run after the caller has moved on. With network
     * it optionally shows the progress dialog; without it closes the dialog and shows the
     * bad-network toast.
     */
    private boolean checkNetWork(boolean showCircleDialog){
        final boolean isNetworkOk = NetUtil.isNetworkOk(mContext);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isNetworkOk){
                    if(showCircleDialog){
                        showCircleDialog();
                    }
                }else{
                    closeCircleDialog();
                    ImageToast.falseToast(getString(R.string.bad_net_work));
                }
            }
        });
        return isNetworkOk;
    }

    /**
     * Main-thread variant: shows the bad-network toast directly and returns the connectivity
     * state.
     */
    public boolean checkNetWork(){
        final boolean isNetworkOk = NetUtil.isNetworkOk(mContext);
        if(!isNetworkOk){
            ImageToast.falseToast(getString(R.string.bad_net_work));
        }
        return isNetworkOk;
    }

    /**
     * 展开检查
     */
    public void checkExpand(int currentItem) {
        // Entry point for a chapter row choice; CurrentItem is stored before the range check, so
        // an invalid index is still recorded. A purchased row (state 1) loads its content through
        // getBundleData. Otherwise the first call after launch with "isFirstBlood" only consumes
        // the flag and clears CurrentItem, and later calls look up the stored Course: purchase
        // state 2 shows the expiry dialog, 0 the price sheet, and any other value does nothing.
        CurrentItem = currentItem;
        if (CurrentItem >= 0 && currentItem < list.size()) {
            ChapterBean chapterBean = list.get(currentItem);
            if (chapterBean.getPurchaseState() == 1) {
                getBundleData();//获取章数据
            } else {
                if (getIntent().getBooleanExtra("isFirstBlood", false)) {//首次上来加锁
                    // Writing false back into this activity's own intent makes the skip happen
                    // once per launch.
                    getIntent().putExtra("isFirstBlood", false);
                    CurrentItem = -1;
                } else if (user != null && !TextUtils.isEmpty(courseCode)) {
                    List<Course> courseList = Course.find(Course.class, "user = ? and code = ?", user.getUserId(), courseCode);
                    if (ListUtils.isNotEmpty(courseList)) {
                        Course course = courseList.get(0);
                        if (course.getPurchase_state() == 2) {//过期
                            showOverdueDialog();
                            return;
                        } else if (course.getPurchase_state() == 0) {//购买
                            showPriceAlertView();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the executor and re-reads the chapter row from the database instead of using the
     * cached bean. A downloaded chapter (download 1) posts "setData1", which opens the panel on
     * the main thread, and then calls getChapterProgressSync; otherwise, with network, it calls
     * getChapterContent with the chapter URL and then DonwloadChaperNew. Any exception, such as an
     * empty query result failing at get(0), closes the progress dialog on the main thread.
     */
    private void getBundleData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CurrentItem >= 0 && CurrentItem < list.size()) {
                        Chapter listChapter = list.get(CurrentItem).getChapter();
                        Chapter chapter = Chapter.find(Chapter.class, "code = ? and user = ? and coursescode = ?",
                                listChapter.getCode(), user.getUserId(), courseCode).get(0);
                        if (chapter.getDownload() == 1) {
                            EventBus.getDefault().post(new BusEvent("setData1"));
                            chapterEngine.getChapterProgressSync(user, chapter.getCoursescode(), chapter.getCode());
                        } else {
                            if (checkNetWork(true)) {
                                chapterEngine.getChapterContent(chapter.getChapterurl(), user, chapter.getCode(), chapter.getCoursescode(), false);
                                chapterEngine.DonwloadChaperNew(ListUtils.isNotEmpty(chapter.getCoreLesson().get(0).getParts()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeCircleDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Screen position of the tapped row, set through setLocation. ChapterInfoTask opens the panel
     * only while it is non-null, and the collapse animation clears it, so a later refresh without
     * a new tap redraws just the row.
     */
    private int[] location;

    public int[] getLocation() {
        return location;
    }

    /**
     * 设置位置
     * @param location
     */
    public void setLocation(int[] location) {
        this.location = location;
    }

    /**
     * Opens one of the five core sub-parts; indexes outside A01 to A05 or outside list are
     * ignored. CurrentPart - 1 indexes the five lock flags, so A01 to A05 must map to indexes 0 to
     * 4, and a locked sub-part shows the sequence dialog and stops. All five sub-parts share one
     * Part, the first part of the chapter's first core lesson, whose download state decides
     * between starting a session and starting a download.
     */
    public void coreCheckParts(int currentItem, int partIndex) {
        if (partIndex < CoursePart.A01.getValue() || partIndex > CoursePart.A05.getValue())
            return;
        if (currentItem < 0 || currentItem >= list.size())
            return;
        // Stored before the lock check, so a refused tap still changes a0SubIndex.
        a0SubIndex = partIndex;
        CurrentItem = currentItem;
        CurrentPart = partIndex;
        if (CurrentPart >= CoursePart.A01.getValue() && CurrentPart <= CoursePart.A05.getValue()) {
            ChapterBean bean = list.get(CurrentItem);
            boolean[] a0SubPartLockState = bean.getA0SubPartLockState();
            if (a0SubPartLockState[CurrentPart - 1]) {
                showCoreNoPermissionDialog();
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (CurrentItem >= 0 && CurrentItem < list.size()) {
                    boolean isShowCircleDialog = false;
                    PartEngine partengine = new PartEngine();
                    ChapterBean bean = list.get(CurrentItem);
                    Chapter chapter = bean.getChapter();
                    try {
                        // A chapter without core lesson parts throws here and ends as
                        // "downloadFail".
                        studyPart = chapter.getCoreLesson().get(0).getParts().get(0);
                    } catch (Exception e) {
                        studyPart = null;
                    }
                    if (studyPart == null) {
                        EventBus.getDefault().post(new BusEvent("downloadFail"));
                        return;
                    } else {
                        // A01 runs the loading-screen flow; A02 to A05 show the progress dialog
                        // while the network is checked.
                        if (CurrentPart == CoursePart.A01.getValue()) {
                            isLoading = true;
                        } else if (CurrentPart >= CoursePart.A02.getValue() && CurrentPart <= CoursePart.A05.getValue()) {
                            isShowCircleDialog = true;
                        }
                    }

                    // Downloaded: a session starts only when isA0SubPartFinished reports 0 for
                    // this sub-part. The "finish" message embeds CurrentPart, so the main-thread
                    // handler reacts only if CurrentPart is unchanged when it runs.
                    if (partengine.isDownloaded(studyPart)) {
                        SessionRecordEngine sessions = new SessionRecordEngine();
                        int alreadyDone = sessions.isA0SubPartFinished(user, studyPart.getChaptercode(), courseCode, a0SubIndex);
                        if (alreadyDone == 0) {
                            SessionRecordEngine engines = new SessionRecordEngine();
                            engines.startSession(user, studyPart.getPartid(), courseCode, chapter.getCode(), chapter.getThemecode());
                        }
                        EventBus.getDefault().post(new BusEvent("finish" + CurrentPart));
                    } else if (checkNetWork(isShowCircleDialog)) {
                        try {
                            // Below 200 in the units FileUtils.formatFileSize returns, the
                            // low-storage dialog replaces the download; if the size check throws,
                            // the download goes ahead.
                            long size = FileUtils.getAvailableExternalMemorySize();
                            if (FileUtils.formatFileSize(size) < 200) {
                                closeCircleDialog();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSpaceUnenoughDialog();
                                    }
                                });
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Armed before the service starts so the next "alldownloadsDone" opens
                        // this part once.
                        hasEnter = true;
                        if (!isFinishing()) {
                            Intent intent = new Intent(ChapterListActivity.this, FormDownloadService.class);
                            intent.putExtra("partId", studyPart.getPartid());
                            intent.putExtra("themecode", chapter.getThemecode());
                            intent.putExtra("courseCode", courseCode);
                            startService(intent);

                            // A01 opens the loading screen at once with isloaded false while the
                            // download runs; the other sub-parts wait for "alldownloadsDone".
                            if (CurrentPart == CoursePart.A01.getValue() &&  isLoading) {
                                goCoreLoading(studyPart.getChaptercode(), studyPart.getPartid(),
                                        studyPart.getCoursecode(), false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens an improvement part or the unit test. A1 to A6 and A7 are refused with
     * showLearnCoreDialog while the chapter's core is unfinished; other values in the A1 to A8
     * range skip the lock check. On the executor, A7 resolves to chapter.getTest() and other
     * values to chapter.getPart(CurrentPart - 5), and the download state decides between a session
     * start and a download, as in coreCheckParts.
     */
    public void checkParts(int currentItem, int partIndex) {
        if (partIndex < CoursePart.A1.getValue() || partIndex > CoursePart.A8.getValue())
            return;

        if (currentItem < 0 || currentItem >= list.size())
            return;

        CurrentItem = currentItem;
        CurrentPart = partIndex;
        if (CurrentPart >= CoursePart.A1.getValue() && CurrentPart <= CoursePart.A6.getValue()) {
            ChapterBean bean = list.get(CurrentItem);
            if (bean.isImproveLocked()) {
                showLearnCoreDialog();
                return;
            }
        }
        if (CurrentPart == CoursePart.A7.getValue()) {
            ChapterBean bean = list.get(CurrentItem);
            if (bean.isImproveLocked()) {
                showLearnCoreDialog();
                return;
            }
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (CurrentItem >= 0 && CurrentItem < list.size()) {
                    // The progress dialog shows during the network check for every part except A7,
                    // which switches to the loading-screen flow below.
                    boolean isShowCircleDialog = true;
                    PartEngine partengine = new PartEngine();
                    ChapterBean bean = list.get(CurrentItem);
                    Chapter chapter = bean.getChapter();
                    try {
                        if (CurrentPart  == CoursePart.A7.getValue()) {
                            studyPart = chapter.getTest();
                        } else {
                            studyPart = chapter.getPart(CurrentPart - 5);
                        }
                    } catch (Exception e) {
                        studyPart = null;
                    }
                    if (studyPart == null) {
                        EventBus.getDefault().post(new BusEvent("downloadFail"));
                        return;
                    } else {
                        if (CurrentPart == CoursePart.A7.getValue()) {
                            isShowCircleDialog = false;
                            isLoading = true;
                        }
                    }

                    if (partengine.isDownloaded(studyPart)) {
                        SessionRecordEngine sessions = new SessionRecordEngine();
                        // A session starts only when alreadyDone reports 0 for this part.
                        int alreadyDone = sessions.alreadyDone(user, studyPart.getPartid(), courseCode);
                        if (alreadyDone == 0) {
                            SessionRecordEngine engines = new SessionRecordEngine();
                            engines.startSession(user, studyPart.getPartid(), courseCode, chapter.getCode(), chapter.getThemecode());
                        }
                        EventBus.getDefault().post(new BusEvent("finish" + CurrentPart));
                    } else if (checkNetWork(isShowCircleDialog)) {
                        try {
                            long size = FileUtils.getAvailableExternalMemorySize();
                            if (FileUtils.formatFileSize(size) < 200) {
                                closeCircleDialog();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSpaceUnenoughDialog();
                                    }
                                });
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        hasEnter = true;
                        if (!isFinishing()) {
                            Intent intent = new Intent(ChapterListActivity.this, FormDownloadService.class);
                            intent.putExtra("partId", studyPart.getPartid());
                            intent.putExtra("themecode", chapter.getThemecode());
                            intent.putExtra("courseCode", courseCode);
                            startService(intent);

                            // The test's loading screen opens at once with isloaded false; other
                            // parts wait for "alldownloadsDone".
                            if (CurrentPart == CoursePart.A7.getValue()) {
                                goTestLoading(studyPart.getChaptercode(), studyPart.getPartid(), studyPart.getCoursecode(), false);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Opens CoreLoadingActivity on the main thread. For an A0 part it reads the sub-part's state
     * from isA0SubPartFinished, and isFirstStudy is 1 when that value is below 2, so 0 or 1 send 1
     * and 2 sends 0. A non-A0 part or a failed lookup leaves the value at 0 and sends 1.
     */
    private void goCoreLoading(final String chapterCode, final String partid, final String coursecode,
                               final boolean isLoaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int alreadyDone = 0;
                try {
                    SessionRecordEngine engine = new SessionRecordEngine();
                    boolean isA0 = studyPart.getPartid().endsWith("A0");
                    if (isA0) { //A0学习次数
                        alreadyDone = engine.isA0SubPartFinished(user, studyPart.getChaptercode(),
                                coursecode, a0SubIndex);
                    }
                } catch (Exception e) {
                }
                Intent intent = new Intent(ChapterListActivity.this, CoreLoadingActivity.class);
                intent.putExtra("chapterCode", chapterCode);
                intent.putExtra("partid", partid);
                intent.putExtra("coursecode", coursecode);
                intent.putExtra("isloaded", isLoaded);
                intent.putExtra("isFirstStudy", alreadyDone < 2 ? 1 : 0);
                intent.putExtra("a0SubIndex", a0SubIndex);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens TestLoadingActivity on the main thread. The value starts at 1, so a failed lookup
     * still sends isFirstStudy 1, while an alreadyDone of 2 sends 0. The lookup uses the
     * courseCode field; the coursecode argument only goes into the intent.
     */
    private void goTestLoading(final String chapterCode, final String partid, final String coursecode,
                               final boolean isLoaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int alreadyDone = 1;
                try {
                    SessionRecordEngine engine = new SessionRecordEngine();
                    alreadyDone = engine.alreadyDone(user, studyPart.getPartid(), courseCode);
                } catch (Exception e) {
                }
                Intent intent = new Intent(ChapterListActivity.this, TestLoadingActivity.class);
                intent.putExtra("chapterCode", chapterCode);
                intent.putExtra("partid", partid);
                intent.putExtra("coursecode", coursecode);
                intent.putExtra("isloaded", isLoaded);
                intent.putExtra("isFirstStudy", alreadyDone < 2 ? 1 : 0);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateChapterList event) {
        Bundle bundle = event.getBundle();
        // A null bundle is ignored.
        if (bundle != null) {
            // A refresh byte of UPDATE_ITEM reloads only the current chapter row. Any other value
            // reloads the whole level list.
            byte b = bundle.getByte("refresh");
            if (b == UpdateChapterList.UPDATE_ITEM) {
                updateItem(false);
            } else {
                initData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePersonInfoEvent event) {
        // Redraws the coin count, for example after openCourseForCoin has credited coins.
        setUserCoins();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RelearnCourseEvent event) {
        // Restarts the current part from scratch 500 ms later, a delay that onDestroy cancels by
        // clearing handler. studyPart is resolved again from CurrentItem and CurrentPart with the
        // same mapping as the check methods; an out-of-range item returns early and leaves
        // studyPart untouched, and a failing lookup sets it null so nothing opens. Otherwise the
        // counters are zeroed and saved and the part opens with the event's elapsed seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (CurrentItem < 0 || CurrentItem >= list.size())
                        return;

                    ChapterBean bean = list.get(CurrentItem);
                    Chapter chapter = bean.getChapter();
                    if (isCoreLesson(CurrentPart)) {
                        studyPart = chapter.getCoreLesson().get(0).getParts().get(0);
                    } else if (CurrentPart == CoursePart.A7.getValue()) {
                        studyPart = chapter.getTest();
                    } else {
                        studyPart = chapter.getPart(CurrentPart - 5);
                    }

                } catch (Exception e) {
                    studyPart = null;
                }
                if (studyPart != null) {
                    studyPart.setLearntime(0);
                    studyPart.setCoins(0);
                    studyPart.setRights(0);
                    studyPart.setErrors(0);
                    studyPart.setRightNum(0);
                    studyPart.setErrorNum(0);
                    studyPart.setMaxclick(0);
                    studyPart.setCurindex(0);
                    studyPart.setIsRight(true);
                    studyPart.save();
                    enterLearingDetail(event.getElapsedSec());
                }
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        // Dispatches on the message string; "CourseReload" is accepted but does nothing here, and
        // a "finish" message for a part other than CurrentPart matches no branch. "setData1" means
        // the chapter content is on disk: refresh the row and open the panel with animation.
        if (event.message.equals("setData1")) {
            updateItem(true);
        } else if (event.message.equals("downloadFail")) {
            // Part lookup or download failed: a loading screen opened by this flow is told
            // LOAD_FAIL.
            closeCircleDialog();
            if (isLoading) {
                EventBus.getDefault().post(new CourseLoadingEvent(CourseLoadingEvent.LOAD_FAIL));
            }
        } else if (event.message.equals("CourseReload")) {

        } else if (event.message.equals("finish" + CurrentPart)) {
            // A part left midway, with a saved position above 0 and not equal to its form count,
            // asks whether to continue; the A7 test never asks. For core sub-parts only the one
            // holding the saved position asks: getLastStudySubPart maps the shared A0 position
            // onto the scale of CurrentPart, the one ChapterInfoTask compares with 1 to 5. Another
            // sub-part falls through to the reset below, which clears the shared A0 Part's
            // position.
            if (studyPart.getCurindex() > 0 && studyPart.getCurindex() != studyPart.getFormSize() && CurrentPart != CoursePart.A7.getValue()) {
                closeCircleDialog();
                if (isCoreLesson(CurrentPart)) {//核心模块单独提示
                    int lastStudySubPartIndex = CourseSplitUtils.getLastStudySubPart(studyPart.getChaptercode(),
                            courseCode, studyPart.getCurindex());
                    if (CurrentPart == lastStudySubPartIndex) {
                        showRelearnDialog();
                        return;
                    }
                } else {
                    showRelearnDialog();
                    return;
                }
            }

            // Fresh start: counters and position are zeroed and saved before the part opens.
            studyPart.setLearntime(0);
            studyPart.setCoins(0);
            studyPart.setRights(0);
            studyPart.setErrors(0);
            studyPart.setRightNum(0);
            studyPart.setErrorNum(0);
            studyPart.setCurindex(0);
            studyPart.setMaxclick(0);
            studyPart.setIsRight(true);
            studyPart.save();
            // In the loading flow a downloaded A01 or A7 opens its loading screen with isloaded
            // true, and any other part opens nothing; outside it the part opens directly.
            if (isLoading) {
                if (CurrentPart == CoursePart.A01.getValue()) {
                    goCoreLoading(studyPart.getChaptercode(), studyPart.getPartid(), studyPart.getCoursecode(), true);
                } else if (CurrentPart == CoursePart.A7.getValue()) {
                    goTestLoading(studyPart.getChaptercode(), studyPart.getPartid(), studyPart.getCoursecode(), true);
                }
            } else {
                enterLearingDetail();
                closeCircleDialog();
            }
        } else if (event.message.equals("alldownloadsDone")) {
            // Handles "alldownloadsDone": only the first event after a download was armed acts.
            // The part is reset, marked downloaded with the string "1" and saved; the loading flow
            // sends LOAD_DONE to the screen already open, otherwise the part opens. The progress
            // dialog closes in either case.
            if (hasEnter) {
                hasEnter = false;
                studyPart.setLearntime(0);
                studyPart.setCoins(0);
                studyPart.setRights(0);
                studyPart.setErrors(0);
                studyPart.setRightNum(0);
                studyPart.setErrorNum(0);
                studyPart.setCurindex(0);
                studyPart.setMaxclick(0);
                studyPart.setIsRight(true);
                studyPart.setDownloaded(1 + "");
                studyPart.save();
                if (isLoading) {
                    EventBus.getDefault().post(new CourseLoadingEvent(CourseLoadingEvent.LOAD_DONE));
                } else {
                    enterLearingDetail();
                }
            }
            closeCircleDialog();
        }
    }

    /**
     * 初始化弹出框
     * @param size
     */
    private void initOptions(final int size){
        // Called from LevelListInitTask's background thread with the level count, so view changes
        // are posted to handler. Fewer than two levels hide the arrow and make the title inert.
        // The option list is rebuilt only for fewer than seven levels, as levelArray holds six
        // names; with 2 levels it holds the names of levelArray[0] and levelArray[1].
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads CurrentLevel when the post runs, not the task's own level.
                tvTitle.setText(levelArray[CurrentLevel]);
                if (size < 2) {
                    imgArrow.setVisibility(View.GONE);
                    llTitle.setOnClickListener(null);
                } else {
                    imgArrow.setVisibility(View.VISIBLE);
                    llTitle.setOnClickListener(ChapterListActivity.this);
                }
            }
        });

        if (size < 7) {
            options.clear();
            for (int i = 0; i < size; i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", getString(levelArray[i]));
                options.add(map);
            }
        }
    }

    /**
     * id is the popup row, equal to the level index. Picking the current level does nothing;
     * another level sets CurrentItem to 0 so the reloaded list shows its first row at the top.
     */
    @Override
    public void menuClick(int id) {
        if (id != CurrentLevel) {
            tvTitle.setText(levelArray[id]);
            CurrentLevel = id;
            CurrentItem = 0;
            initData();
        }
    }

    /**
     * Part buttons act only while isAllowClick is true, so they are ignored during panel
     * animations, and each passes CurrentItem, the row whose panel is open. The speak button maps
     * to A6, the slot showExpandView fills from position 5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_title:
                // Popup rows come from options; the choice returns through menuClick.
                PopupWindowUtils.showPopup(this, llTitle, options, PopupWindowUtils.TYPE_TEXT, this);
                break;
            case R.id.img_core_one:
                if (isAllowClick) {
                    coreCheckParts(CurrentItem, CoursePart.A01.getValue());
                }
                break;
            case R.id.img_core_two:
                if (isAllowClick) {
                    coreCheckParts(CurrentItem, CoursePart.A02.getValue());
                }
                break;
            case R.id.img_core_three:
                if (isAllowClick) {
                    coreCheckParts(CurrentItem, CoursePart.A03.getValue());
                }
                break;
            case R.id.img_core_four:
                if (isAllowClick) {
                    coreCheckParts(CurrentItem, CoursePart.A04.getValue());
                }
                break;
            case R.id.img_core_five:
                if (isAllowClick) {
                    coreCheckParts(CurrentItem, CoursePart.A05.getValue());
                }
                break;
            case R.id.img_test:
                if (isAllowClick) {
                    checkParts(CurrentItem, CoursePart.A7.getValue());
                }
                break;
            case R.id.img_listen:
                if (isAllowClick) {
                    checkParts(CurrentItem, CoursePart.A1.getValue());
                }
                break;
            case R.id.img_colloquial:
                if (isAllowClick) {
                    checkParts(CurrentItem, CoursePart.A2.getValue());
                }
                break;
            case R.id.img_read:
                if (isAllowClick) {
                    checkParts(CurrentItem, CoursePart.A3.getValue());
                }
                break;
            case R.id.img_speak:
                if (isAllowClick) {
                    checkParts(CurrentItem, CoursePart.A6.getValue());
                }
                break;
            case R.id.ll_item:
                // A 500 ms fast-click guard and isAllowClick keep a second collapse from starting;
                // the collapse chain sets isAllowClick back to true at its end.
                if (!ClickCheckUtils.isFastClick(500) && isAllowClick) {
                    isAllowClick = false;
                    hideTranAnim();//隐藏view
                }
                break;
        }
    }

    /**
     * Clears isLoading each time the screen becomes active, for example on return from a loading
     * or learning screen, so the next pick starts outside the loading flow; also reports the
     * resume to MobclickAgent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLoading = false;
        MobclickAgent.onResume(this);
    }

    /**
     * Paired with the MobclickAgent.onResume call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sets isCancelPayment so pay callbacks arriving later return early, unregisters from
     * EventBus, drops every pending handler runnable such as the product fetch, relearn and
     * reload, and restores the saved volume. An exception skips the remaining steps without
     * crashing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            isCancelPayment = true;
            EventBus.getDefault().unregister(this);
            handler.removeCallbacksAndMessages(null);
            resetVolume();
        } catch (Exception e) {}
    }

    /**
     * Back first collapses an open panel when no animation runs; if the panel is closed, or open
     * but animating, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (expandView.getVisibility() == View.VISIBLE && isAllowClick) {//当视图可见时需先关闭view
            isAllowClick = false;
            hideTranAnim();
        } else {
            finish();
        }
    }

    /**
     * 学习核心对话框
     */
    public void showLearnCoreDialog() {
        // Built once and reused; the OK button has no action of its own.
        if (coreCourseDialog == null) {
            coreCourseDialog = new AlertDialog(this).builder()
                    .setTitle(getString(R.string.not_learn_next))
                    .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(true);
        }
        coreCourseDialog.show();
    }

    /**
     *核心需要依次学习
     */
    public void showCoreNoPermissionDialog() {
        // Built once and reused; the OK button has no action of its own.
        if (coreStudyDialog == null) {
            coreStudyDialog = new AlertDialog(this).builder()
                    .setTitle(getString(R.string.need_learn_last_core))
                    .setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(true);
        }
        coreStudyDialog.show();
    }

    /**
     * 显示圆形对话框
     */
    private void showCircleDialog(){
        // Cancelable by default.
        showCircleDialog(true);
    }

    /**
     * Created lazily; cancelability is applied only when the dialog is not already up, and
     * exceptions are swallowed.
     */
    private void showCircleDialog(boolean isCancelable) {
        try {
            if (circleProgressDialog == null) {
                circleProgressDialog = new CircleProgressDialog(this, getString(R.string.in_processing), 1);
                circleProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!circleProgressDialog.isShowing()) {
                circleProgressDialog.setCancelable(isCancelable);
                circleProgressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    private void closeCircleDialog() {
        try {
            if (circleProgressDialog != null && circleProgressDialog.isShowing()) {
                circleProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 课程赠送币
     */
    private void openCourseForCoin() {
        // Reports the course as opened and credits any coins returned: a "money" of 20.0 with 100
        // coins stored gives 120, which is saved and announced with UpdatePersonInfoEvent. A
        // missing or non-double value throws inside the try and is ignored, as is a failed
        // request.
        RestClient.getApiService().openCourse(user.getDeviceid(), user.getVerify(),
                user.getUserId(), courseCode, new retrofit.Callback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> result, Response response) {
                        if (result != null) {
                            try {
                                double coins = (double) result.get("money");
                                if (coins > 0) {
                                    // The cast drops any fraction, so 2.5 adds 2.
                                    user.setCoins(user.getCoins() + (int) coins);
                                    user.save();
                                    EventBus.getDefault().post(new UpdatePersonInfoEvent());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * 将媒体音量设为最大音量的50%
     */
    private void setVolume() {
        // Saves the current music-stream volume, then sets half the maximum, truncated: a maximum
        // of 15 gives 7. Flag 0 changes it without showing the system volume UI.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) ((float) max * 0.5f), 0);
    }

    /**
     * 恢复音量
     */
    private void resetVolume() {
        // Needs mAudioManager from setVolume and restores the value saved there.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
    }

    /**
     * 获取套餐
     */
    private void getProducts() {
        // Fills productsList from the cache first so the price sheet can open at once, then, when
        // online, fetches fresh products one second later through handler; onDestroy cancels that
        // pending fetch.
        Products products = cacheEngine.getCourseProducts();
        if (products != null) {
            productsList.clear();
            productsList.addAll(products.getProducts());
        }

        if (NetUtil.isNetworkOk(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getProductsFromServer();
                }
            }, 1000);
        }
    }

    /**
     * 从服务器端读取套餐
     */
    private void getProductsFromServer() {
        // A non-null body replaces the list, even with an empty one, but only a valid list is
        // cached; a null body leaves the current list. Failure shows the request-failed toast.
        RestClient.getApiService().getProducts(user.getDeviceid(), user.getVerify(),
                user.getUserId(), "kid_basic_course", "CN", "Android", "1",
                "v3", new retrofit.Callback<Products>() {
                    @Override
                    public void success(Products products, Response response) {
                        if (products != null) {
                            productsList.clear();
                            productsList.addAll(products.getProducts());
                            if (CommonUtils.isListValid(productsList)) {
                                try {
                                    cacheEngine.saveCourseProducts(products);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ImageToast.falseToast(getString(R.string.fail_request));
                    }
                });
    }

    /**
     * 信息提示
     * @param msgType 提示信息
     *            -2、-1 支付失败
     *            0 支付成功
     *            4 关闭进度框
     *            5 请求失败
     *            48 激活成功
     */
    private void showTipMsg(int msgType) {
        // Codes -2 and -1 share the failure toast. Codes 0 and MSG_ACTIVATION_SUCCESS both mark
        // course purchased (state 1), save it, post UpdateCourseUnlockEvent and reload the list a
        // second later with CurrentItem -1, so it does not scroll; only 0 shows a success toast. A
        // null course throws, which the event handlers calling this swallow. Codes not listed do
        // nothing.
        switch (msgType) {
            case -2:
                ImageToast.imgShow(getString(R.string.pay_fails), R.drawable.toast_erro);
                break;
            case -1:
                ImageToast.imgShow(getString(R.string.pay_fails), R.drawable.toast_erro);
                break;
            case 0:
                ImageToast.imgShow(getString(R.string.pay_success), R.drawable.toast_right);
                course.setPurchase_state(1);
                course.save();
                EventBus.getDefault().post(new UpdateCourseUnlockEvent());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CurrentItem = -1;
                        initData();
                    }
                }, 1000);
                break;
            case 4:
                closeCircleDialog();
                break;
            case 5:
                ImageToast.imgShow(getString(R.string.fail_request), R.drawable.toast_erro);
                break;
            case MSG_ACTIVATION_SUCCESS:
                course.setPurchase_state(1);
                course.save();
                EventBus.getDefault().post(new UpdateCourseUnlockEvent());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CurrentItem = -1;
                        initData();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Nothing opens until productsList is valid. The sheet lists each product's formatted price
     * line plus a final activation-code entry: with three products, positions 0 to 2 pick a
     * product and 3 opens InputActiveCodeActivity. Picking a product stores its id and opens the
     * payment sheet from the dismiss listener, so it appears only after the price sheet has
     * closed; -1, the cancel result, does nothing.
     */
    private void showPriceAlertView() {
        if (CommonUtils.isListValid(productsList)) {
            // One extra slot for the activation-code entry.
            int size = productsList.size() + 1;
            String[] desc = new String[size];
            for (int i = 0; i < productsList.size(); i++) {
                Products.ProductsModel product = productsList.get(i);
                desc[i] = String.format(getString(R.string.xx_money_xx_month),
                        product.getTotal_money(), product.getProduct());
            }
            desc[size - 1] = getString(R.string.active_vip_by_code);

            alertPriceView = new AlertView(getString(R.string.unlock_all_course),
                    Color.parseColor("#ec9a1c"), null,
                    getString(R.string.cancel), null, desc,
                    this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position != -1) {
                        if (position >= 0 && position < size - 1) {
                            productId = productsList.get(position).getProduct_id();
                            alertPriceView.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    showPay();
                                }
                            });
                        } else if (position == size - 1) {
                            Intent intent = new Intent(ChapterListActivity.this, InputActiveCodeActivity.class);
                            intent.putExtra("courseCode", courseCode);
                            startActivity(intent);
                            overridePendingTransition(R.anim.popup_top_show, R.anim.popup_bottom_close);
                        }
                    }
                }
            });
            alertPriceView.setCancelable(true);
            alertPriceView.show();
        }
    }

    private void showPay() {
        // Two-entry payment sheet whose clicks come back to this activity's onItemClick.
        alertView = new AlertView(getString(R.string.buy), Color.parseColor("#ec9a1c"), null,
                getString(R.string.cancel), null,
                new String[]{getString(R.string.alipay), getString(R.string.weixin_pay)},
                this, AlertView.Style.ActionSheet, this);
        alertView.setCancelable(true);
        alertView.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only the payment sheet reports here, as the price sheet has its own listener: 0 requests
        // Ali order parameters, 1 WX ones, and -1 is ignored.
        if (position == 0) {
            getAliPayParamsCoins();
        } else if (position == 1) {
            getWXPayParamsCoins();
        }
    }

    /**
     * 显示进度
     */
    private void showPaymentDialog() {
        // Built once and not cancelable by back; its cancel button only sets isCancelPayment, so
        // the request still completes but its result is dropped.
        if (paymentDialog == null) {
            paymentDialog = new AlertDialog(this).builder().setMsg(
                            getString(R.string.buy_vip_wite)).setCancelable(false)
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isCancelPayment = true;
                        }
                    });
        }
        if (!isFinishing() && !paymentDialog.isShowing()) {
            paymentDialog.show();
        }
    }

    /**
     * 关闭进度框
     */
    private void closePaymentDialog() {
        if (paymentDialog != null) {
            paymentDialog.dismissDialog();
        }
    }

    /**
     * 微信支付
     */
    protected void getWXPayParamsCoins() {
        // Needs a chosen productId and WX pay support, otherwise the not-installed dialog shows.
        // It clears isCancelPayment, shows the waiting dialog and requests order parameters;
        // success hands them to generatedWechatParams unless the activity is finishing or the user
        // cancelled, a null body shows the failure tip, and a failed request shows it whenever the
        // activity is not finishing.
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        if (!isWXPaySupported()) {
            showNotInstalledDialog();
            return;
        }

        isCancelPayment = false;
        showPaymentDialog();
        RestClient.getApiService().wxPay(user.getDeviceid(), user.getVerify(), user.getUserId(),
                courseCode, productId, "kid_basic_course",
                new retrofit.Callback<WXOrderParams>() {

                    @Override
                    public void success(WXOrderParams wxOrderParams, Response response) {
                        closePaymentDialog();
                        if (isFinishing() || isCancelPayment) {
                            return;
                        }

                        if (wxOrderParams != null) {
                            generatedWechatParams(wxOrderParams);
                        } else {
                            showTipMsg(5);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        closePaymentDialog();
                        if (!isFinishing()) {
                            showTipMsg(5);
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     */
    protected void getAliPayParamsCoins() {
        // Same flow as the WX request without the support check; here a failed request also stays
        // silent when the user cancelled.
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        isCancelPayment = false;
        showPaymentDialog();
        RestClient.getApiService().aliPay(user.getDeviceid(), user.getVerify(), user.getUserId(),
                courseCode, productId, "kid_basic_course",
                new retrofit.Callback<AliOrderParams>() {
                    @Override
                    public void success(AliOrderParams params, Response response) {
                        closePaymentDialog();
                        if (isFinishing() || isCancelPayment) {
                            return;
                        }

                        if (params != null) {
                            generatedAliParams(params);
                        } else {
                            showTipMsg(5);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        closePaymentDialog();
                        if (!isFinishing() && !isCancelPayment) {
                            showTipMsg(5);
                        }
                    }
                });
    }

    /**
     * Forwards the payment result code to showTipMsg unless finishing; exceptions, such as from a
     * null course, are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {
        try {
            if (!isFinishing()) {
                showTipMsg(event.getResultType());
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Any activation result event counts as success; its content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivationResultEvent event) {
        try {
            if (!isFinishing()) {
                showTipMsg(MSG_ACTIVATION_SUCCESS);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 判断是否为核心课
     * @param subIndex
     * @return
     */
    private boolean isCoreLesson(int subIndex) {
        // True for the CoursePart values A01 to A05, the core sub-parts that share the A0 Part.
        return  subIndex >= CoursePart.A01.getValue() && subIndex <= CoursePart.A05.getValue();
    }

    /**
     * 展开时展示View
     */
    private void showTranAnim() {
        // Slides the panel from the tapped row's height to its resting place over 500 ms; the
        // start is tranY less the status bar, so a row at 800 with a 60 px status bar starts at
        // 740. The bottom section starts 100 ms in, and isAllowClick returns to true only when
        // that bottom animation ends.
        expandBottomView.setAlpha(1.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(expandView, "translationY",
                new float[]{tranY - DensityUtils.getStatusHeight(this), 0.0f});
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowBottomAnim();
                    }
                }, 100);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandView.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    /**
     * 底部开始动画展示
     */
    private void ShowBottomAnim() {
        // Makes the bottom section visible, then slides it up from MathUtil.getTranRange's offset
        // while fading it in; the set gives both animators 500 ms.
        expandBottomView.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(expandBottomView, "translationY",
                new float[]{MathUtil.getTranRange(this, tranY), 0.0f});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator anim = ObjectAnimator.ofFloat(expandBottomView, "alpha", new float[]{0.0f, 1.0f});
        anim.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandBottomView.clearAnimation();
                isAllowClick = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.playTogether(animator, anim);
        set.start();
    }

    /**
     * False while an expand or collapse animation runs: set false by whoever starts one, true
     * again at the end of ShowBottomAnim or of the background fade in startTitleHideAnim. Part
     * clicks, header taps, back and the expand animation check it.
     */
    private boolean isAllowClick = true;

    /**
     * 移动底部
     */
    private void hideTranAnim() {
        // Collapses in three stages: the bottom slides down and fades out from 0 to 500 ms, the
        // panel slides back from 200 ms, and the background fades from 450 ms to 850 ms, after
        // which clicks are allowed again. The listener sits on the translation animator, which the
        // set starts together with the fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(expandBottomView, "translationY",
                new float[]{0.0f, MathUtil.getTranRange(this, tranY)});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(expandBottomView, "alpha", new float[]{1.0f, 0.0f});
        alpha.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, alpha);
        set.setDuration(500);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTitleHideAnim();
                    }
                }, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandBottomView.clearAnimation();
                // Alpha goes back to 1 once hidden so the next showTranAnim starts opaque.
                expandBottomView.setAlpha(1.0f);
                expandBottomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * 开始隐藏标题
     */
    private void startTitleHideAnim() {
        // Slides the panel back to the row's height and, 250 ms after it starts, fades the
        // background from opaque to transparent white over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(expandView, "translationY",
                new float[]{0.0f, tranY - DensityUtils.getStatusHeight(this)});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimator anim = ObjectAnimator.ofInt(expandBackgroundView, "backgroundColor",
                                new int[]{Color.parseColor("#FFFFFFFF"), Color.parseColor("#00FFFFFF")});
                        anim.setDuration(400);
                        anim.setEvaluator(new ArgbEvaluator());
                        anim.setInterpolator(new LinearInterpolator());
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Resets both views for the next opening: hidden, white
                                // background, clicks allowed and location cleared, so later row
                                // refreshes do not reopen the panel until a new tap sets it.
                                expandBackgroundView.clearAnimation();
                                expandView.clearAnimation();

                                expandBackgroundView.setVisibility(View.GONE);
                                expandBackgroundView.setBackgroundColor(Color.WHITE);
                                expandView.setVisibility(View.GONE);
                                isAllowClick = true;
                                location = null;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                        anim.start();

                    }
                }, 250);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }


    /**
     * 初始化列表数据异步任务
     */
    private class LevelListInitTask extends AsyncTask {
        /**
         * Builds the rows of one level off the main thread and publishes them in onPostExecute.
         * Each run is a new instance with its own lists, the level is fixed at construction, and
         * the shared list is touched only in onPostExecute.
         */
        private List<ChapterBean> chapterList = new ArrayList<>();//数据
        private List<Theme> unitList = new ArrayList<>();//单元
        private List<Chapter> courseChapter = new ArrayList<>();//章
        private List<Integer> progress = new ArrayList<>();
        private List<Integer> unlockChapterList = new ArrayList<>();//解锁章
        private List<ExamResult> examResults = new ArrayList<>();
        private int currentLevel;

        public LevelListInitTask(int level) {
            currentLevel = level;
        }

        /**
         * Runs on the task's worker thread; the rows it builds stay in chapterList until
         * onPostExecute.
         */
        @Override
        protected String doInBackground(Object[] params) {
            // Re-reads the course and stores it in the shared field that the payment code updates.
            course = KuyuApplication.getCourse();

            if (unitList.size() > 0) {
                unitList.clear();
                unlockChapterList.clear();
                progress.clear();
                courseChapter.clear();
            }

            if (course != null) {
                List<Theme> tmp_theme = course.getTheme();
                // Level n takes themes 4n to 4n + 3, bounded by the theme count: with ten themes,
                // level 2 gets themes 8 and 9 and level 3 none, which leaves the list as it was.
                if (currentLevel == 0) {
                    try {
                        for (int i = 0; i < 4 && i < tmp_theme.size(); i++) {
                            unitList.add(tmp_theme.get(i));
                        }
                    } catch (Exception e) {
                        // A failure reading themes, such as a null theme list, removes the course
                        // outline, marks the course download failed, posts "CourseReload" and
                        // closes the screen; levels 2 to 5 do this only when the theme count is
                        // below 9, 12, 16 or 20.
                        try {
                            languageEngine.deleteCoursesOutline(user.getUserId(), course.getCode());
                            languageEngine.setDownloadFail(user, course.getCode());
                            EventBus.getDefault().post(new BusEvent("CourseReload"));
                            finish();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (currentLevel == 1) {

                    try {
                        for (int i = 4; i < 8 && i < tmp_theme.size(); i++) {
                            unitList.add(tmp_theme.get(i));
                        }
                    } catch (Exception e) {
                        try {
                            languageEngine.deleteCoursesOutline(user.getUserId(), course.getCode());
                            languageEngine.setDownloadFail(user, course.getCode());
                            EventBus.getDefault().post(new BusEvent("CourseReload"));
                            finish();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (currentLevel == 2) {
                    try {
                        for (int i = 8; i < 12 && i < tmp_theme.size(); i++) {
                            unitList.add(tmp_theme.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (tmp_theme.size() < 9) {
                            try {
                                languageEngine.deleteCoursesOutline(user.getUserId(), course.getCode());
                                languageEngine.setDownloadFail(user, course.getCode());
                                EventBus.getDefault().post(new BusEvent("CourseReload"));
                                finish();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else if (currentLevel == 3) {
                    try {
                        for (int i = 12; i < 16 && i < tmp_theme.size(); i++) {
                            unitList.add(tmp_theme.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (tmp_theme.size() < 12) {
                            try {
                                languageEngine.deleteCoursesOutline(user.getUserId(), course.getCode());
                                languageEngine.setDownloadFail(user, course.getCode());
                                EventBus.getDefault().post(new BusEvent("CourseReload"));
                                finish();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else if (currentLevel == 4) {
                    try {
                        for (int i = 16; i < 20 && i < tmp_theme.size(); i++) {
                            unitList.add(tmp_theme.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (tmp_theme.size() < 16) {
                            try {
                                languageEngine.deleteCoursesOutline(user.getUserId(), course.getCode());
                                languageEngine.setDownloadFail(user, course.getCode());
                                EventBus.getDefault().post(new BusEvent("CourseReload"));
                                finish();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else if (currentLevel == 5) {
                    try {
                        for (int i = 20; i < 24 && i < tmp_theme.size(); i++) {
                            unitList.add(tmp_theme.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (tmp_theme.size() < 20) {
                            try {
                                languageEngine.deleteCoursesOutline(user.getUserId(), course.getCode());
                                languageEngine.setDownloadFail(user, course.getCode());
                                EventBus.getDefault().post(new BusEvent("CourseReload"));
                                finish();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                // Chapters of the chosen themes are concatenated in theme order, and each theme's
                // exam results are appended in the same order.
                for (int i = 0; i < unitList.size(); i++) {
                    courseChapter.addAll(unitList.get(i).getChaptper());
                    examResults.addAll(ExamResult.find(ExamResult.class, "userid = ? and coursecode = ? and unitcode =?",
                            user.getUserId(), courseCode, unitList.get(i).getCode()));
                }

                // One progress value per chapter, read by chapter index in the loop below.
                progress.addAll(sessionRecordEngine.getChapterProgress(courseChapter, user, course.getCode()));
                unlockChapterList.addAll(sessionRecordEngine.get_unlocked_chapter_list_by_theme(unitList, user));
                // The level count is the theme count divided by four in integer arithmetic: 10
                // themes give 2.
                initOptions((int) Math.ceil(tmp_theme.size() / 4));

                // The shared list is cleared and refilled in onPostExecute on the main thread.
                int i = 0;
                // i counts chapters only, not the summary rows added between them.
                for (Chapter s : courseChapter) {
                    ChapterBean bean = new ChapterBean();
                    bean.setChapterCode(s.getCode());
                    List<ChapterDescribInfo> infos = ChapterDescribInfo.find(ChapterDescribInfo.class,
                                    "language=? and chaptercode=? and userid=?",
                                    "zh".equals(SysUtils.getLang()) ? "zh-cn" : "en",
                                    s.getCode(),
                                    user.getUserId());
                    // Empty brief when no description exists; the lookup uses "zh-cn" when the app
                    // language is "zh" and "en" for any other.
                    bean.setBriefCase(infos != null && infos.size() >= 1 && infos.get(0) != null
                            ? infos.get(0).getDescribe() : "");
                    bean.setProgress(String.valueOf(progress.get(i)));
                    // The first chapter of level 0 is treated as purchased whatever the course
                    // state.
                    if (i == 0 && currentLevel == 0) {
                        bean.setPurchaseState(1);
                    } else {
                        bean.setPurchaseState(course.getPurchase_state());
                    }
                    bean.setChapter(s);
                    // Numbering restarts at 1 in each level.
                    bean.setTitle(String.format(getString(R.string.Lesson_xx), "" + (i + 1)));
                    chapterList.add(bean);

                    // After every sixth chapter (i = 5, 11, ...) a summary bean with item type 2
                    // and no chapter set is inserted. Group k gets examResults[k] when present:
                    // chapters 0 to 5 take entry 0, chapters 6 to 11 entry 1.
                    if (i % 6 == 5) {
                        ChapterBean b = new ChapterBean();
                        b.setItemType(2);
                        b.setChapterCode("");
                        b.setPurchaseState(course.getPurchase_state());
                        try {
                            int item = i / 6;
                            if (item >= 0 && item < examResults.size()) {
                                b.setExamResult(examResults.get(item));
                            }
                        } catch (Exception e) {
                        e.printStackTrace();
                            b.setExamResult(null);
                        }
                        chapterList.add(b);
                    }
                    i++;
                }
            }
            return "Executed";
        }

        /**
         * Nothing changes when finishing or when no rows were built; the previous rows stay.
         * Otherwise the shared list's contents are replaced on the main thread, scrolling stops
         * before the data changes, and the list jumps so CurrentItem sits at the top; if the cast
         * or jump throws, a smooth scroll is used instead.
         */
        @Override
        protected void onPostExecute(Object o) {
            if (isFinishing()) {
                return;
            }
            if (chapterList.size() < 1) {
                closeCircleDialog();
                return;
            }
            list.clear();
            list.addAll(chapterList);
            rvRecycler.stopScroll();

            adapter.notifyDataSetChanged();
            if (CurrentItem > -1) {
                try {
                    ((LinearLayoutManager)rvRecycler.getLayoutManager()).scrollToPositionWithOffset(CurrentItem, 0);
                } catch (Exception e) {
                    rvRecycler.smoothScrollToPosition(CurrentItem);
                }
            }

            setUserCoins();
            closeCircleDialog();
            // Hides the empty view shown since initView.
            msvMulti.setVisibility(View.GONE);
        }

    }

    /**
     * 单项异步任务
     */
    private class ChapterInfoTask extends AsyncTask {

        /**
         * Refreshes the bean at CurrentItem in the background and, in onPostExecute, redraws its
         * row and opens the panel when a tap location is set. showAnimation, set by updateItem,
         * asks for the opening animation.
         */
        private boolean showAnimation = false;

        public ChapterInfoTask(boolean showAnimation) {
            this.showAnimation = showAnimation;
        }

        /**
         * Recomputes the bean at CurrentItem for purchased rows only; others are left as they are.
         * It derives the five core lock flags, ratings and progress from ChapterLockState and the
         * shared A0 Part, then the test rating and improvement list from the chapter's parts, then
         * chapter progress and the improve lock.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            if (CurrentItem > -1 && CurrentItem < list.size()) {
                ChapterBean bean = list.get(CurrentItem);
                Chapter chapter = bean.getChapter();
                if (bean.getPurchaseState() == 1) {
                    try {
                        // Defaults: only sub-part 1 open, and -1 marks unrated and unknown
                        // progress.
                        boolean[] a0SubPartLockState = {false, true, true, true, true};
                        int[] a0SubRightRates = {-1, -1, -1, -1, -1};
                        int[] a0SubProgress = {-1, -1, -1, -1, -1};
                        int lastStudySubPartIndex = -1;//a0最后学习小节
                        int curSlideIndex = -1;
                        List<ChapterLockState> chapterLockStates = ChapterLockState.find(ChapterLockState.class,
                                "coursecode = ? and chaptercode = ? and userid = ?",
                                course.getCode(), chapter.getCode(), user.getUserId());
                        if (CommonUtils.isListValid(chapterLockStates)) {//chapter lock state
                            ChapterLockState chapterLockState = chapterLockStates.get(0);
                            // Each finished sub-part k unlocks sub-part k + 1; A05's flag unlocks
                            // nothing and only feeds its rating.
                            if (chapterLockState.isA01()) {
                                a0SubPartLockState[1] = false;
                            } else {
                                a0SubPartLockState[1] = true;
                            }

                            if (chapterLockState.isA02()) {
                                a0SubPartLockState[2] = false;
                            } else {
                                a0SubPartLockState[2] = true;
                            }

                            if (chapterLockState.isA03()) {
                                a0SubPartLockState[3] = false;
                            } else {
                                a0SubPartLockState[3] = true;
                            }

                            if (chapterLockState.isA04()) {
                                a0SubPartLockState[4] = false;
                            } else {
                                a0SubPartLockState[4] = true;
                            }

                            // Sub-part ranges for the chapter; five entries are needed, as indexes
                            // 0 to 4 are read.
                            List<CorePartInfo.PartsInfoBean.PartsBean> partsBean = CourseSplitUtils.getA0SubPartsInfo(chapter.getCode(), courseCode);//a0子小节信息
                            if (CommonUtils.isListValid(partsBean)) {
                                CorePartInfo.PartsInfoBean.PartsBean a01 = partsBean.get(0);
                                CorePartInfo.PartsInfoBean.PartsBean a02 = partsBean.get(1);
                                CorePartInfo.PartsInfoBean.PartsBean a03 = partsBean.get(2);
                                CorePartInfo.PartsInfoBean.PartsBean a04 = partsBean.get(3);
                                CorePartInfo.PartsInfoBean.PartsBean a05 = partsBean.get(4);

                                if (CommonUtils.isListValid(chapterLockStates)) {//a0进度 最后学习小节index
                                    // The core sub-parts share one Part whose id is the chapter
                                    // code plus "-A0"; its saved position tells which sub-part was
                                    // studied last.
                                    List<Part> parts = Part.find(Part.class, "partid = ? and user = ? and coursecode=?",
                                            chapter.getCode() + "-A0", user.getUserId(), course.getCode());
                                    if (CommonUtils.isListValid(parts)) {
                                        Part part = parts.get(0);

                                        lastStudySubPartIndex = CourseSplitUtils.getLastStudySubPart(chapter.getCode(),
                                                courseCode, part.getCurindex());
                                        curSlideIndex = part.getCurindex();
                                    }

                                    if (chapterLockState.isA01()) {
                                        // A finished sub-part's rating comes from its share of
                                        // correct forms: with forms 11 to 20 (total 10) and 7
                                        // right, RatingUtils.getRating gets 0.7. Its progress is
                                        // 100.
                                        int rightNum = CourseSplitUtils.getRightFormNum(user.getUserId(),
                                                chapter.getCode() + "-A0", course.getCode(),
                                                "" + a01.getStart_form(), "" + a01.getEnd_form());
                                        int total = a01.getEnd_form() - a01.getStart_form() + 1;
                                        a0SubRightRates[0] = RatingUtils.getRating(rightNum * 1.0f / total);
                                        a0SubProgress[0] = 100;
                                    } else {
                                        if (lastStudySubPartIndex == 1) {
                                            List<Integer> slides = a01.getSlides();
                                            // Only the sub-part holding the saved position gets
                                            // partial progress, from the slides studied: slides 20
                                            // to 29 (10 slides) with the position at 24 give (24 -
                                            // 20 + 1) * 100 / 10 = 50.
                                            a0SubProgress[0] = ((curSlideIndex - slides.get(0) + 1) * 100 / (slides.size()));
                                        }
                                    }

                                    if (chapterLockState.isA02()) {
                                        int rightNum = CourseSplitUtils.getRightFormNum(user.getUserId(),
                                                chapter.getCode() + "-A0", course.getCode(),
                                                "" + a02.getStart_form(), "" + a02.getEnd_form());
                                        int total = a02.getEnd_form() - a02.getStart_form() + 1;
                                        a0SubRightRates[1] = RatingUtils.getRating(rightNum * 1.0f / total);
                                        a0SubProgress[1] = 100;
                                    } else {
                                        if (lastStudySubPartIndex == 2) {
                                            List<Integer> slides = a02.getSlides();
                                            a0SubProgress[1] = ((curSlideIndex - slides.get(0) + 1) * 100 / (slides.size()));
                                        }
                                    }

                                    if (chapterLockState.isA03()) {
                                        int rightNum = CourseSplitUtils.getRightFormNum(user.getUserId(),
                                                chapter.getCode() + "-A0", course.getCode(),
                                                "" + a03.getStart_form(), "" + a03.getEnd_form());
                                        int total = a03.getEnd_form() - a03.getStart_form() + 1;
                                        a0SubRightRates[2] = RatingUtils.getRating(rightNum * 1.0f / total);
                                        a0SubProgress[2] = 100;
                                    } else {
                                        if (lastStudySubPartIndex == 3) {
                                            List<Integer> slides = a03.getSlides();
                                            a0SubProgress[2] = ((curSlideIndex - slides.get(0) + 1) * 100 / (slides.size()));
                                        }
                                    }

                                    if (chapterLockState.isA04()) {
                                        int rightNum = CourseSplitUtils.getRightFormNum(user.getUserId(),
                                                chapter.getCode() + "-A0", course.getCode(),
                                                "" + a04.getStart_form(), "" + a04.getEnd_form());
                                        int total = a04.getEnd_form() - a04.getStart_form() + 1;
                                        a0SubRightRates[3] = RatingUtils.getRating(rightNum * 1.0f / total);
                                        a0SubProgress[3] = 100;
                                    } else {
                                        if (lastStudySubPartIndex == 4) {
                                            List<Integer> slides = a04.getSlides();
                                            a0SubProgress[3] = ((curSlideIndex - slides.get(0) + 1) * 100 / (slides.size()));
                                        }
                                    }

                                    if (chapterLockState.isA05()) {
                                        int rightNum = CourseSplitUtils.getRightFormNum(user.getUserId(),
                                                chapter.getCode() + "-A0", course.getCode(),
                                                "" + a05.getStart_form(), "" + a05.getEnd_form());
                                        int total = a05.getEnd_form() - a05.getStart_form() + 1;
                                        a0SubRightRates[4] = RatingUtils.getRating(rightNum * 1.0f / total);
                                        a0SubProgress[4] = 100;
                                    } else {
                                        if (lastStudySubPartIndex == 5) {
                                            List<Integer> slides = a05.getSlides();
                                            a0SubProgress[4] = ((curSlideIndex - slides.get(0) + 1) * 100 / (slides.size()));
                                        }
                                    }
                                }
                            }
                        }
                        bean.setA0SubPartLockState(a0SubPartLockState);
                        bean.setA0SubRightRates(a0SubRightRates);
                        bean.setA0SubProgress(a0SubProgress);

                        List<Part> datas = chapter.getParts();
                        if (datas != null) {
                            List<Integer> impList = bean.getImproveList();
                            int[] improvePartsProgress = new int[] {0, 0, 0, 0, 0, 0};
                            // The bean's own list is cleared and refilled in place; progress
                            // starts at 0 for all six suffix slots.
                            impList.clear();

                            for (Part part : datas) {
                                // An already value of 2 counts as finished. A7 sets the test
                                // rating, -1 when unfinished, A8 is skipped, and every other part
                                // adds one entry to the list.
                                int already = sessionRecordEngine.alreadyDone(KuyuApplication.getUser_2(),
                                        part.getPartid(), part.getCoursecode());
                                if (part.getPartid().endsWith("A7")) {
                                    if (already == 2) {
                                        // The stored right rate is a percentage, scaled to 0 to 1
                                        // before rating.
                                        bean.setTestRightRate(RatingUtils.getRating(part.getRightRate() / 100.0f));
                                    } else {
                                        bean.setTestRightRate(-1);
                                    }
                                } else if (!part.getPartid().endsWith("A8")) {
                                    if (already == 2) {
                                        impList.add(RatingUtils.getRating(part.getRightRate() / 100.0f));
                                        // Finished parts show 100 in their suffix's slot; a suffix
                                        // outside A1 to A6 adds to the list without a slot.
                                        String partIdEnd = FormatCodeUtils.getShortPartCode(part.getPartid());
                                        switch (partIdEnd) {
                                            case "A1":
                                                improvePartsProgress[0] = 100;
                                                break;
                                            case "A2":
                                                improvePartsProgress[1] = 100;
                                                break;
                                            case "A3":
                                                improvePartsProgress[2] = 100;
                                                break;
                                            case "A4":
                                                improvePartsProgress[3] = 100;
                                                break;
                                            case "A5":
                                                improvePartsProgress[4] = 100;
                                                break;
                                            case "A6":
                                                improvePartsProgress[5] = 100;
                                                break;
                                        }
                                    } else {
                                        impList.add(-1);

                                        String partIdEnd = FormatCodeUtils.getShortPartCode(part.getPartid());
                                        // Position over form count as a percentage: 3 of 12 gives
                                        // 25. A form count of 0 throws and ends the update in the
                                        // catch below, leaving the later fields as they were.
                                        int progress = part.getCurindex() * 100 / part.getFormSize();
                                        switch (partIdEnd) {
                                            case "A1":
                                                improvePartsProgress[0] = progress;
                                                break;
                                            case "A2":
                                                improvePartsProgress[1] = progress;
                                                break;
                                            case "A3":
                                                improvePartsProgress[2] = progress;
                                                break;
                                            case "A4":
                                                improvePartsProgress[3] = progress;
                                                break;
                                            case "A5":
                                                improvePartsProgress[4] = progress;
                                                break;
                                            case "A6":
                                                improvePartsProgress[5] = progress;
                                                break;
                                        }

                                    }
                                }
                            }


                            bean.setImprovePartsProgress(improvePartsProgress);
                        }

                        // Overall chapter percentage shown on the row.
                        int cpp = sessionRecordEngine.getChapterProgress(chapter.getCode(), user, courseCode);
                        bean.setProgress(String.valueOf(cpp));
                        // The improvement parts and the test stay locked until the chapter's core
                        // is finished.
                        bean.setImproveLocked(!sessionRecordEngine.isChapterCoreFinished(user, courseCode, chapter.getThemecode(), chapter.getCode()));
                    } catch (Exception e) {
                        // On failure only the core rate is reset; values already written to the
                        // bean stay.
                        bean.setCoreCourseRate(0);
                    }
                }
            }
            return "execute";
        }

        /**
         * With a recorded tap location the panel opens and is filled, animating only when
         * requested and when no other animation runs; without one only the row is redrawn. The
         * progress dialog closes and the coin count refreshes either way.
         */
        @Override
        protected void onPostExecute(Object o) {
            if (isFinishing()) {
                return;
            }
            if (CurrentItem < 0 || CurrentItem >= list.size()) {//防止角标越界
                closeCircleDialog();
                return;
            }

            if (location != null) {
                tranY = location[1];
                expandBackgroundView.setVisibility(View.VISIBLE);
                expandView.setVisibility(View.VISIBLE);
                showExpandView(CurrentItem);
                if (showAnimation && isAllowClick) { //开始展现动画
                    isAllowClick = false;
                    showTranAnim();
                }
            }

            adapter.notifyItemChanged(CurrentItem);
            closeCircleDialog();
            setUserCoins();
        }
    }

}
