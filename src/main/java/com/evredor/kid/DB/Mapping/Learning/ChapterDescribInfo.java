/*
 * Persists the description of one chapter in one language through SugarRecord, keyed by user,
 * course code and chapter code. Each field has a getter and a setter and starts as an empty
 * string, so a field that is never set reads back as empty rather than null.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

/**
 * 章节简介，每种语言一行（language 为语言代码，如 zh-cn、en）
 */
public class ChapterDescribInfo extends SugarRecord<ChapterDescribInfo> {

    private String userid = "";
    private String coursecode = "";
    private String chaptercode = "";
    private String language = "";
    private String describe = "";
    /**
     * Kept as a plain String; this class does no parsing or unit handling of it, and the words
     * field beside it is treated the same way.
     */
    private String time = "";
    private String words = "";

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
