package com.evredor.kid.bean;

/**
 * Reply that only says whether the server accepted the call.
 */
public class Success {

    /**
     * Stays false unless the reply sets it, since Java gives a boolean field false by default.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
