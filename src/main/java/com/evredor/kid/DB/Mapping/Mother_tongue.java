/*
 * A language entry tied to a user and identified by lan_code. Equality and hashing use only that
 * code, so two rows with the same code but different users or names compare equal in sets and
 * contains checks.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.orm.SugarRecord;

public class Mother_tongue extends SugarRecord<Mother_tongue> {

    //语言代码
    private String lan_code = "";

    //语言名称
    private String name = "";

    // 用户id
    private String user = ""; // 系统用户ID

    // 扩展数据
    private String sortLetters = "";
    private boolean isTag = false;

    /**
     * Reads the user field, which holds the user id.
     */
    public String getUser_id() {
        return user;
    }

    public void setUser_id(String user_id) {
        this.user = user_id;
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

    @Deprecated
    public void setName(String name) {
        this.name = name;
    }

    @Deprecated
    public String getSortLetters() {
        return sortLetters;
    }

    @Deprecated
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Deprecated
    public boolean isTag() {
        return isTag;
    }

    @Deprecated
    public void setIsTag(boolean isTag) {
        this.isTag = isTag;
    }

    /**
     * Returns a new, empty LanguageEntry on every call, and no field of this record feeds it.
     * setLangStr leaves the record unchanged.
     */
    public LanguageEntry getLangEntry() {
        return new LanguageEntry();
    }

    public void setLangStr(LanguageEntry lang) {
    }

    @Override
    public boolean equals(Object o) {
        // Because the check uses instanceof, an instance of any subclass can also match.
        if (o == null || !(o instanceof Mother_tongue)) return false;
        Mother_tongue m = (Mother_tongue)o;
        return m.getLan_code().equals(this.getLan_code());
    }

    @Override
    public int hashCode() {
        return lan_code == null ? 0 : lan_code.hashCode();
    }
}
