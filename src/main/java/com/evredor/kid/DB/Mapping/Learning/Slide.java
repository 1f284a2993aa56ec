/*
 * Maps one slide record, identified by slidecode within a course and user, with type fields and a
 * number read from the code.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

public class Slide extends SugarRecord<Slide> {

    private String slidecode;
    private String slidetype;
    private String coursecode;
    private String userid;
    private int num;

    // 由slidecode的最后一位得出
    public int getNum() {
        // Only the final character is parsed: "s03" gives 3 and "s12" gives 2. A null code throws
        // NullPointerException, an empty one StringIndexOutOfBoundsException, and a non-digit last
        // character NumberFormatException.
        return Integer.parseInt(slidecode.substring(slidecode.length() - 1, slidecode.length()));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;
    private String formtype;
    public String getFormtype() {
        return formtype;
    }

    public void setFormtype(String formtype) {
        this.formtype = formtype;
    }

    /**
     * The value is stored in num, but getNum reads slidecode instead, so it does not return what
     * is set here.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSlidecode() {
        return slidecode;
    }

    public void setSlidecode(String slidecode) {
        this.slidecode = slidecode;
    }

    public String getSlidetype() {
        return slidetype;
    }

    public void setSlidetype(String slidetype) {
        this.slidetype = slidetype;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }
}
