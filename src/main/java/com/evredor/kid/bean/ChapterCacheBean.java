/*
 * Groups a cached file with its chapter code, chapter name and a size kept as a String, so any
 * formatting of the size happens before it is stored. No field has a default, so each getter
 * returns null until its setter runs.
 */
package com.evredor.kid.bean;

import java.io.File;

public class ChapterCacheBean {

    private File file;
    private String chaptercode;
    private String chapterName;
    private String size;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }


    public String getChaptercode() {
        return chaptercode;
    }

    public void setChaptercode(String chaptercode) {
        this.chaptercode = chaptercode;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
