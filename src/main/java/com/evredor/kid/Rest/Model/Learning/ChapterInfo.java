package com.evredor.kid.Rest.Model.Learning;

/**
 * A chapter's description in one language: its text, study time and words.
 */
public class ChapterInfo {

    private String describe;
    /**
     * time and words are strings, kept as given without parsing.
     */
    private String time;
    private String words;

    public String getDescribe() {
        return describe;
    }

    public String getTime() {
        return time;
    }

    public String getWords() {
        return words;
    }
}
