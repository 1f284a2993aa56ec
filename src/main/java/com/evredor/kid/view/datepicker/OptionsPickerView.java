/*
 * A single-wheel picker built on BasePickerView: the constructor inflates its layout into the
 * base's content container and wires both buttons to onClick, which tells them apart by the string
 * tag set on each. setPicker must be given the items before the wheel draws anything. On submit
 * the listener receives the wheel's current index, with zero for the two unused columns, and both
 * buttons dismiss the picker.
 */
package com.evredor.kid.view.datepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.view.datepicker.adapter.ArrayWheelAdapter;
import com.evredor.kid.view.datepicker.lib.WheelView;
import com.evredor.kid.view.datepicker.view.BasePickerView;

import java.util.ArrayList;

/**
 * 条件选择器：一列选项，确定时回调选中的位置
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private WheelView wvOption1;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        // The tag is what onClick compares, so both buttons can share this one listener.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        //顶部标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----转轮
        wvOption1 = (WheelView) findViewById(R.id.option1);
    }

    public void setPicker(ArrayList<T> optionsItems) {
        // Replaces the adapter but keeps the wheel's current index, so call setSelectOptions
        // afterwards when the list changes.
        wvOption1.setAdapter(new ArrayWheelAdapter<T>(optionsItems));
    }

    /**
     * 设置选中的item位置
     */
    public void setSelectOptions(int option1) {
        wvOption1.setCurrentItem(option1);
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wvOption1.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
            return;
        } else {
            // 只有一列，第二、三列的位置为0
            if (optionsSelectListener != null) {
                // The wheel's current item changes only when its settling animation ends, so a tap
                // during a fling reports the item selected before it.
                optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), 0, 0);
            }
            dismiss();
            return;
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
