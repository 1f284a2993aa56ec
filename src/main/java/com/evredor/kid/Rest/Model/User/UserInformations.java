/*
 * Holds a user's profile as read from JSON: identity fields, learned and native languages,
 * location, follower counts, coins and several int flags. Several Java field names differ from
 * their JSON keys, so code matching a payload must use the annotated key. Location data appears
 * twice, as a Location under location and as a LocationNames under location_names, and nothing
 * here keeps the two in step. Getters and setters store and return values as given, with no
 * checks.
 */
package com.evredor.kid.Rest.Model.User;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.Store.LearnLanguage;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInformations implements Serializable {

    @SerializedName("nickname")
    private String nickname = "";

    @SerializedName("email")
    private String email = "";

    @SerializedName("photo")
    private String photo = "";

    @SerializedName("gender")
    private String gender = "";

    /**
     * A boxed Long that defaults to 0L; setBirthday accepts null, and unboxing a null result of
     * getBirthday() throws NullPointerException.
     */
    @SerializedName("birthday")
    private Long birthday = 0L;

    /**
     * The JSON key talkmate_id maps to the field talkmateid, which is read through getTalkmateid.
     */
    @SerializedName("talkmate_id")
    private String talkmateid = "";//kuyu id

    /**
     * The JSON key course_exp maps to energy, which is exposed as getEnergy and setEnergy.
     */
    @SerializedName("course_exp")
    private int energy = 0;//能量的值

    /**
     * The learn_language key fills learn_courses, a list of LearnLanguage that starts empty.
     */
    @SerializedName("learn_language")
    private ArrayList<LearnLanguage> learn_courses = new ArrayList<>();

    @SerializedName("mother_tongue")
    private ArrayList<Tongue> mother_tongue = new ArrayList<>();

    /**
     * Has no default, so getLocation returns null until a Location is set.
     */
    @SerializedName("location")
    private Location location;

    private LocationNames location_names;

    /**
     * description has no default and stays null until set; the follower, following and coin counts
     * below start at zero.
     */
    @SerializedName("description")
    private String description;//个人简介

    @SerializedName("followed_count")
    private int followed_count;//关注者个数

    @SerializedName("following_count")
    private int following_count;//关注个数

    @SerializedName("coins")
    private int coins; //量子数

    /**
     * has_password, has_setted_talkmate_id and passed_authen are plain ints defaulting to 0, not
     * booleans.
     */
    private int has_password = 0;//是否已经设置过密码

    private int has_setted_talkmate_id = 0;//是否已经设置过ID

    private int passed_authen = 0;//是否是作者

    /**
     * country, sys_lang and phonenumber have no initializer and stay null until set.
     */
    private CountryBean country;

    /**
     * Defaults to an empty string, so getCurrent_course_code returns non-null unless it is set to
     * null.
     */
    private String current_course_code = "";//当前课程code

    private int email_confirmed; //是否是有效邮箱（1为已验证，0为没有验证）

    private String sys_lang; //系统语言

    private String phonenumber;//手机号

    public int getEmail_confirmed() {
        return email_confirmed;
    }

    public void setEmail_confirmed(int email_confirmed) {
        this.email_confirmed = email_confirmed;
    }

    public String getSys_lang() {
        return sys_lang;
    }

    public void setSys_lang(String sys_lang) {
        this.sys_lang = sys_lang;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getFollowed_count() {
        return followed_count;
    }

    public void setFollowed_count(int followed_count) {
        this.followed_count = followed_count;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getTalkmateid() {
        return talkmateid;
    }

    public void setTalkmateid(String talkmateid) {
        this.talkmateid = talkmateid;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object;
     * getMother_tongue behaves the same way.
     */
    public ArrayList<LearnLanguage> getLearn_courses() {
        return learn_courses;
    }

    public void setLearn_courses(ArrayList<LearnLanguage> learn_courses) {
        this.learn_courses = learn_courses;
    }

    public ArrayList<Tongue> getMother_tongue() {
        return mother_tongue;
    }

    public void setMother_tongue(ArrayList<Tongue> mother_tongue) {
        this.mother_tongue = mother_tongue;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public LocationNames getLocation_names() {
        return location_names;
    }

    public void setLocation_names(LocationNames location_names) {
        this.location_names = location_names;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHas_password() {
        return has_password;
    }

    public void setHas_password(int has_password) {
        this.has_password = has_password;
    }

    public int getHas_setted_talkmate_id() {
        return has_setted_talkmate_id;
    }

    public void setHas_setted_talkmate_id(int has_setted_talkmate_id) {
        this.has_setted_talkmate_id = has_setted_talkmate_id;
    }

    public int getPassed_authen() {
        return passed_authen;
    }

    public void setPassed_authen(int passed_authen) {
        this.passed_authen = passed_authen;
    }

    public CountryBean getCountry() {
        return country;
    }

    public void setCountry(CountryBean country) {
        this.country = country;
    }

    public String getCurrent_course_code() {
        return current_course_code;
    }

    public void setCurrent_course_code(String current_course_code) {
        this.current_course_code = current_course_code;
    }
}
