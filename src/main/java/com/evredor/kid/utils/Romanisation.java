/*
 * Holds a romanised form of a text and its standard form. Both are empty strings until set.
 */
package com.evredor.kid.utils;

public class Romanisation {
	private String roman = "";
	private String standard = "";

	public String getRoman() {
		return roman;
	}

	public void setRoman(String roman) {
		this.roman = roman;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}
}
