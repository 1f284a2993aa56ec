package com.evredor.kid.Rest.Model.Learning;

import java.util.ArrayList;
import java.util.List;

/**
 * 核心课程: the parts of this menu.
 */
public class CoreLessons {

    /**
     * Empty by default, so a missing part list iterates as zero parts.
     */
    private List<Part> parts = new ArrayList<>();

    public List<Part> getParts() {
        return parts;
    }
}
