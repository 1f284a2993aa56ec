/*
 * Holds a city name and a country name as LanguageEntry objects. Neither field has an initializer,
 * so both getters return null until their setters are called.
 */
package com.evredor.kid.bean;

import com.evredor.kid.Rest.Model.LanguageEntry;

public class Location {
	private LanguageEntry city_names;
	private LanguageEntry country_names;

	public LanguageEntry getCity_names() {
		return city_names;
	}

	public void setCity_names(LanguageEntry city_names) {
		this.city_names = city_names;
	}

	public LanguageEntry getCountry_names() {
		return country_names;
	}

	public void setCountry_names(LanguageEntry country_names) {
		this.country_names = country_names;
	}
}
