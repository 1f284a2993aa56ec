/*
 * Holds the ranking part of a unit result: all_num and ranking, both zero by default, and an
 * optional suggestion entry. UnitResultWrapper stores one instance under unit_result.
 */
package com.evredor.kid.Rest.Model.UnitTest;

import com.google.gson.annotations.SerializedName;
import com.evredor.kid.Rest.Model.LanguageEntry;

import java.io.Serializable;

public class UnitResult implements Serializable {
    @SerializedName("all_num")
    private int all_num = 0;

    @SerializedName("ranking")
    private int ranking = 0;

    @SerializedName("suggestion")
    private LanguageEntry suggestion;

    public int getAll_num() {
        return all_num;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * Resolves the entry through getSysLanged(), or returns an empty string when suggestion is
     * null.
     */
    public String getSuggestion() {
        return suggestion == null ? "" : suggestion.getSysLanged();
    }

    public void setSuggestion(LanguageEntry suggestion) {
        this.suggestion = suggestion;
    }
}
