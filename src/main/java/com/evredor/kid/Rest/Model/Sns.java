/*
 * Gson model of an account response: a verify string, the user id, messaging login credentials,
 * whether binding has finished and whether the user is new, plus a CourseInfo and a list of
 * CourseDetail entries. The string fields default to empty and the flags to false or 0, so absent
 * keys leave defaults there rather than nulls. The course fields have no default and stay null
 * when absent.
 */
package com.evredor.kid.Rest.Model;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.Course.CourseDetail;

import java.util.List;

public class Sns {
    private CourseInfo course_info;
    /**
     * Filled from the JSON key learn_courses, but exposed through getDetail and setDetail.
     */
    private List<CourseDetail> learn_courses;

    @SerializedName("verify")
    private String verify="";

    @SerializedName("user_id")
    private String user_id="";

    @SerializedName("finished_bind")
    private boolean finished_bind = false;

    @SerializedName("im_user_id")
    private String im_user_id= "";

    @SerializedName("im_password")
    private String im_password= "";

    /**
     * Arrives as an integer; is_new() reports true only for the value 1, so 0, 2 or any other
     * number count as not new.
     */
    @SerializedName("is_new")
    private int is_new = 0;

    public boolean is_new() {
        return is_new == 1;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getIm_user_id() {
        return im_user_id;
    }

    public void setIm_user_id(String im_user_id) {
        this.im_user_id = im_user_id;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public boolean isFinished_bind() {
        return finished_bind;
    }

    public void setFinished_bind(boolean finished_bind) {
        this.finished_bind = finished_bind;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public CourseInfo getCourse_info() {
        return course_info;
    }

    public void setCourse_info(CourseInfo course_info) {
        this.course_info = course_info;
    }

    public List<CourseDetail> getDetail() {
        return learn_courses;
    }

    public void setDetail(List<CourseDetail> detail) {
        this.learn_courses = detail;
    }
}
