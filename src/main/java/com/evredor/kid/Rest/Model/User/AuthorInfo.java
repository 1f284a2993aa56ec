/*
 * Holds an author's public profile fields: nickname, photo, user_id, a LocationNames, an
 * authentication flag, praise and student counts, and tech_desc. Strings default to empty and
 * location to a new LocationNames, so reads return non-null until a setter stores null.
 */
package com.evredor.kid.Rest.Model.User;

import java.io.Serializable;

public class AuthorInfo implements Serializable {
    private String nickname = "";
    private String photo = "";
    private String user_id = "";
    /**
     * Created eagerly so callers can use its location-string helpers without a null check.
     */
    private LocationNames location = new LocationNames();
    private int passed_authen = 0;
    /**
     * praise_count and stu_count have no initializer and so start at zero, like the explicit 0 of
     * passed_authen.
     */
    private int praise_count;
    private int stu_count;
    private String tech_desc = "";

    public LocationNames getLocation() {
        return location;
    }

    public void setLocation(LocationNames location) {
        this.location = location;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getPassed_authen() {
        return passed_authen;
    }

    public void setPassed_authen(int passed_authen) {
        this.passed_authen = passed_authen;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getStu_count() {
        return stu_count;
    }

    public void setStu_count(int stu_count) {
        this.stu_count = stu_count;
    }

    public String getTech_desc() {
        return tech_desc;
    }

    public void setTech_desc(String tech_desc) {
        this.tech_desc = tech_desc;
    }
}
