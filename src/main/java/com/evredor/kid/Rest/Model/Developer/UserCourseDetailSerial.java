/*
 * Holds one course's detail record as a plain mutable bean: each private field has a getter and
 * setter that read or replace it directly, with no validation, conversion or derived values. It
 * implements Serializable, so when an instance is written out by Java serialization its field
 * values travel together, including the nested update and author objects. No serialVersionUID is
 * declared, so the JVM computes one from the class shape, and adding, removing or retyping a field
 * changes it.
 */
package com.evredor.kid.Rest.Model.Developer;

import com.evredor.kid.Rest.Model.User.AuthorInfo;

import java.io.Serializable;

/**
 * 用户课程首页课程详情实体类
 */
public class UserCourseDetailSerial implements Serializable{

    /**
     * Counts, prices, orders and the creation value are held as int, so an unset value reads as 0
     * rather than null; the String-typed flag and order fields below start as null instead.
     */
    private int buy_num;
    private String code;
    private int course_type;
    private String cover;
    private int created_on;
    private String description;
    private String lan_code;
    private String module_name;
    private String module_name_en;
    private int money;
    private int play_count;
    private String money_type;
    private String user_id;
    private String is_recommend;
    private int list_order;
    private String recommend_list_order;
    /**
     * This is the only boolean field, and its accessor uses the isX form rather than getX.
     */
    private boolean module;
    private int cards_count;

    /**
     * Stays null until a setter fills it, so callers reading update information must check for
     * null.
     */
    private UpdateInfoBean update_info;
    /**
     * Unlike update_info, this starts as an empty AuthorInfo, so getAuthor_info returns an object
     * on a fresh instance; setAuthor_info can still replace it with null. Java serialization of
     * this object succeeds only if both nested types are themselves Serializable; otherwise
     * writing it fails with NotSerializableException.
     */
    private AuthorInfo author_info = new AuthorInfo();

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCreated_on() {
        return created_on;
    }

    public void setCreated_on(int created_on) {
        this.created_on = created_on;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public UpdateInfoBean getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(UpdateInfoBean update_info) {
        this.update_info = update_info;
    }

    public AuthorInfo getAuthor_info() {
        return author_info;
    }

    public void setAuthor_info(AuthorInfo author_info) {
        this.author_info = author_info;
    }

    public String getMoney_type() {
        return money_type;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getList_order() {
        return list_order;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }

    public boolean isModule() {
        return module;
    }

    public void setModule(boolean module) {
        this.module = module;
    }

    public String getModule_name_en() {
        return module_name_en;
    }

    public void setModule_name_en(String module_name_en) {
        this.module_name_en = module_name_en;
    }

    public String getRecommend_list_order() {
        return recommend_list_order;
    }

    public void setRecommend_list_order(String recommend_list_order) {
        this.recommend_list_order = recommend_list_order;
    }

    public int getCards_count() {
        return cards_count;
    }

    public void setCards_count(int cards_count) {
        this.cards_count = cards_count;
    }

}
