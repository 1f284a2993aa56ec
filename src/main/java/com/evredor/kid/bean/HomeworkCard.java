/*
 * Holds one homework entry: an id, a sentence, a sound reference with an int length, a creation
 * time kept as a string, a language name, an author object, a count and two boolean flags, with
 * getters and setters only.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;

public class HomeworkCard {

    private String id = "";
    private int sound_time = 0;
    private String sentence = "";
    private String sound = "";
    /**
     * created_at is kept as the raw string it was set with; this class does no date parsing.
     */
    private String created_at = "";
    /**
     * Unlike the other fields, lang_name and author have no initializer and stay null until set.
     */
    private LanguageEntry lang_name;
    private HomeworkAuthorInfo author;
    private int correct_num = 0;
    /**
     * The boolean getters use the is prefix, giving isHasCorrection and isHasPraised. These two
     * fields are camelCase while the rest are snake_case.
     */
    private boolean hasCorrection = false;
    private boolean hasPraised = false;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSound_time() {
        return sound_time;
    }

    public void setSound_time(int sound_time) {
        this.sound_time = sound_time;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public LanguageEntry getLang_name() {
        return lang_name;
    }

    public void setLang_name(LanguageEntry lang_name) {
        this.lang_name = lang_name;
    }

    public HomeworkAuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(HomeworkAuthorInfo author) {
        this.author = author;
    }

    public int getCorrect_num() {
        return correct_num;
    }

    public void setCorrect_num(int correct_num) {
        this.correct_num = correct_num;
    }

    public boolean isHasCorrection() {
        return hasCorrection;
    }

    public void setHasCorrection(boolean hasCorrection) {
        this.hasCorrection = hasCorrection;
    }

    public boolean isHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(boolean hasPraised) {
        this.hasPraised = hasPraised;
    }
}
