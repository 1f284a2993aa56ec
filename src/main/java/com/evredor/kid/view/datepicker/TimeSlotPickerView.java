/*
 * Bottom dialog for choosing a start and end time of day on a WheelSlot's four wheels. The
 * constructor builds the wheels from the current time. setTime fills in both ends, and submit
 * checks that the start is not after the end before it passes the "h:m-h:m" text to the listener.
 */
package com.evredor.kid.view.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.view.BasePickerView;
import com.evredor.kid.view.datepicker.view.WheelSlot;

import java.util.Calendar;
import java.util.Date;

public class TimeSlotPickerView extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";


    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private OnTimeSelectListener timeSelectListener;
    WheelSlot wheelTime;

    public TimeSlotPickerView(Context context, TimePickerView.Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_slot, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----转轮
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        final View timepickerview = findViewById(R.id.timepicker);
        // The type is only passed on to the WheelSlot.
        wheelTime = new WheelSlot(timepickerview,type);

        //默认选中当前时间
        setTime(null);
    }

    /**
     * 空实现，时间段不限制范围
     * @param startYear
     * @param endYear
     */
    public void setRange(int startYear, int endYear) {
    }

    /**
     * 设置选中时间，结束时间默认为开始时间后一小时
     *
     * @param date
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        // The start and end are read from the same instant, and the end is then moved forward.
        int h1 = calendar.get(Calendar.HOUR_OF_DAY);
        int m1 = calendar.get(Calendar.MINUTE);
        int h2 = calendar.get(Calendar.HOUR_OF_DAY);
        int m2 = calendar.get(Calendar.MINUTE);

        // Before 23:00 the end is one hour later: 14:25 gives 15:25. At hour 23 the end wraps ten
        // minutes within the same hour instead: 23:55 gives 23:55 to 23:05.
        if (h2 != 23) {
            h2 = h2 + 1;
        } else {
            m2 = m2 + 10;
            m2 = m2 % 60;
        }

        // Hours and minutes are used directly as wheel indexes, because the adapters start at 0.
        wheelTime.setPicker(h1, m1, h2, m2);//0-23
    }


    /**
     * 是否循环滚动
     *
     * @param cyclic
     */
    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (timeSelectListener != null) {
                // An invalid range sends null to the listener and returns early, so the dialog
                // stays open. With no listener set, submit closes the dialog without any check.
                if(wheelTime.isTimeLegal()){
                    timeSelectListener.onTimeSelect(wheelTime.getTime());
                }else{
                    timeSelectListener.onTimeSelect(null);
                    return;
                }
            }
            dismiss();
        }
    }

    /**
     * Receives the text built by WheelSlot.getTime, or null when the range is invalid.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String time);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


}
