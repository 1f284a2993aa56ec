/*
 * Groups three lists of entries: JoinCls, MyCourse and OwnCls. None of the fields has an
 * initializer, unlike in LanguageWrapper, so each getter returns null rather than an empty list
 * until it is set.
 */
package com.evredor.kid.bean;

import java.util.List;

public class MoreInfo {
    private List<JoinCls> join_cls;
    private List<MyCourse> my_course;
    private List<OwnCls> own_cls;

    public List<JoinCls> getJoin_cls() {
        return join_cls;
    }

    public void setJoin_cls(List<JoinCls> join_cls) {
        this.join_cls = join_cls;
    }

    public List<MyCourse> getMy_course() {
        return my_course;
    }

    public void setMy_course(List<MyCourse> my_course) {
        this.my_course = my_course;
    }

    public List<OwnCls> getOwn_cls() {
        return own_cls;
    }

    public void setOwn_cls(List<OwnCls> own_cls) {
        this.own_cls = own_cls;
    }
}
