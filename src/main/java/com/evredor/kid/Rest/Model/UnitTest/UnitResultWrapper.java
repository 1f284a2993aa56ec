/*
 * Maps the same unit_result and all_result keys as GetResultWrapper, but reads unit_result into
 * the smaller UnitResult. Both members start non-null: a fresh UnitResult and an empty list.
 */
package com.evredor.kid.Rest.Model.UnitTest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnitResultWrapper implements Serializable {

    @SerializedName("unit_result")
    private UnitResult unitResult = new UnitResult();

    /**
     * The field name is capitalised, and the setter assigns it without this.
     */
    @SerializedName("all_result")
    private List<Result> AllResult = new ArrayList<>();

    public UnitResult getUnitResult() {
        return unitResult;
    }

    public void setUnitResult(UnitResult unitResult) {
        this.unitResult = unitResult;
    }

    public List<Result> getAllResult() {
        return AllResult;
    }

    public void setAllResult(List<Result> allResult) {
        AllResult = allResult;
    }
}
