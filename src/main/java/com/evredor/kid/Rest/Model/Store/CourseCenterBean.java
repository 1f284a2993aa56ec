package com.evredor.kid.Rest.Model.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The course store page: banners (each with image_url, type and game_url), the courses by area
 * and the language areas.
 */
public class CourseCenterBean {

    /**
     * Each banner is a plain string map, so a missing key such as game_url reads as null from get.
     */
    private List<Map<String, String>> banners = new ArrayList<>();
    private List<AreaCourse> courses = new ArrayList<>();
    private List<Area> course_lang_areas = new ArrayList<>();

    public List<Map<String, String>> getBanners() {
        return banners;
    }

    public List<AreaCourse> getCourses() {
        return courses;
    }

    public List<Area> getCourse_lang_areas() {
        return course_lang_areas;
    }
}
