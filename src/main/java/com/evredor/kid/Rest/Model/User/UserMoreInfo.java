/*
 * Holds a user's my_course list of UserCourseDetailSerial entries, which starts empty, so
 * getMy_course returns non-null unless setMy_course stores null.
 */
package com.evredor.kid.Rest.Model.User;

import com.evredor.kid.Rest.Model.Developer.UserCourseDetailSerial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserMoreInfo implements Serializable {
    private List<UserCourseDetailSerial> my_course = new ArrayList<>();

    public List<UserCourseDetailSerial> getMy_course() {
        return my_course;
    }

    public void setMy_course(List<UserCourseDetailSerial> my_course) {
        this.my_course = my_course;
    }
}
