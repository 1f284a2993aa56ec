/*
 * Wraps the top-level list of CourseWrapper groups read from "courses". The list starts empty, so
 * a missing key yields an empty list rather than null.
 */
package com.evredor.kid.Rest.Model.Store;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Ptype {
    @SerializedName("courses")
    private ArrayList<CourseWrapper> courses = new ArrayList<>();

    public ArrayList<CourseWrapper> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<CourseWrapper> courses) {
        this.courses = courses;
    }



}
