/*
 * Lists the CourseModel items of one language area, identified by lang_area_key and named by a
 * LanguageEntry. The key and the list start as empty values, while the name stays null until set.
 */
package com.evredor.kid.Rest.Model.Store;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.adapter.model.CourseModel;

import java.util.ArrayList;

public class AreaCourse {
    private String lang_area_key = "";
    private LanguageEntry lang_area_name;
    private ArrayList<CourseModel> lists = new ArrayList<>();


    public String getLang_area_key() {
        return lang_area_key;
    }

    public void setLang_area_key(String lang_area_key) {
        this.lang_area_key = lang_area_key;
    }

    /**
     * Returns a String rather than the stored LanguageEntry: the result of getSysLanged() on it,
     * or "" when no entry was set.
     */
    public String getLang_area_name() {
        return lang_area_name == null ? "" : lang_area_name.getSysLanged();
    }

    public void setLang_area_name(LanguageEntry lang_area_name) {
        this.lang_area_name = lang_area_name;
    }

    public ArrayList<CourseModel> getLists() {
        return lists;
    }

    public void setLists(ArrayList<CourseModel> lists) {
        this.lists = lists;
    }
}
