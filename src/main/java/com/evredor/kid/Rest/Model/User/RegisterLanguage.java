/*
 * Describes a selectable language with a lan_code, a LanguageEntry name, a list_order, a flag
 * string and a languageName. languageName serves as the sort field of the SortModel list.
 * languageName stays empty until setLanguageName() copies the resolved name into it.
 */
package com.evredor.kid.Rest.Model.User;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;

import me.zhouzhuo.zzletterssidebar.anotation.Letter;
import me.zhouzhuo.zzletterssidebar.entity.SortModel;

public class RegisterLanguage extends SortModel {

    @SerializedName("lan_code")
    private String lan_code = "";

    @SerializedName("name")
    private LanguageEntry name;

    private int list_order;

    private String flag = "";

    /**
     * Marked as the sort field, so setLanguageName() has to run after setName() before sorting can
     * see the name.
     */
    @Letter(isSortField = true)
    private String languageName = "";

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public LanguageEntry getName() {
        // Returns a fresh empty LanguageEntry when name is null, without storing it; getNameStr
        // instead returns an empty string.
        return name == null ? new LanguageEntry() : name;
    }

    public String getNameStr() {
        return name == null ? "" : name.getSysLanged();
    }

    public void setName(LanguageEntry name) {
        this.name = name;
    }

    public int getList_order() {
        return list_order;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName() {
        // With a null name, or when getSysLanged() throws, languageName keeps its previous value;
        // the exception is printed and not rethrown.
        if (name != null) {
            try {
                this.languageName = name.getSysLanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
