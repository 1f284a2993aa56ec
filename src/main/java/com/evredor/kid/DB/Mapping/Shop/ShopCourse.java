/*
 * Persisted row for one shop course, scoped to a user and grouped under a category key in mother.
 * ShopInformations.getCourses filters on that category key. The class only stores values: fields
 * are plain columns with defaults and accessors, and there is no other logic.
 */
package com.evredor.kid.DB.Mapping.Shop;

import com.evredor.orm.SugarRecord;

public class ShopCourse extends SugarRecord<ShopCourse> {

    /**
     * Together with mother, one of the two columns that ShopInformations.getCourses filters by.
     */
    private String user = "";
    /**
     * Holds the parent category key. getMother_type_key and setMother_type_key read and write this
     * same field under another name.
     */
    private String mother = "";

    private String _id = "";
    // courses
    private String lan_code = "";
    private String code = "";
    private String money_type = "";
    /**
     * Defaults to -1, not 0, until setMoney is called.
     */
    private int money = -1;
    private String flag = "";
    private String description = "";
    private String course = "";
    private String title = "";
    private boolean purchased = false;
    /**
     * An int, not a boolean. getAdd_favorited and isAdd_favorited both return it unchanged.
     */
    private int add_favorited = 0;
    private String cover = "";
    private long buy_num = 0;

    // courses info
    private int level_num;
    /**
     * level_num, chapter_num and homework_num have no initializer, so they start at Java's default
     * of 0.
     */
    private int chapter_num;
    private int homework_num;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMother() {
        return mother;
    }

    public void setMother(String mother) {
        this.mother = mother;
    }

    public int getAdd_favorited() {
        return add_favorited;
    }

    /**
     * An alias for mother, so code that uses the type-key name and code that uses the mother name
     * see the same value.
     */
    public String getMother_type_key() {
        return mother;
    }

    public void setMother_type_key(String mother_type_key) {
        this.mother = mother_type_key;
    }



    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public int isAdd_favorited() {
        return add_favorited;
    }

    public void setAdd_favorited(int add_favorited) {
        this.add_favorited = add_favorited;
    }

    public long getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(long buy_num) {
        this.buy_num = buy_num;
    }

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

}
