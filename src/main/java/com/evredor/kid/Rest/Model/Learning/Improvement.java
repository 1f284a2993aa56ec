package com.evredor.kid.Rest.Model.Learning;

import java.util.ArrayList;
import java.util.List;

/**
 * 拓展练习: the parts of this menu.
 */
public class Improvement {

    /**
     * Empty by default, so a missing part list iterates as none.
     */
    private List<Part> parts = new ArrayList<>();

    public List<Part> getParts() {
        return parts;
    }
}
