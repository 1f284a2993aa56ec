/*
 * Groups Course objects under one type, identified by type_key and named by a LanguageEntry. The
 * course list starts empty, so an absent "course" key gives an empty list.
 */
package com.evredor.kid.Rest.Model.Store;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;

import java.util.ArrayList;

public class CourseWrapper {
    @SerializedName("type_key")
    private String type_key = "";
    @SerializedName("type_name")
    private LanguageEntry type_name;
    @SerializedName("course")
    private ArrayList<Course> course = new ArrayList<>();

    public String getType_key() {
        return type_key;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    /**
     * Gives "" when no type name entry is set; otherwise gives the String from getSysLanged().
     */
    public String getType_name() {
        return type_name == null ? "" : type_name.getSysLanged();
    }

    public void setType_name(LanguageEntry type_name) {
        this.type_name = type_name;
    }

    public ArrayList<Course> getCourse() {
        return course;
    }

    public void setCourse(ArrayList<Course> course) {
        this.course = course;
    }
}
