/*
 * Shows a child's report for one test unit: a total score with a donut gauge, a five-axis radar
 * chart, a ranking and six tabbed score pages. onCreate picks one of two paths from the intent
 * extras. With a theme code it fetches a stored result from the server. Otherwise it shows
 * just-finished scores passed in the extras and posts them; if that succeeds and a local
 * ExamResult row exists, it marks the row done and then takes the fetch path. Both paths fill the
 * shared score fields, grades and sum, and end in initAdapter, so the tab fragments get whichever
 * result objects have arrived by then.
 */
package com.evredor.kid.activity.unit;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.evredor.kid.utils.MathUtil;
import com.evredor.kid.DB.Mapping.Unit.ExamResult;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.DB.Mapping.UsersDevice;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.UnitTest.GetResult;
import com.evredor.kid.Rest.Model.UnitTest.GetResultWrapper;
import com.evredor.kid.Rest.Model.UnitTest.Result;
import com.evredor.kid.Rest.Model.UnitTest.UnitResultWrapper;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.bean.event.MusicStopEvent;
import com.evredor.kid.bean.event.UpdateChapterList;
import com.evredor.kid.fragments.unitTest.ScoreTableHistoryFragment;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.ImageToast;
import com.evredor.kid.view.PentagoneView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
    Unit 报告页面界面
 */
public class UnitResultActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvUnitID, tvAllPeople, tvPaiming, tvRanking, tvType, tvLevel, tvTitle, tvScores, tvSuggest;
    private TextView tvUnit; // 单元名
    /**
     * Radar chart fed from grades.
     */
    private PentagoneView pentagoneView;
    /**
     * Shown only when the system language is not "zh".
     */
    private View msEnglish;
    private DonutProgress donutProgress;

    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;

    private ImageView ivLeft; // 标题栏左Icon
    /**
     * Unit code from the extras; uploadResult reads its third and fourth dash-separated parts.
     */
    private String unit_code;

    //四上一总的最大值
    private int expression_total = 0;
    private int apply_total = 0;
    private int thinking_total = 0;
    private int sentence_total = 0;
    private int logic_total = 0;
    //四上一总的实际数据
    private int express = 0;
    private int apply = 0;
    private int thinking = 0;
    private int sentence = 0;
    private int logic = 0;
    /**
     * Radar values in the order thinking, logic, apply, sentence, express; each is a score divided
     * by 20.
     */
    private float[] grades = new float[5]; // 雷达图数据
    /**
     * Intent extras, kept because uploadResult reads the scores from them after onCreate.
     */
    private Bundle bundle;

    private String user_id = "";
    private String verify = "";
    private String device_id = "";

    /**
     * Sum of the five scores; the gauge shows sum/5 and the first tab's label shows sum.
     */
    private int sum = 0;

    /**
     * Set by a successful post in uploadResult and handed to the tab fragments under "results".
     */
    private UnitResultWrapper unitData = null;
    private String themeCode = ""; // 从主题列表点进来传进的unitCode
    private GetResult getResult = null; // 服务器返回的结果数据
    private List<Result> resultList = new ArrayList<>();
    private String groupid = "";
    /**
     * Set by a fetch that returns data and handed to the tab fragments under "unitResult".
     */
    private GetResultWrapper resultWrapper; //结果的解析类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_result);

        // getExtras() returns null when the intent has no extras, so the reads below need extras
        // to be present.
        bundle = getIntent().getExtras();
        unit_code = bundle.getString("unit_code", "");

        themeCode = bundle.getString("theme_code", "");
        groupid = bundle.getString("group_id", "");
        initView();
        // initView must run first, because initData attaches its listener to the ViewPager that
        // initView looks up.
        initData();

        // Registered after the views exist, so main-thread events never reach views that are not
        // set up.
        EventBus.getDefault().register(this);

        // A theme code means an existing report is opened. Without one, the scores come from a
        // test that was just finished.
        if (!TextUtils.isEmpty(themeCode)) {
            // 如果可以读到themeCode就去拿数据
            get_unit_result(themeCode);
        } else {
            // 刚做完题的数据
            uploadResult();
        }
        // Records this screen's page code, PAGE_NAME, as the current page.
        KuyuApplication.curPageName = PAGE_NAME;
    }

    public static final String PAGE_NAME = "C26";

    private void initView() {

        tvUnitID = (TextView) findViewById(R.id.tv_unit_name);
        tvUnitID.setText(unit_code);
        pentagoneView = (PentagoneView) findViewById(R.id.pentagoneView);
        msEnglish = findViewById(R.id.ms_english);
        String lang = SysUtils.getLang();
        if ("zh".equals(lang)) {
            msEnglish.setVisibility(View.GONE);
        } else {
            msEnglish.setVisibility(View.VISIBLE);
        }

        tvAllPeople = (TextView) findViewById(R.id.tv_allpeople);
        tvPaiming = (TextView) findViewById(R.id.tv_paihang);
        tvRanking = (TextView) findViewById(R.id.tv_ranking);
        tvScores = (TextView) findViewById(R.id.tv_scores);
        tvSuggest = (TextView) findViewById(R.id.tv_suggest);
        tvType = (TextView) findViewById(R.id.tv_type);

        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        //设置旋转起始角度
        donutProgress.setRotation(-90);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        // 标题栏
        ivLeft = (ImageView) findViewById(R.id.img_back);
        ivLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_lable);
        tvTitle.setText(R.string.my_report);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the Umeng analytics SDK can track this screen's session.
        MobclickAgent.onResume(UnitResultActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(UnitResultActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStopEvent event) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Wrapped in try so a failed unregister only logs a stack trace while the activity is
            // torn down.
            EventBus.getDefault().unregister(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Credentials sent with both server calls; they are read here before either request is
        // made.
        User user = KuyuApplication.getUser_2();
        user_id = user.getUserId();
        verify = user.getVerify();
        device_id = user.getDeviceid();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Positions 0 to 5 follow the tab order built in initAdapter. Because this runs in
                // onPageScrolled, the label follows the left-hand page while the user drags
                // between tabs.
                if (position == 0) {
                    // The total tab also shows sum, so it shows 0 until a score path has set sum.
                    tvType.setText(String.format(getString(R.string.total_score_xx), "" + sum));
                } else if (position == 1) {
                    tvType.setText(R.string.native_think);
                } else if (position == 2) {
                    tvType.setText(R.string.language_expression);
                } else if (position == 3) {
                    tvType.setText(R.string.language_logic);
                } else if (position == 4) {
                    tvType.setText(R.string.sentence_comprehension);
                } else if (position == 5) {
                    tvType.setText(R.string.comprehensive);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Bundle getBundle(int index) {
        // Builds a new Bundle for every tab. Each result object is added only once it exists, so a
        // fragment built before a response gets just "index".
        Bundle bundle = new Bundle();
        if(unitData!=null){
            bundle.putSerializable("results",unitData);
        }

        if(resultWrapper!=null){//添加解析类
            bundle.putSerializable("unitResult",resultWrapper);
        }

        bundle.putInt("index", index);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void uploadResult() {
        // Needs at least four dash-separated parts. Index 2 goes to the unit label and index 3 to
        // the level label; fewer parts throw ArrayIndexOutOfBoundsException.
        String[] str = unit_code.split("-");
        tvUnit.setText(str[2]);
        tvLevel.setText(str[3]);

        expression_total = bundle.getInt("expression_total", 0);
        apply_total = bundle.getInt("apply_total", 0);
        thinking_total = bundle.getInt("thinking_total", 0);
        sentence_total = bundle.getInt("sentence_total", 0);
        logic_total = bundle.getInt("logic_total", 0);

        express = bundle.getInt("languageExpress", 0);
        logic = bundle.getInt("languageLogic", 0);
        sentence = bundle.getInt("sentenceUndstandSum", 0);
        thinking = bundle.getInt("nativaThinks", 0);
        apply = bundle.getInt("zonghe", 0);
        // Each grade is the score divided by 20. For example, a thinking score of 80 gives a grade
        // of 4.0, and 100 gives 5.0.
        grades[0] = (float)(thinking/20.0);
        grades[1] = (float)(logic/20.0);
        grades[2] = (float)(apply/20.0);
        grades[3] = (float)(sentence/20.0);
        grades[4] = (float)(express/20.0);

        // Example: 80 + 70 + 90 + 60 + 100 gives a sum of 400. Integer division then sets the
        // gauge to 80, while the label shows 400.
        sum = express + logic + sentence + thinking + apply;
        donutProgress.setProgress(sum/5);
        tvScores.setText("" + sum);
        pentagoneView.setGrades(grades);

        // Sends both the earned scores and their maximums. The screen already shows local values
        // before the response arrives.
        RestClient.getApiService().post_unit_test_result(device_id, verify, user_id, unit_code, express, apply, thinking, sentence, logic, expression_total, apply_total, thinking_total, sentence_total, logic_total, new Callback<UnitResultWrapper>() {
            @Override
            public void success(UnitResultWrapper result, Response response) {
                if (result != null) {
                    unitData = result;

                    // Looks for this user's stored exam row for the unit. Only the first match is
                    // changed.
                    List<ExamResult> results = ExamResult.find(ExamResult.class, "userid = ?  and unitcode =?", user_id, unit_code);
                    if(results != null && results.size() > 0){
                        ExamResult examResult = results.get(0);
                        examResult.setHasdone(true);
                        examResult.save();
                        // Marks the unit done and tells chapter lists to refresh, then reloads the
                        // report through the fetch path so ranking and tabs come from the stored
                        // result.
                        EventBus.getDefault().post(new UpdateChapterList(UpdateChapterList.UPDATE_LIST));
                        themeCode = examResult.getUnitcode();
                        get_unit_result(themeCode);
                    } else {
                        // 设置超过了多少人
                        try {
                            // Beat percentage is ranking*100/all_num in integer math. For example,
                            // ranking 30 of 120 gives 25%. If all_num is 0 the division throws,
                            // and the empty catch leaves the text unchanged.
                            tvPaiming.setText(String.format(getString(R.string.you_beats_xx), (result.getUnitResult().getRanking()*100/result.getUnitResult().getAll_num())+"%"));
                        }catch (Exception e) {}

                        int ranking = result.getUnitResult().getRanking();
                        String lang = SysUtils.getLang();
                        // For Chinese, only the number is shown beside the tvRanking label. Other
                        // languages show "Rank N" and hide that label.
                        if ("zh".equals(lang)) {
                            tvAllPeople.setText("" + ranking);
                            tvRanking.setVisibility(View.VISIBLE);
                        } else {
                            tvAllPeople.setText("Rank " + ranking);
                            tvRanking.setVisibility(View.GONE);
                        }


                        UsersDevice usersDevice  = UsersDevice.find(UsersDevice.class, "device = ?", device_id).get(0);
                        // Built after unitData is set, so every tab bundle carries "results".
                        initAdapter();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println(error.getLocalizedMessage());
                // Skipped while the activity is finishing, so no toast or adapter work is done for
                // a screen that is closing. Otherwise the tabs are still built, with whatever data
                // is present.
                if(!isFinishing()){
                    ImageToast.falseToast(getString(R.string.outtime_request));
                    initAdapter();
                }
            }
        });
    }

    private void initAdapter() {
        // Each call creates a new adapter, so the tabs pick up the current unitData and
        // resultWrapper through getBundle. All six tabs use ScoreTableHistoryFragment and differ
        // only by index.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(getApplicationContext())
                        .add(R.string.total_score, ScoreTableHistoryFragment.class, getBundle(0))/*总得分*/
                        .add(R.string.native_think, ScoreTableHistoryFragment.class, getBundle(1))/*本土思维*/
                        .add(R.string.language_expression, ScoreTableHistoryFragment.class, getBundle(2))/*语言表达*/
                        .add(R.string.language_logic, ScoreTableHistoryFragment.class, getBundle(3))/*语言逻辑*/
                        .add(R.string.sentence_comprehension, ScoreTableHistoryFragment.class, getBundle(4))/*句子理解*/
                        .add(R.string.comprehensive, ScoreTableHistoryFragment.class, getBundle(5))/*综合应用*/
                        .create());

        viewPager.setAdapter(adapter);
        // Connects the tab strip to the pager only after the adapter is set.
        viewPagerTab.setViewPager(viewPager);
    }

    private void get_unit_result(String themeCode) {
        // Fills the unit and level labels from the theme code, not from unit_code.
        tvUnit.setText(StringUtil.getLevel(this, themeCode));
        tvLevel.setText(StringUtil.getTestUnit(this, themeCode));

        RestClient.getApiService().get_unit_result(device_id, verify, user_id, themeCode, new Callback<GetResultWrapper>() {
            @Override
            public void success(GetResultWrapper result, Response response) {
                // 无数据的时候 getResult为null 不能调用getResult的方法
                if (result.getGetResult() == null) {
                    // With no result body, the tabs are built from whatever getBundle holds, which
                    // is no result objects on the direct path.
                    initAdapter();
                } else {
                    resultWrapper = result;
                    getResult = result.getGetResult();
                    // Stored in resultList, which is not read again in this class.
                    resultList = result.getAllReslut();
                    // 设置排名 和 设置超过了多少人
                    int ranking = getResult.getRanking();
                    String lang = SysUtils.getLang();
                    if ("zh".equals(lang)) {
                        tvAllPeople.setText("" + ranking);
                        tvRanking.setVisibility(View.VISIBLE);
                    } else {
                        tvAllPeople.setText("Rank " + ranking);
                        tvRanking.setVisibility(View.GONE);
                    }

                    // 设置超过了多少人
                    try {
                        // Same formula as in uploadResult: ranking*100/all_num with integer
                        // division, with the same empty catch for a zero all_num.
                        tvPaiming.setText(String.format(getString(R.string.you_beats_xx),(getResult.getRanking()*100/getResult.getAll_num())+"%"));
                    }catch (Exception e) {}

                    UsersDevice usersDevice  = UsersDevice.find(UsersDevice.class, "device = ?", device_id).get(0);

                    // The maximums are replaced by the server's values before the scores are
                    // clamped against them.
                    expression_total =  getResult.getExpression_total();
                    apply_total =  getResult.getApply_total();
                    thinking_total = getResult.getThinking_total();
                    sentence_total = getResult.getSentence_total();
                    logic_total =  getResult.getLogic_total();

                    express = getResult.getExpression();
                    // Caps each score at its maximum. For example, an expression score of 12 with
                    // a total of 10 becomes 10.
                    if(express>=expression_total) express = expression_total;

                    logic = getResult.getLogic();
                    if(logic>=logic_total) logic = logic_total;

                    sentence = getResult.getSentence();
                    if(sentence>=sentence_total) sentence = sentence_total;

                    thinking = getResult.getThinking();
                    if(thinking>=thinking_total) thinking = thinking_total;

                    apply = getResult.getApply();
                    if(apply>=apply_total) apply = apply_total;

                    // Rescales each capped score against its maximum with MathUtil.percentOf
                    // before grades, sum and the gauge are computed.
                    express = MathUtil.percentOf(express, expression_total);
                    logic = MathUtil.percentOf(logic, logic_total);
                    sentence = MathUtil.percentOf(sentence, sentence_total);
                    thinking = MathUtil.percentOf(thinking, thinking_total);
                    apply = MathUtil.percentOf(apply, apply_total);

                    // Same divide-by-20 mapping and sum/5 gauge as the upload path, now applied to
                    // the rescaled values.
                    grades[0] = (float)(thinking/20.0);
                    grades[1] = (float)(logic/20.0);
                    grades[2] = (float)(apply/20.0);
                    grades[3] = (float)(sentence/20.0);
                    grades[4] = (float)(express/20.0);

                    sum = express + logic + sentence + thinking + apply;
                    donutProgress.setProgress(sum/5);
                    tvScores.setText(""+sum);
                    pentagoneView.setGrades(grades);

                    // Built after resultWrapper is set, so every tab bundle carries "unitResult".
                    initAdapter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a request failure the tabs are still built, unless the activity is already
                // finishing.
                if(!isFinishing()){
                    ImageToast.falseToast(getString(R.string.outtime_request));
                    initAdapter();
                }
            }
        });
    }
}
