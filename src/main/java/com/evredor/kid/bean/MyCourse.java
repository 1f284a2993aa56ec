/*
 * Holds one course entry as mutable fields with getters and setters. Strings start as "" and ints
 * at 0, so unset values read as empty or zero rather than null. The exception is update_info, an
 * instance of the nested UpdateInfoBean, which stays null until set. Nothing here derives one
 * field from another.
 */
package com.evredor.kid.bean;

public class MyCourse {
    /**
     * Each String field has a "" initializer, so getters return "" unless a setter stores null.
     */
    private String code="";
    private String lan_code="";
    private String module_name="";
    private String description="";
    private String tech_desc="";
    /**
     * money and money_type are stored separately, and this class does no formatting or conversion
     * between them.
     */
    private String money_type="";
    private int money;
    private String cover="";
    private int course_type;
    private int buy_num;
    /**
     * is_top is an int rather than a boolean, so callers compare it against numeric values; it
     * starts at 0.
     */
    private int is_top;
    /**
     * Unlike the other fields, update_info has no initializer, so getUpdate_info returns null
     * until set and callers must check before reading date or info.
     */
    private UpdateInfoBean update_info;
    private int play_count;
    private int created_on;
    private String data_from = "";
    /**
     * recommend_list_order is a String, so sorting by it compares text, not numbers; for example
     * "10" sorts before "9".
     */
    private String recommend_list_order = "";

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    public String getRecommend_list_order() {
        return recommend_list_order;
    }

    public void setRecommend_list_order(String recommend_list_order) {
        this.recommend_list_order = recommend_list_order;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getLan_code() {
        return lan_code;
    }
    public void setLan_code(String lanCode) {
        this.lan_code = lanCode;
    }
    public String getModule_name() {
        return module_name;
    }
    public void setModule_name(String moduleName) {
        this.module_name = moduleName;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getTech_desc() {
        return tech_desc;
    }
    public void setTech_desc(String techDesc) {
        this.tech_desc = techDesc;
    }
    public String getMoney_type() {
        return money_type;
    }
    public void setMoney_type(String moneyType) {
        this.money_type = moneyType;
    }
    public int getMoney() {
        return money;
    }
    public void setMoney(int money) {
        this.money = money;
    }
    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public int getCourse_type() {
        return course_type;
    }
    public void setCourse_type(int courseType) {
        this.course_type = courseType;
    }
    public int getBuy_num() {
        return buy_num;
    }
    public void setBuy_num(int buyNum) {
        this.buy_num = buyNum;
    }
    public int getCreated_on() {
        return created_on;
    }
    public void setCreated_on(int created_on) {
        this.created_on = created_on;
    }

    public UpdateInfoBean getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(UpdateInfoBean update_info) {
        this.update_info = update_info;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    /**
     * Declared static, so it can be created without an enclosing MyCourse instance.
     */
    public static class UpdateInfoBean {

        /**
         * date starts at 0 and info at "", so an empty update reads as 0 and "" rather than null.
         */
        private int date;
        private String info = "";

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
