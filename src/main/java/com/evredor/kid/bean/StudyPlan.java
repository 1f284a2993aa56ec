/*
 * Holds a change to a study plan: a chapter code, a start time as a long and an int state.
 */
package com.evredor.kid.bean;

/**
 * 修改课程学习计划实体
 */
public class StudyPlan {

    /*
     * 单元Part号码
     */
    private String chapter_code = "";

    /*
     * 计划开始日期
     */
    private long date_time;

    /*
     * 更改状态
     */
    private int state;

    public String getChapter_code() {
        return chapter_code;
    }

    public void setChapter_code(String chapter_code) {
        this.chapter_code = chapter_code;
    }

    /**
     * date_time is a raw long; this class fixes no unit or epoch for it.
     */
    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
