/*
 * Describes one store course as decoded from JSON by Gson: identity, money fields, rating,
 * purchase and favourite flags, cover, learning pattern, and optional schedule data. Most fields
 * default to an empty string or zero, so absent keys read as "" or 0. name, description and
 * schedule_info stay null until set. The name and description properties are written as
 * LanguageEntry but read as String through getSysLanged().
 */
package com.evredor.kid.Rest.Model.Store;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;

public class Course {
    @SerializedName("id")
    private String id = "";
    @SerializedName("course")
    private String course = "";
    @SerializedName("name")
    private LanguageEntry name;
    @SerializedName("money_type")
    private String money_type = "";
    /**
     * money and the other int counters default to 0, so a missing key and an explicit 0 in the
     * JSON give the same value.
     */
    @SerializedName("money")
    private int money = 0;
    @SerializedName("avg_score")
    private int avg_score = 0;
    @SerializedName("comment_num")
    private int comment_num = 0;
    @SerializedName("date")
    private String date = "";
    @SerializedName("code")
    private String code = "";
    @SerializedName("title")
    private String title = "";
    /**
     * add_favorited has no initializer, but as an int it still starts at 0.
     */
    @SerializedName("add_favorited")
    private int add_favorited;
    @SerializedName("description")
    private LanguageEntry description;
    /**
     * purchased is kept here as a String, while CoursePurchaseState stores purchase status as the
     * int purchased_state.
     */
    @SerializedName("purchased")
    private String purchased = "";
    @SerializedName("flag")
    private String flag = "";
    @SerializedName("lan_code")
    private String lan_code = "";

    @SerializedName("cover")
    private String cover = "";
    @SerializedName("learn_pattern")
    private String learn_pattern = "";

    /*在线课程字段*/
    @SerializedName("schedule_info")
    private ScheduleInfo schedule_info = null;

    /**
     * buy_num is a long, so counts beyond the int range decode without overflow.
     */
    @SerializedName("buy_num")
    private long buy_num = 0;

    @SerializedName("list_order")
    private int list_order = 0;

    private int course_type = 0;

    private int level_num;
    private int chapter_num;
    private int homework_num;

    public int getLevel_num() {
        return level_num;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public int getHomework_num() {
        return homework_num;
    }

    public void setHomework_num(int homework_num) {
        this.homework_num = homework_num;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public String getLearn_pattern() {
        return learn_pattern;
    }

    public void setLearn_pattern(String learn_pattern) {
        this.learn_pattern = learn_pattern;
    }

    /**
     * schedule_info starts null, and a course whose JSON has no "schedule_info" object returns
     * null here. Check it before reading chapter_code or start_date.
     */
    public ScheduleInfo getSchedule_info() {
        return schedule_info;
    }

    public void setSchedule_info(ScheduleInfo schedule_info) {
        this.schedule_info = schedule_info;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns "" rather than null when no name entry is set; otherwise returns whatever
     * getSysLanged() gives for the entry.
     */
    public String getName() {
        return name == null ? "" : name.getSysLanged();
    }

    public void setName(LanguageEntry name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(int avg_score) {
        this.avg_score = avg_score;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAdd_favorited() {
        return add_favorited;
    }

    public void setAdd_favorited(int add_favorited) {
        this.add_favorited = add_favorited;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    /**
     * Applies the same null-to-empty rule as getName to the description entry.
     */
    public String getDescription() {
        return description == null ? "" : description.getSysLanged();
    }

    public void setDescription(LanguageEntry description) {
        this.description = description;
    }

    public String getPurchased() {
        return purchased;
    }

    public void setPurchased(String purchased) {
        this.purchased = purchased;
    }

    public long getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(long buy_num) {
        this.buy_num = buy_num;
    }

    public int getList_order() {
        return list_order;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }
}
