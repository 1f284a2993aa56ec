/*
 * Holds city and country names as LanguageEntry objects, plus a country_code string that defaults
 * to empty.
 */
package com.evredor.kid.Rest.Model.User;

import com.evredor.kid.Rest.Model.LanguageEntry;

/**
 * 国家对象
 */
public class Location {
    private LanguageEntry city_names;
    private String country_code = "";
    private LanguageEntry country_names;

    public LanguageEntry getCityNames() {
        return city_names;
    }

    public void setCityNames(LanguageEntry cityNames) {
        this.city_names = cityNames;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * Returns a new empty LanguageEntry when country_names is null; that entry is not stored, so
     * each such call creates another one.
     */
    public LanguageEntry getCountryNames() {
        return country_names == null ? new LanguageEntry() : country_names;
    }

    /**
     * Yields the city text through getSysLanged(), or an empty string when city_names is null,
     * whereas getCityNames returns the raw entry, which may be null.
     */
    public String getCity_name() {
        return city_names == null ? "" : city_names.getSysLanged();
    }

    public void setCountry_name(LanguageEntry country_name) {
        this.country_names = country_name;
    }
}
