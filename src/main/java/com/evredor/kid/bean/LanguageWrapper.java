/*
 * Holds two lists of RegisterLanguage, hot_langs and course_langs. Each starts as an empty
 * ArrayList, so its getter returns an empty list rather than null until a setter stores null.
 * Setters keep the caller's list reference, so later changes to that list show through here.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.User.RegisterLanguage;

import java.util.ArrayList;
import java.util.List;

public class LanguageWrapper {

    private List<RegisterLanguage> hot_langs=new ArrayList<RegisterLanguage>();
    private List<RegisterLanguage> course_langs=new ArrayList<RegisterLanguage>();
    public List<RegisterLanguage> getHot_langs() {
        return hot_langs;
    }
    public void setHot_langs(List<RegisterLanguage> hotLangs) {
        this.hot_langs = hotLangs;
    }
    public List<RegisterLanguage> getCourse_langs() {
        return course_langs;
    }
    public void setCourse_langs(List<RegisterLanguage> courseLangs) {
        this.course_langs = courseLangs;
    }
}
