package com.evredor.kid.Rest.Model.User;

import com.evredor.kid.Rest.Model.LanguageEntry;

/**
 * One country of the region list; the name comes per language.
 */
public class Country {

    private String country_code;
    private LanguageEntry country_name;
    private String flag;

    public String getCountry_code() {
        return country_code;
    }

    /**
     * The name in the system language, "" when absent.
     */
    public String getCountry_name() {
        return country_name == null ? "" : country_name.getSysLanged();
    }

    /**
     * Gives the raw per-language entry, so a caller can pick a language other than the system one.
     * It may be null.
     */
    public LanguageEntry getCountryName() {
        return country_name;
    }

    public String getFlag() {
        return flag;
    }
}
