package com.evredor.kid.Rest.Model.NewLearning;

import java.util.ArrayList;
import java.util.List;

/**
 * One theme of the course content and its chapters.
 */
public class NewTheme {

    private String code;
    /**
     * Starts empty, like Theme's chapters, but holds NewChapter entries.
     */
    private List<NewChapter> chapters = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public List<NewChapter> getChapters() {
        return chapters;
    }
}
