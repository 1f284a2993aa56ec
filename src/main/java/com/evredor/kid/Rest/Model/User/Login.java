package com.evredor.kid.Rest.Model.User;

/**
 * Login reply: the session values later calls pass as user_id and verify, and whether the user
 * has already set a course language.
 */
public class Login {

    private String user_id;
    private String verify;
    /**
     * The constructor leaves this at 0, the same as a user who has set no language.
     */
    private int has_set_lang;

    public Login(String user_id, String verify) {
        this.user_id = user_id;
        this.verify = verify;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVerify() {
        return verify;
    }

    public int getHas_set_lang() {
        return has_set_lang;
    }
}
