/*
 * Holds a response made of a success flag that defaults to false, a CourseInfo and a list of
 * CourseDetail entries. course_info and learn_courses have no initializer, so both are null until
 * set.
 */
package com.evredor.kid.Rest.Model.User;

import com.evredor.kid.Rest.Model.Course.CourseDetail;
import com.evredor.kid.Rest.Model.CourseInfo;

import java.util.List;

public class SetRegCourse {

    private boolean success = false;

    private CourseInfo course_info;

    private List<CourseDetail> learn_courses;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public CourseInfo getCourse_info() {
        return course_info;
    }

    public void setCourse_info(CourseInfo course_info) {
        this.course_info = course_info;
    }

    public List<CourseDetail> getLearn_courses() {
        return learn_courses;
    }

    public void setLearn_courses(List<CourseDetail> learn_courses) {
        this.learn_courses = learn_courses;
    }
}
