/*
 * Reads test results from the fragment arguments and plots them as one red line chart, one point
 * per result in list order, with each point's X label being that result's creation date as
 * month/day. onCreate fills allResult, and onCreateView styles the chart and then builds its data.
 * setData refills the shared labels list, which the X-axis formatter reads back by point position.
 * The "index" argument picks the plot: 0 sums five subject percentages on a 0–500 scale, and any
 * other value plots one subject's percentage on a 0–100 scale.
 */
package com.evredor.kid.fragments.unitTest;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.evredor.kid.utils.MathUtil;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.UnitTest.GetResultWrapper;
import com.evredor.kid.Rest.Model.UnitTest.Result;
import com.evredor.kid.Rest.Model.UnitTest.UnitResultWrapper;
import com.evredor.kid.fragments.AbstractBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 表格显示历史记录界面
 */
public class ScoreTableHistoryFragment extends AbstractBaseFragment{

    private View view;
    /**
     * Holds the arguments read in onCreate, which requires them to be set, since it calls
     * getSerializable on the bundle directly.
     */
    private Bundle bundle = null;
    //点击的tab标签的tag
    private int index = 0;
    /**
     * Number of X slots: the axis is fixed to 0..count-1 and exactly this many labels are forced
     * onto it.
     */
    private static int count = 7;
    private UnitResultWrapper unitResult;
    private GetResultWrapper resultWrapper;
    private XAxis xAxis;
    private LineChart lvLineChart;
    /**
     * Results in plotting order; a result's position in this list becomes its X value.
     */
    private List<Result> allResult = new ArrayList<>();
    /**
     * Date labels parallel to allResult, so labels.get(i) names the point at x = i; written by
     * setData and read by the axis formatter.
     */
    private List<String> labels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // The "results" key holds the UnitResultWrapper and "unitResult" holds the
        // GetResultWrapper.
        unitResult = (UnitResultWrapper) bundle.getSerializable("results");
        resultWrapper = (GetResultWrapper) bundle.getSerializable("unitResult");
        index = bundle.getInt("index", 0);
        // When both wrappers are present only unitResult is used; when neither is, the list stays
        // empty and the chart gets no points.
        if(unitResult!=null){
            allResult.addAll(unitResult.getAllResult());
        }else if(resultWrapper != null){
            allResult.addAll(resultWrapper.getAllReslut());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_score_table, null);

        lvLineChart = (LineChart) view.findViewById(R.id.lc_lineChart);
        // Styling comes first so that the invalidate at the end of setData draws with the
        // configured axes and formatter.
        initLineChart();
        setData();
        return view;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化 LineChart 样式
     */
    private void initLineChart(){
        // background color
        lvLineChart.setDrawGridBackground(true);
        lvLineChart.setGridBackgroundColor(getResources().getColor(R.color.transparent));
        // no description text
        lvLineChart.getDescription().setEnabled(false);
        // With touch off the chart only displays; the drag and scale settings below concern touch
        // gestures.
        lvLineChart.setTouchEnabled(false);
        // enable dragging, disable scaling
        lvLineChart.setDragEnabled(true);
        lvLineChart.setScaleEnabled(false);
        lvLineChart.setPinchZoom(false);

        //X轴
        xAxis = lvLineChart.getXAxis();
        xAxis.setGridColor(Color.argb(255, 6, 105, 155));//辅助线颜色
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(Color.argb(255, 6, 105, 155));

        xAxis.removeAllLimitLines();
        // Forcing the count spaces labels evenly over 0..6, so one label falls on each integer X
        // value.
        xAxis.setLabelCount(count, true);
        //X坐标最小值
        xAxis.setAxisMinimum(0);
        //X坐标最大值
        xAxis.setAxisMaximum(count - 1);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncates the axis value to a list position, e.g. 2.0 gives labels.get(2); with
                // three results, slots 3 to 6 get an empty string.
                int index = (int) value;
                return index >= 0 && index < labels.size() ? labels.get(index) : "";
            }

            @Override
            public int getDecimalDigits() { return 0; }
        });

        // Y轴 start
        YAxis yAxis = lvLineChart.getAxisLeft();
        yAxis.removeAllLimitLines();
        // A total is five summed percentages, so its ceiling is 5 × 100 = 500; a single subject
        // tops out at 100.
        yAxis.setAxisMaximum(index == 0? 500f : 100f);
        yAxis.setDrawZeroLine(false);
        yAxis.setGridColor(Color.argb(255, 6, 105, 155));
        yAxis.setTextColor(getResources().getColor(R.color.learn_text));
        // Pins the Y axis floor to zero so scores are measured from the bottom of the chart.
        yAxis.setStartAtZero(true);
        // Y轴 end

        final YAxis rightAxis = lvLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        final Legend legend = lvLineChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * 通过Index设置表格数据
     */
    private void setData(){
        List<Entry> pointValues = new ArrayList<>();
        labels.clear();
        if(index == 0){//总分
            for (int i = 0; i< allResult.size(); i++) {
                Result result = allResult.get(i);
                // Integer arithmetic: each part truncates before adding, e.g. 7*100/9 gives 77 not
                // 77.8. A zero total counts as 0.
                float allScore = MathUtil.percentOf(result.getApply(), result.getApply_total())
                        + MathUtil.percentOf(result.getExpression(), result.getExpression_total())
                        + MathUtil.percentOf(result.getLogic(), result.getLogic_total())
                        + MathUtil.percentOf(result.getSentence(), result.getSentence_total())
                        + MathUtil.percentOf(result.getThinking(), result.getThinking_total());
                // X is the list position, not the date, so results are evenly spaced however far
                // apart their dates are.
                Entry pointValue = new Entry(i, allScore);
                pointValues.add(pointValue);

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                // created_on is taken as seconds and multiplied by 1000L in long arithmetic to get
                // milliseconds; the label uses the device's default time zone.
                String date = sdf.format(new Date(result.getCreated_on()*1000L));

                labels.add(date);
            }
        }else{//单项
            for (int i = 0; i< allResult.size(); i++) {
                Result result = allResult.get(i);
                int score = 0;
                int max = 0;
                // default shares the case 1 branch, so any unlisted nonzero index plots the
                // thinking score.
                switch (index){
                    case 1://简单思维
                    default:
                        score = result.getThinking();
                        max = result.getThinking_total();
                        break;
                    case 2://简单表达
                        score = result.getExpression();
                        max = result.getExpression_total();
                        break;
                    case 3://简单推理
                        score = result.getLogic();
                        max = result.getLogic_total();
                        break;
                    case 4://语文写作
                        score = result.getSentence();
                        max = result.getSentence_total();
                        break;
                    case 5://应用数学
                        score = result.getApply();
                        max = result.getApply_total();
                        break;
                }
                // Clamps the score so a single-subject point never exceeds 100 percent; a max of 0
                // gives 0.
                if(score >= max)
                    score = max;
                // Float division keeps the fraction, e.g. 7 of 9 gives 77.78, unlike the truncated
                // parts of the total.
                Entry pointValue = new Entry(i, max > 0 ? score*100.0f/max : 0);
                pointValues.add(pointValue);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                String date = sdf.format(new Date(result.getCreated_on()*1000L));
                labels.add(date);
            }
        }

        // One data set on the left axis; its label is empty because the legend is disabled.
        LineDataSet set1 = new LineDataSet(pointValues, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // A dash of 10 with a gap of 0 leaves no space between dashes, so the line appears solid.
        set1.enableDashedLine(10f, 0, 0);
        set1.setColor(Color.RED);
        set1.setLineWidth(1f);
        set1.setCircleColor(Color.RED);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setDrawCircles(true);
        set1.setDrawValues(false);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 0}, 0f));
        set1.setFormSize(15.f);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData lineData = new LineData(dataSets);
        lvLineChart.setData(lineData);
        // Forces a redraw with the new data.
        lvLineChart.invalidate();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onYesClickError() {
        super.onYesClickError();
    }
}
