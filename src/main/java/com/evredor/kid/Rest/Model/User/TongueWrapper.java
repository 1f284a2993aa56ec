/*
 * Carries a ret code and a list of Tongue entries read under mother_tongue, which starts as an
 * empty list.
 */
package com.evredor.kid.Rest.Model.User;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TongueWrapper {

    /**
     * Starts at -1, so a value that was never set differs from a zero supplied in the response.
     */
    @SerializedName("ret")
    private int ret = -1;

    @SerializedName("mother_tongue")
    private ArrayList<Tongue> mother_tongue = new ArrayList<Tongue>();

    public ArrayList<Tongue> getMother_tongue() {
        return mother_tongue;
    }

    public void setMother_tongue(ArrayList<Tongue> mother_tongue) {
        this.mother_tongue = mother_tongue;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
