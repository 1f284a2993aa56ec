/*
 * Turns a country list from a REST wrapper into new, unsaved Country objects that keep only the
 * code and name, in the same order.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.Country;
import com.evredor.kid.Rest.Model.User.CountryWrapper;

import java.util.ArrayList;
import java.util.List;

public class CountryEngine {

    public List<Country> modelToDb(CountryWrapper countryWrapper) {

        List<Country> clist = new ArrayList<>();
        // The wrapper and its countries list must be non-null; an empty list gives an empty
        // result.
        for (int i = 0; i < countryWrapper.getCountries().size(); i++) {

            Country country = new Country();
            country.setCountry_code(countryWrapper.getCountries().get(i).getCountry_code());
            country.setCountry_name(countryWrapper.getCountries().get(i).getCountry_name());
            clist.add(country);
        }
        return clist;
    }
}
