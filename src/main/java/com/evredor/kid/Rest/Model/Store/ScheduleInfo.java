/*
 * Carries a chapter code and a long start_date for a scheduled course, and implements
 * Serializable. The defaults of "" and 0 mean a missing key reads as empty or zero rather than
 * null.
 */
package com.evredor.kid.Rest.Model.Store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {
    @SerializedName("chapter_code")
    private String chapter_code = "";
    @SerializedName("start_date")
    private long start_date = 0;

    public String getChapter_code() {
        return chapter_code;
    }

    public void setChapter_code(String chapter_code) {
        this.chapter_code = chapter_code;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

}
