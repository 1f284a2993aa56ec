/*
 * A year, month and day picker: three wheels backed by numeric adapters, where the day wheel is
 * rebuilt from the selected year and month whenever the year or month wheel settles. setRange must
 * be called before setTime, because setTime builds the year adapter from the stored range and
 * positions every wheel from the given date. Wheel indexes map to calendar fields by offset: year
 * index plus startYear, month index equal to the zero-based Calendar month, day index plus one.
 */
package com.evredor.kid.view.datepicker.view.birthday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.adapter.NumericWheelAdapter;
import com.evredor.kid.view.datepicker.lib.WheelView;
import com.evredor.kid.view.datepicker.listener.OnItemSelectedListener;
import com.evredor.kid.view.datepicker.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 生日选择器：年、月、日三个转轮，日的数量随年月变化
 */
public class TimePickerViewBirthday extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    public enum Type {
        YEAR_MONTH_DAY
    }

    private View btnSubmit, btnCancel;
    private WheelView wvYear, wvMonth, wvDay;
    private int startYear;
    private int endYear;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerViewBirthday(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----转轮
        wvYear = (WheelView) findViewById(R.id.year);
        wvMonth = (WheelView) findViewById(R.id.month);
        wvDay = (WheelView) findViewById(R.id.day);
        // Only the year and month wheels get this listener, since a change of either can change
        // how many days the month has.
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(listener);
        wvMonth.setOnItemSelectedListener(listener);
    }

    /**
     * 设置可以选择的年份范围
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * 设置选中时间
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        // With a null date the calendar keeps the current time; for a range 1950..2020 and the
        // year 1990 the index is 40.
        wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        // Calendar.MONTH is zero-based, so March is 2, which is the index of value 3 in the 1..12
        // adapter.
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // Days are rebuilt before the day is selected, so the day adapter matches the chosen year
        // and month.
        updateDays();
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * 按选中的年月设置当月天数，超出时选中最后一天
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes every field first, so only year, month and day 1 are set; for 2016 and
        // month index 1 this is February, and getActualMaximum gives 29.
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setAdapter(new NumericWheelAdapter(1, days));
        // Keeps the day index inside the new adapter: going from the 31st of January to February
        // 2015 moves it from 30 to 27, the 28th.
        if (wvDay.getCurrentItem() > days - 1) {
            wvDay.setCurrentItem(days - 1);
        }
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (timeSelectListener != null) {
                int year = startYear + wvYear.getCurrentItem();
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // The day index is zero-based, so index 0 is the 1st; the time fields stay zero
                // after clear().
                calendar.set(year, wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
                timeSelectListener.onTimeSelect(calendar.getTime(), year);
            }
            dismiss();
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, int year);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
