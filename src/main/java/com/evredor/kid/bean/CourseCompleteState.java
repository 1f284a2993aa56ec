/*
 * Holds a double completion rate and an int ranking number with plain accessors; both start at
 * zero.
 */
package com.evredor.kid.bean;

public class CourseCompleteState {
    private double course_complete_rate;
    private int ranking_num;

    public double getCourse_complete_rate() {
        return course_complete_rate;
    }

    public void setCourse_complete_rate(double course_complete_rate) {
        this.course_complete_rate = course_complete_rate;
    }

    public int getRanking_num() {
        return ranking_num;
    }

    public void setRanking_num(int ranking_num) {
        this.ranking_num = ranking_num;
    }

}
