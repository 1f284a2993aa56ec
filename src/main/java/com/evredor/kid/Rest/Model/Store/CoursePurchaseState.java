/*
 * Holds one course's state for the user: purchase state, ownership, the joined class, a like flag
 * and a list of CourseClassSimple groups.
 */
package com.evredor.kid.Rest.Model.Store;

import java.util.ArrayList;
import java.util.List;

public class CoursePurchaseState {

    /**
     * These two constants match codes 1 and 2 of purchased_state; code 0 has no constant.
     */
    public static final int PURCHASED = 1;
    public static final int DELETED = 2;

    //0未購買 1已購買 2已刪除
    private int purchased_state = -1;
    /**
     * Both owned and purchased_state start at -1, outside the codes 0 to 2 noted above. An
     * instance that was never filled in therefore differs from every listed purchase state.
     */
    private int owned = -1;
    private String joined_class = "";
    //是否點贊
    private int praised = 0;

    private List<CourseClassSimple> classes = new ArrayList<>();

    public int getPurchased_state() {
        return purchased_state;
    }

    public void setPurchased_state(int purchased_state) {
        this.purchased_state = purchased_state;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public String getJoined_class() {
        return joined_class;
    }

    public void setJoined_class(String joined_class) {
        this.joined_class = joined_class;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public List<CourseClassSimple> getClasses() {
        return classes;
    }

    public void setClasses(List<CourseClassSimple> classes) {
        this.classes = classes;
    }
}
