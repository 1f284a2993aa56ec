/*
 * Pairs a language area key with its LanguageEntry name. The key defaults to an empty string and
 * the name to null. Unlike AreaCourse, this getter returns the LanguageEntry itself.
 */
package com.evredor.kid.Rest.Model.Store;

import com.evredor.kid.Rest.Model.LanguageEntry;

public class Area {
    private String lang_area_key = "";
    private LanguageEntry lang_area_name;


    public String getLang_area_key() {
        return lang_area_key;
    }

    public void setLang_area_key(String lang_area_key) {
        this.lang_area_key = lang_area_key;
    }

    public LanguageEntry getLang_area_name() {
        return lang_area_name;
    }

    public void setLang_area_name(LanguageEntry lang_area_name) {
        this.lang_area_name = lang_area_name;
    }

}
