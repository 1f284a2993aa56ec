/*
 * Time-range picker made of start-hour, start-minute, end-hour and end-minute wheels, with fixed
 * separator wheels between them. setPicker fills every wheel and selects the given values. getTime
 * joins the four selections into "h:m-h:m" text, and isTimeLegal checks that the start is not
 * after the end. setCyclic and both readers need setPicker to have run first, because it assigns
 * the wheels.
 */
package com.evredor.kid.view.datepicker.view;

import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.TimePickerView;
import com.evredor.kid.view.datepicker.adapter.ArrayWheelAdapter;
import com.evredor.kid.view.datepicker.adapter.NumericWheelAdapter;
import com.evredor.kid.view.datepicker.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WheelSlot {
    private View view;
    private WheelView wvHourStart, wvMinutStart, wvHourEnd, wvMinutEnd;

    private TimePickerView.Type type;
    public static DateFormat dateFormat = new SimpleDateFormat("hh:mm");

    /**
     * Keep the values last passed to setPicker; the getters read the wheels instead.
     */
    private int mHourStart, mMinutStart, mHourEnd, mMinutEnd;

    public WheelSlot(View view) {
        this.view = view;
        type = TimePickerView.Type.ALL;
        setView(view);
    }

    public WheelSlot(View view, TimePickerView.Type type) {
        this.view = view;
        this.type = type;
        setView(view);

    }

    /**
     * @Description: 设置时间段选择控件
     */
    public void setPicker(int hourStart, int minutStart, int hourEnd, int minutEnd) {
        mHourStart = hourStart;
        mMinutStart = minutStart;
        mHourEnd = hourEnd;
        mMinutEnd = minutEnd;

        view.getContext();

        // The layout ids year, month, day and hour hold the start hour, start minute, end hour and
        // end minute, in that order.
        wvHourStart = (WheelView) view.findViewById(R.id.year);
        // The adapter starts at 0, so each index equals the hour, and the raw hour can be passed
        // to setCurrentItem.
        wvHourStart.setAdapter(new NumericWheelAdapter(0, 23));//设置显示的数据
        //默认选中的数据
        wvHourStart.setCurrentItem(mHourStart);

        // One-item, non-cyclic wheels show the colons between hours and minutes.
        ArrayList<String> maohaoList = new ArrayList<>();
        maohaoList.add(":");

        WheelView wvTime1 = (WheelView) view.findViewById(R.id.wv_time1);
        wvTime1.setAdapter(new ArrayWheelAdapter<String>(maohaoList));//设置显示的数据
        wvTime1.setCyclic(false);
        wvTime1.setCurrentItem(0);

        WheelView wvTime2 = (WheelView) view.findViewById(R.id.wv_time2);
        wvTime2.setAdapter(new ArrayWheelAdapter<String>(maohaoList));//设置显示的数据
        wvTime2.setCyclic(false);
        wvTime2.setCurrentItem(0);

        // A single dash wheel sits between the start and end times.
        ArrayList<String> minusList = new ArrayList<>();
        minusList.add("－");

        WheelView wvMinus = (WheelView) view.findViewById(R.id.wv_minus);
        wvMinus.setAdapter(new ArrayWheelAdapter<String>(minusList));//设置显示的数据
        wvMinus.setCyclic(false);
        wvMinus.setCurrentItem(0);

        wvMinutStart = (WheelView) view.findViewById(R.id.month);
        wvMinutStart.setAdapter(new NumericWheelAdapter(0, 59));
        wvMinutStart.setCurrentItem(mMinutStart);

        wvHourEnd = (WheelView) view.findViewById(R.id.day);
        wvHourEnd.setAdapter(new NumericWheelAdapter(0, 23));
        wvHourEnd.setCurrentItem(mHourEnd);

        wvMinutEnd = (WheelView) view.findViewById(R.id.hour);
        wvMinutEnd.setAdapter(new NumericWheelAdapter(0, 59));
        wvMinutEnd.setCurrentItem(mMinutEnd);

        // Applied only to the four number wheels; the separator wheels keep their own size.
        int textSize = 20;
        wvHourEnd.setTextSize(textSize);
        wvMinutStart.setTextSize(textSize);
        wvHourStart.setTextSize(textSize);
        wvMinutEnd.setTextSize(textSize);

    }

    /**
     * Only the number wheels change; the separators stay non-cyclic.
     */
    public void setCyclic(boolean cyclic) {
        wvHourStart.setCyclic(cyclic);
        wvMinutStart.setCyclic(cyclic);
        wvHourEnd.setCyclic(cyclic);
        wvMinutEnd.setCyclic(cyclic);
    }

    public String getTime() {
        StringBuffer sb = new StringBuffer();
        // Indexes equal the values and are not zero-padded: 9:05 to 10:30 gives "9:5-10:30".
        sb.append(wvHourStart.getCurrentItem()).append(":")
                .append(wvMinutStart.getCurrentItem()).append("-")
                .append(wvHourEnd.getCurrentItem()).append(":")
                .append(wvMinutEnd.getCurrentItem());
        return sb.toString();
    }

    /**
     * Compares by hour first, then by minute when the hours match. 10:30 to 10:15 returns false,
     * and equal start and end times return true.
     */
    public boolean isTimeLegal(){
        int hourst =  wvHourStart.getCurrentItem();
        int minust =  wvMinutStart.getCurrentItem();
        int hourend =  wvHourEnd.getCurrentItem();
        int minutend =  wvMinutEnd.getCurrentItem();

        if(hourst > hourend){
            return false;
        }else if(hourst == hourend){
            if(minust > minutend){
                return false;
            }
        }
        return true;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
