/*
 * Plain holder for content location fields (two URLs and a hash), image and sound version numbers,
 * level, chapter and core-part counts, and a success flag.
 */
package com.evredor.kid.bean;

public class CourseStructureInfo {
    /**
     * None of these fields has an initializer, so the three strings start null and the numbers and
     * the flag start at zero or false. CurrentCourse.ContentInfo differs here: it gives its
     * strings empty defaults.
     */
    private String assets_url;
    private String content_url;
    private String hash;
    private int image_version;
    private int sound_version;
    private int level_num;
    private int chapter_num;
    /**
     * core_parts has no counterpart in CurrentCourse.ContentInfo, which otherwise mirrors these
     * fields.
     */
    private int core_parts;
    private boolean success;

    public String getAssets_url() {
        return assets_url;
    }

    public void setAssets_url(String assets_url) {
        this.assets_url = assets_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getImage_version() {
        return image_version;
    }

    public void setImage_version(int image_version) {
        this.image_version = image_version;
    }

    public int getSound_version() {
        return sound_version;
    }

    public void setSound_version(int sound_version) {
        this.sound_version = sound_version;
    }

    public int getLevel_num() {
        return level_num;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public int getCore_parts() {
        return core_parts;
    }

    public void setCore_parts(int core_parts) {
        this.core_parts = core_parts;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
