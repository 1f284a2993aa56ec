/*
 * Holds the region list, which starts empty rather than null.
 */
package com.evredor.kid.Rest.Model.User;

import java.util.ArrayList;

public class CountryWrapper {

    private ArrayList<Country> countries = new ArrayList<>();

    public ArrayList<Country> getCountries() {
        return countries;
    }
}
