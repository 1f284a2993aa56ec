/*
 * One ranked group of courses: type string, key, localized name, UserCourseModel entries and
 * BannerBean banners.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.Course.UserCourseModel;
import com.evredor.kid.Rest.Model.LanguageEntry;

import java.util.ArrayList;
import java.util.List;

public class RankModel {
    private String rank_type = "";
    /**
     * Stored as a LanguageEntry but exposed only as a String through getRank_name.
     */
    private LanguageEntry rank_name;
    private String rank_key= "";
    /**
     * Lists start empty, so getLists and getBanner return a non-null list until a setter passes
     * null.
     */
    private List<UserCourseModel> lists = new ArrayList<>();
    private List<BannerBean> banner = new ArrayList<>();

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public String getRank_type() {
        return rank_type;
    }

    public void setRank_type(String rank_type) {
        this.rank_type = rank_type;
    }

    /**
     * Returns an empty string when no name has been set; otherwise it returns whatever
     * LanguageEntry.getSysLanged gives. As a result the setter and getter take different types.
     */
    public String getRank_name() {
        return rank_name == null ? "" : rank_name.getSysLanged();
    }

    public void setRank_name(LanguageEntry rank_name) {
        this.rank_name = rank_name;
    }

    public String getRank_key() {
        return rank_key;
    }

    public void setRank_key(String rank_key) {
        this.rank_key = rank_key;
    }

    public List<UserCourseModel> getLists() {
        return lists;
    }

    public void setLists(List<UserCourseModel> lists) {
        this.lists = lists;
    }
}
