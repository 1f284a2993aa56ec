package com.evredor.kid.Rest.Model.NewLearning;

import com.evredor.kid.Rest.Model.Learning.Form;

import java.util.ArrayList;
import java.util.List;

/**
 * One slide of a part and its forms.
 */
public class NewSilde {

    private String slide_code;
    /**
     * Starts empty; slide_code has no default and stays null until assigned.
     */
    private List<Form> forms = new ArrayList<>();

    public String getSlide_code() {
        return slide_code;
    }

    public List<Form> getForms() {
        return forms;
    }
}
