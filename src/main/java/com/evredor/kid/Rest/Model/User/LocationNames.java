/*
 * Builds display strings from a city name and a country name, each kept as a LanguageEntry and
 * resolved to text through getSysLanged(). getCityStr and getCountryStr turn null or empty names
 * into an empty string. The getLocationStr variants join the two parts with a separator chosen by
 * the caller. SysUtils.isAppLangZh() decides their order. Both entries start non-null.
 */
package com.evredor.kid.Rest.Model.User;

import android.text.TextUtils;

import com.evredor.kid.Rest.Model.LanguageEntry;
import com.evredor.kid.utils.SysUtils;

import java.io.Serializable;

/**
 * 国家对象
 */
public class LocationNames implements Serializable {
    private LanguageEntry city_names = new LanguageEntry();
    private LanguageEntry country_names = new LanguageEntry();

    /**
     * 国籍和城市
     */
    public String getLocationStr(String space) {
        StringBuilder builder = new StringBuilder("");
        // When isAppLangZh() is true the country comes first, otherwise the city; for country A
        // and city B with a space, the result is "A B" in the first case and "B A" in the second.
        if (SysUtils.isAppLangZh()) {
            builder.append(getCountryStr());
            // The separator is added only when both parts are non-empty: country A with an empty
            // city gives "A", and an empty country with city B gives "B" with no leading
            // separator.
            if (builder.length() > 0 && !TextUtils.isEmpty(getCityStr())) {
                builder.append(space);
            }
            builder.append(getCityStr());

        } else {
            builder.append(getCityStr());
            if (builder.length() > 0 && !TextUtils.isEmpty(getCountryStr())) {
                builder.append(space);
            }
            builder.append(getCountryStr());
        }
        return builder.toString();
    }

    /**
     * 国籍和城市
     */
    public String getLocationStrReverse(String space) {
        // Always puts the country first, whatever isAppLangZh() returns, and uses the same
        // separator rule as getLocationStr.
        StringBuilder builder = new StringBuilder("");
        builder.append(getCountryStr());
        if (builder.length() > 0 && !TextUtils.isEmpty(getCityStr())) {
            builder.append(space);
        }
        builder.append(getCityStr());
        return builder.toString();
    }

    /**
     * 空格
     */
    public String getLocationStr() {
        // Uses a single space as the separator, so it returns the same result as
        // getLocationStrWithSpace.
        return getLocationStr(" ");
    }

    /**
     * 反向
     */
    public String getLocationStrReverse() {
        return getLocationStrReverse(" ");
    }

    /**
     * 点
     */
    public String getLocationStrWithDot() {
        return getLocationStr(".");
    }

    /**
     * 逗号
     */
    public String getLocationStrWithComma() {
        return getLocationStr(",");
    }

    /**
     * -
     */
    public String getLocationStrWithMinus() {
        return getLocationStr("-");
    }

    /**
     * 空格
     */
    public String getLocationStrWithSpace() {
        return getLocationStr(" ");
    }

    public String getCityStr() {
        // Never returns null: a null or empty name from getCity_names becomes an empty string, and
        // getCountryStr below applies the same rule.
        return TextUtils.isEmpty(getCity_names() == null ? "" : getCity_names()) ? "" : getCity_names();
    }

    public String getCountryStr() {
        return TextUtils.isEmpty(getCountry_names() == null ? "" : getCountry_names()) ? "" : getCountry_names();
    }

    public String getCity_names() {
        // Returns an empty string when the entry was set to null through setCity_names.
        return city_names == null ? "" : city_names.getSysLanged();
    }

    public void setCity_names(LanguageEntry city_names) {
        this.city_names = city_names;
    }

    public String getCountry_names() {
        return country_names == null ? "" : country_names.getSysLanged();
    }

    public void setCountry_names(LanguageEntry country_names) {
        this.country_names = country_names;
    }
}
