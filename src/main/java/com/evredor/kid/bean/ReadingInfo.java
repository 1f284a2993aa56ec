/*
 * Holds the recording for one reading answer: its id, audio length, audio URL and text content.
 * Each field starts at zero or an empty string.
 */
package com.evredor.kid.bean;

/**
 * Reading Answer bean
 */
public class ReadingInfo {

    /**
     * 语音长度
     */
    private int sound_time = 0;
    
    /**
     * 语音id
     */
    private String reading_id = "";
    
    /**
     * 语音生成后地址
     */
    private String sound_url = "";
    
    /**
     * 内容
     */
    private String content = "";

    /**
     * The class sets no unit for sound_time; it stores the int it is given.
     */
    public int getSound_time() {
        return sound_time;
    }

    public void setSound_time(int sound_time) {
        this.sound_time = sound_time;
    }

    public String getReading_id() {
        return reading_id;
    }

    public void setReading_id(String reading_id) {
        this.reading_id = reading_id;
    }

    /**
     * The URL is kept as a raw string and is not validated; it is empty until set.
     */
    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
}
