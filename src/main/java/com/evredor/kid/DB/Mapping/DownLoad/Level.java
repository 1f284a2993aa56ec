/*
 * Pairs a level name with the list of Theme records under it; neither field has a default, so both
 * stay null until set.
 */
package com.evredor.kid.DB.Mapping.DownLoad;

import com.evredor.kid.DB.Mapping.Learning.Theme;

import java.util.List;

/**
 * 课程的一个级别：名称取自主题 code 的第三段，及其下的主题（见 ThemeEngine）
 */
public class Level {

    private String name;
    private List<Theme> themes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Theme> getThemes() {
        return themes;
    }

    public void setThemes(List<Theme> themes) {
        this.themes = themes;
    }
}
