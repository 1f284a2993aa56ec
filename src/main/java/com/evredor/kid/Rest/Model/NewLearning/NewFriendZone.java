/*
 * Holds the NewPart list for the friends zone section, read from "parts". It defaults to an empty
 * list when that key is missing.
 */
package com.evredor.kid.Rest.Model.NewLearning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewFriendZone {
    @SerializedName("parts")
    private ArrayList<NewPart> parts = new ArrayList<>();

    public ArrayList<NewPart> getParts() {
        return parts;
    }

    public void setParts(ArrayList<NewPart> parts) {
        this.parts = parts;
    }
}
