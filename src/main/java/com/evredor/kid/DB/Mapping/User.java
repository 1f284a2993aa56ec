/*
 * Persists the account of the signed-in user through SugarRecord: identity and credentials,
 * profile details, location, language settings, course position, and coin, energy and download
 * settings. Most members are plain getters and setters over fields that start empty or zero. A few
 * methods derive values: getMother_tongue splits the comma list of languages, getLearned_course
 * queries the Course table by this user's id, and getEmailStatus folds the email and its
 * confirmation flag into one of three states.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登录用户。表中只保留当前登录的一个用户（见 LoginEngine）
 */
public class User extends SugarRecord<User> {

    private String userId = ""; // 用户ID
    private String useridkey = ""; // 用户查找键
    private String verify = ""; // 登录凭证
    private String password = "";
    private String deviceid = ""; // 设备ID
    private String utologon = ""; // 自动登录：1 是，0 否
    private String email = "";
    private int email_confirmed; // 邮箱是否已验证：1 是
    private String phonenumber = "";
    private String username = ""; // 昵称
    private String photo = ""; // 头像
    private String sex = "";
    private String birthday = ""; // 生日，毫秒
    private String description = ""; // 个人简介
    private String talkmateId = "";
    private boolean idAlreadySet; // talkmateId 是否已设置
    private String country_code = "";
    /**
     * Written by both setCountry_name overloads; the LanguageEntry overload stores only one
     * translated name.
     */
    private String country_name = "";
    private String countryFlag = ""; // 国旗
    private String city_name = "";
    private String sys_lang = ""; // 系统语言
    private String proficientlanguages = ""; // 母语代码，逗号分隔，如 en,fr
    private String learnlanguage = ""; // 学习的课程名，逗号分隔
    private String lastOfficialCourse = ""; // 当前课程代码
    private String lastcoursecode = ""; // 金币变化所在的课程
    private int coins; // 金币
    private int coinschanges; // 尚未同步到服务器的金币变化
    private int energy; // 经验值
    private String autoDownload = "0"; // 是否自动下载内容：1 是，0 否

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUseridkey(String useridkey) {
        this.useridkey = useridkey;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setUtologon(String utologon) {
        this.utologon = utologon;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * getEmailStatus treats only the value 1 as confirmed; every other value, including 0, counts
     * as unconfirmed.
     */
    public void setEmail_confirmed(int email_confirmed) {
        this.email_confirmed = email_confirmed;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTalkmateId() {
        return talkmateId;
    }

    public void setTalkmateId(String talkmateId) {
        this.talkmateId = talkmateId;
    }

    public boolean getIdAlreadySet() {
        return idAlreadySet;
    }

    public void setIdAlreadySet(boolean idAlreadySet) {
        this.idAlreadySet = idAlreadySet;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSys_lang() {
        return sys_lang;
    }

    public void setSys_lang(String sys_lang) {
        this.sys_lang = sys_lang;
    }

    /**
     * getMother_tongue splits on the comma alone and trims nothing, so "en, fr" yields "en" and "
     * fr", with a leading space.
     */
    public void setProficientlanguages(String proficientlanguages) {
        this.proficientlanguages = proficientlanguages;
    }

    public void setLearnlanguage(String learnlanguage) {
        this.learnlanguage = learnlanguage;
    }

    public String getLastOfficialCourse() {
        return lastOfficialCourse;
    }

    public void setLastOfficialCourse(String lastOfficialCourse) {
        this.lastOfficialCourse = lastOfficialCourse;
    }

    public String getLastcoursecode() {
        return lastcoursecode;
    }

    public void setLastcoursecode(String lastcoursecode) {
        this.lastcoursecode = lastcoursecode;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCoinschanges() {
        return coinschanges;
    }

    public void setCoinschanges(int coinschanges) {
        this.coinschanges = coinschanges;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public String getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(String autoDownload) {
        this.autoDownload = autoDownload;
    }

    /**
     * 名称按当前系统语言保存
     */
    public void setCountry_name(LanguageEntry country_name) {
        // Only the single string from getSysLanged is kept, so the other translations are not
        // stored; passing null throws NullPointerException.
        this.country_name = country_name.getSysLanged();
    }

    /**
     * 母语代码列表，取自 proficientlanguages
     */
    public List<String> getMother_tongue() {
        // A new list is built on every call, so callers may change the result without touching the
        // stored field.
        List<String> tongues = new ArrayList<>();
        // An empty field gives an empty list; without this check, split would return one empty
        // string and the result would be [""].
        if (!proficientlanguages.isEmpty()) {
            // For "en,fr" this adds "en" and "fr"; split drops trailing empty pieces, so "en,"
            // gives only "en".
            tongues.addAll(Arrays.asList(proficientlanguages.split(",")));
        }
        return tongues;
    }

    /**
     * 该用户本地的全部课程
     */
    public List<Course> getLearned_course() {
        // Queries the Course table on every call, matching its user column against userId, so the
        // result includes rows saved since the last call.
        return Course.find(Course.class, "user = ?", userId);
    }

    /**
     * 邮箱状态，同 FragmentEmailBind：0 未绑定，1 未验证，2 已验证
     */
    public int getEmailStatus() {
        // Null and empty email both count as unbound and return 0 before email_confirmed is looked
        // at.
        if (email == null || email.isEmpty()) {
            return 0;
        }
        // With an email present, email_confirmed of 1 gives 2, and any other value, such as 0,
        // gives 1.
        return email_confirmed == 1 ? 2 : 1;
    }
}
