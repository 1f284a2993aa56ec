/*
 * Persists one country or region through SugarRecord as a code and a name, both starting empty and
 * writable only through setters.
 */
package com.evredor.kid.DB.Mapping;

import com.evredor.orm.SugarRecord;

/**
 * 国家/地区
 */
public class Country extends SugarRecord<Country> {

    private String country_code = "";
    private String country_name = "";

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }
}
