/*
 * Refresh event naming a chapter code and a refresh scope: parts, chapter or the whole current
 * course. The one-argument constructor keeps the part scope; chapterCode starts as an empty
 * string, but both constructors overwrite it, so it can become null.
 */
package com.evredor.kid.utils.Constants;

public class CurCourseUpdateEvent {
    public static final byte TYPE_PART = 1; //刷新Parts
    public static final byte TYPE_CHAPTER = 2; //刷新Chapter
    public static final byte TYPE_COURSE = 3; //刷新当前课程
    private String chapterCode = "";
    private byte type = TYPE_PART; //默认刷新Part

    public CurCourseUpdateEvent(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public CurCourseUpdateEvent(String chapterCode, byte type) {
        this.chapterCode = chapterCode;
        this.type = type;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
