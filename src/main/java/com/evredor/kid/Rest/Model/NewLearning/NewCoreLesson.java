/*
 * Wraps the NewPart list for the core lesson section. parts starts as an empty list, so a payload
 * without "parts" still gives a non-null list.
 */
package com.evredor.kid.Rest.Model.NewLearning;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewCoreLesson {

    @SerializedName("parts")
    private ArrayList<NewPart> parts = new ArrayList<>();

    public ArrayList<NewPart> getParts() {
        return parts;
    }

    public void setParts(ArrayList<NewPart> parts) {
        this.parts = parts;
    }
}
