package com.evredor.kid.Rest.Model.Store;

import java.io.Serializable;

/**
 * A course the user learns, as the profile reply lists it.
 */
public class LearnLanguage implements Serializable {

    /**
     * Serializable without serialVersionUID, so renaming this field changes the computed ID.
     */
    private String course_name;

    public String getCourse_name() {
        return course_name;
    }
}
