/*
 * Groups the four question lists of one test level, read by Gson from the camelCase keys on the
 * annotations while the Java fields stay snake_case.
 */
package com.evredor.kid.Rest.Model.LanguageSkillTest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 外语能力测试级别
 */
public class Level {

    /**
     * Each list starts empty, so a level whose JSON omits a key still yields an empty list rather
     * than null.
     */
    @SerializedName("speakToImg")
    private java.util.List<SpeakToImg> speak_to_img = new ArrayList<>();

    @SerializedName("repeatSpeak")
    private java.util.List<RepeatSpeak> repeat_speak = new ArrayList<>();

    @SerializedName("sentenceToImg")
    private java.util.List<SentenceToImg> sentence_to_img = new ArrayList<>();

    @SerializedName("writeWords")
    private java.util.List<WriteWords> write_words = new ArrayList<>();

    /**
     * Getters return the stored list itself, so a caller's changes are seen by this object.
     * Setters store the given reference, and passing null removes the empty-list default.
     */
    public java.util.List<SpeakToImg> getSpeak_to_img() {
        return speak_to_img;
    }

    public void setSpeak_to_img(java.util.List<SpeakToImg> speak_to_img) {
        this.speak_to_img = speak_to_img;
    }

    public java.util.List<RepeatSpeak> getRepeat_speak() {
        return repeat_speak;
    }

    public void setRepeat_speak(java.util.List<RepeatSpeak> repeat_speak) {
        this.repeat_speak = repeat_speak;
    }

    public java.util.List<SentenceToImg> getSentence_to_img() {
        return sentence_to_img;
    }

    public void setSentence_to_img(java.util.List<SentenceToImg> sentence_to_img) {
        this.sentence_to_img = sentence_to_img;
    }

    public java.util.List<WriteWords> getWrite_words() {
        return write_words;
    }

    public void setWrite_words(java.util.List<WriteWords> write_words) {
        this.write_words = write_words;
    }
}
