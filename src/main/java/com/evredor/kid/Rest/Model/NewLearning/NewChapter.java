/*
 * Holds one chapter's data as Gson decodes it from JSON: a chapter URL, a code, a general image,
 * three background images for the core, improvement and homework sections, and a map of
 * ChapterInfo entries. No field has an initializer, so any key missing from the JSON leaves its
 * field null. Each getter returns exactly what was stored.
 */
package com.evredor.kid.Rest.Model.NewLearning;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.Learning.ChapterInfo;

import java.util.Map;

public class NewChapter {
    @SerializedName("chapter_url")
    private String chapter_url;
    @SerializedName("code")
    private String code;
    @SerializedName("image")
    private String image;
    /**
     * These three image fields are read from JSON keys ending in _bg_img, not from their Java
     * names. The Java names can change without affecting parsing, but the annotation strings must
     * keep matching the JSON keys.
     */
    @SerializedName("core_bg_img")
    private String coreImage;
    @SerializedName("improvement_bg_img")
    private String improvementImage;
    @SerializedName("homework_bg_img")
    private String homeworkImage;
    /**
     * The map is whatever Gson builds from the "info" object, or null when that key is absent, so
     * callers must check it before iterating.
     */
    @SerializedName("info")
    private Map<String, ChapterInfo> info;


    public String getCoreImage() {
        return coreImage;
    }

    public void setCoreImage(String coreImage) {
        this.coreImage = coreImage;
    }

    public String getImprovementImage() {
        return improvementImage;
    }

    public void setImprovementImage(String improvementImage) {
        this.improvementImage = improvementImage;
    }

    public String getHomeworkImage() {
        return homeworkImage;
    }

    public void setHomeworkImage(String homeworkImage) {
        this.homeworkImage = homeworkImage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Map<String, ChapterInfo> getInfo() {
        return info;
    }

    public void setInfo(Map<String, ChapterInfo> info) {
        this.info = info;
    }

    public String getChapter_url() {
        return chapter_url;
    }

    public void setChapter_url(String chapter_url) {
        this.chapter_url = chapter_url;
    }
}
