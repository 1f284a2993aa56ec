/*
 * Single wheel that lists the numbers from startYear to endYear and converts between a value and a
 * wheel index by offsetting with startYear. setPicker builds the adapter and selects the value, so
 * bounds set afterwards appear only after another setPicker call. getNum reverses the offset to
 * return the chosen value as text.
 */
package com.evredor.kid.view.datepicker.view;

import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.adapter.NumericWheelAdapter;
import com.evredor.kid.view.datepicker.lib.WheelView;
import com.evredor.kid.view.datepicker.listener.OnItemSelectedListener;

public class WheelNum {

    /**
     * The default range is 1 to 50, inclusive.
     */
    public static final int DEFULT_START_AGE = 1;
    public static final int DEFULT_END_END = 50;
    private View view;
    private WheelView wv_num;

    private int startYear = DEFULT_START_AGE;
    private int endYear = DEFULT_END_END;

    public WheelNum(View view) {
        this.view = view;
        setView(view);

    }

    /**
     * @Description: 设置数字选择控件并选中指定数字
     */
    public void setPicker(int num) {
        view.getContext();

        wv_num = (WheelView) view.findViewById(R.id.num);
        wv_num.setAdapter(new NumericWheelAdapter(startYear, endYear));
        // Turns the value into an index. With start 1, the value 30 becomes index 29. A value
        // outside the range gives an index outside the adapter.
        wv_num.setCurrentItem(num - startYear);
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int year_num = index + startYear;
            }
        };

        wv_num.setOnItemSelectedListener(wheelListener_year);
        // The size is applied after the adapter is set, every time the picker is rebuilt.
        int textSize = 24;
        wv_num.setTextSize(textSize);
    }

    /**
     * Requires setPicker to have run, because wv_num is assigned only there.
     */
    public void setCyclic(boolean cyclic) {
        wv_num.setCyclic(cyclic);

    }

    public String getNum() {
        StringBuffer sb = new StringBuffer();
        // Adds back the start offset: index 29 with start 1 gives "30".
        sb.append((wv_num.getCurrentItem() + startYear));
        return sb.toString();
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getStartYear() {
        return startYear;
    }

    /**
     * Only stores the value; the wheel keeps its old range until setPicker runs again.
     */
    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }
}
