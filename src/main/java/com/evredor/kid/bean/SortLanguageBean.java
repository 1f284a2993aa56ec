/*
 * List item for a language. It extends the letter-sidebar library's SortModel so a list can be
 * grouped and searched by letter. The library sorts and searches on name, and reads sortLetters
 * through the overridden accessors as the heading letter. equals and hashCode decide how items
 * match inside collections.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;

import me.zhouzhuo.zzletterssidebar.anotation.Letter;
import me.zhouzhuo.zzletterssidebar.entity.SortModel;

/**
 *    就名字而言是一个母语的JavaBean,做为列表的完美数据模板,不在于是母语还是非母语，他可做多为他用途
 */
public class SortLanguageBean extends SortModel {

    private String lan_code = "";
    @Letter(isSortField = true) //由第三方SearchView监听输入框的输入变化，这个注释就是自动检测搜索的字段的(输入规则不用自己写啦~)
    private String name = "";
    //sortLetters是第三方--》右下角滑动转跳的字母！如果没有设置就不会在右下角弹出字母块啦~
    private String sortLetters = "";
    private boolean isTag = false;

    /**
     * Starts as an empty string; the class attaches no meaning to particular values.
     */
    private String flag = "";//是否是登录用户目前的学习语言,可以根据事情做设置
    private LanguageEntry languageEntry;


    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Overridden so the library reads this class's own sortLetters field.
     */
    @Override
    public String getSortLetters() {
        return sortLetters;
    }

    @Override
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    /**
     * Never returns null. With no entry set it returns a new LanguageEntry on each call, so
     * changes made to that returned object are not kept.
     */
    public LanguageEntry getLanguageEntry() {
        return languageEntry == null ? new LanguageEntry() : languageEntry;
    }

    public void setLanguageEntry(LanguageEntry languageEntry) {
        this.languageEntry = languageEntry;
    }

    /**
     * Two beans are equal when their name strings are equal; lan_code, flag and every other field
     * are ignored. Null or any other type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj!=null && obj instanceof SortLanguageBean){
            SortLanguageBean temp = (SortLanguageBean) obj ;
            if(temp.getName().equals(getName())){
                return true;
            }
        }

        return false;
    }

    /**
     * Computed from lan_code alone; returns 0 when lan_code is null.
     */
    @Override
    public int hashCode() {
        return lan_code == null ? 0 : lan_code.hashCode();
    }
}
