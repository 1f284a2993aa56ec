/*
 * Holds the content payload decoded by Gson: two URLs, two label strings and a list of NewTheme.
 * Every field starts as an empty string or an empty list, so a key absent from the JSON leaves a
 * non-null default instead of null.
 */
package com.evredor.kid.Rest.Model.NewLearning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewContenWrapper {
    @SerializedName("content_url")
    private String content_url = "";
    @SerializedName("assets_url")
    private String assets_url = "";
    @SerializedName("romanization_label")
    private String romanization_label = "";
    @SerializedName("native_character_label")
    private String native_character_label = "";
    /**
     * The JSON key is "themes", but the Java field and its accessors are named content, so
     * getContent returns the decoded themes array. Renaming the field does not change parsing;
     * changing the annotation does.
     */
    @SerializedName("themes")
    private ArrayList<NewTheme> content = new ArrayList<>();

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getAssets_url() {
        return assets_url;
    }

    public void setAssets_url(String assets_url) {
        this.assets_url = assets_url;
    }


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

    public ArrayList<NewTheme> getContent() {
        return content;
    }

    public void setContent(ArrayList<NewTheme> content) {
        this.content = content;
    }
}
