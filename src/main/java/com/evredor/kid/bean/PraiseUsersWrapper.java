/*
 * Response envelope pairing a success flag with a PraiseUsersBean payload. praise_users stays null
 * until set, and success defaults to false.
 */
package com.evredor.kid.bean;

public class PraiseUsersWrapper {

    private PraiseUsersBean praise_users;
    private boolean success;

    public PraiseUsersBean getPraise_users() {
        return praise_users;
    }

    public void setPraise_users(PraiseUsersBean praise_users) {
        this.praise_users = praise_users;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
