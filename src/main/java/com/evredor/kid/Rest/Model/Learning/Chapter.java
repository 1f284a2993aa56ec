package com.evredor.kid.Rest.Model.Learning;

import java.util.Map;

/**
 * 章节: one chapter of a theme, its descriptions per language and its three menus.
 */
public class Chapter {

    private String code;
    private String image;
    /**
     * info and menus have no default, so either getter can return null, unlike Theme's chapters
     * list.
     */
    private Map<String, ChapterInfo> info;
    private Menu menus;

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }

    public Map<String, ChapterInfo> getInfo() {
        return info;
    }

    public Menu getMenus() {
        return menus;
    }
}
