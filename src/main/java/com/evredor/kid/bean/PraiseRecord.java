/*
 * Plain data holder for one praised recording: its id, the praising user's info, the praise count
 * and the audio URL.
 */
package com.evredor.kid.bean;

/**
 * 作业点赞实体
 */
public class PraiseRecord {

    /*
     * 一条录音
     */
    private String record_id = "";
    /**
     * Has no default, unlike the string fields, so it stays null until set and readers must check
     * it.
     */
    private PraiseInfo praise_user_info;
    private int praise_num;
    /**
     * Strings start empty rather than null, so they are non-null unless a setter passes null.
     */
    private String sound_url = "";

    public PraiseInfo getPraise_user_info() {
        return praise_user_info;
    }

    public void setPraise_user_info(PraiseInfo praise_user_info) {
        this.praise_user_info = praise_user_info;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }
}
