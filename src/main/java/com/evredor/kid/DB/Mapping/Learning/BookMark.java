/*
 * Per-user, per-course bookmark holding a chapter code and a date string. findBookMark is a
 * find-or-create lookup on the userid and coursecode pair.
 */
package com.evredor.kid.DB.Mapping.Learning;

import android.text.TextUtils;

import com.evredor.orm.SugarRecord;

import java.util.List;

public class BookMark extends SugarRecord<BookMark> {

    private String userid;

    private String chaptercode;

    private String coursecode;

    private String date;

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static BookMark findBookMark(String userid, String courseCode){

        // A null or empty id throws IllegalArgumentException before any query runs.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(courseCode)) {
            throw new IllegalArgumentException("params can't be null");
        }

        List<BookMark> list = BookMark.find(BookMark.class, "userid=? and coursecode=?", userid, courseCode);
        BookMark bookMark = null;
        // When nothing matches, the new row is saved with only the user and course set, so
        // chaptercode and date stay null until a caller sets them and saves again. When several
        // rows match, the first one returned is used.
        if (null == list || 0 == list.size()) {
            bookMark = new BookMark();
            bookMark.setUserId(userid);
            bookMark.setCoursecode(courseCode);
            bookMark.save();
        } else {
            bookMark = list.get(0);
        }
        return bookMark;
    }
}
