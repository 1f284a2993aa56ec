/*
 * Response envelope for ranked courses: banner entries as string maps, a list of RankModel groups
 * and a success flag.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RankCourseWrapper {
    /**
     * Both lists start empty, so a fresh object can be iterated without a null check until a
     * setter replaces a list with null.
     */
    private List<Map<String, String>> banners = new ArrayList<>();
    private ArrayList<RankModel> rank_courses = new ArrayList<>();
    private boolean success;

    public List<Map<String, String>> getBanners() {
        return banners;
    }

    public void setBanners(List<Map<String, String>> banners) {
        this.banners = banners;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen through this object.
     */
    public ArrayList<RankModel> getRank_courses() {
        return rank_courses;
    }

    public void setRank_courses(ArrayList<RankModel> rank_courses) {
        this.rank_courses = rank_courses;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
