/*
 * Holds one isNew integer, which is zero until set.
 */
package com.evredor.kid.Rest.Model.User;

public class SnsNewWrapper {
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
