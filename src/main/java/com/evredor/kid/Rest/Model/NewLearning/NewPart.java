/*
 * Describes one part of a lesson section: a slide type code plus the NewSilde list read from the
 * JSON key "slides".
 */
package com.evredor.kid.Rest.Model.NewLearning;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewPart {

    /**
     * Unlike the parts lists that hold NewPart, this list has no initializer, so a part without
     * "slides" returns null from getSildes.
     */
    @SerializedName("slides")
    private List<NewSilde> sildes;

    @SerializedName("slide_type_code")
    private String slide_type_code;

    public String getSlide_type_code() {
        return slide_type_code;
    }

    public void setSlide_type_code(String slide_type_code) {
        this.slide_type_code = slide_type_code;
    }

    public List<NewSilde> getSildes() {
        return sildes;
    }

    public void setSildes(List<NewSilde> sildes) {
        this.sildes = sildes;
    }

}
