/*
 * Pairs one GetResult under unit_result with a list of Result entries under all_result. getResult
 * starts null, so callers must check it before use, while allReslut starts as an empty list.
 */
package com.evredor.kid.Rest.Model.UnitTest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetResultWrapper implements Serializable {

    @SerializedName("unit_result")
    private GetResult getResult = null;

    @SerializedName("all_result")
    private List<Result> allReslut = new ArrayList<>();

    public GetResult getGetResult() {
        return getResult;
    }

    public void setGetResult(GetResult getResult) {
        this.getResult = getResult;
    }

    public List<Result> getAllReslut() {
        return allReslut;
    }

    public void setAllReslut(List<Result> allReslut) {
        this.allReslut = allReslut;
    }
}
