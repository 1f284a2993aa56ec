/*
 * Holds one course as Gson reads it from JSON; annotated fields take their JSON keys from
 * @SerializedName. Every field has a getter and a setter that read or write it directly, except
 * name and description. Those two are stored as LanguageEntry objects but read back as Strings
 * through getSysLanged, with an empty string when they are absent. String fields default to empty
 * and numeric fields to zero, so most getters return a usable value on an unfilled instance.
 */
package com.evredor.kid.adapter.model;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.Course.CourseCenterTag;
import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.Rest.Model.Store.CourseUpdateInfo;
import com.evredor.kid.Rest.Model.Store.ScheduleInfo;
import com.evredor.kid.Rest.Model.User.AuthorInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseModel {

    /**
     * The class declares no constructor, so Gson builds it through the implicit no-arg
     * constructor, and these initial values stay in place for any key missing from the JSON.
     */
    @SerializedName("id")
    private String id = "";
    @SerializedName("course")
    private String course = "";
    @SerializedName("money_type")
    private String money_type = "";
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
    @SerializedName("name")
    private LanguageEntry name;
    @SerializedName("description")
    private LanguageEntry description;
    @SerializedName("title")
    private String title = "";
    @SerializedName("add_favorited")
    private int add_favorited;//是否添加收藏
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
    @SerializedName("schedule_info")
    private ScheduleInfo schedule_info = null;

    /**
     * The only long among the counts, so a buy_num beyond the int range still fits; getBuy_num and
     * setBuy_num use long as well.
     */
    @SerializedName("buy_num")
    private long buy_num = 0;

    @SerializedName("list_order")
    private int list_order = 0;


    private String module_name = "";

    private int play_count = 0;

    private boolean lan_right_align = false;

    /**
     * update_info and author_info have no default, so their getters return null until a value is
     * set or parsed.
     */
    private CourseUpdateInfo update_info;

    private AuthorInfo author_info;

    private int course_type = 0;

    private String user_description = "";//老师推荐语

    /**
     * Starts as an empty mutable list, and getTags hands out this same instance, so a caller that
     * adds tags changes the model directly.
     */
    private List<CourseCenterTag> tags = new ArrayList<>();

    private int cards_count = 0;//课程课时数量

    /**
     * level_num, chapter_num and homework_num have no explicit initializer and rely on Java's
     * default of 0.
     */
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

    public String getLearn_pattern() {
        return learn_pattern;
    }

    public void setLearn_pattern(String learn_pattern) {
        this.learn_pattern = learn_pattern;
    }


    /**
     * May return null, because schedule_info starts null and has no fallback.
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
     * Returns the text chosen by the entry's getSysLanged, or an empty string when no name was set
     * or parsed; no getter exposes the raw LanguageEntry.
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
     * Uses the same null fallback as getName, so a missing description yields an empty string
     * rather than null.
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

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public boolean isLan_right_align() {
        return lan_right_align;
    }

    public void setLan_right_align(boolean lan_right_align) {
        this.lan_right_align = lan_right_align;
    }

    public CourseUpdateInfo getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(CourseUpdateInfo update_info) {
        this.update_info = update_info;
    }

    public AuthorInfo getAuthor_info() {
        return author_info;
    }

    public void setAuthor_info(AuthorInfo author_info) {
        this.author_info = author_info;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public List<CourseCenterTag> getTags() {
        return tags;
    }

    /**
     * Stores the given list as is, so passing null makes getTags return null afterwards.
     */
    public void setTags(List<CourseCenterTag> tags) {
        this.tags = tags;
    }

    public int getCards_count() {
        return cards_count;
    }

    public void setCards_count(int cards_count) {
        this.cards_count = cards_count;
    }


}
