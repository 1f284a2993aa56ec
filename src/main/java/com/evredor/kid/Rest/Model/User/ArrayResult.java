package com.evredor.kid.Rest.Model.User;

/**
 * Reply carrying a success flag and, on failure, the server's error codes.
 */
public class ArrayResult {

    private boolean success;
    /**
     * Null until the reply sets it, so check it before reading the codes.
     */
    private String[] codes;

    public boolean isSuccess() {
        return success;
    }

    public String[] getCodes() {
        return codes;
    }
}
