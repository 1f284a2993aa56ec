/*
 * Pairs a lan_code, empty by default, with a LanguageEntry name that may be null.
 */
package com.evredor.kid.Rest.Model.User;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;

public class Tongue {

    @SerializedName("lan_code")
    private String lan_code = "";

    @SerializedName("name")
    private LanguageEntry name;


    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    /**
     * Never returns null: a missing name yields a new empty LanguageEntry that is not stored.
     * getNameStr resolves the text or returns an empty string.
     */
    public LanguageEntry getName() {
        return name == null ? new LanguageEntry() : name;
    }

    public String getNameStr() {
        return name == null ? "" : name.getSysLanged();
    }

    public void setName(LanguageEntry name) {
        this.name = name;
    }

}
