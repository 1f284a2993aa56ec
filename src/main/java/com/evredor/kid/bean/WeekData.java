/*
 * Holds one week or level group: a title, a theme code, a progress position and its LessData list.
 * The fields are declared after the first accessors, which makes no difference to behaviour.
 */
package com.evredor.kid.bean;

import java.util.List;

//闯关模式传递数据bean


public class WeekData {

    public String getThemecode() {
        return themecode;
    }

    public void setThemecode(String themecode) {
        this.themecode = themecode;
    }

    public int getProgressPosition() {
        return progressPosition;
    }

    public void setProgressPosition(int progressPosition) {
        this.progressPosition = progressPosition;
    }

    private String title;
    private String themecode;

    /**
     * Defaults to 0; nothing here checks it against the size of lesses.
     */
    private int progressPosition;


    /**
     * Null until set, like title and themecode, so callers must check it before iterating.
     */
    private List<LessData> lesses;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LessData> getLesses() {
        return lesses;
    }

    public void setLesses(List<LessData> lesses) {
        this.lesses = lesses;
    }

}
