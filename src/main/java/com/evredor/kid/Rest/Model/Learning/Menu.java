/*
 * Gathers a course menu's three sections, each read by Gson from its camelCase JSON key.
 */
package com.evredor.kid.Rest.Model.Learning;

import com.google.gson.annotations.SerializedName;

/**
 * 完全体系列课程菜单
 */
public class Menu {
    /**
     * 核心课程
     */
    @SerializedName("coreLessons")
    private CoreLessons coreLessons;

    /**
     * 拓展练习
     */
    @SerializedName("improvement")
    private Improvement improvement;

    /**
     * 俱乐部
     */
    @SerializedName("friendsZone")
    private FriendsZone friendsZone;

    /**
     * None of the three sections has a default, so each getter returns null whenever its JSON key
     * was absent and no setter has run.
     */
    public CoreLessons getCoreLessons() {
        return coreLessons;
    }

    public void setCoreLessons(CoreLessons coreLessons) {
        this.coreLessons = coreLessons;
    }

    public Improvement getImprovement() {
        return improvement;
    }

    public void setImprovement(Improvement improvement) {
        this.improvement = improvement;
    }

    public FriendsZone getFriendsZone() {
        return friendsZone;
    }

    public void setFriendsZone(FriendsZone friendsZone) {
        this.friendsZone = friendsZone;
    }
}
