package com.evredor.kid.Rest.Model.Homework;

/**
 * One report reason offered in a list: its text and whether it starts ticked.
 */
public class Report {

    /**
     * No setters: words and select are fixed once the constructor runs.
     */
    private String words;
    private boolean select;

    public Report(String words, boolean select) {
        this.words = words;
        this.select = select;
    }

    public String getWords() {
        return words;
    }

    public boolean isSelect() {
        return select;
    }
}
