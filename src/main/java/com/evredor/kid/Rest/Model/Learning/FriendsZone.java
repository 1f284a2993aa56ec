package com.evredor.kid.Rest.Model.Learning;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部: the parts of this menu.
 */
public class FriendsZone {

    /**
     * Empty by default, so a missing part list gives zero parts.
     */
    private List<Part> parts = new ArrayList<>();

    public List<Part> getParts() {
        return parts;
    }
}
