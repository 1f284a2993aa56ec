package com.evredor.kid.Rest.Model.User;

/**
 * Reply of the check and verification-code calls; exists is 1 when the identity is already taken.
 */
public class GeneralResult {

    private boolean success;
    /**
     * An int flag, not a boolean, so compare it with 1.
     */
    private int exists;

    public boolean isSuccess() {
        return success;
    }

    public int getExists() {
        return exists;
    }
}
