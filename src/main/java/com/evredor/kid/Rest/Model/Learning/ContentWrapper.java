/*
 * Carries a course's romanization and native labels, its content and asset URLs, and its theme
 * list, all deserialized by Gson. Every field starts non-null, as an empty string or an empty
 * list, so absent JSON keys leave no null behind.
 */
package com.evredor.kid.Rest.Model.Learning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 内容包装类
 */
public class ContentWrapper {
    /**
     * 音标标签解析
     */
    @SerializedName("romanization_label")
    private String romanization_label = "";

    /**
     * 当地语言文字标签
     */
    @SerializedName("native_character_label")
    private String native_character_label = "";

    /**
     * 课程内容的 url
     */
    @SerializedName("content_url")
    private String content_url = "";

    /**
     * 课程资源 url
     */
    @SerializedName("assets_url")
    private String assets_url = "";

    /**
     * 主题
     */
    @SerializedName("themes")
    private ArrayList<Theme> content = new ArrayList<>();

    public String getRomanization_label() {
        return romanization_label;
    }

    public void setRomanization_label(String romanization_label) {
        this.romanization_label = romanization_label;
    }

    public String getNative_character_label() {
        return native_character_label;
    }

    public void setNative_character_label(String native_character_label) {
        this.native_character_label = native_character_label;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    /**
     * The theme list is bound to the JSON key themes but exposed through getContent and
     * setContent, so a search for the JSON name will not find these accessors. The getter returns
     * the live list, not a copy.
     */
    public ArrayList<Theme> getContent() {
        return content;
    }

    public void setContent(ArrayList<Theme> content) {
        this.content = content;
    }

    public String getAssets_url() {
        return assets_url;
    }

    public void setAssets_url(String assets_url) {
        this.assets_url = assets_url;
    }

}
