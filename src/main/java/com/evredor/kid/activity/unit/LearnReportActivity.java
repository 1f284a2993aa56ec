/*
 * Shows the report after finishing a lesson part. It covers accuracy, coins, time, max combo, a
 * performance rating, a global rank and defeat percentage, a per-activity list and a line chart of
 * correct rates. initData reads the intent extras, and initView fills the list with local
 * placeholder entries and configures the chart. The server result is then either taken from the
 * "data" extra or fetched with learnOver. formateData overwrites the placeholders with server
 * entries and draws the chart through setData. initView must run before formateData, because
 * setData relies on the xAxis that initLineChart assigns.
 */
package com.evredor.kid.activity.unit;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.BaseActivity;
import com.evredor.kid.adapter.LearnReportAdapter;
import com.evredor.kid.bean.LearnOver;
import com.evredor.kid.bean.LessionResultBean;
import com.evredor.kid.bean.PartStateBean;
import com.evredor.kid.bean.RankBean;
import com.evredor.kid.bean.ResultBean;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.RatingUtils;
import com.evredor.kid.utils.StringUtil;
import com.evredor.kid.utils.SysUtils;
import com.evredor.kid.view.SimpleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LearnReportActivity extends BaseActivity implements View.OnClickListener {
    public final static String PAGE_NAME = "C22";

    private TextView tvCurve;//技能曲线
    private LineChart lineChart;
    private TextView tvAccuracy;//正确率
    private TextView tvCoin;//获得金币
    private TextView tvTime;//总时长
    private TextView tvMaxclick;
    private TextView tvPerformance;//表现评价
    private TextView tvDefeat;//击败全球百分之...
    private SimpleRatingBar ratingbar;
    private TextView tvRank;//排名
    private TextView tvRanking;//第xx名
    private TextView tvCourseName;
    private RecyclerView recyclerView;
    private LearnReportAdapter adapter;
    private TextView tvCourse;

    private User user;
    private String[] names;

    private String[] labels;

    /**
     * Keyed by activity code and shared with LearnReportAdapter, so entries put here show up after
     * notifyDataSetChanged.
     */
    private Map<String, LessionResultBean> map = new HashMap<>();

    private String partId;//part编码
    private String course_code;
    private String courseName;//课程名
    private int rightRate;//正确率

    private ResultBean result;
    private String baseCode;
    private int learnTime;//学习总时长
    private int getCoins;//获得金币
    private int maxClick;//最大连击数
    private XAxis xAxis;
    /**
     * Indexed by star level minus one in initLevelTips; the five entries cover levels 1 to 5.
     */
    private @StringRes int[] performance = new int[]{R.string.try_again,R.string.not_bad,R.string.well_done,R.string.almost_perfect,R.string.perfect};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_report);
        // initData must come first, because initView uses partId, baseCode, courseName and the
        // counters it reads.
        initData();
        initView();
        // When no result came with the intent, the server is asked for one; otherwise it is
        // rendered right away.
        if (result == null) {
            getData();
        } else {
            formateData(result);
        }

        KuyuApplication.curPageName = PAGE_NAME;
    }

    private void initData() {
        names = new String[]{getString(R.string.listening), getString(R.string.speaking),
                getString(R.string.reading), getString(R.string.writing),
                getString(R.string.grammar), getString(R.string.listening_and_speaking)};

        partId = getIntent().getStringExtra("partId");
        // Drops the last character of partId. For a partId of "P1A3", baseCode is "P1A", and
        // getLocalData builds the keys "P1A1" to "P1A6".
        baseCode = partId.substring(0, partId.length() - 1);

        learnTime = getIntent().getIntExtra("learnTime", 0);
        getCoins = getIntent().getIntExtra("getCoins", 0);
        maxClick = getIntent().getIntExtra("maxClick", 0);
        course_code = getIntent().getStringExtra("courseCode");
        courseName = getIntent().getStringExtra("courseName");
        rightRate = getIntent().getIntExtra("rightRate", 0);

        user = KuyuApplication.getUser_2();

        result = getIntent().getParcelableExtra("data");
    }

    private void initView() {
        tvPerformance = (TextView) findViewById(R.id.tv_performance);

        View imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvCurve = (TextView) findViewById(R.id.tv_curve);
        lineChart = (LineChart) findViewById(R.id.lineChart);
        tvAccuracy = (TextView) findViewById(R.id.tv_accuracy_value);
        tvCoin = (TextView) findViewById(R.id.tv_coin_value);
        tvTime = (TextView) findViewById(R.id.tv_time_value);
        tvMaxclick = (TextView) findViewById(R.id.tv_max_value);
        tvCourseName = (TextView) findViewById(R.id.tv_course_name_text);
        String course_name = getString(StringUtil.getLanguage(courseName));
        tvCourseName.setText(String.format(getString(R.string.talkmat_book), course_name));
        tvCourse = (TextView) findViewById(R.id.tv_course_name);
        tvCourse.setText(StringUtil.formatLesson(this, partId));
        tvDefeat = (TextView) findViewById(R.id.tv_defeat);
        tvDefeat.setText(String.format(getString(R.string.defeat_other), "  "));
        tvRank = (TextView) findViewById(R.id.tv_rank_really);
        tvRanking = (TextView) findViewById(R.id.tv_ranking);
        ratingbar = (SimpleRatingBar) findViewById(R.id.rb_rating);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_oneup);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LearnReportAdapter(this, map, names, baseCode);
        recyclerView.setAdapter(adapter);
        // For a part ending in "A0" the intent's own counters are shown. For other parts these
        // fields are filled later from the server's "A0" entry in formateData. For example,
        // learnTime 125 gives 2 minutes and 5 seconds, shown as "02:05".
        if (partId.endsWith("A0")) {
            int min = learnTime / 60;
            int second = learnTime % 60;
            tvTime.setText(String.format("%02d:%02d", min,second));
            tvCoin.setText(String.valueOf(getCoins));
            tvMaxclick.setText(String.valueOf(maxClick));
        }
        // Seeds the adapter map before any server data, then sets up the chart so that setData can
        // use xAxis.
        getLocalData();
        initLineChart();
    }

    private void getData() {
        RestClient.getApiService().learnOver(user.getDeviceid(), user.getVerify(), user.getUserId(), partId, new retrofit.Callback<LearnOver>() {
            @Override
            public void success(@Nullable LearnOver learnOver, Response response) {
                // Ignores late replies after the screen is closing, and ignores empty bodies.
                if (isFinishing() || learnOver == null) return;
                result = learnOver.getResult();
                formateData(result);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    private void formateData(ResultBean result) {
        tvCurve.setVisibility(View.VISIBLE);
        lineChart.setVisibility(View.VISIBLE);
        if (result != null) {
            PartStateBean partInfo = result.getPart_state();
            if (partInfo != null) {
                // The defeat rate is a fraction scaled to a whole percent by truncation: 0.873
                // becomes 87, shown as "87%".
                tvDefeat.setText(String.format(getString(R.string.defeat_other), (int) (partInfo.getDefeat_rate() * 100.0) + "%"));

                int rank = partInfo.getGlobal_rank();
                // With a Chinese system language only the number is shown and tvRanking supplies
                // the surrounding text; with other languages "Rank N" is shown and tvRanking is
                // hidden.
                if ("zh".equals(SysUtils.getLang())) {
                    tvRank.setText(rank + "");
                    tvRanking.setVisibility(View.VISIBLE);
                } else {
                    tvRank.setText("Rank " + rank);
                    tvRanking.setVisibility(View.GONE);
                }
                tvAccuracy.setText(rightRate + "%");
                initLevelTips(partInfo.getStar());
                // The accuracy comes from the intent's rightRate, not from the server; 85 is
                // passed on as 0.85.
                ratingbar.setRating(RatingUtils.getRating((float) rightRate / 100));
            }
            List<LessionResultBean> list = result.getLession_result();
            if (ListUtils.isNotEmpty(list)) {
                for (LessionResultBean bean : list) {
                    // The "A0" entry never goes into the list. It only supplies coins, time and
                    // max combo, and only when the current part is not itself "A0".
                    if (bean.getActivity_code().endsWith("A0")) {
                        if (!partId.endsWith("A0")) {
                            tvCoin.setText(bean.getCoins() + "");
                            int min = bean.getLearn_time() / 60;
                            int second = bean.getLearn_time() % 60;
                            tvTime.setText(String.format("%02d:%02d", min, second));
                            tvMaxclick.setText(bean.getCorrect_hits() + "");
                        }
                        continue;
                    }
                    // The current part's server entry and any "A8" entries are skipped. The
                    // current part therefore keeps the locally built values from getLocalData, and
                    // other codes overwrite their zero placeholders.
                    if (partId.equals(bean.getActivity_code()) || bean.getActivity_code().endsWith("A8")) continue;
                    map.put(bean.getActivity_code(), bean);
                }
                adapter.notifyDataSetChanged();
            }

            // Copied into a new list, so removing and adding entries does not touch the result's
            // own list.
            List<RankBean> rankList = new ArrayList<RankBean>();
            if (result.getRank() != null) {
                rankList.addAll(result.getRank());
            }
            // Removes only the first entry for the current part; the break also ends the loop
            // right after the removal.
            for (RankBean bean : rankList) {
                if (partId.equals(bean.getActivity_code())) {
                    rankList.remove(bean);
                    break;
                }
            }
            // Appends the current part with the intent's accuracy, so it is always the last point
            // on the chart.
            RankBean rankBean = new RankBean();
            rankBean.setActivity_code(partId);
            rankBean.setCorrect_rate((float) rightRate / 100);
            rankList.add(rankBean);
            // Seven is the number of points kept visible along the x-axis.
            setData(7, rankList);
        }
    }

    private void getLocalData() {

        // Builds six entries, suffixes 1 to 6. Only the key equal to partId gets the intent's
        // coins, time and hits; the rest are zero. An "A0" part never matches, so all six stay at
        // zero.
        for (int i = 1; i < 7; i++) {
            String key = baseCode + i;
            LessionResultBean bean = new LessionResultBean();
            if (key.equals(partId)) {
                bean.setCoins(getCoins);
                bean.setLearn_time(learnTime);
                bean.setCorrect_hits(maxClick);
            } else {
                bean.setCoins(0);
                bean.setLearn_time(0);
                bean.setCorrect_hits(0);
            }
            map.put(key, bean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void initLineChart() {
        lineChart.setDrawGridBackground(true);
        lineChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        // no description text
        lineChart.getDescription().setEnabled(false);

        // disable touch gestures
        lineChart.setTouchEnabled(false);

        // enable dragging, disable scaling
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);

        xAxis = lineChart.getXAxis();
        xAxis.setGridColor(Color.argb(255, 6, 105, 155));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(Color.argb(255, 6, 105, 155));
        xAxis.removeAllLimitLines();
        // Fixes the axis at 0 to 6 with seven forced labels, one per possible point before any
        // data arrives; setData may later move this range.
        xAxis.setAxisMaximum(6);
        xAxis.setLabelCount(7, true);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // With the axis from 0 to 100 and six forced labels, the gridlines fall every 20 percent.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setGridColor(Color.argb(255, 6, 105, 155));
        leftAxis.setTextColor(getResources().getColor(R.color.learn_text));
        leftAxis.setLabelCount(6, true);
        leftAxis.setStartAtZero(true);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        lineChart.animateX(2500);
        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);
    }

    private void setData(int count, List<RankBean> rank) {
        // Labels line up with entry indexes, so the formatter can map x value i back to rank entry
        // i.
        labels = new String[rank.size()];
        for (int i = 0; i < rank.size(); i++) {
            String labelStr = StringUtil.formatLessonEn(this, rank.get(i).getActivity_code());
            labels[i] = labelStr;
        }
        xAxis.setValueFormatter(new MyXAxisValueFormatter(labels));

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < rank.size(); i++) {
            // Correct rates are fractions, scaled to match the 0 to 100 y-axis.
            float val = (float) (rank.get(i).getCorrect_rate() * 100.0);
            values.add(new Entry(i, val));
        }

        LineDataSet set1;

        // If the chart already has a dataset, only its values are replaced; the axis range set in
        // the other branch is not recomputed.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "");
            // A zero gap length makes the dashed setting draw a continuous line.
            set1.enableDashedLine(10f, 0f, 0f);
            set1.setColor(Color.RED);
            set1.setLineWidth(1f);
            set1.setCircleColor(Color.RED);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setDrawCircles(true);
            set1.setDrawValues(false);
            set1.setDrawFilled(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 0f}, 0f));
            set1.setFormSize(15.f);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            xAxis = lineChart.getXAxis();
            int max = 0;
            // Shows the last count positions. With 4 entries, max is 7 and the axis spans 0 to 6.
            // With 9 entries, max is 9 and it spans 2 to 8, hiding the two oldest points.
            if (rank.size() < count) {
                max = count;
            } else {
                max = rank.size();
            }
            xAxis.setAxisMinimum(max - count);
            xAxis.setAxisMaximum(max - 1);
            // set data
            lineChart.setData(data);
            lineChart.invalidate();

        }
    }

    class MyXAxisValueFormatter implements IAxisValueFormatter {

        private String[] mValues;

        public MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Positions outside the label array, such as -1 or the empty slots when fewer than
            // seven points exist, get an empty label instead of throwing.
            return value >= 0 && value < mValues.length ? mValues[((int) value)] : "";
        }

        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * Maps the part suffix to a number: "A1" to "A5" give 1 to 5, and any other ending, "A0"
     * included, gives 6.
     */
    public int getEnd(String partId) {
        int end;
        if (partId.endsWith("A1")) {
            end = 1;
        } else if (partId.endsWith("A2")) {
            end = 2;
        } else if (partId.endsWith("A3")) {
            end = 3;
        } else if (partId.endsWith("A4")) {
            end = 4;
        } else if (partId.endsWith("A5")) {
            end = 5;
        } else {
            end = 6;
        }
        return end;
    }

    private void initLevelTips(int level) {
        // Star levels outside 1 to 5 leave the performance text unchanged rather than indexing
        // past the array.
        if (level > 0 && level < 6) {
            tvPerformance.setText(performance[level - 1]);
        }
    }
}
