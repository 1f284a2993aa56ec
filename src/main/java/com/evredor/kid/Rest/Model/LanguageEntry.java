/*
 * Holds one text in up to nine languages, each defaulting to an empty string. It reads or sets the
 * value for the system language reported by SysUtils.getLang(). Gson maps the JSON keys "zh-CN"
 * and "pt-BR" onto zh and pt_BR; the other fields use their own names. When reading, an empty
 * Spanish, Japanese, Arabic, German, Korean or French value falls back to English. Serializable
 * lets an entry be written with Java serialization or carried in an Intent.
 */
package com.evredor.kid.Rest.Model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.utils.SysUtils;

import java.io.Serializable;

public class LanguageEntry implements Serializable,SystemLanguagization<String>{

    /**
     * The JSON key is "zh-CN", while the language switches below match the code "zh".
     */
    @SerializedName("zh-CN")
    private String zh="";

    private String en="";
    private String ja="";
    private String de="";
    private String ko="";
    private String fr="";
    private String ar="";
    private String es="";
    @SerializedName("pt-BR")
    private String pt_BR="";

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getKo() {
        return ko;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public String getEs() {
        return es;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public String getPt_BR() {
        return pt_BR;
    }

    public void setPt_BR(String pt_BR) {
        this.pt_BR = pt_BR;
    }
    @Override
    public String getSysLanged() {
        String title ;
        switch (SysUtils.getLang()){
            // Chinese and English are returned as stored, even when empty. The six cases below go
            // through checkEmpty, so a Korean system with ko empty and en "Hello" gets "Hello".
            // Codes without a case get English, so pt_BR is never read here.
            case "zh":
                title = getZh();
                break;
            case "en":
                title = getEn();
                break;
            case "es":
                title = checkEmpty(getEs());
                break;
            case "ja":
                title = checkEmpty(getJa());
                break;
            case "ar":
                title = checkEmpty(getAr());
                break;
            case "de":
                title = checkEmpty(getDe());
                break;
            case "ko":
                title = checkEmpty(getKo());
                break;
            case "fr":
                title = checkEmpty(getFr());
                break;
            default:
                title = getEn();
                break;
        }
        return title;
    }
    public void setSysLanged(String title){
        // Stores title in the field for the current language, and any code without a case
        // overwrites English, so pt_BR is never set here. Setting null or "" under one of the
        // checkEmpty languages makes a later getSysLanged return English instead.
        switch (SysUtils.getLang()){
            case "zh":
                setZh(title);
                break;
            case "en":
                setEn(title);
                break;
            case "ja":
                setJa(title);
                break;
            case "ar":
                setAr(title);
                break;
            case "de":
                setDe(title);
                break;
            case "ko":
                setKo(title);
                break;
            case "fr":
                setFr(title);
                break;
            case "es":
                setEs(title);
                break;
            default:
                setEn(title);
                break;

        }
    }

    private String checkEmpty(String lang){
        // TextUtils.isEmpty treats both null and "" as empty.
        return TextUtils.isEmpty(lang) ? getEn() : lang;
    }
}
