/*
 * Groups a chapter's three sections: core lessons, improvement and friends zone. Each section
 * wraps its own list of NewPart objects.
 */
package com.evredor.kid.Rest.Model.NewLearning;

import com.google.gson.annotations.SerializedName;

public class NewChapterWrapper {
    // 听说核心练习
    @SerializedName("coreLessons")
    private NewCoreLesson coreLessons;
    // 听写巩固练习
    @SerializedName("improvement")
    private NewImprovement improvement;

    /**
     * None of the three section fields has an initializer, so a section whose key is absent stays
     * null and must be checked before getParts is called.
     */
    @SerializedName("friendsZone")
    private NewFriendZone friendsZone;

    public NewCoreLesson getCoreLessons() {
        return coreLessons;
    }

    public void setCoreLessons(NewCoreLesson coreLessons) {
        this.coreLessons = coreLessons;
    }


    public NewImprovement getImprovement() {
        return improvement;
    }

    public void setImprovement(NewImprovement improvement) {
        this.improvement = improvement;
    }

    public NewFriendZone getFriendsZone() {
        return friendsZone;
    }

    public void setFriendsZone(NewFriendZone friendsZone) {
        this.friendsZone = friendsZone;
    }
}
