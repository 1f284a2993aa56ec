package com.evredor.kid.bean;

/**
 * A course in the study record: its progress, the last finished chapter and that chapter's
 * correct rate.
 */
public class StudyRecordModel {

    private String code;
    /**
     * progress and chapterLevel are kept as strings, so numbers must be formatted before they are
     * set.
     */
    private String progress;
    private String chapterLevel;
    private String cover;
    private String title;
    /**
     * The rate of the chapterLevel chapter, not of the whole course.
     */
    private float correctRate;

    public void setCode(String code) {
        this.code = code;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setChapterLevel(String chapterLevel) {
        this.chapterLevel = chapterLevel;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCorrectRate(float correctRate) {
        this.correctRate = correctRate;
    }
}
