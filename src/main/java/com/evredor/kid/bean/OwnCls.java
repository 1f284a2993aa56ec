/*
 * Holds one group entry with the same shape as JoinCls plus course_code, data_from and
 * remain_count, and without audit_state. Unlike JoinCls, no String field has an initializer, so
 * each string getter returns null until set. Code that handles both types alike must therefore
 * check for null here. Ints start at 0 and the nested course_name and teacher_info start as null.
 * No method derives any value.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;

public class OwnCls {

    /**
     * These Strings start as null, not "", so calling a method on a getter's result before the
     * setter has run throws NullPointerException.
     */
    private String group_id;
    private String group_name;
    private String course_code;
    private String lan_code;
    private String frequency;
    private String time_span;
    private String cover_url;
    private String sound_url;
    private String special_des;
    private String user_id;
    private String flag;
    private String data_from;
    /**
     * The int fields start at 0 by Java default.
     */
    private int num_limit;
    private int course_num;
    private int sound_time;
    /**
     * is_full is a stored int, not derived from members_count and num_limit.
     */
    private int is_full;
    private int created_on;

    private int group_type;

    private int role;
    private int members_count;
    private int im_group_id;
    /**
     * Both nested objects are null until set; getTeacher_info and getCourse_name return them as
     * stored.
     */
    private LanguageEntry course_name;
    private TeacherInfo teacher_info;
    /**
     * remain_count is kept apart from num_limit and members_count. For example, setting num_limit
     * to 20 and members_count to 15 does not make remain_count 5; the caller must set it.
     */
    private int remain_count;

    public String getData_from() {
        return data_from;
    }

    public void setData_from(String data_from) {
        this.data_from = data_from;
    }

    /**
     * Returns the LanguageEntry itself; resolving it to text, as LanguageSkill does with
     * getSysLanged(), is left to the caller.
     */
    public LanguageEntry getCourse_name() {
        return course_name;
    }

    public void setCourse_name(LanguageEntry course_name) {
        this.course_name = course_name;
    }

    public TeacherInfo getTeacher_info() {
        return teacher_info;
    }

    public void setTeacher_info(TeacherInfo teacher_info) {
        this.teacher_info = teacher_info;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public int getNum_limit() {
        return num_limit;
    }

    public void setNum_limit(int num_limit) {
        this.num_limit = num_limit;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getTime_span() {
        return time_span;
    }

    public void setTime_span(String time_span) {
        this.time_span = time_span;
    }

    public int getCourse_num() {
        return course_num;
    }

    public void setCourse_num(int course_num) {
        this.course_num = course_num;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getSound_time() {
        return sound_time;
    }

    public void setSound_time(int sound_time) {
        this.sound_time = sound_time;
    }

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public String getSpecial_des() {
        return special_des;
    }

    public void setSpecial_des(String special_des) {
        this.special_des = special_des;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getIs_full() {
        return is_full;
    }

    public void setIs_full(int is_full) {
        this.is_full = is_full;
    }

    public int getCreated_on() {
        return created_on;
    }

    public void setCreated_on(int created_on) {
        this.created_on = created_on;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getIm_group_id() {
        return im_group_id;
    }

    public void setIm_group_id(int im_group_id) {
        this.im_group_id = im_group_id;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public int getRemain_count() {
        return remain_count;
    }

    public void setRemain_count(int remain_count) {
        this.remain_count = remain_count;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
