package com.evredor.kid.bean;

import com.evredor.kid.adapter.model.CourseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of an area's or menu's courses with its banners (each with image_url, type, code,
 * course_type and game_url); page is the next page to ask for, -1 when there is none.
 */
public class RecCourseResultWrapper {

    private int page;
    /**
     * Each banner is a map of strings, so every value, even type, is text. A key the server omits
     * reads as null.
     */
    private List<Map<String, String>> banners = new ArrayList<>();
    private List<CourseModel> courses = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public List<Map<String, String>> getBanners() {
        return banners;
    }

    public List<CourseModel> getCourses() {
        return courses;
    }
}
