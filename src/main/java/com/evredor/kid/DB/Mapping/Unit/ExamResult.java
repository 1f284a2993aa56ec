/*
 * Maps one user's final-exam outcome for a course unit through the SugarRecord ORM; it is a plain
 * holder that is written and read through its accessors and has no logic of its own.
 */
package com.evredor.kid.DB.Mapping.Unit;

import com.evredor.orm.SugarRecord;

/**
 * 期末考试结果
 */

public class ExamResult extends SugarRecord<ExamResult> {

    /**
     * Unlike the fields of Session, these string fields have no initializer, so they stay null
     * until their setters run.
     */
    private String coursecode;//课程id
    private String unitcode;//期末考试的单元id

    private boolean hasdone;//是否做了期末考试
    private boolean hasexam;//该单元是否有期末考试

    private long time;//做期末考试的时间

    private String userid;//用户id

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public boolean isHasdone() {
        return hasdone;
    }

    public void setHasdone(boolean hasdone) {
        this.hasdone = hasdone;
    }

    public boolean isHasexam() {
        return hasexam;
    }

    public void setHasexam(boolean hasexam) {
        this.hasexam = hasexam;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
