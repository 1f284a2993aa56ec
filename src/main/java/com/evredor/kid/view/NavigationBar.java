/*
 * Bottom tab bar with three tabs, each a clickable row whose icon and label share a selected
 * state. A tap or performClick(position) goes through onClick to resetFocus, which selects exactly
 * one tab, records currPosition and reports the position to the listener. The first tab is
 * selected during construction, before any listener can be registered, so that initial selection
 * is never reported.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evredor.kid.R;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * These indexes match the cases in resetFocus() and performClick().
     */
    public static final int COURSE_POSITION = 0;
    public static final int HOMEWORK_POSITION = 1;
    public static final int SETTING_POSITION = 2;

    private LinearLayout ll_course;
    private LinearLayout ll_homework;
    private LinearLayout ll_setting;
    private ImageView ivCourse;
    private TextView tvCourse;
    private ImageView ivHomeWork;
    private TextView tvHomework;
    private ImageView ivSetting;
    private TextView tvSetting;

    public NavigationBar(Context context) {
        super(context);
        initView(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.table_navigation_view, this);
        initViews();
        // Runs in every constructor; currPosition has already been set to -1 by its initializer
        // and listener is still null, so no callback fires here.
        resetFocus(COURSE_POSITION);
    }

    private void initViews() {
        ll_course = (LinearLayout) findViewById(R.id.study_activity_rb_course);
        ivCourse = (ImageView) findViewById(R.id.iv_course);
        tvCourse = (TextView) findViewById(R.id.tv_course);
        ll_course.setOnClickListener(this);
        ll_homework = (LinearLayout) findViewById(R.id.study_activity_rb_homework);
        ivHomeWork = (ImageView) findViewById(R.id.iv_home_work);
        tvHomework = (TextView) findViewById(R.id.tv_homework);
        ll_homework.setOnClickListener(this);
        ll_setting = (LinearLayout) findViewById(R.id.study_activity_rb_setting);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        tvSetting = (TextView) findViewById(R.id.tv_setting);
        ll_setting.setOnClickListener(this);
    }

    /**
     * Icon and label are toggled together so both always show the same selected state.
     */
    private void setCourseSelected(boolean selected) {
        ivCourse.setSelected(selected);
        tvCourse.setSelected(selected);
    }

    private void setHomeworkSelected(boolean selected) {
        ivHomeWork.setSelected(selected);
        tvHomework.setSelected(selected);
    }

    private void setSettingSelected(boolean selected) {
        ivSetting.setSelected(selected);
        tvSetting.setSelected(selected);
    }

    /**
     * A position outside 0..2 matches no case: selection and currPosition stay as they were, but
     * the listener is still called with the old position.
     */
    private void resetFocus(int position) {
        switch (position) {
            case COURSE_POSITION:
                currPosition = COURSE_POSITION;
                setCourseSelected(true);
                setHomeworkSelected(false);
                setSettingSelected(false);
                break;
            case HOMEWORK_POSITION:
                currPosition = HOMEWORK_POSITION;
                setCourseSelected(false);
                setHomeworkSelected(true);
                setSettingSelected(false);
                break;
            case SETTING_POSITION:
                currPosition = SETTING_POSITION;
                setCourseSelected(false);
                setHomeworkSelected(false);
                setSettingSelected(true);
                break;
        }
        // Fires on every call, including a tap on the tab that is already selected.
        if (listener != null) {
            listener.onNavigationClicked(currPosition);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the ID of the tapped row; only the three rows registered in initViews send
        // clicks here.
        switch (view.getId()) {
            case R.id.study_activity_rb_course:
                resetFocus(COURSE_POSITION);
                break;
            case R.id.study_activity_rb_homework:
                resetFocus(HOMEWORK_POSITION);
                break;
            case R.id.study_activity_rb_setting:
                resetFocus(SETTING_POSITION);
                break;
        }
    }

    /**
     * Set only after construction, so it hears only selections made by taps or performClick.
     */
    private OnNavigationClickListener listener;

    public void setNavigationClickListener(OnNavigationClickListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationClickListener {
        void onNavigationClicked(int position);
    }

    /**
     * Holds the selected index; it is -1 only until initView runs and 0 right after construction.
     */
    int currPosition = -1;

    /**
     * Skips a request for the tab already selected, so no callback fires. Otherwise it goes
     * through View.performClick on the row, which runs onClick and therefore resetFocus and the
     * listener. Positions outside 0..2 are ignored.
     */
    public void performClick(int position) throws Exception {

        if (currPosition != position) {
            switch (position) {
                case COURSE_POSITION:
                    ll_course.performClick();
                    break;
                case HOMEWORK_POSITION:
                    ll_homework.performClick();
                    break;
                case SETTING_POSITION:
                    ll_setting.performClick();
                    break;
                default:
                    break;
            }
        }


    }
}
