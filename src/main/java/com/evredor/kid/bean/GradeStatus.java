/*
 * Holds two int flags and a grade_status string with plain getters and setters; the flags start at
 * 0 and the string starts empty.
 */
package com.evredor.kid.bean;

public class GradeStatus {
    /**
     * Stored as an int rather than a boolean, so any int value, not just 0 and 1, can be set.
     */
    private int has_set_grade_status;
    private String grade_status = "";
    private int has_set_learn_plan;

    public int getHas_set_grade_status() {
        return has_set_grade_status;
    }

    public void setHas_set_grade_status(int has_set_grade_status) {
        this.has_set_grade_status = has_set_grade_status;
    }

    public String getGrade_status() {
        return grade_status;
    }

    public void setGrade_status(String grade_status) {
        this.grade_status = grade_status;
    }

    public int getHas_set_learn_plan() {
        return has_set_learn_plan;
    }

    public void setHas_set_learn_plan(int has_set_learn_plan) {
        this.has_set_learn_plan = has_set_learn_plan;
    }
}
