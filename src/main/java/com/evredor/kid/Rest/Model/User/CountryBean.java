package com.evredor.kid.Rest.Model.User;

import java.io.Serializable;

/**
 * The user's country as the profile reply gives it.
 */
public class CountryBean implements Serializable {

    /**
     * Unlike Country, the name here is already a plain string. Being Serializable lets it travel
     * in a Bundle.
     */
    private String country_code;
    private String country_name;
    private String flag;

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getFlag() {
        return flag;
    }
}
