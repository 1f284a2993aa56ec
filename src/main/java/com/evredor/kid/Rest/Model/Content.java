/*
 * Holds one piece of content as per-language lists of strings, Chinese and English, and returns
 * the list for the system language reported by SysUtils.getLang(). Both lists start empty, so a
 * key missing from parsed JSON leaves an empty list rather than null.
 */
package com.evredor.kid.Rest.Model;

import com.evredor.kid.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class Content implements SystemLanguagization<List<String>>{


    private List<String> zh = new ArrayList<String>();
    private List<String> en = new ArrayList<String>();


    public List<String> getEn() {
        return en;
    }

    public void setEn(List<String> en) {
        this.en = en;
    }

    public List<String> getZh() {
        return zh;
    }

    public void setZh(List<String> zh) {
        this.zh = zh;
    }

    @Override
    public List<String> getSysLanged() {
        List<String> content ;
        // "zh" and "en" pick their own list; every other language code falls back to the English
        // list.
        switch (SysUtils.getLang()){
            case "zh":
                content = getZh();
                break;
            case "en":
                content = getEn();
                break;
            default:
                content = getEn();
                break;
        }
        return content;
    }
    private List<String> checkEmpty(List<String> lang){
        return lang == null ? getEn() : lang;
    }
}
