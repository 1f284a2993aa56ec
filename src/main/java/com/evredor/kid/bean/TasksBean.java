/*
 * Holds the task-list response: a user type, per-task status flags with matching _rewarded flags,
 * and coin amounts for each kind of task plus all_coins. Each field is a plain value with a getter
 * and setter. Every field starts at zero or an empty string, and no method computes or checks
 * anything.
 */
package com.evredor.kid.bean;

//任务列表bean
public class TasksBean {

    /**
     * user_type : registered
     * perfect_info : 1 完善资料奖励
     * perfect_info_rewarded : 0
     * bind_phone : 0 绑定电话号码
     * bind_phone_rewarded :  0
     * bind_email : 0  绑定email
     * bind_email_rewarded : 0
     * email_confirmed : 0 邮箱验证
     * email_confirmed_rewarded : 0
     * study_coins : 3
     * play_game_coins:3
     * sell_course_coins:999
     * correct_homework_coins:3
     * open_official_course_coins:0 //开通官方课程金币
     * share_get_coins：//分享获得金币
     * write_homework_coins：//写作业金币
     * daily_sign_in_coins：//每日签到金币
     * all_coins ：//每日所有任务金币
     */
    private int all_coins;

    /**
     * This is the only string field; it starts empty rather than null.
     */
    private String user_type = "";
    /**
     * Tasks come in pairs: a status int and a _rewarded int. The doc comment shows them as 0 or 1
     * values. The class does not tie each pair together or check their range.
     */
    private int perfect_info = 0;
    private int perfect_info_rewarded = 0;
    private int bind_phone = 0;
    private int bind_phone_rewarded = 0;
    private int bind_email = 0;
    private int bind_email_rewarded = 0;
    private int email_confirmed = 0;
    private int email_confirmed_rewarded = 0;
    /**
     * Per-task coin amounts. No method sums them, so all_coins is a separate value that is never
     * checked against these.
     */
    private int study_coins = 0;
    private int play_game_coins = 0;
    private int sell_course_coins = 0;
    private int correct_homework_coins = 0;
    private int open_official_course_coins = 0;
    private int share_get_coins = 0;
    private int write_homework_coins = 0;
    private int daily_sign_in_coins = 0;

    /**
     * Accessors are listed out of field order; each only reads or replaces its own field.
     */
    public int getDaily_sign_in_coins() {
        return daily_sign_in_coins;
    }

    public void setDaily_sign_in_coins(int daily_sign_in_coins) {
        this.daily_sign_in_coins = daily_sign_in_coins;
    }

    public int getOpen_official_course_coins() {
        return open_official_course_coins;
    }

    public void setOpen_official_course_coins(int open_official_course_coins) {
        this.open_official_course_coins = open_official_course_coins;
    }

    public int getShare_get_coins() {
        return share_get_coins;
    }

    public void setShare_get_coins(int share_get_coins) {
        this.share_get_coins = share_get_coins;
    }

    public int getWrite_homework_coins() {
        return write_homework_coins;
    }

    public void setWrite_homework_coins(int write_homework_coins) {
        this.write_homework_coins = write_homework_coins;
    }

    /**
     * Returns the stored total exactly as given, not a sum of the per-task coin fields.
     */
    public int getAll_coins() {
        return all_coins;
    }

    public void setAll_coins(int all_coins) {
        this.all_coins = all_coins;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getPerfect_info() {
        return perfect_info;
    }

    public void setPerfect_info(int perfect_info) {
        this.perfect_info = perfect_info;
    }

    public int getPerfect_info_rewarded() {
        return perfect_info_rewarded;
    }

    public void setPerfect_info_rewarded(int perfect_info_rewarded) {
        this.perfect_info_rewarded = perfect_info_rewarded;
    }

    public int getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(int bind_phone) {
        this.bind_phone = bind_phone;
    }

    public int getBind_phone_rewarded() {
        return bind_phone_rewarded;
    }

    public void setBind_phone_rewarded(int bind_phone_rewarded) {
        this.bind_phone_rewarded = bind_phone_rewarded;
    }

    public int getBind_email() {
        return bind_email;
    }

    public void setBind_email(int bind_email) {
        this.bind_email = bind_email;
    }

    public int getBind_email_rewarded() {
        return bind_email_rewarded;
    }

    public void setBind_email_rewarded(int bind_email_rewarded) {
        this.bind_email_rewarded = bind_email_rewarded;
    }

    public int getEmail_confirmed() {
        return email_confirmed;
    }

    public void setEmail_confirmed(int email_confirmed) {
        this.email_confirmed = email_confirmed;
    }

    public int getEmail_confirmed_rewarded() {
        return email_confirmed_rewarded;
    }

    public void setEmail_confirmed_rewarded(int email_confirmed_rewarded) {
        this.email_confirmed_rewarded = email_confirmed_rewarded;
    }

    public int getStudy_coins() {
        return study_coins;
    }

    public void setStudy_coins(int study_coins) {
        this.study_coins = study_coins;
    }

    public int getPlay_game_coins() {
        return play_game_coins;
    }

    public void setPlay_game_coins(int play_game_coins) {
        this.play_game_coins = play_game_coins;
    }

    public int getSell_course_coins() {
        return sell_course_coins;
    }

    public void setSell_course_coins(int sell_course_coins) {
        this.sell_course_coins = sell_course_coins;
    }

    public int getCorrect_homework_coins() {
        return correct_homework_coins;
    }

    public void setCorrect_homework_coins(int correct_homework_coins) {
        this.correct_homework_coins = correct_homework_coins;
    }
}
