package com.evredor.kid.Rest.Model.Learning;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题: one theme of the course content and its chapters.
 */
public class Theme {

    private String code;
    /**
     * Starts empty; code has no default and is null until assigned.
     */
    private List<Chapter> chapters = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }
}
