/*
 * Bottom dialog for picking one number from a single WheelNum wheel. The constructor inflates the
 * layout into the base container, tags the two buttons and builds the wheel with 30 selected. The
 * range must be set before the number. Submit reads the wheel's value as a string, hands it to the
 * listener and then closes the dialog.
 */
package com.evredor.kid.view.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.view.BasePickerView;
import com.evredor.kid.view.datepicker.view.WheelNum;

public class NumPickerView extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private OnNumSelectListener numSelectListener;
    WheelNum wheelNum;

    public NumPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_num, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // The tags let the shared onClick handler tell the buttons apart without comparing view
        // ids.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----转轮
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        final View timepickerview = findViewById(R.id.numpicker);
        wheelNum = new WheelNum(timepickerview);

        //默认选中30
        wheelNum.setPicker(30);
    }

    /**
     * 设置可以选择的数字范围
     *
     * @param startNum
     * @param endNum
     */
    public void setRange(int startNum, int endNum) {
        // These setters only store the bounds, and the wheel's adapter is rebuilt only in
        // setPicker. Call setNum after setRange, or the new range is never shown.
        wheelNum.setStartYear(startNum);
        wheelNum.setEndYear(endNum);
    }

    /**
     * 设置选中数字
     *
     * @param num
     */
    public void setNum(int num) {
        wheelNum.setPicker(num);
    }

    /**
     * 是否循环滚动
     *
     * @param cyclic
     */
    public void setCyclic(boolean cyclic) {
        wheelNum.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        // Any tag other than the cancel tag is treated as submit.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            if (numSelectListener != null) {
                // An exception from reading the wheel or from the listener is printed and
                // swallowed, so the dialog still closes.
                try {
                    String num = wheelNum.getNum();
                    numSelectListener.onNumSelect(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        }
    }

    public interface OnNumSelectListener {
        void onNumSelect(String num);
    }

    public void setOnNumSelectListener(OnNumSelectListener numSelectListener) {
        this.numSelectListener = numSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


}
