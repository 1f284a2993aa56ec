/*
 * Maps one theme of a course for a user and finds the chapters that belong to it.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Theme extends SugarRecord<Theme> implements Serializable {

    private String coursescode = "";
    private String code = "";
    private String user = "";

    public List<Chapter> getChaptper() {
        // Chapters are matched on their themecode equal to this theme's code and on the same user
        // and coursescode, and the list is queried again on every call.
        List<Chapter> chapter = find(Chapter.class, "themecode = ? and user = ? and coursescode = ?", code, user, coursescode);
        return chapter;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCoursescode() {
        return coursescode;
    }

    public void setCoursescode(String coursescode) {
        this.coursescode = coursescode;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
