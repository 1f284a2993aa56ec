/*
 * Holds a success flag, an int start_time and a list of CourseCommentBean entries, with getters
 * and setters only.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentWrapper {

    private int start_time;
    private boolean success;
    /**
     * Starts as an empty list, so it is non-null until setComment_lists stores null.
     */
    private List<CourseCommentBean> comment_lists = new ArrayList<CourseCommentBean>();

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<CourseCommentBean> getComment_lists() {
        return comment_lists;
    }

    public void setComment_lists(List<CourseCommentBean> comment_lists) {
        this.comment_lists = comment_lists;
    }
}
