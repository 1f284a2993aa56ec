/*
 * Holds one language skill: a LanguageEntry name plus two strings, lan_code and flag, that start
 * as "". Both name getters resolve the entry to a string through getSysLanged() and fall back to
 * "" when no entry has been set.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;

import java.io.Serializable;

/**
 * Serializing an instance whose name is non-null also requires the stored LanguageEntry to be
 * Serializable, since the field is not transient.
 */
public class LanguageSkill implements Serializable {
    private LanguageEntry name;
    private String lan_code = "";
    private String flag = "";

    public LanguageSkill() {

    }

    /**
     * Takes a LanguageEntry in setName but returns a String here; it gives the same result as
     * getNameSysLanged.
     */
    public String getName() {
        return name == null ? "" : name.getSysLanged();
    }

    public String getNameSysLanged() {
        return name == null ? "" : name.getSysLanged();
    }

    public void setName(LanguageEntry name) {
        this.name = name;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
