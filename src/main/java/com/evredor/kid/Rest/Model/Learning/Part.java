package com.evredor.kid.Rest.Model.Learning;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a menu and its forms.
 */
public class Part {

    private String part_id;
    /**
     * Starts empty; part_id has no default and may be null.
     */
    private List<Form> forms = new ArrayList<>();

    public String getPart_id() {
        return part_id;
    }

    public List<Form> getForms() {
        return forms;
    }
}
