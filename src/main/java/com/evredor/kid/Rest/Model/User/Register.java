package com.evredor.kid.Rest.Model.User;

/**
 * Register reply: the session values of the new account.
 */
public class Register {

    /**
     * The same two session values as Login, without the language flag.
     */
    private String user_id;
    private String verify;

    public String getUser_id() {
        return user_id;
    }

    public String getVerify() {
        return verify;
    }
}
