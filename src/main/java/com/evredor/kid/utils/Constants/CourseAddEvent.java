/*
 * Event object carrying a new class code, an action code taken from the three ACTION_ constants,
 * and a loading flag; the two-argument constructor leaves showLoading false.
 */
package com.evredor.kid.utils.Constants;

public class CourseAddEvent {
    /**
     * 添加/加入/购买课程--最后更新课程列表
     */
    public static final int ACTION_LOAD_LIST = 0;
    /**
     * 最后更新线下课程
     */
    public static final int ACTION_LOAD_OFFICIAL_COURSE = 1;
    /**
     * 最后更新主题课程
     */
    public static final int ACTION_UPDATE_THEME_COURSE = 2;


    public String newClassCode;

    /**
     * Both constructors overwrite this default, so it only sets the value before the constructor
     * body runs.
     */
    public int action = ACTION_LOAD_LIST;

    public boolean showLoading = false;

    public CourseAddEvent(String newClassCode, int action) {
        this.newClassCode = newClassCode;
        this.action = action;
    }

    public CourseAddEvent(String newClassCode, int action, boolean showLoading) {
        this.newClassCode = newClassCode;
        this.action = action;
        this.showLoading = showLoading;
    }
}
