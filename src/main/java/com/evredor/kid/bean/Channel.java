/*
 * Describes a channel by its class count, language code, cover URL and localized title. The count
 * and strings have defaults, but title has none. getTitle therefore returns null until a title is
 * set, and unlike CourseModel's getName it returns the raw LanguageEntry.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;

public class Channel {

    private int class_num = 0;

    private String lan_code = "";

    private LanguageEntry title;

    private String cover_url = "";

    public int getClass_num() {
        return class_num;
    }

    public void setClass_num(int class_num) {
        this.class_num = class_num;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public LanguageEntry getTitle() {
        return title;
    }

    public void setTitle(LanguageEntry title) {
        this.title = title;
    }
}
