/*
 * Holds only the Type enum naming time-picker display layouts.
 */
package com.evredor.kid.view.datepicker;

/**
 * 时间选择控件的显示类型，时间段和日期转轮按它区分
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }
}
