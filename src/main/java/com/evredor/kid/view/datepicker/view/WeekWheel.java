/*
 * Two-wheel picker for a day within the next three weeks and a half-hour time slot. The
 * constructor builds three parallel date lists and two time lists. setPicker attaches them to the
 * wheels and installs a listener that swaps the time list when the day changes between today and a
 * later day. getTime joins the chosen day and slot and parses the result into a timestamp in
 * seconds. setPicker must run before setCyclic or getTime, because it is what assigns the wheels.
 */
package com.evredor.kid.view.datepicker.view;

import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.TimePickerView;
import com.evredor.kid.view.datepicker.adapter.ArrayWheelAdapter;
import com.evredor.kid.view.datepicker.lib.WheelView;
import com.evredor.kid.view.datepicker.listener.OnItemSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekWheel {
    private WheelView wvDate, wvTime;

    /**
     * Display labels for the date wheel; it has the same index as timeList.
     */
    private ArrayList<String> dateLists = new ArrayList<>();
    /**
     * Today's remaining half-hour slots, starting at the next half-hour boundary after the given
     * time.
     */
    private ArrayList<String> todayLists = new ArrayList<>();
    /**
     * All 48 slots of a full day, from 00:00 to 23:30.
     */
    private ArrayList<String> afterLists = new ArrayList<>();

    //0星期日...6星期六
    private String[] weekDays = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
    private View view;
    private int hour;
    private int minute;
    /**
     * Unpadded year-month-day strings, one per entry in dateLists, which getTime parses.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * 0 while the time wheel shows todayLists, and 1 while it shows afterLists.
     */
    private int lastSelected = 0;

    public WeekWheel(View view) {
        this.view = view;
        setView(view);
    }

    public WeekWheel(View view, TimePickerView.Type type, Date date) {
        this.view = view;
        setView(view);

        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        for (int i = 0; i < 21; i++) {

            // The first pass adds nothing, so the 21 entries run from the given day through the 20
            // days after it.
            calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);

            // DAY_OF_WEEK counts from Sunday as 1, so subtracting 1 indexes weekDays, which starts
            // at Sunday.
            dateLists.add(insertZero(calendar.get(Calendar.MONTH) + 1) + "月" + insertZero(calendar.get(Calendar.DAY_OF_MONTH)) + "日" + " " + weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

            timeList.add(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Adding days to the calendar leaves the time of day unchanged, so this is still the time
        // of the given date.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Rounds up to the next half hour. 14:10 becomes 14:30, and 14:40 becomes 15:00 with the
        // 14:30 slot skipped. From 23:30 onward the hour becomes 24 and todayLists stays empty.
        if (minute >= 30) {
            hour = hour + 1;
            minute = 0;
        } else {
            minute = 30;
        }
        for (int i = hour; i < 24; i++) {
            if (i == hour) {
                if (minute == 0) {
                    todayLists.add(insertZero(i) + ":00");
                }
                todayLists.add(insertZero(i) + ":30");
            } else {
                todayLists.add(insertZero(i) + ":00");
                todayLists.add(insertZero(i) + ":30");
            }
        }

        for (int i = 0; i < 24; i++) {
            afterLists.add(insertZero(i) + ":00");
            afterLists.add(insertZero(i) + ":30");
        }

    }

    /**
     * The date wheel starts on today, so the time wheel starts with today's shorter list.
     */
    public void setPicker() {
        wvDate = (WheelView) view.findViewById(R.id.option1);
        wvDate.setAdapter(new ArrayWheelAdapter<>(dateLists));//设置日期
        wvDate.setCurrentItem(0);

        wvTime = (WheelView) view.findViewById(R.id.option2);
        wvTime.setAdapter(new ArrayWheelAdapter<String>(todayLists));//设置时间
        wvTime.setCurrentItem(0);

        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //判断现在是否选择的是不是今天
                int length = lastSelected == 0 ? todayLists.size() : afterLists.size();
                // Moving off today swaps in the full-day list, and the selected index is kept as
                // it was.
                if (index != 0 && lastSelected == 0) {//从今天切换到其他日期，时间数量变多，保留原选中项
                    wvTime.setAdapter(new ArrayWheelAdapter<String>(afterLists));//设置时间
                    lastSelected = 1;
                    length = afterLists.size();
                } else if (index == 0 && lastSelected == 1) {
                    wvTime.setAdapter(new ArrayWheelAdapter<String>(todayLists));//设置时间
                    lastSelected = 0;
                    length = todayLists.size();//切回今天，数据变少
                }

                // Clamps an index that is past the end of the current list. For example, index 40
                // in afterLists becomes index 18 when today has 19 slots.
                if (wvTime.getCurrentItem() > length - 1) {
                    wvTime.setCurrentItem(length - 1);
                }
            }
        };

        wvDate.setOnItemSelectedListener(listener);


    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        wvTime.setCyclic(cyclic);
        wvDate.setCyclic(cyclic);
    }

    /**
     * 返回选中的时间戳（秒）
     *
     * @return 返回选中的时间戳
     */
    public String getTime(){
        // Reads from todayLists or afterLists depending on the date wheel's index, so it stays
        // consistent with the list the listener shows.
        try {
            String s = "";
            if(wvDate.getCurrentItem() == 0){
                s = todayLists.get(wvTime.getCurrentItem());
            }else{
                s = afterLists.get(wvTime.getCurrentItem());
            }
            String str = timeList.get(wvDate.getCurrentItem()) + " " + s;

            // Parses in the default time zone. The unpadded month and day from timeList still
            // parse against MM and dd.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d1 = format.parse(str);
            //返回秒为单位的时间戳
            return d1.getTime() / 1000+"";
        }catch (Exception e){
            // An index or parse failure is printed, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }


    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Pads to two digits: 5 becomes "05", and 12 stays "12".
     */
    public String insertZero(int num) {
        return String.format("%02d", num);
    }
}
