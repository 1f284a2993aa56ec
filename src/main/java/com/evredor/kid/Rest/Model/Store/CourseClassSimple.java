/*
 * Holds a class group id and an is_full int flag. Neither has an initializer, so group_id starts
 * null and is_full starts at 0.
 */
package com.evredor.kid.Rest.Model.Store;

public class CourseClassSimple {
    private String group_id;
    private int is_full;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getIs_full() {
        return is_full;
    }

    public void setIs_full(int is_full) {
        this.is_full = is_full;
    }
}
