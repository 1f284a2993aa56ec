/*
 * Plain holder for three lists of strings and one int flag, with getters and setters and no other
 * logic.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    /**
     * The lists start as empty ArrayLists, so the getters return non-null lists unless a setter
     * stored null. Each setter keeps the caller's list reference rather than copying it.
     */
    private List<String> cn_score_course = new ArrayList<>();
    private List<String> us_score_course = new ArrayList<>();
    private List<String> show_record_sounds = new ArrayList<>();
    private int show_unit_test;   //  0 -- 无 1--有

    public List<String> getCn_score_course() {
        return cn_score_course;
    }

    public void setCn_score_course(List<String> cn_score_course) {
        this.cn_score_course = cn_score_course;
    }

    public List<String> getUs_score_course() {
        return us_score_course;
    }

    public void setUs_score_course(List<String> us_score_course) {
        this.us_score_course = us_score_course;
    }

    public List<String> getShow_record_sounds() {
        return show_record_sounds;
    }

    public void setShow_record_sounds(List<String> show_record_sounds) {
        this.show_record_sounds = show_record_sounds;
    }

    public int getShow_unit_test() {
        return show_unit_test;
    }

    public void setShow_unit_test(int show_unit_test) {
        this.show_unit_test = show_unit_test;
    }
}
