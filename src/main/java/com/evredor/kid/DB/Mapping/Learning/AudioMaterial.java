/*
 * Persists one recorded sentence through SugarRecord: who recorded it, for which course and form,
 * in which language, when, and where the audio file lives. Records are filled once through the
 * seven-argument constructor and are read-only afterwards, since the class has getters but no
 * setters.
 */
package com.evredor.kid.DB.Mapping.Learning;

import com.evredor.orm.SugarRecord;

/**
 * 跟读录音，待上传七牛；非 WiFi 或上传失败时暂存于本地
 */
public class AudioMaterial extends SugarRecord<AudioMaterial> {

    private String userId = "";
    private String courseCode = "";
    private String sentence = "";
    private String audioPath = "";
    private String createTime = "";
    private String language = "";
    private String formCode = "";

    /**
     * SugarRecord needs a no-argument constructor to build records read from the table; the fields
     * keep their empty-string defaults until loaded.
     */
    public AudioMaterial() {
    }

    /**
     * Arguments are stored as given, with no null checks, so a null argument replaces the
     * empty-string default.
     */
    public AudioMaterial(String userId, String courseCode, String sentence, String audioPath, String createTime, String language, String formCode) {
        this.userId = userId;
        this.courseCode = courseCode;
        this.sentence = sentence;
        this.audioPath = audioPath;
        this.createTime = createTime;
        this.language = language;
        this.formCode = formCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getSentence() {
        return sentence;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getFormCode() {
        return formCode;
    }
}
