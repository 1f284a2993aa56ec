/*
 * Shows one course level's name and a line chart of its correct rates, one point per rate in list
 * order. getInstance packs the level code and rate list into the fragment arguments; onCreateView
 * unpacks them, inflates the layout and hands off to initView, which sets the level title and
 * calls initChart. initChart picks one of the two setData overloads depending on whether any rates
 * exist, then styles both axes, with the x range stretched to the rate count and the y range fixed
 * at 0 to 100. Touch, legend, description and the right axis are turned off, so the chart only
 * displays.
 */
package com.evredor.kid.fragments.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.evredor.kid.R;
import com.evredor.kid.bean.CurrentCourse;
import com.evredor.kid.fragments.BaseFragment;
import com.evredor.kid.offlinedownload.util.ListUtils;
import com.evredor.kid.utils.StringUtil;

import java.util.ArrayList;

public class CourseChartFragment extends BaseFragment{

    private TextView tvLevelName;
    private LineChart lcChart;
    /**
     * Level code read from the "courseCode" argument and passed to StringUtil.getLevel to build
     * the title.
     */
    private String level;
    /**
     * Rates read from the "data" argument; replaced by an empty list when that argument is absent,
     * so initChart can always take its size.
     */
    private ArrayList<CurrentCourse.Rates> rateList;

    /**
     * 获取实例
     * @param data 级别及正确率列表
     * @return CourseChartFragment
     */
    public static CourseChartFragment getInstance(CurrentCourse.CorrectRates data){
        // The keys written here must match the ones onCreateView reads back; the rates travel as a
        // parcelable list.
        Bundle bundle = new Bundle();
        bundle.putString("courseCode", data.getLevel_code());//级别
        bundle.putParcelableArrayList("data", data.getRates());//正确率列表
        CourseChartFragment fragment = new CourseChartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read again on every view creation, so a recreated view redraws from the
        // same bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            level = bundle.getString("courseCode");//级别
            rateList = bundle.getParcelableArrayList("data");//正确率列表
            if (rateList == null) rateList = new ArrayList<>();
        }

        // Inflated with no parent, so the root's layout attributes from the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.item_course_chart, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvLevelName = (TextView) view.findViewById(R.id.tv_level_name);
        lcChart = (LineChart) view.findViewById(R.id.lc_chart);

        tvLevelName.setText(StringUtil.getLevel(getContext(), level));//课程等级名称

        initChart();
    }

    /**
     * init chart
     */
    private void initChart() {
        // With no rates, a single placeholder point at x -1, y 0 is plotted; it lies left of the x
        // minimum of 1 set below, so the grid shows empty.
        if(ListUtils.isEmpty(rateList)){
            setData(1, 100);
        }else {
            setData();
        }

        XAxis x = lcChart.getXAxis();
        x.enableGridDashedLine(5f, 5f, 0f);

        int size = rateList.size();
        // Label count rule: up to 8 rates gives 7 labels, 9 to 12 gives size - 1, above 12 gives
        // size / 2 + 1. For example 5 rates give 7, 10 give 9, 20 give 11.
        x.setLabelCount(size > 8 ? size > 12 ? (size / 2 + 1) : (size - 1) : 7);//自动调整
        x.setAxisMinimum(1);//x轴最小值
        // The axis runs from 1 to at least 8, so a few points still spread over a fixed width; 20
        // rates stretch it to 20, matching the last entry's x.
        x.setAxisMaximum(size > 8 ? size : 8);
        x.setTextColor(0xffa0a0a0);//字体颜色
        x.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴显示在底部
        x.setAxisLineColor(0xffa0a0a0);//坐标轴颜色
        x.setTextSize(11f);//字体大小

        YAxis y = lcChart.getAxisLeft();
        y.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        y.enableGridDashedLine(5f, 5f, 0f);

        // The fixed 0 to 100 range matches the percent values that setData() caps at 100.
        y.setAxisMaximum(100);//y轴最大值
        y.setAxisMinimum(0);//y轴最小值

        y.setLabelCount(6);//坐标轴标签个数
        y.setTextColor(0xffa0a0a0);//字体颜色
        y.setAxisLineColor(0xffa0a0a0);
        y.setTextSize(11f);//字体大小
        lcChart.getAxisRight().setEnabled(false);//右边是否显示坐标轴
        lcChart.setTouchEnabled(false);//是否可以触摸

        Legend legend = lcChart.getLegend();
        legend.setEnabled(false);//是否显示图例


        // Started after data and axes are set, so the animation draws the final configuration.
        lcChart.animateX(500);//动画

        Description description = lcChart.getDescription();
        description.setEnabled(false);//是否描述
    }
    /**
     * 设置图表数据
     * @param count
     * @param range
     */
    private void setData(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();

        values.add(new Entry(-1, 0f));

        // If the chart already holds a data set, only its entries are swapped and both the data
        // and the chart are told to recompute; otherwise a new styled set is created and attached.
        if (lcChart.getData() != null &&
                lcChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lcChart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            lcChart.getData().notifyDataChanged();
            lcChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");

            set1.setColor(0xffffbe29);
            set1.setCircleColor(0xffffbe29);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);//是否填充
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setValueTextSize(0f);//点上显示的数字大小
            set1.setFillColor(0xffffbe29);//填充的颜色


            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            lcChart.setData(data);
        }
    }
    /**
     * 设置图表数据
     */
    private void setData() {
        ArrayList<Entry> values = new ArrayList<>();

        int count = 1;
        int value;
        // Entries are numbered from 1 in list order; each rate is scaled to percent and truncated,
        // so 0.857 becomes 85 and 1.2 becomes 120, which is then capped to 100.
        for (CurrentCourse.Rates data : rateList) {
            value = (int) (data.getCorrect_rate() * 100);
            values.add(new Entry(count++, value > 100 ? 100 : value));
        }


        // Same reuse-or-create step as the placeholder overload, with identical styling for a new
        // set.
        if (lcChart.getData() != null &&
                lcChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lcChart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            lcChart.getData().notifyDataChanged();
            lcChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "DataSet 1");

            set1.setColor(0xffffbe29);
            set1.setCircleColor(0xffffbe29);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);//是否填充
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setValueTextSize(0f);//点上显示的数字大小
            set1.setFillColor(0xffffbe29);//填充的颜色

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            lcChart.setData(data);
        }
    }
}
