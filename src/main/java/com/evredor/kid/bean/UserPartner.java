/*
 * Profile of another user as shown to a partner: id, nickname, photo, gender, location, last login
 * and birthday times, membership and authentication ints, country and language skills.
 * getLocationStr builds a display string from the LocationNames object. The string fields start
 * empty, while country_code and language_skill stay null until set.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.User.Country;
import com.evredor.kid.Rest.Model.User.LocationNames;

import java.util.List;

public class UserPartner {

    private String user_id = "";
    private String nickname = "";
    private String photo = "";
    private String gender = "";
    /**
     * Starts as an empty LocationNames, so getLocationStr can be called on a fresh object.
     * setLocation must not be given null, since getLocationStr calls methods on this field.
     */
    private LocationNames location = new LocationNames();
    private long last_login;
    /**
     * is_member and passed_authen are ints stored as given; this class defines no meaning for
     * their values.
     */
    private int is_member;
    private int passed_authen;
    /**
     * last_login and birthday are raw longs; the class fixes no unit for them.
     */
    private long birthday;
    /**
     * Holds a Country object, not a code string, and is null until set.
     */
    private Country country_code;
    private List<LanguageEntry> language_skill;

    public List<LanguageEntry> getLanguage_skill() {
        return language_skill;
    }

    public void setLanguage_skill(List<LanguageEntry> language_skill) {
        this.language_skill = language_skill;
    }

    public long getLast_login() {
        return last_login;
    }

    public void setLast_login(long last_login) {
        this.last_login = last_login;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    /**
     * Joins the country and city strings with one space. For example, "China" and "Beijing" give
     * "China Beijing". If either part is empty, the space is still there.
     */
    public String getLocationStr() {
        return  location.getCountryStr()+" "+location.getCityStr();
    }

    public void setLocation(LocationNames location) {
        this.location = location;
    }

    public LocationNames getLocation() {
        return location;
    }

    public int getPassed_authen() {
        return passed_authen;
    }

    public void setPassed_authen(int passed_authen) {
        this.passed_authen = passed_authen;
    }

    public Country getCountry_code() {
        return country_code;
    }

    public void setCountry_code(Country country_code) {
        this.country_code = country_code;
    }
}
